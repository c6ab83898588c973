/*
 * Callback for a request: an optional target class set through the constructor is exposed by
 * getClz, and dataBusi receives the result.
 */
package com.ch.comm.resquest;

/**
 * 请求回调：clz为实体类（类型1、2按它转换），为null时交出原始JSON
 */
public abstract class AbsResponseData {

	private Class<?> clz;

	public AbsResponseData() {
	}

	public AbsResponseData(Class<?> clz) {
		this.clz = clz;
	}

	public Class<?> getClz() {
		return clz;
	}

	public abstract void dataBusi(Object obj);
}
