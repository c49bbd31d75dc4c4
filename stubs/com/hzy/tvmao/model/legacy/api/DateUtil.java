// Stand-in for the Kookong IR SDK's DateUtil: time difference in given units.
package com.hzy.tvmao.model.legacy.api;

import java.util.Date;

public class DateUtil {
    public static int diffTime(Date from, Date to, int unitMs) {
        return (int) ((to.getTime() - from.getTime()) / unitMs);
    }
}
