package com.zenrovel.topden.sal.exception;

import com.zenrovel.topden.sal.commom.SalError;

/**
 * Unchecked wrapper for an error code and message. Every public constructor fills the error field.
 */
public class RxException extends RuntimeException {

  private int errorCode;

  private RxException() {
    super();
  }

  private RxException(String message) {
    super(message);
  }

  public RxException(int errorCode, String message) {
    super(message);
    this.errorCode = errorCode;
    this.error = new SalError(errorCode, message);
  }

  public int getErrorCode() {
    return errorCode;
  }

  private RxException(String message, Throwable cause) {
    super(message, cause);
  }

  private RxException(Throwable cause) {
    super(cause);
  }

  private SalError error;


  /**
   * On instances built with a code and message, there is no exception behind the error, so this is
   * null.
   */
  public Throwable getException(){
    return error.getException();
  }

  public SalError getSalException(){
    return error;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  /**
   * Code and message both come from the SalError, so getErrorCode equals error.getCode() until
   * setErrorCode changes it.
   */
  public RxException(SalError error) {
    super(error.getMessage());
    this.error = error;
    this.errorCode = error.getCode();
  }
}
