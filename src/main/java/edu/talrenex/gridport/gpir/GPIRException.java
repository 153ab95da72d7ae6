package edu.talrenex.gridport.gpir;

/**
 * Thrown when GPIR cannot find or accept what it is asked for; the message says which.
 */
public class GPIRException extends Exception {
    /**
     * The message is the only detail carried. No cause is chained.
     */
    public GPIRException(String msg) {
        super(msg);
    }
}
