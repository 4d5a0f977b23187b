/*
 * Stand-in for the User Messaging Platform form error: there is no consent service here and the
 * stand-ins never fail, so no error is handed out. It exists for the listeners' signatures.
 */
package com.google.android.ump;

public class FormError {

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
