/*
 * Checked exception that the asynchronous HttpRequest methods pass to the listener, carrying a
 * message and optional cause.
 */
package com.galnelia.autils.http;

public class HttpRequestException extends Exception {

    public HttpRequestException() {
    }

    public HttpRequestException(String detailMessage) {
        // The cause is a Throwable with the same text, so getCauseMessage returns this message.
        super(detailMessage, new Throwable(detailMessage));
    }

    public HttpRequestException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpRequestException(Throwable cause) {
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
