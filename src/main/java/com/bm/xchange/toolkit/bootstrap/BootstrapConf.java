package com.bm.xchange.toolkit.bootstrap;

import java.nio.file.Path;

/**
 * The configuration a tool starts with: where its workspace is.
 */
public class BootstrapConf {

    /**
     * Absolute when it comes from BootstrapConfLoader; the constructor itself doesn't check.
     */
    private final Path workspaceLocation;

    public BootstrapConf(Path workspaceLocation) {
        this.workspaceLocation = workspaceLocation;
    }

    public Path getWorkspaceLocation() {
        return workspaceLocation;
    }
}
