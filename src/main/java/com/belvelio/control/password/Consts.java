/*
 * Holds integer codes that tell apart the login, alter and setting password modes.
 */
package com.belvelio.control.password;

/**
 * 常量
 * 
 */
public class Consts {
	
	public static final int LOGIN_PASSWORD = 1;
	
	public static final int ALTER_PASSWORD = 2;
	
	public static final int SETTING_PASSWORD = 3;
}
