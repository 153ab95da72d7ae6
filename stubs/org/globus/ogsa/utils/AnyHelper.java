/*
 * Stand-in for the GT3 AnyHelper, which no registry serves: wraps creation parameters.
 */
package org.globus.ogsa.utils;

import org.gridforum.ogsi.ExtensibilityType;

public class AnyHelper {

    public static ExtensibilityType getExtensibility(Object content) {
        return new ExtensibilityType(String.valueOf(content));
    }
}
