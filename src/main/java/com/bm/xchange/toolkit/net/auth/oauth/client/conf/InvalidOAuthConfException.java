package com.bm.xchange.toolkit.net.auth.oauth.client.conf;

/**
 * An OAuth client's configuration is missing or can't be used.
 */
public class InvalidOAuthConfException extends Exception {

    /**
     * Messages start with the setting name, as AuthParamManager builds them.
     */
    public InvalidOAuthConfException(String message) {
        super(message);
    }
}
