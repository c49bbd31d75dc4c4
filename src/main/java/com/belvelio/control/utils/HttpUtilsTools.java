/*
 * Prepares HTTP request inputs with the xUtils HttpUtils client and downloads recordings to local
 * storage. The POST helpers serialize the parameter map to JSON through JsonUtil into a single
 * form field and may attach the first listed file. The GET helper appends the map to the URL as an
 * encoded query. In the request helpers, a null map is reported through the callback, when one is
 * given, with an error code. Each call creates its own HttpUtils instance, so no client state is
 * shared between calls.
 */
package com.belvelio.control.utils;

import com.belvelio.control.ControlPresenter;
import com.belvelio.control.alarm.SoundMeter;
import com.belvelio.control.file.Util;
import com.belvelio.control.file.utils.BimpUtils;
import com.belvelio.control.file.utils.FileCategoryHelper;
import com.belvelio.library.net.SendRequestListener;
import com.belvelio.library.net.TextMessage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

public class HttpUtilsTools {


    /**
     * @param url             地址
     * @param mPhoneResult    数据
     * @param list
     * @param dataCallBack    回调
     */
    public static void sendPostMethod(String url,
                                      Map<String, Object> mPhoneResult, ArrayList<String> list,
                                      ControlPresenter.OnNetResultCallback dataCallBack) {
        HttpUtils http = new HttpUtils();
        // 设置10s后连接超时
        http.configCurrentHttpCacheExpiry(10 * 1000);

        RequestParams params = new RequestParams();
        if (mPhoneResult != null) {
            L.e("sendPostMethod", JsonUtil.getJsonString(mPhoneResult));
            params.addBodyParameter("info",
                    JsonUtil.getJsonString(mPhoneResult));
            // Only the first path is attached as "files" and later paths are ignored; a null or
            // empty list leaves just the "info" field.
            if (list != null && !list.isEmpty()) {
                params.addBodyParameter("files", new File(list.get(0)));
            }
        } else {
            // A null map builds no parameters, and a non-null callback gets code -10000 with the
            // empty-parameter message.
            if (dataCallBack != null) {
                dataCallBack.onFail(-10000, "参数为空");
            }
        }
    }


    /**
     * @param url             地址
     * @param mPhoneResult    数据
     * @param dataCallBack    回调
     */
    public static void sendGetMethod(String url,
                                     Map<String, Object> mPhoneResult, ControlPresenter.OnNetResultCallback dataCallBack) {
        HttpUtils http = new HttpUtils();
        // 设置10s后连接超时
        http.configCurrentHttpCacheExpiry(10 * 1000);
        if (mPhoneResult != null) {
            // Each pair is added as key=value plus '&', with both parts URL-encoded as UTF-8, and
            // values pass through String.valueOf, so null becomes the text null. No '?' is
            // inserted, so url must already end where the query begins. Example: {a=1, b="x y"}
            // appends a=1&b=x+y& in the map's iteration order.
            for (Map.Entry<String, Object> entry : mPhoneResult.entrySet()) {
                url += encodeQuery(entry.getKey()) + "=" + encodeQuery(String.valueOf(entry.getValue())) + "&";
            }
            // The trailing '&' is cut only if a pair was added; for an empty map the cut would
            // remove the last character of the original url.
            if (!mPhoneResult.isEmpty()) {
                url = url.substring(0, url.length() - 1);
            }
            L.e("===>>", url + "设置净化器信息" + mPhoneResult.toString());
        } else {
            if (dataCallBack != null) {
                dataCallBack.onFail(-10000, "参数为空");
            }
        }
    }

