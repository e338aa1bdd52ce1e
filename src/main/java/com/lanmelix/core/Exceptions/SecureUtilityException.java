package com.lanmelix.core.Exceptions;

/**
 * Thrown when encryption, decryption or hashing fails.
 */
public class SecureUtilityException extends RuntimeException {

    public SecureUtilityException(String message) {
        super(message);
    }

    public SecureUtilityException(Throwable cause) {
        super(cause);
    }
}
