package com.bm.xchange.toolkit.net.http.client;

/**
 * A remote site gave a response that can't be used.
 */
public class UnexpectedResponseException extends Exception {

    /**
     * AuthException extends this; catch it first to tell refusals apart.
     */
    public UnexpectedResponseException(String message) {
        super(message);
    }
}
