/*
 * Checks an Institution with the same rules and limits as the department validator: name is
 * required and at most 75 characters, shortName at most 25 and url at most 255, the latter two
 * optional. Each failure is added to the supplied Errors under the property's name.
 */
package edu.talrenex.gridport.validation;

import edu.talrenex.gridport.gpir.Institution;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * Validator for Institution objects
 * 
 */
public class InstitutionValidator implements Validator {
	private final int NAME_MAX_LENGTH = 75;
	private final int SHORT_NAME_MAX_LENGTH = 25;
	private final int URL_MAX_LENGTH = 255;
	
	/**
	 * Exact class match only.
	 */
	public boolean supports(Class clazz) {
		return clazz.equals(Institution.class);
	}
	
	/**
	 * This method should ensure that the institution object passes 
	 * basic sanity checks.
	 */
	public void validate(Object obj, Errors errors) {
		// supports is not consulted here, so passing anything other than an Institution throws
		// ClassCastException.
		Institution institution = (Institution)obj;
		
		String name = institution.getName();
		if (name == null || "".equals(name)) {
			errors.rejectValue("name","required",null,"required");
		}
		if (name != null && name.length() > NAME_MAX_LENGTH) {
			errors.rejectValue("name", "overflow", "Institution names must be " + NAME_MAX_LENGTH + " characters or less in length.");
		}
		
		String shortName = institution.getShortName();
		// A blank shortName is accepted; only values over 25 characters are rejected.
		if (shortName != null && shortName.length() > SHORT_NAME_MAX_LENGTH) {
			errors.rejectValue("shortName", "overflow", "Institution short names must be " + SHORT_NAME_MAX_LENGTH + " characters or less in length.");
		}
		
		String url = institution.getUrl();
		if (url != null && url.length() > URL_MAX_LENGTH) {
			errors.rejectValue("url", "overflow", "Institution urls must be " + URL_MAX_LENGTH + " characters or less in length.");
		}
	}
	
}
