package com.bm.xchange.toolkit.workspace;

/**
 * A workspace setting is missing or can't be used.
 */
public class InvalidSettingValueException extends Exception {

    /**
     * Messages start with the setting name, as AuthParamManager builds them.
     */
    public InvalidSettingValueException(String message) {
        super(message);
    }
}
