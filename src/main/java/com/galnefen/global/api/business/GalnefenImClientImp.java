/*
 * Forwards IM requests (sending, uploading, combined sends, history, read marks, short messages
 * and online notices) to the BusinessAdapter's event client. That client is fetched on every call
 * rather than cached, and results are returned as is.
 */
package com.galnefen.global.api.business;

import com.galnefen.global.api.GalnefenIMClient;

/**
 * Has no fields and implements no callback interface, so no reply to these requests is seen in
 * this class.
 */
public class GalnefenImClientImp implements GalnefenIMClient {

  @Override
  public String IM_SendMessage(String msgType, String title, String[] recvs, int recvsLen, String text, String thumUrl,
      int durationSec, String appExtendInfo) {
    // recvs and recvsLen are passed separately and unchecked, so whether the count matches the
    // array is left to the event client.
    return BusinessAdapter.getInstance().getEventClient().IM_SendMessage(msgType, title, recvs, recvsLen, text, thumUrl,
            durationSec, appExtendInfo);
  }

  @Override
  public int getIMHistoryMsg(String dest_id, int is_group, long start, long end, String[] apps, String[] types, int seq_no) {
    // The start and end values and the apps and types arrays are forwarded as given. No range or
    // null check is made here.
    return BusinessAdapter.getInstance().getEventClient().getIMHistoryMsg(dest_id, is_group, start, end, apps, types, seq_no);
  }

  @Override
  public String IM_Upload(String filePath, int timeOutSec, String msgType, int width, int height) {
    return BusinessAdapter.getInstance().getEventClient().IM_Upload(filePath, timeOutSec, msgType, width, height);
  }

  @Override
  public String IM_SendMessageComb(String msgType, String title, String[] recvs, int recvsLen, String text, String filePath,
      int upLoadFilTimeOutSec, int durationSec, String appExtendInfo, int width, int height) {
    return BusinessAdapter.getInstance().getEventClient().IM_SendMessageComb(msgType, title, recvs, recvsLen, text, filePath,
            upLoadFilTimeOutSec, durationSec, appExtendInfo, width, height);
  }

  @Override
  public int SendShortMsg(int dstNum, String msg) {
    // The destination is an int here, while SendOnlineNotify takes its destination as a String.
    return BusinessAdapter.getInstance().getEventClient().SendShortMsg(dstNum, msg);
  }

  @Override
  public int SendOnlineNotify(String dstNum, String NotifyInfo) {
    return BusinessAdapter.getInstance().getEventClient().SendOnlineNotify(dstNum, NotifyInfo);
  }

  @Override
  public int CheckMsg() {
    return BusinessAdapter.getInstance().getEventClient().CheckMsg();
  }


  @Override
  public int markMsgRead(String[] msg_ids, String server_id, int seq_no) {
    return BusinessAdapter.getInstance().getEventClient().markMsgRead(msg_ids, server_id, seq_no);
  }

  @Override
  public String getHistoryMsg(String dest_id, int is_group, long start, long end, String[] apps, String[] types) {
    return null;
  }

}
