/*
 * Configures a NetClient from optional switches: cookies, HTTPS, a connect timeout in seconds and
 * a request tag. Options gathers them through chained add calls. It can apply them itself in
 * createInstance(Context), or be passed to the NetClientFactroy constructor, which copies them
 * into public fields for createInstance(). Both paths get the client from NetClient.getInstance
 * and call a setter only for a feature that was switched on or given a non-default value.
 */
package com.belvelio.library.net.factory;

import android.content.Context;

import com.belvelio.library.net.NetClient;
import com.belvelio.library.net.cookie.PersistentCookieStore;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

public class NetClientFactroy {
    
    /**
     * Client returned by the latest createInstance() call; null before the first.
     */
    public NetClient mClient = null;
    public boolean mSupportCookie = false;
    public boolean mSupportHttps = false;
    public int mTimeOut = 0;
    public String mRequestTag = "";
    /**
     * Null unless given through Options.addCookie; createInstance() fills it on first use when
     * cookies are on, and later calls reuse it.
     */
    public CookieManager mCookieManager;
    
    /**
     * Null if Options.addContext was never called, and in that case it is passed as null to
     * NetClient.getInstance and to PersistentCookieStore.
     */
    public Context mContext;

    /**
     * Each add method sets one field and returns this; calling the same method again overwrites
     * the earlier value.
     */
    public static final class Options {
        private NetClient client;
        private Context context;
        private boolean supportCookie = false;
        private boolean supportHttps = false;
        private CookieManager cookieManager;
        private int timeout = 0;
        private String requestTag = "";
        
        /**
         * use default cookieManager
         */
        public Options addDefaultCookie() {
            this.supportCookie = true;
            return this;
        }
        
        /**
         * use self cookieManager
         */
        public Options addCookie(CookieManager cookieHandler) {
            this.cookieManager = cookieHandler;
            this.supportCookie = true;
            return this;
        }
        
        /**
         * support https
         */
        public Options addHttps() {
            this.supportHttps = true;
            return this;
        }
        
        /**
         * set http connect timeout in seconds
         */
        public Options addTimeout(int time) {
            this.timeout = time;
            return this;
        }
        
        /**
         * set the context the client and the default cookie store are built with
         */
        public Options addContext(Context ct) {
            this.context = ct;
            return this;
        }

        /**
         * add the http request of tag
         */
        public Options addTag(String tag) {
            this.requestTag = tag;
            return this;
        }
        
        /**
         * The Context given here replaces any set by addContext; the steps after that match
         * NetClientFactroy.createInstance().
         */
        public NetClient createInstance(Context ct) {
            this.context = ct;
            this.client = NetClient.getInstance(this.context);
            if (supportHttps) {
                this.client.setSupportHttps(true);
            }
            if (supportCookie) {
                if (cookieManager == null) {
                    cookieManager = new CookieManager(new PersistentCookieStore(this.context),
                            CookiePolicy.ACCEPT_ALL);
                }
                
                this.client.setSupportCookie(cookieManager);
            }
            // Zero leaves the client's timeout untouched; any other value, negative included, is
            // passed on.
            if (timeout != 0) {
                client.setConnectTimeOut(timeout, TimeUnit.SECONDS);
            }
            // An empty tag is skipped; a null one set through addTag throws NullPointerException
            // here.
            if (!requestTag.equals("")) {
                this.client.setRequestTag(requestTag);
            }
            return this.client;
        }
    }

    /**
     * Copies the options as they stand now, so later add calls on the same Options object do not
     * reach this factory.
     */
    public NetClientFactroy(Options options) {
        this.mSupportCookie = options.supportCookie;
        this.mSupportHttps = options.supportHttps;
        this.mCookieManager = options.cookieManager;
        this.mContext = options.context;
        this.mTimeOut = options.timeout;
        this.mRequestTag = options.requestTag;
    }

    public NetClient createInstance() {
        this.mClient = NetClient.getInstance(mContext);
        // A false flag calls nothing, so the client keeps whatever HTTPS or cookie setting it
        // already had.
        if (mSupportHttps) {
            this.mClient.setSupportHttps(true);
        }
        if (mSupportCookie) {
            if (mCookieManager == null) {
                mCookieManager = new CookieManager(new PersistentCookieStore(mContext),
                        CookiePolicy.ACCEPT_ALL);
            }
            this.mClient.setSupportCookie(mCookieManager);
        }
        if (mTimeOut != 0) {
            mClient.setConnectTimeOut(mTimeOut, TimeUnit.SECONDS);
        }
        if (!mRequestTag.equals("")) {
            this.mClient.setRequestTag(mRequestTag);
        }
        return this.mClient;

    }

}
