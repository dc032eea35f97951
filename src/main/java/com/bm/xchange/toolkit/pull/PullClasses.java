/*
 * Builds the pull tool's shared client and command-line front end as interface constants from
 * collaborators the extended interfaces supply.
 */
package com.bm.xchange.toolkit.pull;

import com.bm.xchange.toolkit.cli.CLIUtilsClasses;
import com.bm.xchange.toolkit.cli.spi.ToolCLI;
import com.bm.xchange.toolkit.io.zip.file.ZipFileClasses;
import com.bm.xchange.toolkit.pull.cli.PullCLI;

public interface PullClasses extends CLIUtilsClasses, ZipFileClasses {

    PullClient pullClient = new PullClientImpl(httpConnector, zipProcessor,
            fileSystemZipProvider, httpFlowFactory);
    /**
     * Must follow pullClient: interface constants initialize in textual order.
     */
    ToolCLI pullCLI = new PullCLI(bootstrapConfLoader, workspaceLoader,
            fileSystem, authParamManager, httpClientFactory,
            pullClient);
}
