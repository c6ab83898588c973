package com.ch.comm;

public class Test {

	/**
	 * 
	 * 方法: test
	 * 方法描述:  做为测试，没什么实际意义，
	 */
	public static String test(){
		// Always returns the same constant; it takes no input and keeps no state.
		return "你好，我是公用包测试";
	}
}
