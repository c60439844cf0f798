/*
 * Unchecked exception that carries an integer status beside its message. The one-argument public
 * constructor supplies a fixed re-login prompt as the message.
 */
package com.zenrovel.topden.sal.exception;

/**
 * Token异常
 *
 * Token过期
 *
 */
public class TokenException extends RuntimeException {
  /**
   * Stays 0 when built through the private constructors, which set only the message or cause.
   */
  private int status;

  public TokenException(int status) {
    super("长时间未操作,请重新登录!");
    this.status = status;
  }

  private TokenException() {
    super();
  }

  private TokenException(String message) {
    super(message);
  }

  public TokenException(int status, String message) {
    super(message);
    this.status = status;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  private TokenException(String message, Throwable cause) {
    super(message, cause);
  }

  private TokenException(Throwable cause) {
    super(cause);
  }
}
