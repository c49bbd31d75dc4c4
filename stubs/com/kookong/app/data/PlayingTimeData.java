// Stand-in for the Kookong IR SDK's data class PlayingTimeData: guide entries.
package com.kookong.app.data;

import java.util.Date;

public class PlayingTimeData {
    public static class EPGData {
        public int cid;
        public String ct;
        public short tid;
        public String rid;
        public String n;
        public String d;
        public String t;
        public Date startTime;
        public Date endTime;
        public String thumb;
    }
}
