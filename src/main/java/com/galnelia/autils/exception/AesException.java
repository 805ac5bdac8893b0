/*
 * Checked exception carrying a message and cause, with helpers that return either message.
 */
package com.galnelia.autils.exception;

public class AesException extends Exception {

    public AesException() {
    }

    public AesException(String detailMessage) {
        // The cause is a plain Throwable with the same text, so getCauseMessage returns this
        // message too.
        super(detailMessage, new Throwable(detailMessage));
    }

    public AesException(String message, Throwable cause) {
        super(message, cause);
    }

    public AesException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public String getFriendlyMessage() {
        return getMessage();
    }

    /**
     * Falls back to this exception's own message when there is no cause, as after the no-argument
     * constructor.
     */
    public String getCauseMessage() {
        final Throwable cause = getCause();
        if (cause == null) {
            return getMessage();
        }
        return cause.getMessage();
    }

}
