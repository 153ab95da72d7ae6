/*
 * Checks a Downtime: both time and title must be non-empty and within their length limits, with
 * each failure added to the given Errors under the property name. time is handled as free text
 * here and is never parsed, only measured.
 */
package edu.talrenex.gridport.validation;

import edu.talrenex.gridport.gpir.Downtime;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * Validator for Downtime objects
 * 
 */
public class DowntimeValidator implements Validator {
	private final int TIME_MAX_LENGTH = 100;
	private final int TITLE_MAX_LENGTH = 150;
	
	/**
	 * Exact class match only.
	 */
	public boolean supports(Class clazz) {
		return clazz.equals(Downtime.class);
	}
	
	/**
	 * This method should ensure that the downtime object passes basic sanity
	 * checks.
	 */
	public void validate(Object obj, Errors errors) {
		Downtime downtime = (Downtime)obj;
		
		String time = downtime.getTime();
		if (time == null || "".equals(time)) {
			errors.rejectValue("time","required",null,"required");
		}
		// Runs separately from the required check, so a 101-character time yields one overflow
		// error and a null time yields only the required error.
		if (time != null && time.length() > TIME_MAX_LENGTH) {
			errors.rejectValue("time", "overflow", "Downtimes time must be " + TIME_MAX_LENGTH + " characters or less in length.");
		}
		
		String title = downtime.getTitle();
		if (title == null || "".equals(title)) {
			errors.rejectValue("title","required",null,"required");
		}
		if (title != null && title.length() > TITLE_MAX_LENGTH) {
			errors.rejectValue("title", "overflow", "Downtimes title must be " + TITLE_MAX_LENGTH + " characters or less in length.");
		}
	
	}
	
}
