/*
 * The contract of a tool's command line: run turns its arguments into an exit code, and printUsage
 * writes prefixed help lines.
 */
package com.bm.xchange.toolkit.cli.spi;

import com.bm.xchange.toolkit.cli.SystemConsole;
import com.bm.xchange.toolkit.cli.util.ReturnCode;

import java.io.PrintWriter;

/**
 * A command-line tool.
 */
public interface ToolCLI {

    public void printUsage(PrintWriter pw, String prefix);

    public ReturnCode run(SystemConsole console, String[] args);
}
