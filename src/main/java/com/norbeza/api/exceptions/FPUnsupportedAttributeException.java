/*
 * Checked exception that carries only a message string, passed up to Exception.
 */
package com.norbeza.api.exceptions;

public class FPUnsupportedAttributeException extends Exception {
    public FPUnsupportedAttributeException(String message) {
        super(message);
    }
}
