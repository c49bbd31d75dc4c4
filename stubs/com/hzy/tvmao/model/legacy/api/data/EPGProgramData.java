// Stand-in for the Kookong IR SDK's EPGProgramData: a list of guide entries with their channel.
package com.hzy.tvmao.model.legacy.api.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EPGProgramData {
    private final List<EPGData> epgList = new ArrayList<>();

    public List<EPGData> getEPGList() {
        return epgList;
    }

    public static class EPGData {
        public int cid;
        public String ct;
        public int isHd;
        public String cname;
        public String clogo;
        public int chnNo;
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
