package com.zenrovel.topden.sal.commom;

import com.zenrovel.thor.api.Error;

import java.io.Serializable;

/**
 * Error handed to the app by the service layer: a code (ThorErrorMap / UcErrorMap or the server's),
 * the message to show and, for client-side failures, the exception behind it.
 */
public class SalError implements Serializable {

    private int code;

    private String message;

    private Throwable exception;

    public SalError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Takes code and message from a thor error as sent. A null error gives code 0 and no message.
     */
    public SalError(Error error) {
        if (error != null) {
            this.code = error.getErrorCode();
            this.message = error.getErrorMessage();
        }
    }

    public int getCode() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "SalError{code=" + code + ", message=" + message + "}";
    }
}
