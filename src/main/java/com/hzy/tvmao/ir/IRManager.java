/*
 * Lazily created singleton that parses a pulse pattern string into an int array and passes it,
 * with the frequency, to the array overload of sendIr. A pattern containing "&" holds two
 * alternatives, and the reverse flag persists across calls so that successive sends alternate
 * between them.
 */
package com.hzy.tvmao.ir;

import android.os.Build;

import com.hzy.tvmao.utils.LogUtil;
import com.hzy.tvmao.utils.StringUtil;

public class IRManager {
	
	private static IRManager sIRManager;
	private boolean reverse = false;
	
	public static IRManager i(){
		if(null == sIRManager){
			sIRManager = new IRManager();
		}
		return sIRManager;
	}
	
	public void init(){
		
	}
	
	public void showEngiheInfo() {
		String th = "Sorry , ir service not found, Phone Model is " + Build.MODEL;
	}

	public void sendIr(int frequency, String pattern) {
		sendIr(frequency, pattern, 0);
	}

	public void sendIr(int frequency, String pattern, long delayTime) {
		String pulse = null;
		// With "a&b", the first call sends a and sets reverse to true, and the next call sends b
		// and sets it back to false. A pattern such as "a&" splits into a single part, so pulse
		// stays null and the flag is unchanged.
		if(null != pattern && pattern.contains("&")){
			String[] arrayp = pattern.split("&");
			if(arrayp.length>1){
				if(reverse){
					pulse = arrayp[1];
					LogUtil.d(reverse + arrayp[1]);
					reverse = false;
				}else{
					pulse = arrayp[0];
					LogUtil.d(reverse + arrayp[0]);
					reverse = true;
				}
			}
		}else{
			pulse = pattern;
		}
		int[] intpatterns = StringUtil.parseIntArray(pulse);
		// Calls the array overload only when parsing returned an array.
		if (null != intpatterns) {
			sendIr(frequency, intpatterns, delayTime);
		}
	}

	public void sendIr(int frequency, int[] pattern, long delayTime) {
		
	}

	public void closeIREngine() {
		
	}

	public void changeIREngine() {
		
	}
}
