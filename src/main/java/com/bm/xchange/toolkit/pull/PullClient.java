package com.bm.xchange.toolkit.pull;

import com.bm.xchange.toolkit.net.http.client.UnexpectedResponseException;
import com.bm.xchange.toolkit.workspace.Workspace;

import java.io.IOException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.nio.file.Path;

/**
 * Interface that encapsulates pull operations.
 */
public interface PullClient {

    /**
     * Get the remote URL endpoint.
     *
     * @return The remote URL endpoint.
     */
    public String getRemoteEndpoint();

    /**
     * Pulls a set of files from a remote site to a directory.
     *
     * @param workspace   The workspace.
     * @param historyDir  The state directory, within which a client can saved
     *                    its history of operations.
     * @param client      The HTTP client builder.
     * @param req         The builder to set up the HTTP request.
     * @param extractTo   The directory to which response body (zip) will be
     *                    extracted into.
     * @throws UnexpectedResponseException If unexpected response is given from
     *                                     remote.
     * @throws IOException                 If problems occur during I/O
     *                                     operation.
     * @throws InterruptedException        If operation is interrupted.
     */
    public void pullToDirectory(Workspace workspace, Path historyDir, HttpClient.Builder client,
            HttpRequest.Builder req, Path extractTo) throws UnexpectedResponseException, IOException, InterruptedException;
}
