/*
 * Static helpers that turn millisecond timestamps into text using shared SimpleDateFormat
 * constants in Locale.CHINA. They also parse date strings back into milliseconds or second-level
 * timestamp strings, map a yyyy-MM-dd date to a Chinese or English weekday name, and format
 * durations as Chinese minute/second text or zero-padded clock strings. Most timestamp formatting
 * routes through getTime(long, SimpleDateFormat). The format constants are shared state, so any
 * change to one, such as the zone set in getTimer, is seen by every later caller.
 */
package com.belvelio.control.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

	/**
	 * 24小时制
	 */
	public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss" , Locale.CHINA);
	public static final SimpleDateFormat DATE_FORMAT_TO_MINUTE = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm" , Locale.CHINA);
	public static final SimpleDateFormat DATE_FORMAT_TO_MINUTE_2 = new SimpleDateFormat(
            "MM-dd HH:mm" , Locale.CHINA);
	public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat(
			"yyyy-MM-dd" , Locale.CHINA);
	public static final SimpleDateFormat DATE_FORMAT_DATE_2 = new SimpleDateFormat(
			"yyyyMMdd" , Locale.CHINA);
	public static final SimpleDateFormat HOUR_MIN_DATE = new SimpleDateFormat(
			"HH:mm" , Locale.CHINA);
	public static final SimpleDateFormat WEEK_DATA = new SimpleDateFormat(
			"MM/dd EE HH:mm:ss", Locale.CHINA);
	public static final SimpleDateFormat HOUR_DATA = new SimpleDateFormat(
			"HH:mm:ss", Locale.CHINA);
	public static final SimpleDateFormat UNDATE_DATE_FORMAT = new SimpleDateFormat(
			"MM-dd HH:mm" , Locale.CHINA);


    /**
	 * 根据时间和模板获取指定的格式时间字符串
	 */
	public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
		// The formatter's own zone decides the output: HOUR_DATA prints GMT+0 once getTimer has
		// run, and the other constants use the zone they were created with.
		return dateFormat.format(new Date(timeInMillis));
	}

	/**
	 * 获取默认的格式的时间字符串(小时:分钟)
	 */
	public static String getTime(long timeInMillis) {
		return getTime(timeInMillis, HOUR_MIN_DATE);
	}

	/**
	 * 获取计时列表时间
	 */
	public static String getTimer(long timeInMillis) {
		Date date = new Date(timeInMillis);
		// Pins the shared HOUR_DATA formatter to GMT+0 so the value reads as an elapsed duration,
		// not a wall-clock time: 3725000 ms prints 01:02:05. Anything from 24 hours up wraps, so
		// 90000000 ms prints 01:00:00. The zone stays set on the shared constant afterwards.
		HOUR_DATA.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		return HOUR_DATA.format(date);
	}

	/**
	 * 获取当前时间戳(毫秒)
	 */
	public static long getCurrentTimeInLong() {
		return System.currentTimeMillis();
	}

	/**
	 * 获取当前时间的默认格式字符串(小时:分钟)
	 */
	public static String getCurrentTimeInString() {
		return getTime(getCurrentTimeInLong());
	}

	/**
	 * 获取当前时间的指定格式
	 */
	public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
		return getTime(getCurrentTimeInLong(), dateFormat);
	}

	/**
	 * 根据日期获取星期
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getWeek(String pTime) {
		String Week = "星期";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			// If parsing fails, the stack trace is printed and c keeps the current moment, so the
			// result names today's weekday instead of failing.
			e.printStackTrace();
		}
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so exactly one branch
		// matches and appends its day character to the prefix.
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "天";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "六";
		}
		return Week;
	}

    /**
     * 根据日期获取星期英文
     */
    @SuppressLint("SimpleDateFormat" )
    public static String getEnWeek(String pTime) {
        // Starts null, but DAY_OF_WEEK is always between 1 and 7, so one branch always assigns a
        // name. As in getWeek, a parse failure names the current day.
        String Week = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd" );
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            Week = "Sunday" ;
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            Week = "Monday" ;
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            Week = "Tuesday" ;
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            Week = "Wednesday" ;
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            Week = "Thursday" ;
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            Week = "Friday" ;
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            Week = "Saturday" ;
        }
        return Week;
    }

    public static long parseLong(String time){
		// Keeps only the first 13 characters, the digit count of a millisecond epoch value, so a
		// longer numeric string such as 1600000000000123 parses as 1600000000000. Non-digit input
		// still throws NumberFormatException.
		if(time.length()>13){
			time = time.substring(0, 13);
		}
		return Long.parseLong(time);
	}

    /**
	 * 获取毫秒数
	 */
	public static long getLongTime(String strDate, SimpleDateFormat dateFormatToMinute) {
		Date d = null ;
		try {
			d = dateFormatToMinute.parse(strDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns 0 rather than throwing when the string does not match the given format, so
		// callers cannot tell a failure from the epoch itself.
		return d!=null?d.getTime():0;
	}

	public static String secToTime(long time) {
		String s;
		// Zero and negative durations both give the error text instead of a duration.
		if (time <= 0) {
			s = "统计错误";
		} else {
			// Example: 125500 ms gives sec 125 and hSec 500, then min 2 and sec 5, producing
			// 2分钟5秒500毫秒. Parts equal to zero are left out, so 60000 ms yields just 1分钟, and
			// minutes are never rolled into hours.
			int sec = (int) (time / 1000);
			int hSec=(int)(time % 1000);
			int min = 0;
			if (sec >= 60) {
				min = sec / 60;
				sec = sec % 60;
			}
			s = (min > 0 ? min + "分钟" : "") +
					(sec > 0 ? sec + "秒" : "") +
					(hSec > 0? hSec+"毫秒":"");
		}
		return s;
	}

	public static String unitFormat(long i) {
		String retStr = null;
		// Pads only 0 through 9 with a leading zero: 7 becomes 07 and 12 stays 12. Negatives such
		// as -3 are returned unpadded.
		if (i >= 0 && i < 10)
			retStr = "0" + i;
		else
			retStr = "" + i;
		return retStr;
	}

	/**获取当前时间，24小时制
	 * @return
	 */
	public static String getTime() {
		String time = null ;
		try {
			Date date = new Date(System.currentTimeMillis()) ;
			time = DEFAULT_DATE_FORMAT.format(date) ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null if formatting threw; otherwise the current moment in DEFAULT_DATE_FORMAT's zone.
		return time;
	}


	/**将时间字符串转换为秒级时间戳
	 * @param user_time
	 * @return
	 */
	public static String getTimestamp(String user_time){
		String re_time = null ;
		// Built per call in the device's default zone, so the same text maps to different
		// timestamps on devices set to different zones.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") ;
		Date d ;
		try {
			d = sdf.parse(user_time) ;
			long l = d.getTime() ;
			String str = String.valueOf(l) ;
			// Cutting the millisecond string to 10 characters equals dividing by 1000 only while
			// the value has 13 digits; for example, 1600000000123 gives 1600000000. A shorter
			// value makes substring throw, and the catch turns that into a null result, as it does
			// for unparsable input.
			re_time = str.substring(0,10) ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return re_time ;
	}

	/**根据通话时长(毫秒)获取通话时间字符串
	 * @param callTime
	 * @return
	 */
	public static String getCallTime(long callTime) {
		// Splits whole seconds into hours, minutes and seconds: 3725000 ms gives time 3725, ss 5,
		// mm 125/60 = 2 and hh 1, so the hh:mm:ss branch returns 01:02:05. Under one hour only
		// mm:ss is returned, so 65000 ms gives 01:05. Leftover milliseconds are dropped, and hours
		// are not capped.
		long time = callTime / 1000;
		long ss = time % 60;
		long mm = time % 3600 / 60;
		long hh = time / 3600;
		if (hh == 0) {
			return "mm:ss".replace("mm", getStringValue(mm)).replace("ss", getStringValue(ss));
		}else {
			return "hh:mm:ss".replace("hh", getStringValue(hh)).replace("mm", getStringValue(mm)).replace("ss", getStringValue(ss));
		}

	}

	private static String getStringValue(long value) {
		if(value < 10) {
			return "0" + value;
		}
		else {
			return String.valueOf(value);
		}
	}

}
