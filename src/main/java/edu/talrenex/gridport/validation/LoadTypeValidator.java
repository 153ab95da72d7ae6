/*
 * Checks a LoadType: name, xmlName and unitType are all required and each has its own maximum
 * length, with every failure recorded on the supplied Errors under the property name. The three
 * fields are checked in sequence without stopping, so a LoadType with all three missing yields
 * three 'required' errors.
 */
package edu.talrenex.gridport.validation;

import edu.talrenex.gridport.gpir.LoadType;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * Validator for LoadType objects
 * 
 */
public class LoadTypeValidator implements Validator {
	/**
	 * Inclusive limits: a 25-character name passes and a 26-character one gets an overflow error.
	 */
	private final int NAME_MAX_LENGTH = 25;
	private final int XML_NAME_MAX_LENGTH = 35;
	private final int UNIT_TYPE_MAX_LENGTH = 20;
	
	/**
	 * Exact class match only.
	 */
	public boolean supports(Class clazz) {
		return clazz.equals(LoadType.class);
	}
	
	/**
	 * This method should ensure that the loadType object passes basic sanity
	 * checks.
	 */
	public void validate(Object obj, Errors errors) {
		LoadType loadType = (LoadType)obj;
		
		String name = loadType.getName();
		if (name == null || "".equals(name)) {
			errors.rejectValue("name","required",null,"required");
		}
		if (name != null && name.length() > NAME_MAX_LENGTH) {
			errors.rejectValue("name", "overflow", "LoadType names must be " + NAME_MAX_LENGTH + " characters or less in length.");
		}
		
		String xmlName = loadType.getXmlName();
		// xmlName follows the same pattern as name: null or empty gives 'required', longer than 35
		// characters gives 'overflow', and one value never gets both.
		if (xmlName == null || "".equals(xmlName)) {
			errors.rejectValue("xmlName","required",null,"required");
		}
		if (xmlName != null && xmlName.length() > XML_NAME_MAX_LENGTH) {
			errors.rejectValue("xmlName", "overflow", "LoadType xml names must be " + XML_NAME_MAX_LENGTH + " characters or less in length.");
		}
		
		String unitType = loadType.getUnitType();
		if (unitType == null || "".equals(unitType)) {
			errors.rejectValue("unitType","required",null,"required");
		}
		if (unitType != null && unitType.length() > UNIT_TYPE_MAX_LENGTH) {
			errors.rejectValue("unitType", "overflow", "LoadType unit types must be " + UNIT_TYPE_MAX_LENGTH + " characters or less in length.");
		}
	}
	
}
