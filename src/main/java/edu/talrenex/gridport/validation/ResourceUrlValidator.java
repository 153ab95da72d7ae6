package edu.talrenex.gridport.validation;

import edu.talrenex.gridport.gpir.Url;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * Validator for Url objects associated with Resources
 * 
 */
public class ResourceUrlValidator implements Validator {
	
	/**
	 * Exact class match only.
	 */
	public boolean supports(Class clazz) {
		return clazz.equals(Url.class);
	}
	
	/**
	 * This method should ensure that the sub element object passes 
	 * basic sanity checks.
	 */
	public void validate(Object obj, Errors errors) {
		// Records no errors; only the cast can fail, with ClassCastException for anything that is
		// not a Url.
		Url url = (Url)obj;
		
	}
	
}
