/*
 * Checks a Department: validate requires a non-empty name and caps name, shortName and url at
 * fixed lengths, adding each failure to the supplied Errors under the property's name. shortName
 * and url are optional and are only length-checked when non-null.
 */
package edu.talrenex.gridport.validation;

import edu.talrenex.gridport.gpir.Department;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * Validator for Department objects
 * 
 */
public class DepartmentValidator implements Validator {
	private final int NAME_MAX_LENGTH = 75;
	private final int SHORT_NAME_MAX_LENGTH = 25;
	private final int URL_MAX_LENGTH = 255;
	
	/**
	 * Exact class match only.
	 */
	public boolean supports(Class clazz) {
		return clazz.equals(Department.class);
	}
	
	/**
	 * This method should ensure that the department object passes basic sanity
	 * checks.
	 */
	public void validate(Object obj, Errors errors) {
		Department department = (Department)obj;
		
		String name = department.getName();
		// A null or empty name records only 'required'; an empty string is shorter than the limit,
		// so the overflow check cannot add a second error for it.
		if (name == null || "".equals(name)) {
			errors.rejectValue("name","required",null,"required");
		}
		if (name != null && name.length() > NAME_MAX_LENGTH) {
			errors.rejectValue("name", "overflow", "Department names must be " + NAME_MAX_LENGTH + " characters or less in length.");
		}
		
		String shortName = department.getShortName();
		if (shortName != null && shortName.length() > SHORT_NAME_MAX_LENGTH) {
			errors.rejectValue("shortName", "overflow", "Department short names must be " + SHORT_NAME_MAX_LENGTH + " characters or less in length.");
		}
		
		String url = department.getUrl();
		if (url != null && url.length() > URL_MAX_LENGTH) {
			errors.rejectValue("url", "overflow", "Department urls must be " + URL_MAX_LENGTH + " characters or less in length.");
		}
	}
	
}