    /**
     * Every Java platform supports UTF-8, so the fallback that returns s unencoded is not expected
     * to run.
     */
    private static String encodeQuery(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public static void sendFilePostMethod(String url,
                                          Map<String, Object> mPhoneResult, ArrayList<String> list,
                                          SendRequestListener dataCallBack) {
        HttpUtils http = new HttpUtils();
        // 设置10s后连接超时
        http.configCurrentHttpCacheExpiry(10 * 1000);

        RequestParams params = new RequestParams();
        if (mPhoneResult != null) {
            L.e("sendPostMethod", JsonUtil.getJsonString(mPhoneResult));
            params.addBodyParameter("info",
                    JsonUtil.getJsonString(mPhoneResult));
            // list must be non-null with a first entry, since get(0) is read before any empty
            // check. A picture is resized by BimpUtils into the temp directory as
            // <millis>_pic.<original extension>.
            if (FileCategoryHelper.FileCategory.Picture.equals(FileCategoryHelper.getCategoryFromPath(list.get(0)))) {
                BimpUtils mBimp = new BimpUtils();
                String imagePath = Util.getFileTempINfo() + "/" + System.currentTimeMillis() + "_pic." + Util.getExtFromFilename(list.get(0));
                boolean isCan = mBimp.revitionImageSize(list.get(0), imagePath);
                File mFile = new File(list.get(0));
                // Both a true resize result and an existing original file are required. mStri is
                // the caller's own list, so the caller sees its first path replaced by the resized
                // copy. Otherwise the callback gets 10001 and nothing is attached.
                if (isCan && mFile.exists()) {
                    ArrayList<String> mStri = list;
                    mStri.set(0, imagePath);
                } else {
                    TextMessage message = new TextMessage();
                    if (dataCallBack != null) {
                        dataCallBack.onFail(message, 10001, "发送失败");
                    }
                    return;
                }
            }
            if (!list.isEmpty()) {
                String path = list.get(0);
                params.addBodyParameter("files", new File(path));
            }
        } else {
            TextMessage message = new TextMessage();
            if (dataCallBack != null) {
                dataCallBack.onFail(message, 2000005, "参数为空");
            }
        }
    }

    /**
     * 备注:以Map形式传输请求参数
     *
     * @param url          地址
     * @param mPhoneResult 参数集合
     * @param dataCallBack 结果回调
     */
    public static void sendPostMethod(String url, Map<String, Object> mPhoneResult,
                                      SendRequestListener dataCallBack) {
        HttpUtils http = new HttpUtils();
        // 设置10s后连接超时
        http.configCurrentHttpCacheExpiry(10 * 1000);
        RequestParams params = new RequestParams();
        if (mPhoneResult != null) {
            L.e("sendPostMethod", JsonUtil.getJsonString(mPhoneResult));
            // Unlike the file variants, the JSON goes in a field named "key" and no file is
            // attached; a null map reports code 20001 with a null message.
            params.addBodyParameter("key", JsonUtil.getJsonString(mPhoneResult));
            L.e("Log=====", "params--->" + params);
        } else {
            if (dataCallBack != null) {
                dataCallBack.onFail(null, 20001, "参数为空");
            }
        }
    }


    /**
     * 下载录音文件
     *
     * @param filePath
     * @param callback
     */
    public static void downFile(String filePath, final ControlPresenter.OnNetResultCallback callback) {
        HttpUtils http = new HttpUtils();
        // 设置10s后连接超时
        http.configCurrentHttpCacheExpiry(10 * 1000);
        final SoundMeter sound = new SoundMeter();
        // end keeps the dot and is taken from the last '.' of filePath, so "rec.amr" gives ".amr"
        // and a target of <SoundMeter path>/<millis>.amr. A filePath without a dot makes substring
        // throw.
        String end = filePath.substring(filePath.lastIndexOf("."), filePath.length());
        final String path = sound.getFilePath() + "/" + System.currentTimeMillis() + end;
        L.e("===>>>", "==>>" + end + "   :::" + path);
        http.download(filePath, path,
                true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
                new RequestCallBack<File>() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onFailure(HttpException e, String arg1) {
                        L.e("===>>", arg1);
                        if (callback != null) {
                            callback.onFail(-10000, arg1);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // The rename flag may change the file name, so the reported path comes
                        // from responseInfo.result, not from path.
                        File file = responseInfo.result;
                        L.e("=====>>>", file.getPath() + "  file is exit " + file.exists());
                        if (callback != null) {
                            callback.onSuccess(file.getPath());
                        }
                    }

                });
    }

}
