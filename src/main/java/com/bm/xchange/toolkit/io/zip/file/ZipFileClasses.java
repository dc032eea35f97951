package com.bm.xchange.toolkit.io.zip.file;

import com.bm.xchange.toolkit.io.zip.ZipProcessor;

/**
 * The instances of the zip utilities.
 */
public interface ZipFileClasses {

    /**
     * Shared single instances, set when the interface is first used.
     */
    ZipProcessor zipProcessor = new ZipProcessor();
    FileSystemZipProvider fileSystemZipProvider = new FileSystemZipProvider();
}
