/*
 * Builds a location string for error messages that names the object's runtime class and the method
 * that called getTraceInfo.
 */
package com.pelronor.medicare.utils;

/**
 * 功能：基础领域对象
 */
public class BaseDomain {

	/**
	 * 功能描述：
	 * 1.获取出错位置：当前对象的类和调用本方法的方法
	 * @return 出错位置信息
	 */
	public String getTraceInfo(){
		// Index 0 is getTraceInfo itself, so index 1 is its caller.
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		return "[类：" + getClass().getName() + "，方法：" + caller.getMethodName() + "]";
	}
}
