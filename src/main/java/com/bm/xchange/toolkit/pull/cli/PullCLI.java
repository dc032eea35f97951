/*
 * Command-line front end for the pull. runInternal validates the single target-directory argument
 * and creates a history directory in the workspace. It then lets the auth parameter manager build
 * the remote configuration, authenticate, and point the request at the pull client's endpoint, and
 * finally hands the download and extraction to the pull client. Each failure maps to a ReturnCode:
 * bad arguments, settings, input or authorization give USER_ERROR, while I/O, server and
 * interruption problems give RESOURCE_ERROR. The same client and request builders pass through the
 * auth, preparation and pull steps in that order.
 */
package com.bm.xchange.toolkit.pull.cli;

import com.bm.xchange.toolkit.bootstrap.BootstrapConf;
import com.bm.xchange.toolkit.bootstrap.BootstrapConfLoader;
import com.bm.xchange.toolkit.cli.SystemConsole;
import com.bm.xchange.toolkit.cli.remote.http.auth.AuthParamManager;
import com.bm.xchange.toolkit.cli.spi.AbstractToolCLI;
import com.bm.xchange.toolkit.cli.util.InvalidInputException;
import com.bm.xchange.toolkit.cli.util.ProgramInput;
import com.bm.xchange.toolkit.cli.util.ReturnCode;
import com.bm.xchange.toolkit.io.file.FileSystem;
import com.bm.xchange.toolkit.net.auth.oauth.client.conf.InvalidOAuthConfException;
import com.bm.xchange.toolkit.net.http.client.HttpClientFactory;
import com.bm.xchange.toolkit.net.http.client.UnexpectedResponseException;
import com.bm.xchange.toolkit.net.http.client.auth.AuthException;
import com.bm.xchange.toolkit.net.http.client.conf.RemoteConf;
import com.bm.xchange.toolkit.pull.PullClient;
import com.bm.xchange.toolkit.workspace.InvalidSettingValueException;
import com.bm.xchange.toolkit.workspace.Workspace;
import com.bm.xchange.toolkit.workspace.WorkspaceLoader;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;

import static com.bm.xchange.toolkit.pull.PullConstants.DOWNLOADING_FROM_REMOTE_SITE;
import static com.bm.xchange.toolkit.pull.PullConstants.DOWNLOAD_COMPLETED;
import static com.bm.xchange.toolkit.pull.PullConstants.LOGS_WILL_BE_SAVED;
import static com.bm.xchange.toolkit.pull.PullConstants.PRIMARY_ALIAS;
import static com.bm.xchange.toolkit.pull.PullConstants.PULL_CANCELLED;
import static com.bm.xchange.toolkit.pull.PullConstants.PULL_FAILED;
import static com.bm.xchange.toolkit.pull.PullConstants.PULL_FAILED_DETAIL;
import static com.bm.xchange.toolkit.pull.PullConstants.SECONDARY_ALIAS;

/**
 * Implementation of {@link com.bm.xchange.toolkit.cli.spi.ToolCLI} for the Pull CLI.
 */
public class PullCLI extends AbstractToolCLI {

    /**
     * Suffix that will be used to form the path the log's folder.
     */
    static final String HISTORY_SUFFIX = SECONDARY_ALIAS;

    /**
     * Supplies the auth option names, usage text and remote configuration, and authenticates the
     * request builder.
     */
    private final AuthParamManager authParamManager;
    private final HttpClientFactory httpClientFactory;
    /**
     * Provides the endpoint path and performs the actual download and extraction.
     */
    private final PullClient pullClient;

