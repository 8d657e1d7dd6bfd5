// Stand-in for the outside library's branding error (see README, "stubs").
package com.portal.permission;

public class CredentialException extends Exception {
    public CredentialException(String message, Throwable cause) {
        super(message, cause);
    }
}
