// Stand-in for the outside library's business parameter error (see README, "stubs").
package com.portal.common;

public class BusParamException extends Exception {
    public BusParamException(String message) {
        super(message);
    }
}
