/*
 * Lets TaskEnginer hand a result code to a handler that may consume it.
 */
package com.selbelia.core.task;

public interface ITaskInterceptor {
	boolean interceptor(int code);
	boolean handleData(int code, Object data);
}
