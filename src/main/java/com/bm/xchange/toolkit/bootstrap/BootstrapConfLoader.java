package com.bm.xchange.toolkit.bootstrap;

import java.nio.file.Paths;

/**
 * Loads the bootstrap conf: the workspace is -Dcpq.workspace, else the current directory.
 */
public class BootstrapConfLoader {

    /**
     * An unset property gives Paths.get(""), whose absolute form is the current directory.
     */
    public BootstrapConf load() {
        return new BootstrapConf(Paths.get(System.getProperty("cpq.workspace", ""))
                .toAbsolutePath());
    }
}
