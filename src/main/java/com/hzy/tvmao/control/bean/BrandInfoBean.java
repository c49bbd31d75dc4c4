/*
 * Keeps one shared, lazily created instance whose public fields hold the brand data in use, filled
 * by one of several setters chosen by the kind of device. Each setter writes its own fields and
 * clears some others, such as remotes, iptv or searchstbtype, so those values from a previous call
 * don't linger. Fields that a setter doesn't touch, for example dataList in setSearchSTBata, keep
 * their old values.
 */
package com.hzy.tvmao.control.bean;

import com.kookong.app.data.RemoteList;

public class BrandInfoBean {

	private static BrandInfoBean bean;

	public int brandid;
	public int brandtype;
	public String brandname;

	// -- 一些特有数据
	public int spid;
	public int iptv; // 是否有iptv
	public String remotes; // 该品牌下的码ID
	public int searchstb; // 是否需要搜索机顶盒
	public int searchstbtype; // 搜索机顶盒类型
	public int areaid;
	public int comeFrom;
	public boolean isOpenOn = false; // 是否已经打开机顶盒
	public RemoteList dataList;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static BrandInfoBean i() {
		if (bean == null) {
			bean = new BrandInfoBean();
		}
		return bean;
	}

	/**
	 * 搜索机顶盒
	 */
	public void setSearchSTBata(int type, String name, int id, int searchstb,
			int areaid) {
		this.brandid = id;
		this.brandname = name;
		this.brandtype = type;
		this.searchstb = searchstb;
		this.areaid = areaid;

		this.remotes = null;
	}

	public void setAreaId(int areaId) {
		this.areaid = areaId;
	}

	public void setSearchStbType(int searchType) {
		this.searchstbtype = searchType;
	}

	public void setIPTVData(int type, String name, int iptvid, String remote) {
		this.iptv = iptvid;
		this.remotes = remote;
		this.brandtype = type;
		this.brandname = name;

		// Here brandid is forced to -1 and remotes keeps the passed string, while the other
		// setters reset remotes to null.
		this.brandid = -1;
	}

	public void setSTBData(int type, String name, int areaId, int spid,
			int brandId, RemoteList dataList) {
		this.brandname = name;
		this.brandtype = type;
		this.spid = spid;
		this.areaid = areaId;

		this.iptv = 0;
		this.searchstbtype = 0;

		this.remotes = null;

		this.dataList = dataList;
		this.brandid = brandId;
	}

	public void setTVData(int brandType, String brandName, int brandID,
			RemoteList dataList) {
		this.brandid = brandID;
		this.brandname = brandName;
		this.brandtype = brandType;

		this.iptv = 0;
		this.searchstbtype = 0;
		this.remotes = null;

		this.dataList = dataList;
	}
}
