// Stand-in for the Kookong IR SDK's LineupDao: lineup channels per device, kept in memory.
package com.hzy.tvmao.model.db.dao;

import com.hzy.tvmao.model.db.bean.ChannelInfo;
import com.kookong.app.data.LineupData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineupDao {
    private static final LineupDao sInstance = new LineupDao();
    private final Map<Integer, HashMap<ChannelInfo.ChannelKey, ChannelInfo>> byDevice = new HashMap<>();

    public static LineupDao getInstance() {
        return sInstance;
    }

    public synchronized void saveLineupData(int deviceId, int lineupId, List<LineupData.Chnnum> list) {
        HashMap<ChannelInfo.ChannelKey, ChannelInfo> map = new HashMap<>();
        for (LineupData.Chnnum c : list) {
            ChannelInfo.ChannelKey key = new ChannelInfo.ChannelKey();
            key.channelId = c.cid;
            key.ctyId = c.ctryid;
            key.isHd = c.hd;
            ChannelInfo info = new ChannelInfo();
            info.isHd = c.hd;
            info.name = c.name;
            info.logo = c.logo;
            info.num = c.num;
            map.put(key, info);
        }
        byDevice.put(deviceId, map);
    }

    public synchronized HashMap<ChannelInfo.ChannelKey, ChannelInfo> getLineupCacheMap(int deviceId) {
        HashMap<ChannelInfo.ChannelKey, ChannelInfo> map = byDevice.get(deviceId);
        return map == null ? null : new HashMap<>(map);
    }
}
