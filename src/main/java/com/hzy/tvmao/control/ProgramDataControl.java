/*
 * Starts network lookups for program detail screens: drama, sports, movie and TV-show summaries,
 * TV-show sections, counters, stills, header data, drama episodes, channel search and picture
 * URLs. Every public method builds an anonymous CtrlHttpTask from the caller's listener and one
 * TASKKEY constant, overrides doInBackground to make a single ObjectDataHelper call, wraps the
 * reply in a ControlResponseBean and calls exec(). The methods share no instance state, so calls
 * are independent and may come in any order. Only getObjectPicUrl inspects the reply itself; the
 * others pass the ServletResult to the bean whole.
 */
package com.hzy.tvmao.control;

import com.hzy.tvmao.control.bean.ControlResponseBean;
import com.hzy.tvmao.model.legacy.api.ObjectDataHelper;
import com.hzy.tvmao.model.legacy.api.ServletResult;
import com.kookong.app.data.ChannelData;
import com.kookong.app.data.CompetitionDetailData;
import com.kookong.app.data.DramaDetailData;
import com.kookong.app.data.DramaEpisodeData;
import com.kookong.app.data.MovieDetailData;
import com.kookong.app.data.ObjectCounter;
import com.kookong.app.data.ObjectHeadData;
import com.kookong.app.data.StillsData;
import com.kookong.app.data.TvcolumnDetailData;
import com.kookong.app.data.TvcsectionData;

import org.json.JSONArray;
import org.json.JSONException;

/** 节目详细信息
 */
public class ProgramDataControl extends BaseControl {
    /**
     * Each method passes exactly one of these keys to CtrlHttpTask along with its listener; most
     * values echo the name of the method that uses them.
     */
    public static String TASKKEY_GETDRAMABASEDATA = "getDramaBaseData";
    public static String TASKKEY_GETSPORTSBASEDATA = "getSportsBaseData";
    public static String TASKKEY_GETMOVIEBASEDATA = "getMovieBaseData";
    public static String TASKKEY_GETTVSHOWBASEDATA = "getTvShowBaseData";
    public static String TASKKEY_GETTVSHOWSECTIONDATA = "getTvShowSectionData";
    public static String TASKKEY_GETCOUNTDATA = "getCountData";
    public static String TASKKEY_GETSTILLSDATA = "getStillsData";
    public static String TASKKEY_GETDETAILHEADDATA = "getDetailHeadData";
    public static String TASKKEY_GETDRAMAEPIDATA = "getDramaEpiData";
    public static String TASKKEY_GETSEARCHCHANNELDATAFROMNET = "getSearchChannelDataFromNet";
    /**
     * This value is the constant's own name rather than a method name, so code that compares keys
     * must use the constant itself.
     */
    public static String TASKKEY_GETOBJECTPICURL = "TASKKEY_GETOBJECTPICURL";

    /**
     * dramaId is final so the anonymous task's doInBackground can read it; the same
     * capture-and-wrap pattern repeats in every method below.
     */
    public void getDramaBaseData(final String dramaId, IControlListener baseListener) {

        new CtrlHttpTask(baseListener, TASKKEY_GETDRAMABASEDATA) {
            @Override
            protected ControlResponseBean doInBackground() {
                ServletResult<DramaDetailData> servletResult = ObjectDataHelper.getDramaDetailDataFromNet(dramaId);
                return new ControlResponseBean(servletResult);
            }
        }.exec();
    }

    public void getSportsBaseData(final String sportsId, IControlListener baseListener) {

        new CtrlHttpTask(baseListener, TASKKEY_GETSPORTSBASEDATA) {
            @Override
            protected ControlResponseBean doInBackground() {
                ServletResult<CompetitionDetailData> servletResult = ObjectDataHelper.getSportDetailDataFromNet(sportsId);
                return new ControlResponseBean(servletResult);
            }
        }.exec();
    }

    public void getMovieBaseData(final String movieId, IControlListener baseListener) {

        new CtrlHttpTask(baseListener, TASKKEY_GETMOVIEBASEDATA) {
            @Override
            protected ControlResponseBean doInBackground() {
                ServletResult<MovieDetailData> servletResult = ObjectDataHelper.getMovieSummaryDataFromNet(movieId);
                return new ControlResponseBean(servletResult);
            }
        }.exec();
    }

    public void getTVShowBaseData(final String tvshowId, IControlListener baseListener) {

        new CtrlHttpTask(baseListener, TASKKEY_GETTVSHOWBASEDATA) {
            @Override
            protected ControlResponseBean doInBackground() {
                ServletResult<TvcolumnDetailData> servletResult = ObjectDataHelper.getTvcolumnSummaryV2DataFromNet(tvshowId);
                return new ControlResponseBean(servletResult);
            }
        }.exec();
    }

