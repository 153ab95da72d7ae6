/*
 * Checks that a Vo form has a name of 1 to 35 characters, adding a required or overflow error on
 * name to the given Errors object.
 */
package edu.talrenex.gridport.validation;

import edu.talrenex.gridport.gpir.Vo;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

public class VOValidator implements Validator {

    private final int NAME_MAX_LENGTH = 35;

    public boolean supports(Class clazz) {
        return clazz.equals(Vo.class);
    }

    public void validate(Object target, Errors errors) {
        // A non-Vo target throws ClassCastException here, and a null one fails at getName.
        Vo form = (Vo)target;
        // check name
        String name = form.getName();
        // An empty or null name gets required and a name over 35 characters gets overflow, never
        // both.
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
