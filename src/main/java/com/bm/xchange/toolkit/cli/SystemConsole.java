/*
 * Wraps an input reader and two writers so a tool prints, reports errors and asks for a password
 * through one object. The second constructor lets callers inject their own reader and writers.
 * readPassword uses the real terminal only when one is attached.
 */
package com.bm.xchange.toolkit.cli;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * The user's console; its writers flush on printf.
 */
public class SystemConsole {

    private final BufferedReader in;
    private final PrintWriter out;
    private final PrintWriter err;

    public SystemConsole() {
        // Autoflush is on, so each printf is flushed before the program goes on to block in a
        // read.
        this(new BufferedReader(new InputStreamReader(System.in)),
                new PrintWriter(System.out, true), new PrintWriter(System.err, true));
    }

    public SystemConsole(BufferedReader in, PrintWriter out, PrintWriter err) {
        this.in = in;
        this.out = out;
        this.err = err;
    }

    public void printf(String format, Object... args) {
        out.printf(format, args);
    }

    public void error(String format, Object... args) {
        err.printf(format, args);
    }

    public PrintWriter getOut() {
        return out;
    }

    public PrintWriter getErr() {
        return err;
    }

    public String readPassword(String prompt) throws IOException {
        // System.console() is null when no interactive terminal is attached. Then the prompt goes
        // to out and the password is read as one line from in, where it is echoed.
        Console terminal = System.console();
        if (terminal != null) {
            char[] password = terminal.readPassword("%s", prompt);
            // Console.readPassword returns null at end of input. That becomes an empty string,
            // which callers read as "no password".
            return password == null ? "" : new String(password);
        }
        printf("%s", prompt);
        String line = in.readLine();
        return line == null ? "" : line;
    }
}
