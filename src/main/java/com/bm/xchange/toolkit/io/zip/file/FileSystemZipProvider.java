/*
 * Makes an EntryReader that writes each zip entry under extractTo, appends the entry's name as one
 * line to outputLogsPath, and logs the written path.
 */
package com.bm.xchange.toolkit.io.zip.file;

import com.bm.xchange.toolkit.io.zip.EntryReader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.logging.Logger;

/**
 * Provides the readers that write zip entries to the file system.
 */
public class FileSystemZipProvider {

    public EntryReader newEntryReader(Logger logger, Path extractTo,
            Path outputLogsPath) {
        return (entry, content) -> {
            Path dir = extractTo.toAbsolutePath().normalize();
            Path target = dir.resolve(entry.getName()).normalize();
            // Normalizing both paths turns an entry such as ../x into a path outside dir, which is
            // refused before anything is written.
            if (!target.startsWith(dir)) {
                throw new IOException("Entry outside " + dir + ": " + entry.getName());
            }
            // For a file entry, the parent folders are created first. For example, sub/b.xml under
            // /w/out creates /w/out/sub.
            Files.createDirectories(entry.isDirectory() ? target : target.getParent());
            if (!entry.isDirectory()) {
                Files.copy(content, target, StandardCopyOption.REPLACE_EXISTING);
            }
            // CREATE and APPEND keep one line per entry across calls, in extraction order.
            Files.writeString(outputLogsPath, entry.getName() + System.lineSeparator(),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            logger.info("Extracted " + target);
        };
    }
}
