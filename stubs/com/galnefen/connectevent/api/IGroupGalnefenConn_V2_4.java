// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.api.IGroupGalnefenConn_V2_4 (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls or implements.
package com.galnefen.connectevent.api;

import android.content.Context;
import android.view.SurfaceView;

import com.galnefen.connectevent.base.GalnefenStatus;

public interface IGroupGalnefenConn_V2_4 {
    int GroupCreate(String group_name, String group_image, String detail_info, String strLbsGpsLatitude);
    int GroupUpdate(String group_id, String group_name, String group_image);
    int GroupAddUsers(String group_id, String detail_info, String strLbsGpsLatitude);
    int GroupDelUsers(String group_id, String detail_info);
    int GroupQuit(String group_id, String NewMaster);
    int GroupDelete(String group_id);
    int GroupQueryDetail(String group_id);
    int AddOneselfToGroup(String sessionID, String detail_info);
    int GroupGetAll();
    String GroupSendMsg(String groupId, String groupName, String detail_info, String strLbsGpsLatitude, int lCallIDParam, String strUserDefinedLongLongParam);
    default String GroupSendMsgComb(String msgType, String groupId, String text, String filePath, int upLoadFilTimeOutSec, int durationSec, String appExtendInfo, int width, int height) {
        return GroupSendMsgComb(msgType, groupId, text, filePath, upLoadFilTimeOutSec, appExtendInfo, durationSec, width, height);
    }
    String GroupSendMsgComb(String groupId, String groupName, String detail_info, String strLbsGpsLatitude, int lCallIDParam, String strUserDefinedLongLongParam, int minutewanttodetectbw, int sizetosend, int bRecalltoTerminal);
}
