package com.portware.exception;

/**
 * Error codes of the product; each code is the message pattern of its error.
 */
public class MethodNotImplementedError {

    /** {0} the method, {1} the class that does not implement it */
    public static final String method_not_implemented_error = "Method {0} is not implemented in {1}";
}