    /**
     * Constructs a CPQ Pull CLI. This should only ever be called by the DI
     * engine.
     *
     * @param bootstrapConfLoader The bootstrap configuration loader.
     * @param workspaceLoader     The workspace loader.
     * @param fileSystem          The file system object.
     * @param authParamManager    The authentication/authorization parameter
     *                            manager.
     * @param httpClientFactory   The factory to obtain the HTTP client and HTTP
     *                            request builders.
     * @param pullClient          The pull client.
     */
    public PullCLI(BootstrapConfLoader bootstrapConfLoader,
            WorkspaceLoader workspaceLoader,
            FileSystem fileSystem,
            AuthParamManager authParamManager,
            HttpClientFactory httpClientFactory,
            PullClient pullClient) {
        super(bootstrapConfLoader, workspaceLoader, fileSystem);
        // Each collaborator is checked here, so a null in the wiring fails at construction instead
        // of partway through a run.
        this.authParamManager = Objects.requireNonNull(authParamManager);
        this.httpClientFactory = Objects.requireNonNull(httpClientFactory);
        this.pullClient = Objects.requireNonNull(pullClient);
    }

    /**
     * Either alias selects this tool; a new set is built on every call.
     */
    public Set<String> getAliases() {
        return new HashSet<>(Arrays.asList(PRIMARY_ALIAS, SECONDARY_ALIAS));
    }

    @Override
    public Set<String> getValidOptionNames() {
        // Copies the base names into a new set, so adding the auth options leaves the set returned
        // by the superclass unchanged.
        Set<String> validOptionNames = new HashSet<>(super.getValidOptionNames());
        validOptionNames.addAll(authParamManager.getValidOptionNames());
        return validOptionNames;
    }

    /**
     * Every line begins with prefix, and nested lines add four or eight spaces, so one prefix
     * shifts the whole help block.
     */
    public void printUsage(PrintWriter pw, String prefix) {
        pw.printf("%sCPQ Pull Tool%n", prefix);
        pw.printf("%s    Aliases: %s, %s%n", prefix, PRIMARY_ALIAS,
                SECONDARY_ALIAS);
        pw.printf("%s    Description: Downloads metadata from CPQ Cloud for "
                + "local modification.%n", prefix);
        pw.printf("%s    Usage:%n", prefix);
        pw.printf("%s        %s [-options...] <target_dir>%n", prefix,
                PRIMARY_ALIAS);
        printHelpSyntax(pw, prefix + "        ", PRIMARY_ALIAS);
        pw.printf("%s    Arguments:%n", prefix);
        pw.printf("%s        <target_dir>%n", prefix);
        pw.printf("%s            The directory into which the downloaded "
                + "metadata will be copied.%n", prefix);
        pw.printf("%s    Options:%n", prefix);
        printHelpOption(pw, prefix + "        ");
        authParamManager.printOptions(pw, prefix + "        ");
        // Joins the settings path with the platform separator, e.g.
        // <workspace_location>/settings/workspace.properties on Unix-like systems.
        pw.printf("%s    Settings (from <%s>%s%s%s%s):%n", prefix,
                "workspace_location", File.separator,
                "settings", File.separator,
                "workspace.properties");
        authParamManager.printSettings(pw, prefix + "        ");
    }

