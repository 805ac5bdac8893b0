/*
 * Checked exception caught in DownloadService around FileUtils.installAPK, carrying a message and
 * cause.
 */
package com.galnelia.autils.exception;

public class FileException extends Exception {
    public FileException() {
    }

    public FileException(String detailMessage) {
        // The cause repeats the same text, so getCauseMessage gives this message.
        super(detailMessage, new Throwable(detailMessage));
    }

    public FileException(String message, Throwable cause) {
        super(message, cause);
    }

    public FileException(Throwable cause) {
        // cause must not be null, since its message is read to build this one.
        super(cause.getMessage(), cause);
    }

    public String getFriendlyMessage() {
        return getMessage();
    }

    public String getCauseMessage() {
        final Throwable cause = getCause();
        if (cause == null) {
            return getMessage();
        }
        return cause.getMessage();
    }
}