    public void getTVShowSectionData(final String tvshowId, IControlListener baseListener) {

        new CtrlHttpTask(baseListener, TASKKEY_GETTVSHOWSECTIONDATA) {
            @Override
            protected ControlResponseBean doInBackground() {
                // The second argument is always null here; this method gives callers no way to set
                // it.
                ServletResult<TvcsectionData> servletResult = ObjectDataHelper.getTvcsectionDataFromNet(tvshowId, null);
                return new ControlResponseBean(servletResult);
            }
        }.exec();
    }

    public void getCountData(final String resId, final short typeId, IControlListener stillsListener) {

        new CtrlHttpTask(stillsListener, TASKKEY_GETCOUNTDATA) {
            @Override
            protected ControlResponseBean doInBackground() {
                // Counter data is keyed by both the resource id and the short type id; the
                // listener, though named stillsListener, gets counter results under
                // TASKKEY_GETCOUNTDATA.
                ServletResult<ObjectCounter> servletResult = ObjectDataHelper.getObjectCounterDataFromNet(resId, typeId);
                return new ControlResponseBean(servletResult);
            }
        }.exec();
    }

    public void getStillsData(final String resId, final short typeId, IControlListener stillsListener) {

        new CtrlHttpTask(stillsListener, TASKKEY_GETSTILLSDATA) {
            @Override
            protected ControlResponseBean doInBackground() {
                // typeId comes before resId here, the reverse of this method's own parameters and
                // of getObjectCounterDataFromNet; the two trailing zeros are fixed.
                ServletResult<StillsData> servletResult = ObjectDataHelper.getStillsListFromNet(typeId, resId, 0, 0);
                return new ControlResponseBean(servletResult);
            }
        }.exec();
    }

    public void getDetailHeadData(final String resId, final short typeId, final int pTime, IControlListener detailHeadsListener) {
        new CtrlHttpTask(detailHeadsListener, TASKKEY_GETDETAILHEADDATA) {
            @Override
            protected ControlResponseBean doInBackground() {
                ServletResult<ObjectHeadData> servletResult = ObjectDataHelper.getObjectHeadDataFromNet(resId, typeId, pTime);
                return new ControlResponseBean(servletResult);
            }
        }.exec();
    }

    public void getDramaEpiData(final String resId, final int epiNum, IControlListener epiListener) {
        new CtrlHttpTask(epiListener, TASKKEY_GETDRAMAEPIDATA) {
            @Override
            protected ControlResponseBean doInBackground() {
                // epiNum is not range-checked here; zero or negative values reach the helper
                // unchanged.
                ServletResult<DramaEpisodeData> servletResult = ObjectDataHelper.getDramaEpisodeDataFromNet(resId, epiNum);
                return new ControlResponseBean(servletResult);
            }
        }.exec();
    }



    public void getSearchChannelDataFromNet(final String keyWords, IControlListener listener) {
        new CtrlHttpTask(listener, TASKKEY_GETSEARCHCHANNELDATAFROMNET) {
            @Override
            protected ControlResponseBean doInBackground() {
                ServletResult<ChannelData> serverletResult = ObjectDataHelper.getSearchChannelDataFromNet(keyWords);
                return new ControlResponseBean(serverletResult);
            }
        }.exec();
    }


    public void getObjectPicUrl(final String typeId,
                                                final String resId,
                                                final String size,
                                                IControlListener listener) {
        new CtrlHttpTask(listener, TASKKEY_GETOBJECTPICURL) {
            @Override
            protected ControlResponseBean doInBackground() {
                // The reply is a raw JSONArray read by position: element 0 is the status code and
                // element 2 the text given to the bean as its third argument.
                ControlResponseBean bean = null;
                JSONArray serverletResult = ObjectDataHelper.getImageUrl(typeId, resId, size);
                if (serverletResult != null) {
                    try{
                        int code = serverletResult.getInt(0);
                        // Only code 1 counts as success: a reply such as [1, x, "abc"] yields
                        // ControlResponseBean(1, null, "abc"), while [0, ...] or any other code
                        // yields ControlResponseBean(0).
                        if (code == 1) {
                            String msg = serverletResult.getString(2);
                            bean = new ControlResponseBean(1, null, msg);
                        } else {
                            bean = new ControlResponseBean(0);
                        }
                    } catch (JSONException e) {
                        bean = new ControlResponseBean(0);
                    }
                } else {
                    // A null reply also maps to code 0, so every branch leaves bean set and the
                    // method never returns null.
                    bean = new ControlResponseBean(0);
                }

                return bean;
            }
        }.exec();
    }
}
