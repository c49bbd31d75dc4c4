package com.belvelio.tencentlibrary.debug;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Call-service credentials. SDKAPPID and SECRETKEY arrive in the backend's login reply and are held in memory only;
 * user signatures are signed on the device with that secret.
 */
public class GenerateTestUserSig {
    public static int SDKAPPID = 0;
    public static String SECRETKEY = "";

    /**
     * The call service can be used only once the login reply has given the app id and secret.
     */
    public static boolean isCanUse() {
        return SDKAPPID != 0 && SECRETKEY != null && !SECRETKEY.isEmpty();
    }

    /**
     * HMAC-SHA256 over the app id, user id and time with the secret: "time.signature", Base64 URL-safe.
     */
    public static String genTestUserSig(String userId) {
        long time = System.currentTimeMillis() / 1000;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRETKEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] sig = mac.doFinal((SDKAPPID + "\n" + userId + "\n" + time).getBytes(StandardCharsets.UTF_8));
            return time + "." + Base64.encodeToString(sig, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            return "";
        }
    }
}
