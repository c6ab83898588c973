/*
 * Push-notification string constants in two groups: field keys, most of them equal to their own
 * names except the last four short keys, and message type codes.
 */
package com.ch.comm.util;

/**
 * 
 * <p>
 * @Description: 系统使用常量（推送）
 */
public class NotiConstants {
	public static final String NOTIFICATION_API_KEY = "NOTIFICATION_API_KEY";
	public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
	public static final String NOTIFICATION_FROM = "NOTIFICATION_FROM";
	public static final String PACKET_ID = "PACKET_ID";
	public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";
	public static final String NOTIFICATION_TITLE = "title";
	public static final String NOTIFICATION_URI = "webUrl";
	public static final String NOTIFICATION_MSG_ID = "msgId";
	public static final String NOTIFICATION_MSG_TYPE = "msgType";
	
	/**
	 * Type codes are plain strings, so compare them with equals rather than ==; each code is
	 * distinct, so a value matches at most one of them.
	 */
	public static final String MSG_TYPE_DEFAULT = "DEFAULT";
	public static final String MSG_TYPE_COMIC_UPDATE = "CU";
	public static final String MSG_TYPE_SYS = "SYS";
	public static final String MSG_TYPE_H5 = "H5";
	public static final String MSG_TYPE_APK = "APK";
	
}
