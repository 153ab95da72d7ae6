/*
 * Checks that a UrlType form has a name of 1 to 35 characters, recording a required or overflow
 * error on the name field in the given Errors object.
 */
package edu.talrenex.gridport.validation;

import edu.talrenex.gridport.gpir.UrlType;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

public class UrlTypeValidator implements Validator {

    private final int NAME_MAX_LENGTH = 35;

    public boolean supports(Class clazz) {
        // Only UrlType itself is supported, not its subclasses.
        return clazz.equals(UrlType.class);
    }

    public void validate(Object target, Errors errors) {
        UrlType form = (UrlType)target;
        // check name
        String name = form.getName();
        // Spaces are not trimmed, so an all-blank name passes.
        if (name == null || "".equals(name)) {
            errors.rejectValue("name", "required", null, "required");
        }
        if (name != null && name.length() > NAME_MAX_LENGTH) {
            errors.rejectValue("name", "overflow",
                    "Model names must be " + NAME_MAX_LENGTH +
                    " characters or less in length.");
        }
    }

}
