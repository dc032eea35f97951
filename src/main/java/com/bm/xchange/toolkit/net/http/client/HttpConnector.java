/*
 * Sends a request by building the client and the request from their builders at call time. It then
 * checks the response's status and Content-Type against the sets the caller allows, before the
 * body is used.
 */
package com.bm.xchange.toolkit.net.http.client;

import com.bm.xchange.toolkit.net.http.HttpStatus;
import com.bm.xchange.toolkit.net.http.client.auth.AuthException;

import java.io.IOException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Set;

/**
 * Sends HTTP requests and checks their responses.
 */
public class HttpConnector {

    public <T> HttpResponse<T> send(HttpClient.Builder client,
            HttpRequest.Builder req, HttpResponse.BodyHandler<T> bodyHandler)
            throws IOException, InterruptedException {
        return client.build().send(req.build(), bodyHandler);
    }

    /**
     * Checks the status (401, 403: AuthException) and the content type.
     */
    public void verifyResponseBasic(HttpResponse<?> resp,
            Set<HttpStatus> statuses, Set<String> contentTypes)
            throws UnexpectedResponseException {
        int status = resp.statusCode();
        // This check runs before the allowed set is consulted, so 401 and 403 raise AuthException
        // even if they are listed. Because AuthException extends UnexpectedResponseException,
        // callers that catch the latter get it too.
        if (status == HttpStatus.UNAUTHORIZED.getCode() || status == HttpStatus.FORBIDDEN.getCode()) {
            throw new AuthException("HTTP status " + status);
        }
        // Parameters are dropped: "application/json; charset=UTF-8" is compared as
        // application/json. A missing header falls back to an empty type.
        String type = resp.headers().firstValue("Content-Type").orElse("")
                .split(";")[0].trim();
        if (statuses.stream().noneMatch(s -> s.getCode() == status)
                || !contentTypes.contains(type)) {
            throw new UnexpectedResponseException("HTTP status " + status
                    + ", Content-Type " + type);
        }
    }
}
