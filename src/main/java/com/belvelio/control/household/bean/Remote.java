/*
 * Serializable data holder that ties a remote to a product and a brand by string ids, plus a
 * free-form info string. It has no logic beyond getters, setters and a toString that prints all
 * four fields.
 */
package com.belvelio.control.household.bean;

import java.io.Serializable;

public class Remote implements Serializable{
	private String productId;
	private String brandId;
	private String remoteId;
	private String remoteInfo;

	@Override
	public String toString() {
		return "Remote{" +
				"productId='" + productId + '\'' +
				", brandId='" + brandId + '\'' +
				", remoteId='" + remoteId + '\'' +
				", remoteInfo='" + remoteInfo + '\'' +
				'}';
	}

	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getBrandId() {
		return brandId;
	}
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}
	public String getRemoteId() {
		return remoteId;
	}
	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}
	public String getRemoteInfo() {
		return remoteInfo;
	}
	public void setRemoteInfo(String remoteInfo) {
		this.remoteInfo = remoteInfo;
	}
	/**
	 * The no-argument form leaves every field null; the four-argument constructor fills them in
	 * the order product, brand, remote, info.
	 */
	public Remote() {
		super();
	}
	public Remote(String productId, String brandId, String remoteId, String remoteInfo) {
		super();
		this.productId = productId;
		this.brandId = brandId;
		this.remoteId = remoteId;
		this.remoteInfo = remoteInfo;
	}
	
	
}
