// Stand-in for the outside host framework's authorization error (see README, "stubs").
package com.portal.appcenter;

public class AuthorizationException extends Exception {
    public AuthorizationException(String message, Throwable cause) {
        super(message, cause);
    }
}
