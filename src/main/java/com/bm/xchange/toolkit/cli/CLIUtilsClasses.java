/*
 * Holds one shared instance of each CLI helper as an interface constant, implicitly public static
 * final and created once, when the interface is first initialized. authParamManager is handed the
 * same httpClientFactory, httpConnector and httpFlowFactory declared above it, so those three must
 * stay declared before it.
 */
package com.bm.xchange.toolkit.cli;

import com.bm.xchange.toolkit.bootstrap.BootstrapConfLoader;
import com.bm.xchange.toolkit.cli.remote.http.auth.AuthParamManager;
import com.bm.xchange.toolkit.io.file.FileSystem;
import com.bm.xchange.toolkit.net.http.client.HttpClientFactory;
import com.bm.xchange.toolkit.net.http.client.HttpConnector;
import com.bm.xchange.toolkit.net.http.client.flow.HttpFlowFactory;
import com.bm.xchange.toolkit.workspace.WorkspaceLoader;

/**
 * The instances of the CLI utilities.
 */
public interface CLIUtilsClasses {

    BootstrapConfLoader bootstrapConfLoader = new BootstrapConfLoader();
    WorkspaceLoader workspaceLoader = new WorkspaceLoader();
    FileSystem fileSystem = new FileSystem();
    HttpClientFactory httpClientFactory = new HttpClientFactory();
    HttpConnector httpConnector = new HttpConnector();
    HttpFlowFactory httpFlowFactory = new HttpFlowFactory();
    AuthParamManager authParamManager = new AuthParamManager(httpClientFactory,
            httpConnector, httpFlowFactory);
}
