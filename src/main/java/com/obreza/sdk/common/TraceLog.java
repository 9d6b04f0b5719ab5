package com.obreza.sdk.common;

import android.util.Log;

/**
 * <p>
 * <h5>描述:</h5>
 * 常用的Log记录方式
 * </p>
 */
public class TraceLog {
	/**
	 * 
	 * 【描述】 <br>
	 * 内部测试
	 * 
	 * @param content
	 *            内容
	 */
	public static void stackTrace(String content) {
		// Index 0 is this method and index 1 is its caller, so calling through a wrapper logs the
		// wrapper instead.
		StackTraceElement[] ste = new Throwable().getStackTrace();
		String className = ste[1].getClassName();
		String methodName = ste[1].getMethodName();
		String lineNumber = "line " + ste[1].getLineNumber();
		Log.d(GlobalValue.TAG, GlobalValue.PROJECT_NAME + "=>" + className
				+ "=>" + methodName + "=>" + lineNumber + "=>" + content);
	}
	
	/**
	 * 
	 * 【描述】 <br>
	 * 内部测试
	 * 
	 * @param content
	 *            内容
	 */
	public static void stackVerboseTrace(String content) {
		// Same frame rule as stackTrace, but logged at verbose level.
		StackTraceElement[] ste = new Throwable().getStackTrace();
		String className = ste[1].getClassName();
		String methodName = ste[1].getMethodName();
		String lineNumber = "line " + ste[1].getLineNumber();
		Log.v(GlobalValue.TAG, GlobalValue.PROJECT_NAME + "=>" + className
				+ "=>" + methodName + "=>" + lineNumber + "=>" + content);
	}

	/**
	 * 
	 * 【描述】 <br>
	 * 内部测试
	 * 
	 * @param content
	 *            内容
	 */
	public static void stackDebugTrace(String content) {
		// Identical to stackTrace; both log at debug level.
		StackTraceElement[] ste = new Throwable().getStackTrace();
		String className = ste[1].getClassName();
		String methodName = ste[1].getMethodName();
		String lineNumber = "line " + ste[1].getLineNumber();
		Log.d(GlobalValue.TAG, GlobalValue.PROJECT_NAME + "=>" + className
				+ "=>" + methodName + "=>" + lineNumber + "=>" + content);
	}
	
	/**
	 * 
	 * 【描述】 <br>
	 * 内部测试
	 * 
	 * @param content
	 *            内容
	 */
	public static void stackInfoTrace(String content) {
		StackTraceElement[] ste = new Throwable().getStackTrace();
		String className = ste[1].getClassName();
		String methodName = ste[1].getMethodName();
		String lineNumber = "line " + ste[1].getLineNumber();
		Log.i(GlobalValue.TAG, GlobalValue.PROJECT_NAME + "=>" + className
				+ "=>" + methodName + "=>" + lineNumber + "=>" + content);
	}
	
	/**
	 * 
	 * 【描述】 <br>
	 * 内部测试
	 * 
	 * @param content
	 *            内容
	 */
	public static void stackWarnTrace(String content) {
		StackTraceElement[] ste = new Throwable().getStackTrace();
		String className = ste[1].getClassName();
		String methodName = ste[1].getMethodName();
		String lineNumber = "line " + ste[1].getLineNumber();
		Log.w(GlobalValue.TAG, GlobalValue.PROJECT_NAME + "=>" + className
				+ "=>" + methodName + "=>" + lineNumber + "=>" + content);
	}
	
	/**
	 * 
	 * 【描述】 <br>
	 * 内部测试
	 * 
	 * @param content
	 *            内容
	 */
	public static void stackErrorTrace(String content) {
		StackTraceElement[] ste = new Throwable().getStackTrace();
		String className = ste[1].getClassName();
		String methodName = ste[1].getMethodName();
		String lineNumber = "line " + ste[1].getLineNumber();
		Log.e(GlobalValue.TAG, GlobalValue.PROJECT_NAME + "=>" + className
				+ "=>" + methodName + "=>" + lineNumber + "=>" + content);
	}
	
	/**
	 * 
	 * 【描述】 <br>
	 * 控制台打印版本
	 * 
	 * @param className
	 *            类名
	 * @param methodName
	 *            方法名
	 * @param content
	 *            内容
	 */
	public static void systemLog(String className, String methodName,
			String content) {
		// Output goes to stdout rather than logcat and has no line number.
		System.out.println(GlobalValue.PROJECT_NAME + "=>" + className + "=>"
				+ methodName + "=>" + content);
	}

	/**
	 * 
	 * 【描述】 <br>
	 * Logcat打印版本
	 * 
	 * @param className
	 *            类名
	 * @param methodName
	 *            方法名
	 * @param content
	 *            内容
	 */
	public static void v(String className, String methodName, String content) {

		// The caller supplies the class and method names; no stack walk is done, so these are
		// cheaper than the stack variants.
		Log.v(GlobalValue.TAG, GlobalValue.PROJECT_NAME + "=>" + className
				+ "=>" + methodName + "=>" + content);
	}

	/**
	 * 
	 * 【描述】 <br>
	 * Logcat打印版本
	 * 
	 * @param className
	 *            类名
	 * @param methodName
	 *            方法名
	 * @param content
	 *            内容
	 */
	public static void d(String className, String methodName, String content) {

		Log.d(GlobalValue.TAG, GlobalValue.PROJECT_NAME + "=>" + className
				+ "=>" + methodName + "=>" + content);
	}
	/**
	 * 
	 * 【描述】 <br>
	 * Logcat打印版本
	 * 
	 * @param className
	 *            类名
	 * @param methodName
	 *            方法名
	 * @param content
	 *            内容
	 */
	public static void i(String className, String methodName, String content) {

		Log.i(GlobalValue.TAG, GlobalValue.PROJECT_NAME + "=>" + className
				+ "=>" + methodName + "=>" + content);
	}
	/**
	 * 
	 * 【描述】 <br>
	 * Logcat打印版本
	 * 
	 * @param className
	 *            类名
	 * @param methodName
	 *            方法名
	 * @param content
	 *            内容
	 */
	public static void w(String className, String methodName, String content) {

		Log.w(GlobalValue.TAG, GlobalValue.PROJECT_NAME + "=>" + className
				+ "=>" + methodName + "=>" + content);
	}
	
	/**
	 * 
	 * 【描述】 <br>
	 * Logcat打印版本
	 * 
	 * @param className
	 *            类名
	 * @param methodName
	 *            方法名
	 * @param content
	 *            内容
	 */
	public static void e(String className, String methodName, String content) {

		Log.e(GlobalValue.TAG, GlobalValue.PROJECT_NAME + "=>" + className
				+ "=>" + methodName + "=>" + content);
	}

	
}
