// Stand-in for the Kookong IR SDK's ObjectDataHelper (IR cloud / program guide client). That cloud is not
// served here, so every call answers with an error result.
package com.hzy.tvmao.model.legacy.api;

import com.kookong.app.data.BrandList;
import com.kookong.app.data.ChannelData;
import com.kookong.app.data.CompetitionDetailData;
import com.kookong.app.data.DramaDetailData;
import com.kookong.app.data.DramaEpisodeData;
import com.kookong.app.data.LineupData;
import com.kookong.app.data.LineupList;
import com.kookong.app.data.ModelList;
import com.kookong.app.data.MovieDetailData;
import com.kookong.app.data.ObjectCounter;
import com.kookong.app.data.ObjectHeadData;
import com.kookong.app.data.ProgramData;
import com.kookong.app.data.StillsData;
import com.kookong.app.data.TvcolumnDetailData;
import com.kookong.app.data.TvcsectionData;

import org.json.JSONArray;

public class ObjectDataHelper {
    private static <T> ServletResult<T> notServed() {
        return ServletResult.of(ServletResult.ERR_CODE, "IR cloud not available", null);
    }

    public static ServletResult<BrandList> getGetBrandListFromNet(String typeId) { return notServed(); }
    public static ServletResult<ModelList> getSearchData(int type, String name) { return notServed(); }
    public static ServletResult<LineupList> getLineUps(int areaId, int spId) { return notServed(); }
    public static ServletResult<LineupData> getLineupDataFromNet(int lineupId) { return notServed(); }
    public static ServletResult<DramaDetailData> getDramaDetailDataFromNet(String id) { return notServed(); }
    public static ServletResult<CompetitionDetailData> getSportDetailDataFromNet(String id) { return notServed(); }
    public static ServletResult<MovieDetailData> getMovieSummaryDataFromNet(String id) { return notServed(); }
    public static ServletResult<TvcolumnDetailData> getTvcolumnSummaryV2DataFromNet(String id) { return notServed(); }
    public static ServletResult<TvcsectionData> getTvcsectionDataFromNet(String id, String section) { return notServed(); }
    public static ServletResult<ObjectCounter> getObjectCounterDataFromNet(String resId, short typeId) { return notServed(); }
    public static ServletResult<StillsData> getStillsListFromNet(short typeId, String resId, int page, int size) { return notServed(); }
    public static ServletResult<ObjectHeadData> getObjectHeadDataFromNet(String resId, short typeId, int pTime) { return notServed(); }
    public static ServletResult<DramaEpisodeData> getDramaEpisodeDataFromNet(String resId, int epi) { return notServed(); }
    public static ServletResult<ChannelData> getSearchChannelDataFromNet(String keyWords) { return notServed(); }
    public static ServletResult<ProgramData> getProgramDataFromNetByLineupId(String lineupId, String time, String extra) { return notServed(); }

    public static JSONArray getImageUrl(String typeId, String resId, String size) {
        return null;
    }
}
