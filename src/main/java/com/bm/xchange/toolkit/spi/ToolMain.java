package com.bm.xchange.toolkit.spi;

import com.bm.xchange.toolkit.cli.SystemConsole;
import com.bm.xchange.toolkit.cli.spi.ToolCLI;

/**
 * Main entry of a tool: runs its CLI on the system console.
 */
public interface ToolMain {

    public ToolCLI getCLI();

    public default void runAsMain(String[] args) {
        // Exits with the ReturnCode ordinal: 0, 1 or 2; never returns.
        System.exit(getCLI().run(new SystemConsole(), args).ordinal());
    }
}
