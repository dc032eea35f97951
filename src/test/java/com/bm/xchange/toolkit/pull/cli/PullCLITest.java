/*
 * Runs the pull CLI end to end against a local CpqSite that serves two files. The workspace is
 * chosen through the cpq.workspace property. The tests check the extracted files, the history list
 * and source_directory, OAuth sign-in, user errors by the text written to err, and help. Each test
 * gets fresh temporary folders and a server on a free port.
 */
package com.bm.xchange.toolkit.pull.cli;

import com.bm.xchange.toolkit.cli.SystemConsole;
import com.bm.xchange.toolkit.cli.util.ReturnCode;
import com.bm.xchange.toolkit.pull.PullClasses;
import com.sun.net.httpserver.HttpServer;
import cpq.CpqSite;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Tests the pull, as the program joins it, against the stand-in.
 */
public class PullCLITest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer site;
    private Path ws;
    private String url;
    private final StringWriter out = new StringWriter();
    private final StringWriter err = new StringWriter();

    @Before
    public void setUp() throws IOException {
        // newFolder("site", "sub") creates site/sub, and getParent gives site, so both folders
        // exist before the files are written.
        Path siteDir = tmp.newFolder("site", "sub").toPath().getParent();
        Files.writeString(siteDir.resolve("a.txt"), "alpha");
        Files.writeString(siteDir.resolve("sub/b.xml"), "<b/>");
        // The user alice/secret and the client app/s3 match the credentials the tests send.
        site = CpqSite.start(0, siteDir, "alice", "secret", "app", "s3");
        url = "http://127.0.0.1:" + site.getAddress().getPort();
        ws = tmp.newFolder("ws", "settings").toPath().getParent();
        // BootstrapConfLoader reads this property on each load, which points the tool at this
        // test's workspace. The property is global to the JVM.
        System.setProperty("cpq.workspace", ws.toString());
        // The default user bob is not the site's user, so a run without -user fails to sign in.
        settings("user=bob");
    }

    @After
    public void tearDown() {
        site.stop(0);
    }

    private void settings(String text) throws IOException {
        // This overwrites the whole file, and remote.url is appended each time so the site URL
        // survives.
        Files.writeString(ws.resolve("settings/workspace.properties"), text
                + "\nremote.url=" + url);
    }

    private ReturnCode run(String password, String... args) {
        // The password string is the console's input. With no terminal attached, readPassword
        // reads it as one line.
        return PullClasses.pullCLI.run(new SystemConsole(new BufferedReader(new StringReader(
                password)), new PrintWriter(out), new PrintWriter(err)), args);
    }

    @Test
    public void pullsTheSite() throws IOException {
        // -user=alice overrides the setting user=bob, and "secret" matches the site.
        assertEquals(ReturnCode.NO_ERROR, run("secret", "-user=alice", ws + "/out"));
        assertEquals("alpha", Files.readString(ws.resolve("out/a.txt")));
        assertEquals("<b/>", Files.readString(ws.resolve("out/sub/b.xml")));
        // The workspace is new, so history holds the single folder made by this run.
        Path history = Files.list(ws.resolve("history")).findFirst().get();
        // The entries come in the sorted order the site zips them in.
        assertEquals("[a.txt, sub/b.xml]", Files.readAllLines(history.resolve("output")).toString());
        assertEquals(ws + "/out", Files.readString(ws.resolve("source_directory")));
    }

    @Test
    public void pullsAsAnOAuthClient() throws IOException {
        settings("oauth.client.id=app\noauth.client.secret=s3\noauth.token.url=" + url + "/oauth/token");
        // The empty password is never read, because the OAuth path asks for none.
        assertEquals(ReturnCode.NO_ERROR, run("", ws + "/out"));
        assertEquals("alpha", Files.readString(ws.resolve("out/a.txt")));
    }

    private void assertUserError(String message, String password, String... args) {
        // Clearing err makes each assertion see only its own run's messages.
        err.getBuffer().setLength(0);
        assertEquals(ReturnCode.USER_ERROR, run(password, args));
        assertTrue(err.toString(), err.toString().contains(message));
    }

    @Test
    public void userErrors() throws IOException {
        // No -user, so the user is bob from settings, and with "wrong" the site answers 401.
        assertUserError("CPQ authorization failed", "wrong", ws + "/out");
        // No target folder is given.
        assertUserError("Usage:", "secret");
        assertUserError("Unknown option: -nope", "secret", "-nope", ws + "/out");
        // The target is an existing regular file.
        assertUserError("Cannot use", "secret", tmp.newFile().toString());
        settings("oauth.client.id=app");
        // Only oauth.client.id is set, which picks the OAuth path without a token URL.
        assertUserError("Cannot process settings: oauth.token.url", "secret", ws + "/out");
        // The file is written directly so remote.url, which settings() would add, is left out.
        Files.writeString(ws.resolve("settings/workspace.properties"), "user=alice");
        assertUserError("Cannot process settings: remote.url", "secret", ws + "/out");
        Files.delete(ws.resolve("settings/workspace.properties"));
        assertUserError("No workspace", "secret", ws + "/out");
    }

    @Test
    public void helpPrintsTheUsage() {
        assertEquals(ReturnCode.NO_ERROR, run("", "-help"));
        assertTrue(out.toString().contains("<target_dir>"));
    }
}
