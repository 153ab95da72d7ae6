/*
 * Validates a Site form for Spring's validation framework, adding field errors to the given Errors
 * object instead of throwing. Only name is required. Phone, both address lines, city, state,
 * country and zip are optional and are checked for length alone, so null or empty values record
 * nothing. All values are measured as given, without trimming. Every check runs independently, so
 * one call may report several fields.
 */
package edu.talrenex.gridport.validation;

import edu.talrenex.gridport.gpir.Site;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

public class SiteValidator implements Validator {

    /**
     * Limits are inclusive: a zip of 15 characters passes and one of 16 gets an overflow error.
     * Both address lines share the 100-character limit.
     */
    private final int NAME_MAX_LENGTH = 35;
    private final int PHONE_MAX_LENGTH = 32;
    private final int ADDRESS_MAX_LENGTH = 100;
    private final int CITY_MAX_LENGTH = 30;
    private final int STATE_MAX_LENGTH = 30;
    private final int COUNTRY_MAX_LENGTH = 30;
    private final int ZIP_MAX_LENGTH = 15;

    public boolean supports(Class clazz) {
        // Only the Site class itself is accepted; a subclass of Site gets false.
        return clazz.equals(Site.class);
    }

    public void validate(Object target, Errors errors) {
        // A target that is not a Site throws ClassCastException here, and a null one fails at
        // getName.
        Site form = (Site)target;
        // check name
        String name = form.getName();
        // A name made only of spaces passes the required check, since the value is not trimmed.
        // Required and overflow never both fire for one name.
        if (name == null || "".equals(name)) {
            errors.rejectValue("name", "required", null, "required");
        }
        if (name != null && name.length() > NAME_MAX_LENGTH) {
            errors.rejectValue("name", "overflow",
                    "Site names must be " + NAME_MAX_LENGTH +
                    " characters or less in length.");
        }
        // check phone
        String phone = form.getPhone();
        // Phone has no format check, so any 32 characters, digits or not, are accepted.
        if (phone != null && phone.length() > PHONE_MAX_LENGTH) {
            errors.rejectValue("phone", "overflow",
                    "Site phones must be " + PHONE_MAX_LENGTH +
                    " characters or less in length.");
        }
        // check address1
        String address1 = form.getAddress1();
        if (address1 != null && address1.length() > ADDRESS_MAX_LENGTH) {
            errors.rejectValue("address1", "overflow",
                    "Site addresses must be " + ADDRESS_MAX_LENGTH +
                    " characters or less in length.");
        }
        // check address2
        String address2 = form.getAddress2();
        if (address2 != null && address2.length() > ADDRESS_MAX_LENGTH) {
            errors.rejectValue("address2", "overflow",
                    "Site addresses must be " + ADDRESS_MAX_LENGTH +
                    " characters or less in length.");
        }
        // check city
        String city = form.getCity();
        if (city != null && city.length() > CITY_MAX_LENGTH) {
            errors.rejectValue("city", "overflow",
                    "Site cities must be " + CITY_MAX_LENGTH +
                    " characters or less in length.");
        }
        // check state
        String state = form.getState();
        if (state != null && state.length() > STATE_MAX_LENGTH) {
            errors.rejectValue("state", "overflow",
                    "Site states must be " + STATE_MAX_LENGTH +
                    " characters or less in length.");
        }
        // check country
        String country = form.getCountry();
        if (country != null && country.length() > COUNTRY_MAX_LENGTH) {
            errors.rejectValue("country", "overflow",
                    "Site countries must be " + COUNTRY_MAX_LENGTH +
                    " characters or less in length.");
        }
        // check zip
        String zip = form.getZip();
        if (zip != null && zip.length() > ZIP_MAX_LENGTH) {
            errors.rejectValue("zip", "overflow",
                    "Site zips must be " + ZIP_MAX_LENGTH +
                    " characters or less in length.");
        }
    }
}
