/*
 * Splits group handling into ten request methods going out and five event handlers coming in. The
 * two halves share only the callback field. Requests never read that field, so they run even when
 * no callback is set. Each relayed event keeps its arguments in the order they arrived. The plain
 * and combined message sends return a String from the group client, while the other eight requests
 * return an int.
 */
package com.galnefen.global.api.business;

import com.galnefen.connectevent.api.IGroupGalnefenConnCB_V2_4;
import com.galnefen.global.api.GalnefenGroupClient;

/**
 * Group requests are delegated to the adapter's group client, which is looked up on every call
 * rather than cached. Their return values pass through unchanged. Results and group events come
 * back through IGroupGalnefenConnCB_V2_4 and are forwarded to mGalnefenGroupClientCb.
 */
public class GalnefenGroupClientImp implements GalnefenGroupClient, IGroupGalnefenConnCB_V2_4 {

  /**
   * Set only through setGalnefenGroupClientCb. Any group callback that arrives while it is null is
   * dropped.
   */
  private GalnefenGroupClientCb mGalnefenGroupClientCb;

  /**
   * Overwrites any earlier callback. Passing null silences all five handlers.
   */
  public void setGalnefenGroupClientCb(GalnefenGroupClientCb xcGroupClientCb) {
    mGalnefenGroupClientCb = xcGroupClientCb;
  }

  /**
   * The user list travels as one string and is forwarded unparsed, like every other argument here.
   */
  @Override
  public int GroupCreate(String strGroupName, String strHeadUrl, String strUserList,
      String strExtendInfo) {
    return BusinessAdapter.getInstance().getGroupClient()
        .GroupCreate(strGroupName, strHeadUrl, strUserList, strExtendInfo);
  }

  @Override
  public int GroupUpdate(String strGroupID, String strGroupName, String strHeadUrl) {
    return BusinessAdapter.getInstance().getGroupClient().GroupUpdate(strGroupID, strGroupName, strHeadUrl);
  }

  @Override
  public int GroupAddUsers(String strGroupID, String strUserList, String strExtendInfo) {
   return BusinessAdapter.getInstance().getGroupClient().GroupAddUsers(strGroupID, strUserList, strExtendInfo);
  }

  @Override
  public int GroupDelUsers(String strGroupID, String strUserList) {
    return BusinessAdapter.getInstance().getGroupClient().GroupDelUsers(strGroupID, strUserList);
  }

  @Override
  public int GroupQuit(String strGroupID, String strNewOwnerNube) {
    return BusinessAdapter.getInstance().getGroupClient().GroupQuit(strGroupID, strNewOwnerNube);
  }

  @Override
  public int GroupDelete(String strGroupID) {
    return BusinessAdapter.getInstance().getGroupClient().GroupDelete(strGroupID);
  }

  @Override
  public int GroupQueryDetail(String strGroupID) {
    return BusinessAdapter.getInstance().getGroupClient().GroupQueryDetail(strGroupID);
  }

  /**
   * The only query that takes no group id.
   */
  @Override
  public int GroupGetAll() {
    return BusinessAdapter.getInstance().getGroupClient().GroupGetAll();
  }

  /**
   * The String comes straight from the group client. No id is generated or checked here.
   */
  @Override
  public String GroupSendMsg(String msgType, String groupId, String text, String thumUrl, int durationSec, String appExtendInfo) {
    return BusinessAdapter.getInstance().getGroupClient().GroupSendMsg(msgType, groupId, text, thumUrl,durationSec, appExtendInfo);
  }

  @Override
  public String GroupSendMsgComb(String msgType, String groupId, String text, String filePath, int upLoadFilTimeOutSec,
      int durationSec, String appExtendInfo, int width, int height) {
    // Like GroupSendMsg, but the thumbnail URL is replaced by a file path, an upload timeout in
    // seconds, and width and height. All of them are forwarded as given.
    return BusinessAdapter.getInstance().getGroupClient().GroupSendMsgComb(msgType, groupId, text, filePath, upLoadFilTimeOutSec,
            durationSec, appExtendInfo, width, height);
  }

  /**
   * subOperateId and seqId pass through untouched, so any matching of a result to its request is
   * up to the callback.
   */
  @Override
  public void OnGroupOperateCallBack(int reason, int subOperateId, String cbJson, int seqId) {
    if(mGalnefenGroupClientCb != null) {
      mGalnefenGroupClientCb.OnGroupOperateCallBack(reason, subOperateId, cbJson, seqId);
    }
  }

  @Override
  public void OnNewGroupEventNotify(int subEventId, String eventJson, int seqId) {
    if(mGalnefenGroupClientCb != null) {
      mGalnefenGroupClientCb.OnNewGroupEventNotify(subEventId, eventJson, seqId);
    }
  }

  @Override
  public void OnGroupSendMsg(String msgId, long serverTime, int reason) {
    if(mGalnefenGroupClientCb != null) {
      mGalnefenGroupClientCb.OnGroupSendMsg(msgId, serverTime, reason);
    }
  }

  /**
   * All twelve arguments go through in the order received. Nothing is parsed or checked.
   */
  @Override
  public void OnGroupNewMsgArrive(String msgType, String sender, String msgId, String text, String thumUrl,
      String nikeName, String sendTime, int durationSec, String groupId, long serverTime, String serverArriveTime, String appExtendInfo) {
    if(mGalnefenGroupClientCb != null) {
      mGalnefenGroupClientCb.OnGroupNewMsgArrive(msgType, sender, msgId, text, thumUrl,
              nikeName, sendTime, durationSec, groupId, serverTime, serverArriveTime, appExtendInfo);
    }
  }

  @Override
  public void OnGroupSendMsgComb(String msgId, long serverTime, int reason) {
    if(mGalnefenGroupClientCb != null) {
      mGalnefenGroupClientCb.OnGroupSendMsgComb(msgId, serverTime, reason);
    }
  }
}
