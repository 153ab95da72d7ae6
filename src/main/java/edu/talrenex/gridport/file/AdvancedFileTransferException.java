/*
 * Checked exception the builder throws for SOAP faults, bad URLs, SOAP errors and unparseable
 * status replies, with an optional message or cause.
 */
package edu.talrenex.gridport.file;

public class AdvancedFileTransferException extends Exception
{
    public AdvancedFileTransferException() {}
    
    public AdvancedFileTransferException(String string) {
        super(string);
    }
    
    public AdvancedFileTransferException(Throwable cause) {
        super(cause);
    }

} // AdvancedFileTransferException
