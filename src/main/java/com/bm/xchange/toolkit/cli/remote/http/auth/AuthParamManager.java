/*
 * Builds the remote site's conf from the workspace's remote.url setting, then sets the
 * Authorization header on a caller's request builder. It signs in either with Basic credentials
 * for a user whose password is read from the console, or with a Bearer token that it first obtains
 * by POSTing a client-credentials grant to oauth.token.url. prepareRequest points the request at a
 * path under the remote URL. The three injected collaborators are its only state, and it keeps
 * nothing between calls.
 */
package com.bm.xchange.toolkit.cli.remote.http.auth;

import com.bm.xchange.toolkit.bootstrap.BootstrapConf;
import com.bm.xchange.toolkit.cli.SystemConsole;
import com.bm.xchange.toolkit.cli.util.InvalidInputException;
import com.bm.xchange.toolkit.cli.util.ProgramInput;
import com.bm.xchange.toolkit.net.auth.oauth.client.conf.InvalidOAuthConfException;
import com.bm.xchange.toolkit.net.http.HttpStatus;
import com.bm.xchange.toolkit.net.http.client.HttpClientFactory;
import com.bm.xchange.toolkit.net.http.client.HttpConnector;
import com.bm.xchange.toolkit.net.http.client.UnexpectedResponseException;
import com.bm.xchange.toolkit.net.http.client.conf.RemoteConf;
import com.bm.xchange.toolkit.net.http.client.flow.HttpFlowFactory;
import com.bm.xchange.toolkit.workspace.InvalidSettingValueException;
import com.bm.xchange.toolkit.workspace.Workspace;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Reads a remote site and its credentials from the options and the settings.
 */
public class AuthParamManager {

    private final HttpClientFactory httpClientFactory;
    private final HttpConnector httpConnector;
    private final HttpFlowFactory httpFlowFactory;

    public AuthParamManager(HttpClientFactory httpClientFactory,
            HttpConnector httpConnector, HttpFlowFactory httpFlowFactory) {
        // A missing collaborator fails here, at construction, not at the first sign-in.
        this.httpClientFactory = Objects.requireNonNull(httpClientFactory);
        this.httpConnector = Objects.requireNonNull(httpConnector);
        this.httpFlowFactory = Objects.requireNonNull(httpFlowFactory);
    }

    /**
     * This is the only option this class reads; a ProgramInput rejects any option outside the set
     * it is given.
     */
    public Set<String> getValidOptionNames() {
        return Set.of("user");
    }

    public void printOptions(PrintWriter pw, String prefix) {
        pw.printf("%s-user=<name>%n%s    The user (default: the setting user).%n",
                prefix, prefix);
    }

    public void printSettings(PrintWriter pw, String prefix) {
        pw.printf("%sremote.url%n%s    The site's URL.%n", prefix, prefix);
        pw.printf("%suser%n%s    The user to sign in as.%n", prefix, prefix);
        pw.printf("%soauth.client.id, oauth.client.secret, oauth.token.url%n%s    "
                + "An OAuth client to sign in as instead.%n", prefix, prefix);
    }

    public RemoteConf createRemoteConf(SystemConsole console, ProgramInput input,
            Optional<Workspace> ws, BootstrapConf bootstrapConf)
            throws InvalidSettingValueException {
        // With no workspace, flatMap never calls getUrl. Either that or a remote.url that getUrl
        // rejects ends in InvalidSettingValueException.
        return new RemoteConf(ws.flatMap(w -> getUrl(w, "remote.url")).orElseThrow(
                () -> new InvalidSettingValueException("remote.url is missing or not a URL")));
    }

    /**
     * Signs in as the OAuth client of the settings, else as a user.
     */
    public void prepareAuth(SystemConsole console, ProgramInput input,
            BootstrapConf bootstrapConf, Workspace workspace,
            RemoteConf remoteConf, HttpRequest.Builder req)
            throws InvalidInputException, InvalidOAuthConfException,
            UnexpectedResponseException, IOException, InterruptedException {
        // The presence of oauth.client.id alone picks the OAuth path. From then on a bad token URL
        // or a missing secret raises InvalidOAuthConfException; it does not fall back to a user.
        Optional<String> clientId = workspace.getSetting("oauth.client.id");
        if (clientId.isEmpty()) {
            // The -user option wins over the setting: with -user=alice and the setting user=bob,
            // alice is used.
            String user = input.getOption("user").or(() -> workspace.getSetting("user"))
                    .orElseThrow(() -> new InvalidInputException("No -user nor setting user"));
            String password = console.readPassword("Password for " + user + ": ");
            if (password.isEmpty()) {
                throw new InvalidInputException("No password given");
            }
            // setHeader replaces any Authorization value the builder already had.
            req.setHeader("Authorization", basic(user, password));
            return;
        }
        URI url = getUrl(workspace, "oauth.token.url").orElseThrow(() ->
                new InvalidOAuthConfException("oauth.token.url is missing or not a URL"));
        String secret = workspace.getSetting("oauth.client.secret").orElseThrow(() ->
                new InvalidOAuthConfException("oauth.client.secret is missing"));
        // The token request uses fresh builders, kept apart from req. The client id and secret go
        // as Basic credentials, and the grant goes as a form-encoded body.
        HttpResponse<InputStream> resp = httpConnector.send(httpClientFactory.newClientBuilder(),
                httpClientFactory.newRequestBuilder().uri(url)
                        .header("Authorization", basic(clientId.get(), secret))
                        .header("Content-Type", "application/x-www-form-urlencoded")
                        .POST(HttpRequest.BodyPublishers.ofString("grant_type=client_credentials")),
                httpFlowFactory.responseOfInputStream());
        // Any status other than 200 (401 and 403 as AuthException) or a type other than JSON stops
        // here, before the body is read.
        httpConnector.verifyResponseBasic(resp, Set.of(HttpStatus.OK), Set.of("application/json"));
        String body = new String(resp.body().readAllBytes(), StandardCharsets.UTF_8);
        // The leading greedy (?s).* lets the match span lines and picks the last access_token. For
        // example, {"access_token":"t1","x":1} becomes t1.
        String token = body.replaceFirst("(?s).*\"access_token\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        // replaceFirst returns its input unchanged when the pattern does not match, so equality
        // means no token was found.
        if (token.equals(body)) {
            throw new UnexpectedResponseException("No access_token in the answer");
        }
        req.setHeader("Authorization", "Bearer " + token);
    }

    public void prepareRequest(RemoteConf remoteConf, String urlPath,
            HttpClient.Builder client, HttpRequest.Builder req) {
        req.uri(remoteConf.getUrl().resolve(urlPath));
    }

    private static String basic(String name, String password) {
        return "Basic " + Base64.getEncoder().encodeToString(
                (name + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    private static Optional<URI> getUrl(Workspace workspace, String name) {
        try {
            // new URL accepts only schemes Java knows, such as http. toURI then also rejects text
            // that breaks URI syntax, and either failure yields Optional.empty().
            return Optional.of(new URL(workspace.getSetting(name).orElse("")).toURI());
        } catch (MalformedURLException | URISyntaxException e) {
            return Optional.empty();
        }
    }
}
