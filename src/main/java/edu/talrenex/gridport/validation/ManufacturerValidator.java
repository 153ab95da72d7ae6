/*
 * Checks a Manufacturer: name is required and may hold at most 25 characters, while url is
 * optional and may hold at most 255. Each failure is added to the supplied Errors under the
 * property name.
 */
package edu.talrenex.gridport.validation;

import edu.talrenex.gridport.gpir.Manufacturer;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * Validator for Manufacturer objects
 * 
 */
public class ManufacturerValidator implements Validator {
	private final int NAME_MAX_LENGTH = 25;
	private final int URL_MAX_LENGTH = 255;
	
	/**
	 * Exact class match only.
	 */
	public boolean supports(Class clazz) {
		return clazz.equals(Manufacturer.class);
	}
	
	/**
	 * This method should ensure that the manufacturer object passes basic sanity
	 * checks.
	 */
	public void validate(Object obj, Errors errors) {
		Manufacturer manufacturer = (Manufacturer)obj;
		
		String name = manufacturer.getName();
		// Null and empty give only 'required'; a 26-character name gives only 'overflow', since
		// the two conditions cannot both hold.
		if (name == null || "".equals(name)) {
			errors.rejectValue("name","required",null,"required");
		}
		if (name != null && name.length() > NAME_MAX_LENGTH) {
			errors.rejectValue("name", "overflow", "Manufacturer names must be " + NAME_MAX_LENGTH + " characters or less in length.");
		}
		
		String url = manufacturer.getUrl();
		if (url != null && url.length() > URL_MAX_LENGTH) {
			errors.rejectValue("url", "overflow", "Manufacturer urls must be " + URL_MAX_LENGTH + " characters or less in length.");
		}
	}
	
}
