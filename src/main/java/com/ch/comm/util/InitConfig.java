/*
 * Static, writable app-wide settings; SysUtil's dialogs read project_logo and err_msg_color as
 * resource ids when they build their views.
 */
package com.ch.comm.util;

import com.ch.comm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InitConfig {
	//项目logo
	public static int project_logo = R.drawable.load_err_log;
	//异常提示字体颜色
	public static int err_msg_color = R.color.yellow;
	//引导页面资源信息
	public static List<Integer> guidIds = new ArrayList<Integer>();
	//底部导航栏页面资源信息
	public static List<Integer> mImageArray = new ArrayList<Integer>();
	public static List<String> mTextArray = new ArrayList<String>();
	public static List<Class> mFragmentArray = new ArrayList<Class>();
	
	/**
	 * Holds one class per key; a second put under the same key replaces the first.
	 */
	public static HashMap<String, Class<?>> NotifierActivitis = new HashMap<String, Class<?>>();
	
}
