/*
 * Converts raw EPG entries into EPGProgramData entries by joining each with the cached channel
 * lineup. An entry with a positive channel id is looked up by channel id, ct and HD flag, and each
 * match is copied together with the channel's name, logo, number and HD flag. An entry without a
 * positive channel id is copied with only tid, rid, n and thumb. Results are appended to the
 * caller's list, which is never cleared here.
 */
package com.hzy.tvmao.model.legacy.api;

import com.hzy.tvmao.control.LineupControl;
import com.hzy.tvmao.model.db.bean.ChannelInfo;
import com.hzy.tvmao.model.legacy.api.data.EPGProgramData;
import com.hzy.tvmao.utils.LogUtil;
import com.kookong.app.data.PlayingTimeData;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Epgs {
    public static void filterEpgs(Collection<PlayingTimeData.EPGData> srcEpgs,
                                  EPGProgramData epgProgramData) {
        Map<String, List<PlayingTimeData.EPGData>> epgDatas = new HashMap<>();
        Map<ChannelInfo.ChannelKey, ChannelInfo> map = LineupControl.i()
                .getLineupCatchMap();
        // One mutable key is reused for every lookup. It is only passed to map.get, so changing
        // its fields between lookups is harmless.
        ChannelInfo.ChannelKey key = new ChannelInfo.ChannelKey();
        LogUtil.d("Epgs size===" + srcEpgs.size());
        for(PlayingTimeData.EPGData ed : srcEpgs) {
            // If the lineup map is null, channel-bound entries produce nothing, while entries with
            // cid of 0 or less are still added.
            if (ed.cid > 0) {
                key.channelId = ed.cid;
                key.ctyId = ed.ct;
                // look the channel up in both its non-HD and HD variants
                for (int i = 0; i < 2; i++) {
                    key.isHd = i;
                    ChannelInfo cin = map != null ? map.get(key) : null;
                    // A channel cached in both the non-HD and HD variants yields two output
                    // entries for the same programme, one per variant.
                    if (cin != null) {
                        EPGProgramData.EPGData epg = new EPGProgramData.EPGData();
                        epg.cid = ed.cid;
                        epg.ct = ed.ct;
                        // The HD flag is taken from the matched channel record, not from the loop
                        // counter.
                        epg.isHd = cin.isHd;
                        epg.cname = cin.name;
                        epg.clogo = cin.logo;
                        epg.chnNo = cin.num;
                        epg.tid = ed.tid;
                        epg.rid = ed.rid;
                        epg.n = ed.n;
                        epg.d = ed.d;
                        epg.t = ed.t;
                        epg.startTime = ed.startTime;
                        epg.endTime = ed.endTime;
                        epg.thumb = ed.thumb;
                        epgProgramData.getEPGList().add(epg);
                    }
                }
            } else {
                // Without a channel, the channel, time and HD fields of the output entry keep
                // their defaults.
                EPGProgramData.EPGData epg = new EPGProgramData.EPGData();
                epg.tid = ed.tid;
                epg.rid = ed.rid;
                epg.n = ed.n;
                epg.thumb = ed.thumb;
                epgProgramData.getEPGList().add(epg);
            }
        }
    }
}
