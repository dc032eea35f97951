/*
 * Walks a zip stream entry by entry. Each reader call gets the ZipInputStream itself, which reads
 * only up to the end of the current entry.
 */
package com.bm.xchange.toolkit.io.zip;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Processes zip streams.
 */
public class ZipProcessor {

    public void extract(InputStream in, EntryReader reader) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
            reader.read(entry, zip);
        }
    }
}
