/*
 * Checks a Model with the same rules as the manufacturer validator: a required name of at most 25
 * characters and an optional url of at most 255, with each failure recorded on the supplied Errors
 * under its property name.
 */
package edu.talrenex.gridport.validation;

import edu.talrenex.gridport.gpir.Model;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * Validator for Model objects
 * 
 */
public class ModelValidator implements Validator {
	private final int NAME_MAX_LENGTH = 25;
	private final int URL_MAX_LENGTH = 255;
	
	/**
	 * Exact class match only.
	 */
	public boolean supports(Class clazz) {
		return clazz.equals(Model.class);
	}
	
	/**
	 * This method should ensure that the model object passes basic sanity
	 * checks.
	 */
	public void validate(Object obj, Errors errors) {
		Model model = (Model)obj;
		
		String name = model.getName();
		if (name == null || "".equals(name)) {
			errors.rejectValue("name","required",null,"required");
		}
		if (name != null && name.length() > NAME_MAX_LENGTH) {
			errors.rejectValue("name", "overflow", "Model names must be " + NAME_MAX_LENGTH + " characters or less in length.");
		}
		
		// A null or empty url passes; only a value longer than 255 characters is rejected.
		String url = model.getUrl();
		if (url != null && url.length() > URL_MAX_LENGTH) {
			errors.rejectValue("url", "overflow", "Model urls must be " + URL_MAX_LENGTH + " characters or less in length.");
		}
	}
	
}
