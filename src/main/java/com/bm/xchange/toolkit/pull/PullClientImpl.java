package com.bm.xchange.toolkit.pull;

import com.bm.xchange.toolkit.io.zip.EntryReader;
import com.bm.xchange.toolkit.io.zip.ZipProcessor;
import com.bm.xchange.toolkit.io.zip.file.FileSystemZipProvider;
import com.bm.xchange.toolkit.net.http.HttpStatus;
import com.bm.xchange.toolkit.net.http.client.HttpConnector;
import com.bm.xchange.toolkit.net.http.client.UnexpectedResponseException;
import com.bm.xchange.toolkit.net.http.client.flow.HttpFlowFactory;
import com.bm.xchange.toolkit.workspace.Workspace;

import java.io.IOException;
import java.io.InputStream;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Objects;

import static com.bm.xchange.toolkit.pull.PullConstants.PULL_ACCEPT_TYPE;

/**
 * Implementation of {@link PullClient}
 */
public class PullClientImpl implements PullClient {

    /**
     * All collaborators are final and non-null once constructed, so the client holds no per-call
     * state.
     */
    private final HttpConnector httpConnector;
    private final ZipProcessor zipProcessor;
    private final FileSystemZipProvider fileSystemZipProvider;
    private final HttpFlowFactory httpFlowFactory;

    /**
     * Constructs a PullClientImpl. This should only ever be called by the DI
     * engine.
     *
     * @param httpConnector        The HTTP connector.
     * @param zipProcessor         The zip file processor.
     * @param fileSystemZipProvider The zip entry handler provider.
     * @param httpFlowFactory     The factory for HTTP flow source/sink.
     */
    protected PullClientImpl(HttpConnector httpConnector,
            ZipProcessor zipProcessor,
            FileSystemZipProvider fileSystemZipProvider,
            HttpFlowFactory httpFlowFactory) {
        // Fails fast at construction rather than on the first pull.
        this.httpConnector = Objects.requireNonNull(httpConnector);
        this.zipProcessor = Objects.requireNonNull(zipProcessor);
        this.fileSystemZipProvider = Objects.requireNonNull(fileSystemZipProvider);
        this.httpFlowFactory = Objects.requireNonNull(httpFlowFactory);
    }

    @Override
    public String getRemoteEndpoint() {
        return PullConstants.PULL_URL_PATH;
    }

    /**
     * The per-pull entry logs go into the "output" child of the history directory.
     */
    protected Path getOutputLogsPath(Path historyDir) {
        return historyDir.resolve("output");
    }

    @Override
    public void pullToDirectory(Workspace workspace, Path historyDir,
            HttpClient.Builder client, HttpRequest.Builder req,
            Path extractTo)
            throws UnexpectedResponseException, IOException, InterruptedException {

        // Try-with-resources closes the response body even when extraction throws part way.
        try (InputStream output = sendPullRequest(client, req)) {
            Path outputLogsPath = getOutputLogsPath(historyDir);
            EntryReader entryReader = fileSystemZipProvider.
                    newEntryReader(workspace.getLogger(),
                            extractTo,
                            outputLogsPath);
            zipProcessor.extract(output, entryReader);
        }
        // Outside the try and reached only after extraction finished without an exception, so a
        // failed pull never registers extractTo as the source directory.
        workspace.saveAsSourceDirectory(extractTo);
    }

    /**
     * Sends the pull request.
     *
     * @param client  The HTTP client builder.
     * @param req     The HTTP request builder.
     * @return The content of the HTTP response
     * @throws UnexpectedResponseException If an unexpected respond is
     *                                     given by the server.
     * @throws IOException                 If an I/O error occurred
     *                                     while sending the request.
     * @throws InterruptedException        If the pull operation was
     *                                     interrupted.
     */
    private InputStream sendPullRequest(HttpClient.Builder client, HttpRequest.Builder req)
            throws UnexpectedResponseException, IOException, InterruptedException {

        // The same type is required of the response below, so the Accept header and the check must
        // change together.
        req.setHeader("Accept", PULL_ACCEPT_TYPE);
        req.GET();
        // This mutates the caller's builders; the HTTP/1.1 setting stays on them after this call.
        client.version(HttpClient.Version.HTTP_1_1);
        HttpResponse<InputStream> resp = httpConnector.send(client, req,
                httpFlowFactory.
                        responseOfInputStream());
        // Only a 200 response with a zip content type gets past this point to extraction.
        httpConnector.verifyResponseBasic(resp, Collections.singleton(HttpStatus.OK),
                Collections.singleton(PULL_ACCEPT_TYPE));
        // The caller owns this stream and must close it.
        return resp.body();
    }
}
