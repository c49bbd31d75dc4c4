// Stand-in for the Kookong IR SDK's data class LineupData: the channels of a lineup.
package com.kookong.app.data;

import java.util.List;

public class LineupData {
    public List<Chnnum> list;

    public static class Chnnum {
        public int cid;
        public String ctryid;
        public int hd;
        public String name;
        public String logo;
        public int num;
    }
}
