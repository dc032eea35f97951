/*
 * Entry point for the pull tool: main passes arguments to runAsMain; getCLI returns the shared
 * PullClasses front end.
 */
package com.bm.xchange.toolkit.pull;

import com.bm.xchange.toolkit.cli.spi.ToolCLI;
import com.bm.xchange.toolkit.spi.ToolMain;

/**
 * Main class for the Pull CLI.
 */
public class PullToolMain implements ToolMain {

    public static void main(String[] args) {
        new PullToolMain().runAsMain(args);
    }

    public ToolCLI getCLI() {
        return PullClasses.pullCLI;
    }
}
