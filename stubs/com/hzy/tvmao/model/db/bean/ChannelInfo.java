// Stand-in for the Kookong IR SDK's ChannelInfo (a lineup channel) and its lookup key.
package com.hzy.tvmao.model.db.bean;

import java.util.Objects;

public class ChannelInfo {
    public int isHd;
    public String name;
    public String logo;
    public int num;

    public static class ChannelKey {
        public int channelId;
        public String ctyId;
        public int isHd;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ChannelKey)) return false;
            ChannelKey k = (ChannelKey) o;
            return channelId == k.channelId && isHd == k.isHd && Objects.equals(ctyId, k.ctyId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(channelId, ctyId, isHd);
        }
    }
}
