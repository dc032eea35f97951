package com.bm.xchange.toolkit.io.file;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Turns the user's text into paths, resolved against the current directory.
 */
public class FileSystem {

    public Path getPath(String text) {
        // Relative text resolves against the current directory.
        return Paths.get(text).toAbsolutePath();
    }
}
