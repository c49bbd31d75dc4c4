// Stand-in for the Kookong IR SDK's data class ProgramData: guide programs of a lineup.
package com.kookong.app.data;

import java.util.Date;
import java.util.List;

public class ProgramData {
    public List<PairProgram> pgs;
    public Date nowTime;

    public static class PairProgram {
        public String flcate;
        public String cate;
        public short typeId;
        public int ishd;
        public int epi;
        public String resId;
        public String sn;
        public int ilike;
        public Date cdate;
        public Date cedate;
    }
}
