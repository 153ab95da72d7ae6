package edu.talrenex.gridport.authentication;

import java.io.IOException;

/**
 * Thrown when a user cannot be logged in or a credential cannot be made, stored or found. It is an
 * IOException, as the credentials live in files of the repository.
 */
public class AuthenticationException extends IOException {

    public AuthenticationException(String message) {
        super(message);
    }

    public AuthenticationException(Exception cause) {
        // The message repeats the cause's text so logs show it without unwrapping, and initCause
        // keeps the original stack trace.
        super(cause.getMessage());
        initCause(cause);
    }
}
