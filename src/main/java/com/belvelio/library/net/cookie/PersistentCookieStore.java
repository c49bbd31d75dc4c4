/*
 * Keeps cookies in a private SharedPreferences file as one text entry each, so they survive
 * process restarts. add writes or deletes an entry; load reads every entry, rebuilds the
 * HttpCookie and deletes the expired ones. get, getCookies and getURIs all go through load, so
 * each read also prunes. All public methods are synchronized on the store and share the one
 * preferences object.
 */
package com.belvelio.library.net.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * A CookieStore kept in SharedPreferences, so cookies outlive the process. One entry per cookie:
 * key "host|name|domain|path", value "host \n expiry ms (-1 session) \n name=value; attributes".
 */
public class PersistentCookieStore implements CookieStore {
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("net_cookies", Context.MODE_PRIVATE);
    }

    /**
     * A null uri gives an empty host part, and string concatenation turns a null domain or path
     * into the text "null". Cookies that differ in host, name, domain or path get separate
     * entries, and a second add with the same key overwrites the first.
     */
    private static String key(URI uri, HttpCookie cookie) {
        return (uri == null ? "" : uri.getHost()) + "|" + cookie.getName() + "|" + cookie.getDomain() + "|" + cookie.getPath();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        // An expired cookie, such as one sent with max-age 0 to delete it, removes any stored
        // entry instead of being stored.
        if (cookie.hasExpired()) {
            prefs.edit().remove(key(uri, cookie)).apply();
            return;
        }
        // Max-age is in seconds and becomes an absolute time in ms, e.g. max-age 3600 at time t is
        // stored as t + 3,600,000. A negative max-age marks a session cookie, stored as -1, which
        // load never prunes.
        long expiry = cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000;
        // Only the domain, path and secure flag are written, so any other attribute is lost when
        // the cookie is read back.
        StringBuilder text = new StringBuilder(cookie.getName() + "=" + cookie.getValue());
        if (cookie.getDomain() != null) text.append("; Domain=").append(cookie.getDomain());
        if (cookie.getPath() != null) text.append("; Path=").append(cookie.getPath());
        if (cookie.getSecure()) text.append("; Secure");
        String host = uri == null ? "" : uri.getHost();
        prefs.edit().putString(key(uri, cookie), host + "\n" + expiry + "\n" + text).apply();
    }

    /** Live cookies as [host, cookie] pairs; expired ones are dropped. */
    private List<Object[]> load() {
        List<Object[]> result = new ArrayList<Object[]>();
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            // The split limit of 3 leaves everything after the second newline, the cookie text, in
            // one piece.
            String[] parts = prefs.getString(key, "").split("\n", 3);
            long expiry = Long.parseLong(parts[1]);
            // Entries whose expiry is at or before now are queued for removal, and the editor
            // applies all removals once, after the loop.
            if (expiry >= 0 && expiry <= System.currentTimeMillis()) {
                editor.remove(key);
                continue;
            }
            // The "set-cookie:" prefix makes HttpCookie.parse read the text as a header; only its
            // first cookie is used.
            HttpCookie cookie = HttpCookie.parse("set-cookie: " + parts[2]).get(0);
            // Max-age becomes the seconds still left, e.g. 90,500 ms ahead gives 90.
            if (expiry >= 0) cookie.setMaxAge((expiry - System.currentTimeMillis()) / 1000);
            result.add(new Object[]{parts[0], cookie});
        }
        editor.apply();
        return result;
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        List<HttpCookie> result = new ArrayList<HttpCookie>();
        for (Object[] entry : load()) {
            HttpCookie cookie = (HttpCookie) entry[1];
            // A cookie with no domain matches only the exact host it was stored under. One with a
            // domain uses HttpCookie.domainMatches.
            boolean match = cookie.getDomain() == null ? uri.getHost().equals(entry[0])
                    : HttpCookie.domainMatches(cookie.getDomain(), uri.getHost());
            // The path matches as a prefix. A null path on either side matches any path.
            if (match && (cookie.getPath() == null || uri.getPath() == null || uri.getPath().startsWith(cookie.getPath()))) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> result = new ArrayList<HttpCookie>();
        for (Object[] entry : load()) {
            result.add((HttpCookie) entry[1]);
        }
        return result;
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> result = new ArrayList<URI>();
        for (Object[] entry : load()) {
            // A URI is rebuilt from each stored host with the http scheme, and each one is listed
            // once.
            URI uri = URI.create("http://" + entry[0]);
            if (!result.contains(uri)) result.add(uri);
        }
        return result;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        String key = key(uri, cookie);
        // The key must match exactly, including the URI's host, so a uri other than the one given
        // to add finds nothing and the method returns false.
        boolean had = prefs.contains(key);
        prefs.edit().remove(key).apply();
        return had;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean had = !prefs.getAll().isEmpty();
        prefs.edit().clear().apply();
        return had;
    }
}
