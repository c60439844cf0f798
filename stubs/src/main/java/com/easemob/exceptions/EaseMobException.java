// Stand-in for the Easemob IM SDK (com.easemob), not the real SDK: only the members the app calls.
package com.easemob.exceptions;

/** An IM operation failed; carries the error code the SDK callbacks report. */
public class EaseMobException extends Exception {
    private int errorCode = -1;

    public EaseMobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
