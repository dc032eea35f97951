package com.bm.xchange.toolkit.workspace;

import com.bm.xchange.toolkit.bootstrap.BootstrapConf;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Properties;

/**
 * Loads the workspace that holds {@code settings/workspace.properties}.
 */
public class WorkspaceLoader {

    public Optional<Workspace> load(BootstrapConf bootstrapConf) throws IOException {
        Path location = bootstrapConf.getWorkspaceLocation();
        Path file = location.resolve("settings/workspace.properties");
        if (!Files.isRegularFile(file)) {
            return Optional.empty();
        }
        Properties settings = new Properties();
        try (Reader reader = Files.newBufferedReader(file)) {
            settings.load(reader);
        }
        return Optional.of(new Workspace(location, settings));
    }
}
