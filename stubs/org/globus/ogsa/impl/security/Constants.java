/*
 * Stand-in for the GT3 security constants, which no registry serves: the one the project names.
 */
package org.globus.ogsa.impl.security;

public class Constants {
    /** Message level security by signature. */
    public static final Object SIGNATURE = "gsi:signature";
}
