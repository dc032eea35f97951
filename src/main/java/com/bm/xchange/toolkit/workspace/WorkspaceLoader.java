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

    public Optional<Workspace> load(BootstrapConf bootstrapConf) {
        Path location = bootstrapConf.getWorkspaceLocation();
        Properties settings = new Properties();
        // Any IOException, including a missing file, gives empty rather than an error.
        try (Reader reader = Files.newBufferedReader(location.resolve("settings/workspace.properties"))) {
            settings.load(reader);
        } catch (IOException e) {
            return Optional.empty();
        }
        return Optional.of(new Workspace(location, settings));
    }
}
