/*
 * Models one infrared remote: its id, frequency, type, remote-level extension entries and keys.
 * The Context-and-result constructor parses a server JSON reply into these fields. It builds each
 * key through analysisKey and, when a Context is given, saves each kept key through RemoteDao on
 * the calling thread. insertRemoteToLocal separately stores a whole remote, with its extensions,
 * key mappings and keys, on a background thread.
 */
package com.belvelio.control.household.bean;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import com.belvelio.control.household.DataManager.RemoteManager.RemoteDao;
import com.belvelio.control.utils.L;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Control implements Serializable{

    private ArrayList<Extend> irExts;
    private String frequency;
    private ArrayList<RCKeyBean> irRCKey;
    private int remoteID;
    private String type;

    public Control(int id, String frequency, String type, ArrayList<Extend> irExts, ArrayList<RCKeyBean> irRCKey) {
        this.remoteID = id;
        this.frequency = frequency;
        this.type = type;
        this.irExts = irExts;
        this.irRCKey = irRCKey;
    }

    public Control() {
    }

    /**
     * Expects {resultCode, irRCKey:{code, frequency, type, irExts[], irRCKey[]}}; a null Context
     * only skips the database writes. A null or empty result, or a resultCode other than SUCCESS,
     * leaves every field at 0 or null.
     */
    public Control(final Context mContext, String result) {
        RemoteDao remoteDao = null;
        if(mContext!=null){
            remoteDao = new RemoteDao(mContext);
        }
        if(!TextUtils.isEmpty(result)){
            try {
                if (new JSONObject(result).optString("resultCode").equals("SUCCESS")) {
                    JSONObject obj = new JSONObject(result).getJSONObject("irRCKey");
                    remoteID = obj.optInt("code");
                    frequency = obj.optString("frequency");
                    type = obj.optString("type");
                    JSONArray irExts = obj.optJSONArray("irExts");
                    ArrayList<Extend> irExtends = new ArrayList<>();
                    // A missing irExts array gives zero iterations.
                    int lenIrExts = irExts == null ? 0 : irExts.length();
                    for (int i = 0; i < lenIrExts; i++) {
                        JSONObject object = irExts.optJSONObject(i);
                        Extend bean = new Extend(remoteID, object.optString("tag"), object.optString("value"));
                        irExtends.add(bean);
                    }
                    // Both lists are assigned only here, so a payload without a nested irRCKey
                    // entry leaves getIrExts and getIrRCKey returning null.
                    if (obj.has("irRCKey")){
                        JSONArray irRCKey = obj.optJSONArray("irRCKey");
                        ArrayList<RCKeyBean> irRCKeys = new ArrayList<>();
                        ArrayList<String> keyList = new ArrayList<>();
                        if (irRCKey != null) {
                            int lenRc = irRCKey.length();
                            for (int i = 0; i < lenRc; i++) {
                                RCKeyBean bean = analysisKey(remoteID, irRCKey.optJSONObject(i));
                                String name = bean.getRcIrKey().getKeyDisplayName();
                                // Keys are deduplicated by display name: for entries named "A",
                                // "A" and "" only the first is kept and stored.
                                if (!keyList.contains(name) && !TextUtils.isEmpty(name)) {
                                    irRCKeys.add(bean);
                                    keyList.add(bean.getRcIrKey().getKeyDisplayName());
                                    // Only the RCKeyBean row is written here; its KeyMap and
                                    // Extend entries are not.
                                    if(remoteDao!=null){
                                        remoteDao.insertRcKey(bean);
                                    }
                                }
                            }
                        }
                        this.irExts = irExtends;
                        this.irRCKey = irRCKeys;

                    }
                }
            } catch (JSONException e) {
                // A JSONException, such as a missing irRCKey object, ends parsing where it
                // happens. Fields already set keep their values, and the caller sees no error.
                e.printStackTrace();
            }
        }
    }

    /**
     * Restores only remoteID, frequency and type, in that order, so the writer must use the same
     * order; both lists stay null.
     */
    protected Control(Parcel in) {
        remoteID = in.readInt();
        frequency = in.readString();
        type = in.readString();
    }
    /**
     * The entry's own "code" becomes rcId, the KeyMap's foreKey and the owner id of each of its
     * Extend entries, while remoteID goes only into the RCKeyBean. Only the first irKey element is
     * read. If irKey is missing, not an array or empty, the KeyMap gets three empty strings, and
     * within that element each absent field also becomes empty.
     */
    private RCKeyBean analysisKey(int remoteID, JSONObject object) {
        ArrayList<Extend> list = new ArrayList<>();
        int id = object.optInt("code");
        if (object.has("irExts")) {
            JSONArray irarr = object.optJSONArray("irExts");
            if (irarr != null) {
                int lenIrExts = irarr.length();
                for (int j = 0; j < lenIrExts; j++) {
                    JSONObject object2 = irarr.optJSONObject(j);
                    if (object2 != null) {
                        Extend bean = new Extend(id, object2.optString("tag"), object2.optString("value"));
                        list.add(bean);
                    }
                }
            }
        }
        JSONObject rcKeyObj = null;
        try {
            rcKeyObj = object.getJSONArray("irKey").getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KeyMap rcKey;
        if (rcKeyObj == null)
            rcKey = new KeyMap(id, "", "", "");
        else{
            rcKey = new KeyMap(id, rcKeyObj.has("code")?rcKeyObj.optString("code"):""
                    ,rcKeyObj.has("name")?rcKeyObj.optString("name"):""
                    ,rcKeyObj.has("displayName")?rcKeyObj.optString("displayName"):"");}
        return new RCKeyBean(remoteID, id, object.optString("format"), object.optString("systemCode"),
                object.optString("dataCode"), object.optString("fullCode"), object.optString("pulse"), list, rcKey);
    }

    /**
     * Returns at once; a new thread writes the Control row and its extensions, then for each key
     * its extensions, its KeyMap and the key itself. It stores the remote argument, not this
     * instance. Both of that remote's lists must be non-null, or the thread stops with a
     * NullPointerException partway through.
     */
    public void insertRemoteToLocal(final Context context, final Control remote) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RemoteDao remoteDao = new RemoteDao(context);
                remoteDao.insertControl(remote);
                ArrayList<Extend> irExtends = remote.getIrExts();
                int extendLen = irExtends.size();
                for (int i = 0; i < extendLen; i++) {
                    remoteDao.insertExtend(irExtends.get(i));
                }
                ArrayList<RCKeyBean> irRCKeys = remote.getIrRCKey();
                int keyLen = irRCKeys.size();
                for (int i = 0; i < keyLen; i++) {
                    ArrayList<Extend> keyExtends = irRCKeys.get(i).getRcIrExts();
                    int keyExtLen = keyExtends.size();
                    for (int j = 0; j < keyExtLen; j++) {
                        remoteDao.insertExtend(keyExtends.get(j));
                    }
                    KeyMap rcKey = irRCKeys.get(i).getRcIrKey();
                    remoteDao.insertKey(rcKey);
                    remoteDao.insertRcKey(irRCKeys.get(i));
                }
                // Logged after the last write; callers get no other completion signal.
                L.e("======", "本地遥控信息插入完毕");
            }
        }).start();
    }

    @Override
    public String toString() {
        return "Product{" +
                "id='" + remoteID + '\'' +
                ", frequency='" + frequency + '\'' +
                ", type='" + type + '\'' +
                ", irExts=" + irExts +
                ", irRCKey=" + irRCKey +
                '}';
    }

    public int getRemoteID() {
        return remoteID;
    }

    public void setRemoteID(int remoteID) {
        this.remoteID = remoteID;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<Extend> getIrExts() {
        return irExts;
    }

    public void setIrExts(ArrayList<Extend> irExts) {
        this.irExts = irExts;
    }

    public ArrayList<RCKeyBean> getIrRCKey() {
        return irRCKey;
    }

    public void setIrRCKey(ArrayList<RCKeyBean> irRCKey) {
        this.irRCKey = irRCKey;
    }

}
