package com.bm.xchange.toolkit.io.zip;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

/**
 * Reads the entries of a zip.
 */
public interface EntryReader {

    /**
     * content ends at this entry's end; closing it closes the whole zip stream.
     */
    public void read(ZipEntry entry, InputStream content) throws IOException;
}
