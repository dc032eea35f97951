package com.bm.xchange.toolkit.cli.util;

/**
 * The user's input can't be used.
 */
public class InvalidInputException extends Exception {

    /**
     * AbstractToolCLI prints this message to the user as is.
     */
    public InvalidInputException(String message) {
        super(message);
    }
}
