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
	 * Exact class match only; the Url class is resolved on first call and cached in urlClass.
	 */
	public boolean supports(Class clazz) {
		return clazz.equals((urlClass == null) ? (urlClass = classForName("edu.talrenex.gridport.gpir.Url")) :
					urlClass);
	}
	static Class urlClass;
	
	/**
	 * This method should ensure that the sub element object passes 
	 * basic sanity checks.
	 */
	public void validate(Object obj, Errors errors) {
		// Records no errors; only the cast can fail, with ClassCastException for anything that is
		// not a Url.
		Url url = (Url)obj;
		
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
