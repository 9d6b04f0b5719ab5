/*
 * A checked exception whose public fields carry a message, an HTTP response code starting at -1,
 * the wrapped cause and an ExceptionType. No constructor fills these fields, so the thrower sets
 * them directly.
 */
package com.obreza.sdk.common;

public class HttpException extends Exception {
	private static final long serialVersionUID = -9012123166735351862L;
	public String exceptionMsg;
	public int responseCode = -1;
	public Exception exception;

	public static enum ExceptionType {
		/**
		 * 正常
		 */
		NONE,
		/**
		 * 访问超时
		 */
		TIME_OUT,
		/**
		 * 并无网络
		 */
		NO_NET,
		/**
		 * 找不到网页
		 */
		WEB_NO_FOUND,
		/**
		 * 服务器异常
		 */
		SERVER_ERROR,
		/**
		 * 网页重定向
		 */
		WEB_MOVED,
		/**
		 * 数据异常
		 */
		DATA_ERROR,
		/**
		 * 非Json格式异常
		 */
		NO_JSON,
		/**
		 * 非XML格式异常
		 */
		NO_XML
	}

	public ExceptionType type;

}
