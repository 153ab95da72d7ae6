/*
 * Checked exception that Configure throws when gridport.xml cannot be opened or parsed.
 */
package edu.talrenex.gridport.common;

public class ConfigureException extends Exception {

    public ConfigureException() {
        super();
    }

    public ConfigureException(String message) {
        super(message);
    }

    public ConfigureException(Throwable cause) {
        super(cause);
    }

}
