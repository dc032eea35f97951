package com.bm.xchange.toolkit.cli.util;

/**
 * A tool's exit codes: 0, 1 and 2, in this order.
 */
public enum ReturnCode {
    /**
     * ToolMain exits with the ordinal, so reordering changes the exit codes.
     */
    NO_ERROR, USER_ERROR, RESOURCE_ERROR
}
