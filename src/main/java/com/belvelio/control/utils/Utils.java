package com.belvelio.control.utils;

import android.os.SystemClock;

import com.belvelio.control.household.addOther.sortlistview.CharacterParser;
import com.belvelio.control.household.bean.NameFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utils {
    private static long lastClickTime;

    public static boolean isNotNone(Object object) {
        return object != null;
    }

    /**
     * true unless the text is Chinese only.
     */
    public static boolean isContantEnglish(String text) {
        return NameFormat.isContantEnglish(text);
    }

    /**
     * true when the last click was less than interval ms ago.
     */
    public static synchronized boolean isFastDoubleClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < interval;
        lastClickTime = now;
        return fast;
    }

    /**
     * @param date yyyy-MM-dd
     * @return 0 周一 ... 6 周日
     */
    public static int getWeek(String date) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /**
     * First pinyin letter, upper case ("格力" -> "G").
     */
    public static String cn2FirstSpell(String chinese) {
        String spell = CharacterParser.getInstance().getSelling(chinese);
        return spell.isEmpty() ? "" : spell.substring(0, 1).toUpperCase(Locale.ROOT);
    }
}
