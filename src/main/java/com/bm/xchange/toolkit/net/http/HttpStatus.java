/*
 * Maps the statuses the connector checks to their numeric codes, such as OK to 200.
 */
package com.bm.xchange.toolkit.net.http;

/**
 * HTTP statuses.
 */
public enum HttpStatus {
    OK(200), UNAUTHORIZED(401), FORBIDDEN(403);

    private final int code;

    HttpStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
