/*
 * Splits a program's arguments into positional ones and named options, in the order given. Each
 * option name is checked against the valid names when the object is built, so a later getOption
 * never sees an unknown name.
 */
package com.bm.xchange.toolkit.cli.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * A program's arguments and options (-name or -name=value).
 */
public class ProgramInput {

    private final List<String> arguments = new ArrayList<>();
    private final Map<String, String> options = new HashMap<>();

    public ProgramInput(String[] args, Set<String> validOptionNames)
            throws InvalidInputException {
        for (String arg : args) {
            if (!arg.startsWith("-")) {
                arguments.add(arg);
                continue;
            }
            int eq = arg.indexOf('=');
            // The name runs from after the dash to the first "=". For example, -a=b=c gives the
            // name a and the value b=c.
            String name = arg.substring(1, eq < 0 ? arg.length() : eq);
            if (!validOptionNames.contains(name)) {
                // The message carries the whole argument, e.g. "Unknown option: -nope".
                throw new InvalidInputException("Unknown option: " + arg);
            }
            // A flag such as -help is stored with an empty value. If an option repeats, the last
            // one wins.
            options.put(name, eq < 0 ? "" : arg.substring(eq + 1));
        }
    }

    public int getNumArguments() {
        return arguments.size();
    }

    public String getArgument(int index) {
        // Throws IndexOutOfBoundsException when index is outside 0..getNumArguments()-1.
        return arguments.get(index);
    }

    public Optional<String> getOption(String name) {
        return Optional.ofNullable(options.get(name));
    }
}
