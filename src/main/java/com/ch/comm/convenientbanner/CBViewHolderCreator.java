/*
 * Factory interface with a single method, createHolder, that returns a value of the generic Holder
 * type.
 */
package com.ch.comm.convenientbanner;

public interface CBViewHolderCreator<Holder>{

	/**
	 * 创建ViewHolder
	 * @return
	 */
	public Holder createHolder();
}
