/*
 * Turns JSON text or objects from server responses into bean lists, and writes selected appliances
 * into the local store through a HouseHoldDaoImp. parseSeleted is the only parser that persists
 * anything; the other parsers return fresh lists and touch the store only to clear a table before
 * reading brands. The parsers that take a String return an empty list, not null, when the input is
 * empty, is not valid JSON or lacks a "data" array, since JSONException is caught and logged.
 */
package com.belvelio.control.household.DataManager;

import android.content.Context;
import android.text.TextUtils;

import com.belvelio.control.household.bean.Brand;
import com.belvelio.control.household.bean.ControlList;
import com.belvelio.control.household.bean.IrDeviceType;
import com.belvelio.control.household.bean.SelectedAppliance;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseParse {
    /**
     * Built from the constructor's Context; every database effect of this class goes through it.
     */
    private HouseHoldDaoImp mImp;

    public HouseParse(Context context) {
        mImp = new HouseHoldDaoImp(context);
    }

    /**
     * 解析数据并存入数据库
     */
    public void parseSeleted(JSONObject jObject) {
        // Expects a "data" array: optJSONArray gives null when the key is missing or not an array,
        // and each element should be an object for parseSeletedApp to read.
        JSONArray dArray = jObject.optJSONArray("data");
        int size = dArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject dObj = dArray.optJSONObject(i);
            // Rows are inserted in array order; nothing here clears the selected table first,
            // which is what the separate clearSeletedTable is for.
            parseSeletedApp(dObj);
        }
    }

    private void parseSeletedApp(JSONObject dObj) {
        // optString turns a missing key into an empty string, so an incomplete entry is still
        // inserted, with blank fields.
        SelectedAppliance app = new SelectedAppliance(dObj.optString("brandName"),
                dObj.optString("brandCode"), dObj.optString("deviceTypeName"),
                dObj.optString("deviceTypeCode"), dObj.optString("remoteId"),
                dObj.optString("id"), dObj.optString("areaName"), dObj.optString("coordinate"));
        mImp.insertSelected(app);
    }

    public ArrayList<Brand> parseAllBrandData(String result) {
        ArrayList<Brand> brands = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(result)) {
                // The table is cleared as soon as the input is non-empty, before the JSON is
                // parsed, so a malformed string still leaves it empty.
                mImp.clearUserableTable();
                JSONObject objJson = new JSONObject(result);
                // getJSONArray throws when "data" is absent, and the catch below then returns the
                // still-empty list.
                JSONArray obj = objJson.getJSONArray("data");
                int len = obj.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = obj.optJSONObject(i);
                    // Brand takes name before code, the reverse of the IrDeviceType and
                    // ControlList calls below.
                    Brand mBrand = new Brand(jsonObject.optString("name")
                            , jsonObject.optString("code"));
                    brands.add(mBrand);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return brands;
    }

    /**
     * parse all device data
     */
    public ArrayList<IrDeviceType> parseAllDeviceData(String result) {
        ArrayList<IrDeviceType> devices = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject objJson = new JSONObject(result);
                // opt returns an Object, so only the exact string "SUCCESS" passes; any other
                // result code yields an empty list without an error.
                if("SUCCESS".equals(objJson.opt("resultCode"))){
                    JSONArray obj = objJson.getJSONArray("data");
                    int len = obj.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonObject = obj.optJSONObject(i);
                        // Code comes first here, then name.
                        IrDeviceType mDevice = new IrDeviceType(jsonObject.optString("code")
                                , jsonObject.optString("name"));
                        devices.add(mDevice);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return devices;
    }

    public ArrayList<ControlList> analyControlList(String string){
        ArrayList<ControlList> devices = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(string)) {
                JSONObject objJson = new JSONObject(string);
                if("SUCCESS".equals(objJson.opt("resultCode"))){
                    JSONArray obj = objJson.getJSONArray("data");
                    int len = obj.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonObject = obj.optJSONObject(i);
                        // Both fields are read with optString, which also turns a numeric code or
                        // rank into its text form.
                        ControlList mDevice = new ControlList(jsonObject.optString("code")
                                , jsonObject.optString("rank"));
                        devices.add(mDevice);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return devices;
    }

    /**
     * These two pass-throughs let code holding only a HouseParse reset or read the
     * selected-appliance table.
     */
    public void clearSeletedTable() {
        mImp.clearSeletedTable();
    }

    public List<SelectedAppliance> getAllSelected() {
        return mImp.getAllSelected();
    }
}
