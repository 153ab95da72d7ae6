package edu.talrenex.gridport.validation;

import edu.talrenex.gridport.gpir.Downtime;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * Validator for Downtime objects
 * 
 */
public class ResourceDowntimeValidator implements Validator {
	
	public boolean supports(Class clazz) {
		return clazz.equals(Downtime.class);
	}
	
	/**
	 * This method should ensure that the sub element object passes 
	 * basic sanity checks.
	 */
	public void validate(Object obj, Errors errors) {
		// Records no errors; only the cast can fail, with ClassCastException for anything that is
		// not a Downtime.
		Downtime downtime = (Downtime)obj;
		
	}
	
}
