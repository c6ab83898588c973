/*
 * Static logging wrappers that pass messages to android.util.Log under one shared tag, but only
 * while isLog is true; it starts false, so nothing is logged until it is set.
 */
package com.ch.comm.util;

import android.util.Log;

/**
 * 
 * <p>
 * @Description: 日志输出
 */
public class LogUtil{
	
	public static String tag = null;
	
	public static boolean isLog = false;
	
	public static void i(String log){
		if(isLog){
			Log.i(tag, log);
		}
	}

	public static void d(String log){
		if(isLog){
			Log.d(tag, log);
		}
	}

	public static void e(String log){
		if(isLog){
			Log.e(tag, log);
		}
	}
	
    public static void v(String log){
    	if(isLog){
    		Log.v(tag, log);
    	}
    }

    public static void w(String log){
    	if(isLog){
    		Log.w(tag, log);
    	}
    }
	
}