    public ReturnCode runInternal(SystemConsole console, ProgramInput input,
            BootstrapConf bootstrapConf, Optional<Workspace> ws) {

        // Requires ws to hold a workspace; Optional.get throws NoSuchElementException when it is
        // empty.
        Workspace workspace = ws.get();

        // Only the first argument is read; if it is missing, usage is printed, and any extra
        // arguments are ignored.
        if (input.getNumArguments() < 1) {
            return printUsageForError(console);
        }

        // Fetch the target directory argument
        String targetDirStr = input.getArgument(0);

        // Resolve and validate the target directory
        Optional<Path> possibleTargetDir = resolveDirectoryFromUserInput(console,
                targetDirStr);

        // An empty result means the directory was rejected, and nothing more is printed here
        // before returning USER_ERROR.
        if (!possibleTargetDir.isPresent()) {
            return ReturnCode.USER_ERROR;
        }
        Path targetDir = possibleTargetDir.get();

        // Create history directory for logs and files
        Path historyDir;
        try {
            // Created before any network work, so its path can be printed up front and later
            // handed to the pull client, which writes its output logs under its output subfolder.
            historyDir = workspace.createHistoryDirectory(HISTORY_SUFFIX);
        } catch (IOException e) {
            workspace.getLogger().log(Level.SEVERE,
                    "Failed to create history directory.", e);
            // The full exception goes only to the workspace log; the console gets a short message.
            console.error("Cannot create history directory. Terminating...%n");
            return ReturnCode.RESOURCE_ERROR;
        }

        console.printf(LOGS_WILL_BE_SAVED, historyDir);
        
        // Get the base URL to perform API calls with
        String urlPath = pullClient.getRemoteEndpoint();

        // Prepare the HTTP client
        HttpClient.Builder httpClient = httpClientFactory.newClientBuilder();
        // Both builders are created once and mutated in turn by prepareAuth, prepareRequest and
        // the pull client, which adds the zip Accept header, GET and HTTP/1.1.
        HttpRequest.Builder httpRequest = httpClientFactory.newRequestBuilder();

        // createRemoteConf must run first because prepareAuth and prepareRequest both consume the
        // RemoteConf it returns.
        try {
            // Auth/auth
            RemoteConf remoteConf = authParamManager.createRemoteConf(console,
                    input, ws,
                    bootstrapConf);
            authParamManager.prepareAuth(console, input, bootstrapConf,
                    workspace, remoteConf,
                    httpRequest);

            // Prepare the request
            authParamManager.prepareRequest(remoteConf, urlPath, httpClient,
                    httpRequest);

        } catch (InvalidSettingValueException | InvalidOAuthConfException e) {
            // Settings and OAuth configuration errors are logged with full detail and reported as
            // user errors.
            workspace.getLogger().log(Level.SEVERE,
                    "Failed to parse settings.", e);
            console.error("Cannot process settings: %s%n", e.getMessage());
            return ReturnCode.USER_ERROR;

        } catch (InvalidInputException e) {
            // Invalid input is only shown on the console, not logged.
            console.error("Cannot process input: %s%n", e.getMessage());
            return ReturnCode.USER_ERROR;

        } catch (InterruptedException e) {
            console.error(PULL_CANCELLED);
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // for code further up the stack to see the cancellation.
            Thread.currentThread().interrupt();
            return ReturnCode.RESOURCE_ERROR;

        } catch (UnexpectedResponseException | IOException e) {
            // Any other failure while preparing the connection counts as a resource problem; the
            // console shows the simple class name and message, e.g. Detail: (IOException: ...).
            workspace.getLogger().log(Level.SEVERE,
                    "Failed to prepare remote connection.", e);
            console.error("Cannot prepare remote connection. Detail: (%s: %s)%n",
                    e.getClass().getSimpleName(), e.getMessage());
            return ReturnCode.RESOURCE_ERROR;
        }

        // Printed only once the request is fully prepared.
        console.printf(DOWNLOADING_FROM_REMOTE_SITE);
        // The pull client sends the GET, accepts only status OK with the zip content type,
        // extracts the body into targetDir and then records targetDir as the workspace source
        // directory.
        try {
            // Do pull
            pullClient.pullToDirectory(workspace, historyDir, httpClient,
                    httpRequest, targetDir);
        } catch (AuthException e) {
            // Authorization failures count as user errors and are shown but not logged.
            console.error("CPQ authorization failed: %s%n", e.getMessage());
            return ReturnCode.USER_ERROR;

        } catch (InterruptedException e) {
            console.error(PULL_CANCELLED);
            // Same interrupt handling as during preparation, now for a cancelled download.
            Thread.currentThread().interrupt();
            return ReturnCode.RESOURCE_ERROR;

        } catch (UnexpectedResponseException | IOException e) {
            // The log gets PULL_FAILED with the exception, while the console gets
            // PULL_FAILED_DETAIL with its class name and message.
            workspace.getLogger().log(Level.SEVERE, PULL_FAILED, e);
            console.error(PULL_FAILED_DETAIL,
                    e.getClass().getSimpleName(), e.getMessage());
            return ReturnCode.RESOURCE_ERROR;
        }

        // Reached only when pullToDirectory returned without exception; reports both the target
        // and history directories.
        console.printf(DOWNLOAD_COMPLETED, targetDir, historyDir);
        return ReturnCode.NO_ERROR;
    }
}
