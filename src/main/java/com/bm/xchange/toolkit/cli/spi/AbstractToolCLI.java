package com.bm.xchange.toolkit.cli.spi;

import com.bm.xchange.toolkit.bootstrap.BootstrapConf;
import com.bm.xchange.toolkit.bootstrap.BootstrapConfLoader;
import com.bm.xchange.toolkit.cli.SystemConsole;
import com.bm.xchange.toolkit.cli.util.InvalidInputException;
import com.bm.xchange.toolkit.cli.util.ProgramInput;
import com.bm.xchange.toolkit.cli.util.ReturnCode;
import com.bm.xchange.toolkit.io.file.FileSystem;
import com.bm.xchange.toolkit.workspace.Workspace;
import com.bm.xchange.toolkit.workspace.WorkspaceLoader;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Base of a {@link ToolCLI} that parses the input and loads the workspace.
 */
public abstract class AbstractToolCLI implements ToolCLI {

    private final BootstrapConfLoader bootstrapConfLoader;
    private final WorkspaceLoader workspaceLoader;
    private final FileSystem fileSystem;

    protected AbstractToolCLI(BootstrapConfLoader bootstrapConfLoader,
            WorkspaceLoader workspaceLoader, FileSystem fileSystem) {
        this.bootstrapConfLoader = Objects.requireNonNull(bootstrapConfLoader);
        this.workspaceLoader = Objects.requireNonNull(workspaceLoader);
        this.fileSystem = Objects.requireNonNull(fileSystem);
    }

    /**
     * Subclasses that add options must keep "help", or -help is rejected as unknown.
     */
    public Set<String> getValidOptionNames() {
        return Set.of("help");
    }

    public abstract ReturnCode runInternal(SystemConsole console,
            ProgramInput input, BootstrapConf bootstrapConf,
            Optional<Workspace> ws);

    @Override
    public ReturnCode run(SystemConsole console, String[] args) {
        ProgramInput input;
        try {
            // Parsing comes first, so unknown options and -help are handled even without a
            // workspace.
            input = new ProgramInput(args, getValidOptionNames());
        } catch (InvalidInputException e) {
            // The message goes to err first, then the usage.
            console.error("%s%n", e.getMessage());
            return printUsageForError(console);
        }
        // Any -help, with or without a value, prints the usage and stops before the workspace is
        // loaded.
        if (input.getOption("help").isPresent()) {
            printUsage(console.getOut(), "");
            return ReturnCode.NO_ERROR;
        }
        // The workspace comes from -Dcpq.workspace or the current directory, not from the
        // arguments.
        BootstrapConf bootstrapConf = bootstrapConfLoader.load();
        Optional<Workspace> ws = workspaceLoader.load(bootstrapConf);
        // A missing or unreadable settings/workspace.properties counts as no workspace.
        if (ws.isEmpty()) {
            console.error("No workspace at %s%n",
                    bootstrapConf.getWorkspaceLocation());
            return ReturnCode.USER_ERROR;
        }
        // ws is always present here; the Optional is passed as is.
        return runInternal(console, input, bootstrapConf, ws);
    }

    protected void printHelpSyntax(PrintWriter pw, String prefix, String alias) {
        pw.printf("%s%s -help%n", prefix, alias);
    }

    protected void printHelpOption(PrintWriter pw, String prefix) {
        pw.printf("%s-help%n%s    Prints this usage.%n", prefix, prefix);
    }

    /**
     * The usage goes to err, so a failed run leaves out empty.
     */
    protected ReturnCode printUsageForError(SystemConsole console) {
        printUsage(console.getErr(), "");
        return ReturnCode.USER_ERROR;
    }

    /**
     * The user's directory, created if missing; empty where it can't be.
     */
    protected Optional<Path> resolveDirectoryFromUserInput(SystemConsole console,
            String text) {
        // Relative text resolves against the current directory, not the workspace.
        Path dir = fileSystem.getPath(text);
        try {
            // Existing directories are kept. A path that is a regular file throws, and so gives
            // empty.
            return Optional.of(Files.createDirectories(dir));
        } catch (IOException e) {
            console.error("Cannot use %s as a directory (%s)%n", dir, e);
            return Optional.empty();
        }
    }
}
