/*
 * Holds one appliance the user has added, filled either from arguments or from a database cursor
 * row. The cursor constructor also works out a status text from two shared-preference entries,
 * each a bind id plus a start time. A bind id that matches this row and is still within
 * AndroidConstants.gapTime yields a message. An expired entry is cleared from preferences as a
 * side effect of building the object. The name helpers pass the product name through
 * NameFormat.getCName.
 */
package com.belvelio.control.household.bean;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.belvelio.control.AndroidConstants;
import com.belvelio.control.utils.PreferencesUtils;

import java.io.Serializable;

/**
 * 已经添加的控制器bean
 */
public class SelectedAppliance implements  Serializable{
	private String brandName;
	private String brandCode;
	private String productName;
	private String productCode;
	private String productId;

	private String brandID;

	private String remoteId;
	private String bindId;
	private String areaName;

	private String coord;
	public SelectedAppliance(String brandName, String brandID, String productName, String productId, String remoteId, String bindId, String areaName, String coord) {
		super();
		this.brandName = brandName;
		this.brandID = brandID;
		this.productName = productName;
		this.productId = productId;
		this.remoteId = remoteId;
		this.bindId = bindId;
		this.areaName = areaName;
		this.coord = coord;
	}
	/**
	 * Reads the columns bName, brandId, pName, productId, remoteId, bindId, areaName and coord;
	 * getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks any of them.
	 */
	public SelectedAppliance(Context mContext, Cursor cursor){
		
		brandName=cursor.getString(cursor.getColumnIndexOrThrow("bName"));
		brandID=cursor.getString(cursor.getColumnIndexOrThrow("brandId"));
		productName=cursor.getString(cursor.getColumnIndexOrThrow("pName"));
		productId=cursor.getString(cursor.getColumnIndexOrThrow("productId"));
		remoteId=cursor.getString(cursor.getColumnIndexOrThrow("remoteId"));
		bindId=cursor.getString(cursor.getColumnIndexOrThrow("bindId"));
		areaName=cursor.getString(cursor.getColumnIndexOrThrow("areaName"));
		coord=cursor.getString(cursor.getColumnIndexOrThrow("coord"));
		// Starts empty, so a row with no matching preference entry shows no status.
		state = "";
		if(PreferencesUtils.hasString(mContext, "CONTROL_UID")){
            String contro = PreferencesUtils.getString(mContext, "CONTROL_UID");
			// CAN_CONTROL_UID is checked only when CONTROL_UID is empty or names another bind id;
			// a matching but expired CONTROL_UID entry is cleared and leaves the state empty.
			if(!TextUtils.isEmpty(contro)&&bindId.equals(contro)){
				long time = PreferencesUtils.getLong(mContext, "CONTROL_TIME", 0);
				if((System.currentTimeMillis() - time) > AndroidConstants.gapTime){
					PreferencesUtils.putString(mContext, "CONTROL_UID", "");
					PreferencesUtils.putLong(mContext, "CONTROL_TIME", 0);
				}else{
					state = "正在前往，请稍后";
				}
			}else{
				if(PreferencesUtils.hasString(mContext, "CAN_CONTROL_UID")){
                    String contro_can = PreferencesUtils.getString(mContext, "CAN_CONTROL_UID");
					if(!TextUtils.isEmpty(contro_can)&&bindId.equals(contro_can)){
						long time = PreferencesUtils.getLong(mContext, "CANE_CONTROL_TIME", 0);
						if((System.currentTimeMillis() - time) > AndroidConstants.gapTime){
							PreferencesUtils.putString(mContext, "CAN_CONTROL_UID", "");
							PreferencesUtils.putLong(mContext, "CANE_CONTROL_TIME", 0);
						}else{
							// Remaining time is gapTime minus the elapsed time, so it shrinks
							// toward zero as the entry ages; getTime then formats it.
							long rtime = AndroidConstants.gapTime -(System.currentTimeMillis() - time);
							state = "可以控制"+getTime(rtime) + "后失效";
						}
					}
				}
			}
		}
	}
	/**
	 * Formats milliseconds as minutes and seconds and drops either part when it is zero. 125000
	 * gives minutes 2 and seconds 5, so "2分5秒"; 60000 gives "1分"; anything under 1000 gives an
	 * empty string.
	 */
	private String getTime(long time){
		String date = ""; 
        int minutes = (int) (time / 1000 / 60);
        int seconds = (int) ((time - minutes * 60 * 1000) / 1000);
        if(minutes > 0){
        	date = date + minutes+"分";
        }
        if(seconds >0 ){
        	date = date + seconds+"秒";
        }
        return date;
	}
	/**
	 * Status text. Only the cursor constructor assigns it, so the other constructors leave it
	 * null.
	 */
	public String state;
	public String bindTv;
	public String mRank;
	public SelectedAppliance()
	{
		super();
	}


	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public String getCoord() {
		return coord;
	}
	public void setCoord(String coord) {
		this.coord = coord;
	}
	public String getBrandName() {
		return brandName;
	}
	public String getBrandID() {
		return brandID;
	}
	public String getProductName() {
		return productName;
	}
	/**
	 * Returns an empty string for a null or empty name, otherwise the trimmed name mapped by
	 * NameFormat.getCName.
	 */
	public String getProductNameFormat() {
		String productName="";
		
		if(!TextUtils.isEmpty(getProductName())){
			productName=NameFormat.getCName(getProductName().trim());
		} 
		return  productName;
	}
	public String getProductId() {
		return productId;
	}
	public String getRemoteId() {
		return remoteId;
	}
	public String getBindId() {
		return bindId;
	}
	public void setBindId(String bindId) {
		this.bindId = bindId;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public void setBrandID(String brandID) {
		this.brandID = brandID;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}
	public String getBindTv() {
		return bindTv;
	}

	public void setBindTv(String bindTv) {
		this.bindTv = bindTv;
	}

	@Override
	public String toString() {
		return "SelectedAppliance{" +
				"brandName='" + brandName + '\'' +
				", brandID='" + brandID + '\'' +
				", productName='" + productName + '\'' +
				", productId='" + productId + '\'' +
				", remoteId='" + remoteId + '\'' +
				'}';
	}
	/**
	 * Unlike getProductNameFormat, passes the name untrimmed and without the empty check.
	 */
	public String getCProductName() {
		return  NameFormat.getCName(getProductName());
		
	}
}
