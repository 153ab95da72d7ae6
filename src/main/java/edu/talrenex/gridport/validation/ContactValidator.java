/*
 * Checks a Contact: validate casts the object and compares eleven string properties against fixed
 * maximum lengths, recording an 'overflow' error on the given Errors under the matching property
 * name for each one that is too long. No property is required, so null and empty values always
 * pass. Every check runs regardless of earlier failures, so all oversized fields are reported in
 * one call.
 */
package edu.talrenex.gridport.validation;

import edu.talrenex.gridport.gpir.Contact;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * Validator for Contact objects
 * 
 */
public class ContactValidator implements Validator {
	/**
	 * Inclusive limits on String.length(): a 30-character first name passes, while 31 characters
	 * is rejected.
	 */
	private final int FIRST_NAME_MAX_LENGTH = 30;
	private final int LAST_NAME_MAX_LENGTH = 30;
	private final int EMAIL_MAX_LENGTH = 75;
	private final int PHONE_MAX_LENGTH = 32;
	private final int ADDRESS_MAX_LENGTH = 100;
	private final int CITY_MAX_LENGTH = 30;
	private final int STATE_MAX_LENGTH = 30;
	private final int COUNTRY_MAX_LENGTH = 30;
	private final int ZIP_MAX_LENGTH = 15;
	private final int URL_MAX_LENGTH = 255;
	
	/**
	 * Matches only the exact Contact class, not subclasses.
	 */
	public boolean supports(Class clazz) {
		return clazz.equals(Contact.class);
	}
	
	/**
	 * This method should ensure that the contact object passes basic sanity
	 * checks.
	 */
	public void validate(Object obj, Errors errors) {
		// A null argument fails with NullPointerException on the first getter, and a non-Contact
		// fails here with ClassCastException, in both cases before any error is recorded.
		Contact contact = (Contact)obj;
		
		String firstName = contact.getFirstName();
		if (firstName != null && firstName.length() > FIRST_NAME_MAX_LENGTH) {
			errors.rejectValue("firstName", "overflow", "Contact first names must be " + FIRST_NAME_MAX_LENGTH + " characters or less in length.");
		}
		
		String lastName = contact.getLastName();
		if (lastName != null && lastName.length() > LAST_NAME_MAX_LENGTH) {
			errors.rejectValue("lastName", "overflow", "Contact last names must be " + LAST_NAME_MAX_LENGTH + " characters or less in length.");
		}
		
		String email = contact.getEmail();
		// Length is counted in UTF-16 units, so characters outside the Basic Multilingual Plane
		// count as two toward the 75-character limit.
		if (email != null && email.length() > EMAIL_MAX_LENGTH) {
			errors.rejectValue("email", "overflow", "Contact emails must be " + EMAIL_MAX_LENGTH + " characters or less in length.");
		}
		
		String phone = contact.getPhone();
		if (phone != null && phone.length() > PHONE_MAX_LENGTH) {
			errors.rejectValue("phone", "overflow", "Contact phones must be " + PHONE_MAX_LENGTH + " characters or less in length.");
		}
		// address1 and address2 share ADDRESS_MAX_LENGTH and the same default message, so the
		// field name passed to rejectValue is what tells the two errors apart.
		String address1 = contact.getAddress1();
		if (address1 != null && address1.length() > ADDRESS_MAX_LENGTH) {
			errors.rejectValue("address1", "overflow", "Contact addresses must be " + ADDRESS_MAX_LENGTH + " characters or less in length.");
		}
		String address2 = contact.getAddress2();
		if (address2 != null && address2.length() > ADDRESS_MAX_LENGTH) {
			errors.rejectValue("address2", "overflow", "Contact addresses must be " + ADDRESS_MAX_LENGTH + " characters or less in length.");
		}
		String city = contact.getCity();
		if (city != null && city.length() > CITY_MAX_LENGTH) {
			errors.rejectValue("city", "overflow", "Contact cities must be " + CITY_MAX_LENGTH + " characters or less in length.");
		}
		String state = contact.getState();
		if (state != null && state.length() > STATE_MAX_LENGTH) {
			errors.rejectValue("state", "overflow", "Contact states must be " + STATE_MAX_LENGTH + " characters or less in length.");
		}
		String country = contact.getCountry();
		if (country != null && country.length() > COUNTRY_MAX_LENGTH) {
			errors.rejectValue("country", "overflow", "Contact countries must be " + COUNTRY_MAX_LENGTH + " characters or less in length.");
		}
		String zip = contact.getZip();
		if (zip != null && zip.length() > ZIP_MAX_LENGTH) {
			errors.rejectValue("zip", "overflow", "Contact zips must be " + ZIP_MAX_LENGTH + " characters or less in length.");
		}
		// URL_MAX_LENGTH allows 255 characters; a 256-character url gets the overflow error, while
		// a null one is skipped.
		String url = contact.getUrl();
		if (url != null && url.length() > URL_MAX_LENGTH) {
			errors.rejectValue("url", "overflow", "Contact urls must be " + URL_MAX_LENGTH + " characters or less in length.");
		}
	}
	
}
