/*
 * Holds a workspace's location and its settings, and gives access to one logger.
 * createHistoryDirectory makes a timestamped history folder and attaches a log file there to that
 * logger. saveAsSourceDirectory records a chosen folder in the workspace.
 */
package com.bm.xchange.toolkit.workspace;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.Optional;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

/**
 * A workspace: its settings, its logger and the history of its operations.
 */
public class Workspace {

    private final Path location;
    private final Properties settings;
    /**
     * Logger.getLogger returns the same logger for the same name, so every Workspace in the JVM
     * shares this logger and its handlers.
     */
    private final Logger logger = Logger.getLogger(Workspace.class.getName());

    public Workspace(Path location, Properties settings) {
        this.location = location;
        this.settings = settings;
        // Records no longer reach the root logger's console handler, only the handlers added by
        // createHistoryDirectory.
        logger.setUseParentHandlers(false);
    }

    public Logger getLogger() {
        return logger;
    }

    public Optional<String> getSetting(String name) {
        return Optional.ofNullable(settings.getProperty(name));
    }

    /**
     * Creates history/TIMESTAMP-suffix, where the logger then writes.
     */
    public Path createHistoryDirectory(String suffix) throws IOException {
        Path dir = Files.createDirectories(location.resolve("history")
                .resolve(LocalDateTime.now().toString().replace(':', '-') + "-" + suffix));
        logger.addHandler(new FileHandler(dir.resolve("log").toString()));
        return dir;
    }

    public void saveAsSourceDirectory(Path dir) throws IOException {
        // Files.writeString truncates, so only the last saved folder is kept.
        Files.writeString(location.resolve("source_directory"), dir.toString());
    }
}
