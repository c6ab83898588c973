package com.ch.comm.jni;

/**
 * Java Native Interface（Java本地调用）
 * 调用外部程序
 *
 */
public class HelloWord {

	/**
	 * 加载jni目标加载
	 */
	static{
		// The native library loads once, when the class initializes. printJNI cannot run until
		// this load succeeds.
		System.loadLibrary("HelloWorldJni");
	}
	
	public String getResult(String inputStr){
		
		return printJNI(inputStr);
	}
	
	/**
	 * native方法
	 * @param inputStr
	 * @return
	 */
	private native String printJNI(String inputStr);
}
