/*
 * Fetches the TV-wall programme listing for one lineup, converts it to UI form and hands it to a
 * listener. One shared instance is reached through i(), and getTVWallProgramData runs the request
 * as a CtrlHttpTask keyed by TASKKEY_GETPROGRAMDATA.
 */
package com.hzy.tvmao.control;

import com.hzy.tvmao.control.bean.ControlResponseBean;
import com.hzy.tvmao.model.legacy.api.ObjectDataHelper;
import com.hzy.tvmao.model.legacy.api.ServletResult;
import com.hzy.tvmao.model.legacy.api.TVWallDataUtils;
import com.hzy.tvmao.model.legacy.api.data.UIProgramData;
import com.kookong.app.data.ProgramData;

public class TVWallDataControl extends BaseControl {
    public static TVWallDataControl sTvWallDataControl;
    public static String TASKKEY_GETPROGRAMDATA = "getProgramData";

    /**
     * Creates the instance on the first call and returns that same one on later calls.
     */
    public static TVWallDataControl i() {
        if (sTvWallDataControl == null) {
            sTvWallDataControl = new TVWallDataControl();
        }
        return sTvWallDataControl;
    }

    public void getTVWallProgramData(final int lineupId,  final String time, IControlListener iUserModelListener) {
        new CtrlHttpTask(iUserModelListener, TASKKEY_GETPROGRAMDATA) {
            @Override
            protected ControlResponseBean doInBackground() {

                ServletResult<ProgramData> serverletResult = ObjectDataHelper.getProgramDataFromNetByLineupId(
                        String.valueOf(lineupId), time, null);
                // The bean is rebuilt from respCode and respMsg around the converted UIProgramData
                // rather than the raw ProgramData; lineupId 42 was sent as "42".
                UIProgramData uiProgramData = TVWallDataUtils.getUiProgramDatas(serverletResult.data);

                ControlResponseBean commonBean = new ControlResponseBean(serverletResult.respCode, serverletResult.respMsg, uiProgramData);

                return commonBean;
            }
        }.exec();
    }


}
