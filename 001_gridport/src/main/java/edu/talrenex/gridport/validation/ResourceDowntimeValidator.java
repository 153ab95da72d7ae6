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
		// The class found by name is cached in downtimeClass after the first call.
		return clazz.equals((downtimeClass == null) ? (downtimeClass = classForName("edu.talrenex.gridport.gpir.Downtime")) :
					downtimeClass);
	}
	static Class downtimeClass;
	
	/**
	 * This method should ensure that the sub element object passes 
	 * basic sanity checks.
	 */
	public void validate(Object obj, Errors errors) {
		// Records no errors; only the cast can fail, with ClassCastException for anything that is
		// not a Downtime.
		Downtime downtime = (Downtime)obj;
		
	}
	
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
