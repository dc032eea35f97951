package com.bm.xchange.toolkit.pull;

/**
 * List of constants for the Pull CLI.
 */
public final class PullConstants {

    /**
     * The primary alias (command name) for this tool.
     */
    public static final String PRIMARY_ALIAS = "cpq-pull-tool";

    /**
     * The secondary alias (command name) for this tool.
     */
    public static final String SECONDARY_ALIAS = "pull";

    /**
     * The URL path to the API for downloading.
     */
    public static final String PULL_URL_PATH = "/rest/v8/adminMeta";

    /**
     * The accept type of the pull API.
     */
    public static final String PULL_ACCEPT_TYPE = "application/zip";

    /**
     * Format arguments are the target directory, then the history directory.
     */
    public static final String DOWNLOAD_COMPLETED
            = "Download to %s completed. Logs for this pull were saved to %s.%n";
    /**
     * Format arguments are the exception's simple class name, then its message.
     */
    public static final String PULL_FAILED_DETAIL
            = "Pull failed. Detail: (%s: %s)%n";
    /**
     * Has no %n because it is used as a log message, not as a console format.
     */
    public static final String PULL_FAILED = "Pull failed.";
    /**
     * Used as a console format string, so the %n gives the line break.
     */
    public static final String PULL_CANCELLED = "Pull cancelled.%n";
    public static final String DOWNLOADING_FROM_REMOTE_SITE
            = "Downloading from remote site...%n";
    public static final String LOGS_WILL_BE_SAVED
            = "Logs for this pull will be saved to %s.%n";

    /**
     * Hidden constructor.
     */
    private PullConstants() {
        // Hidden constructor
    }
}
