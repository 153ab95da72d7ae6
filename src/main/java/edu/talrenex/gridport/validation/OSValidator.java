package edu.talrenex.gridport.validation;

import edu.talrenex.gridport.gpir.OS;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * Validator for OS objects
 * 
 */
public class OSValidator implements Validator {
	private final int NAME_MAX_LENGTH = 25;
	
	/**
	 * Exact class match only.
	 */
	public boolean supports(Class clazz) {
		return clazz.equals(OS.class);
	}
	
	/**
	 * This method should ensure that the os object passes basic sanity
	 * checks.
	 */
	public void validate(Object obj, Errors errors) {
		// Throws ClassCastException for anything that is not an OS.
		OS os = (OS)obj;
		
		String name = os.getName();
		// Name is required; a null or empty name gets only the required error, and 26 characters
		// or more gets overflow.
		if (name == null || "".equals(name)) {
			errors.rejectValue("name","required",null,"required");
		}
		if (name != null && name.length() > NAME_MAX_LENGTH) {
			errors.rejectValue("name", "overflow", "OS names must be " + NAME_MAX_LENGTH + " characters or less in length.");
		}
	}
	
}
