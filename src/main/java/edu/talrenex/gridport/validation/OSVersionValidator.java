package edu.talrenex.gridport.validation;

import edu.talrenex.gridport.gpir.OsVersion;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * Validator for OsVersion objects
 * 
 */
public class OSVersionValidator implements Validator {
	private final int VERSION_MAX_LENGTH = 20;
	
	/**
	 * Exact class match only.
	 */
	public boolean supports(Class clazz) {
		return clazz.equals(OsVersion.class);
	}
	
	/**
	 * This method should ensure that the osVersion object passes basic sanity
	 * checks.
	 */
	public void validate(Object obj, Errors errors) {
		// Throws ClassCastException for anything that is not an OsVersion.
		OsVersion osVersion = (OsVersion)obj;
		
		String version = osVersion.getVersion();
		// Version is required; null or empty gets only the required error, and over 20 characters
		// gets overflow.
		if (version == null || "".equals(version)) {
			errors.rejectValue("version","required",null,"required");
		}
		if (version != null && version.length() > VERSION_MAX_LENGTH) {
			errors.rejectValue("version", "overflow", "OSVersion versions must be " + VERSION_MAX_LENGTH + " characters or less in length.");
		}
	}
}
