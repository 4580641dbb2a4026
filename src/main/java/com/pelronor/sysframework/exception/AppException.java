/*
 * Unchecked exception carrying only a message, so callers need not declare it and no cause is
 * kept.
 */
package com.pelronor.sysframework.exception;

/**
 * 功能：应用异常，不需要声明抛出
 */
public class AppException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * 功能描述：
	 * 1.以错误信息构造异常
	 * @param message 错误信息
	 */
	public AppException( String message ){
		super( message );
	}
}
