/*
 * Checked exception pairing a detail message with its underlying cause.
 */
package com.zenmeno.exception;

/**
 * 代码的异常处理
 */
public class MyException extends Exception {
	public MyException(String detailMessage, Throwable exception) {
		super(detailMessage, exception);
	}
}
