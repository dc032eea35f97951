package com.bm.xchange.toolkit.net.http.client.auth;

import com.bm.xchange.toolkit.net.http.client.UnexpectedResponseException;

/**
 * A remote site refused the credentials.
 */
public class AuthException extends UnexpectedResponseException {

    /**
     * Thrown only for 401 and 403 by HttpConnector.verifyResponseBasic.
     */
    public AuthException(String message) {
        super(message);
    }
}
