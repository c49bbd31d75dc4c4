/*
 * Holds the endpoint URLs and query-parameter names used for infrared-code and lineup requests.
 * Every endpoint is formed by appending a path to IR_URL, so changing the base host moves all of
 * them at once. Parameter names are plain strings that callers put into requests. Several names
 * differ only in letter case or plural form, so each one is a distinct key.
 */
package com.hzy.tvmao.model.legacy.api;

public class IRCloudConstants {
    // 红外相关URL
    public static final String IR_URL = "http://sdkapi.kookong.com";
    /**
     * This and the other endpoint constants are built once, when the class is initialised, by
     * joining IR_URL with a fixed path.
     */
    public static final String IR_URL_POST_DEVICE_INFO = IR_URL + "/m/tvboxir";
    public static final String IR_URL_GET_AREA_IR = IR_URL + "/m/areas";
    public static final String IR_URL_GET_AREA_ID = IR_URL + "/m/address";
    public static final String IR_URL_GET_OPRATER = IR_URL + "/m/sps";
    public static final String IR_URL_GET_IP_TV = IR_URL + "/m/stbs";
    public static final String IR_URL_GETBRAND = IR_URL + "/m/brands";
    public static final String IR_URL_GET_SEARCH_MODEL = IR_URL + "/m/models";
    public static final String IR_URL_GET_LINEUPID = IR_URL + "/m/lineupid";
    public static final String IR_URL_GET_LINEUP = IR_URL
            + "/m/lineups";

    /**
     * Resolves to the same address as IR_URL_POST_DEVICE_INFO.
     */
    public static final String POST_DEVICE_INFO = IR_URL + "/m/tvboxir";
    public static final String POST_WIFI_DEVICE_INFO = IR_URL + "/m/tvbox";


    /**
     * Default channel list, for use when no specific lineup has been chosen.
     */
    public static final String GET_LINEUP_DEFAULT = IR_URL + "/m/defaultchannels";

    //  所有节目
    public static final String SEARCH_PROGRAM_ALL = "all";


    // URL常用名个参数
    public static final String URL_PARAM_A = "a";
    /**
     * Single-letter keys like this one are used exactly as spelled, and their meaning comes from
     * the endpoint that receives them.
     */
    public static final String URL_PARAM_P = "p";
    public static final String URL_PARAM_C = "c";
    public static final String URL_PARAM_BRANDNAME = "brandName";

    public static final String URL_PARAM_SPID = "spId";
    public static final String URL_PARAM_MODEL = "model";
    public static final String URL_PARAM_NAME = "name";
    public static final String URL_PARAM_REMOTEID = "remoteId";
    public static final String URL_PARAM_SWITCH = "switch";
    public static final String URL_PARAM_AREAID = "areaId";
    /**
     * Differs from URL_PARAM_AREAID only in case, so the two are not interchangeable.
     */
    public static final String URL_PARAM_AREAIDs = "areaid";
    public static final String URL_PARAM_SPIDs = "spid";
    public static final String URL_PARAM_REMOTEIDS = "remoteids";
    /**
     * The lower-case singular counterpart of URL_PARAM_REMOTEIDS, and distinct from the camel-case
     * URL_PARAM_REMOTEID.
     */
    public static final String URL_PARAM_REMOTEID_L = "remoteid";
    public static final String URL_PARAM_BRANDID = "brandid";
    public static final String URL_PARAM_DEVICETYPE = "deviceType";
    public static final String URL_PARAM_DEVICETYPEID = "devicetypeid";
    public static final String URL_PARAM_COMPANYNAME = "companyName";
    public static final String URL_PARAM_FUNCTIONID = "functionid";
    public static final String URL_PARAM_FUNCTIONIDS = "functionids";

    public static final String URL_PARAM_LASTREMOTEIDS = "lastremoteids";


     // 测试专用 URL
       public static final String IR_URL_GET_TEST_IRCODE = IR_URL+"/m/rctestkey";
       //红外 过滤
       public static final String IR_URL_TEST_IRCODE_FILTERDATA = IR_URL+"/m/filterrc";
       //获取所有码id
       public static final String IR_URL_TEST_IRCODE_GETALLREMOTEID = IR_URL+"/m/remotes";
       //获取所有码信息
       public static final String  IR_URL_TEST_IRCODE_GETGETMORECODE = IR_URL+"/m/irs";

       /**
        * Has the same value as URL_PARAM_AREAID, and is kept apart for the test endpoints.
        */
       public static final String URL_PARAM_TEST_AREAID = "areaId";
        public static final String URL_PARAM_TEST_DID = "did";
        public static final String URL_PARAM_TEST_BID = "bid";
        public static final String URL_RID = "rid";

         // spID	运营商ID
        public static final String URL_PARAM_TEST_SPID = "spId";
        /**
         * Plural form of URL_RID, for sending several remote ids in one request.
         */
        public static final String URL_PARAM_TEST_RIDS = "rids";
}
