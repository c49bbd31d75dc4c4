/*
 * Chooses which server addresses the app talks to. getUrlType looks for one of two marker files in
 * a belvelio folder on external storage and maps what it finds to an environment code: in, out, or
 * official when neither file is there. Most nested classes hold a production, an in and an out
 * host string, and their getters switch on getUrlType to return the matching one. The check runs
 * on every getter call, so adding or removing a marker file changes the results of later calls
 * without a restart.
 */
package com.belvelio.library.urlconfig;

import android.os.Environment;

import java.io.File;

public class UrlConstants {

    /**
     * Environment codes returned by getUrlType and matched by the switch in every getter.
     */
    private static final int    URL_TYPE_OFFICIAL     = 0;       // 正式
    private static final int    URL_TYPE_IN     = 1;       // 内网
    private static final int    URL_TYPE_OUT    = 2;      // 外网
    /**
     * Built once when the class loads, by turning the external storage directory File into its
     * path string and appending the folder; both marker paths below are built from it.
     */
    private static final String ROOT_PATH = Environment.getExternalStorageDirectory() +"/belvelio/";

    /**
     * Only existence matters: getUrlType never opens these files, so an empty file is enough to
     * select an environment.
     */
    private static final String URL_TYPE_IN_CONFIG_PATH = ROOT_PATH +"robot_url_in.config";
    private static final String URL_TYPE_OUT_CONFIG_PATH = ROOT_PATH +"robot_url_out.config";



    // the presence of a marker file on external storage selects the server environment
    private static int getUrlType() {
        // The in file is checked first, so if both marker files exist the in environment wins.
        // With only robot_url_out.config present the result is URL_TYPE_OUT, and with neither file
        // it is URL_TYPE_OFFICIAL.
        File filePath = new File(URL_TYPE_IN_CONFIG_PATH);
        int urlType;
        if (filePath.exists()) {
            urlType = URL_TYPE_IN;
        }else{
            File outFilePath = new File(URL_TYPE_OUT_CONFIG_PATH);
            if (outFilePath.exists()) {
                urlType = URL_TYPE_OUT;
            }else{
                urlType = URL_TYPE_OFFICIAL;
            }
        }

        return urlType;
    }


    /**
     * HOST_IN and HOST_OUT hold the same string, so either marker file yields the https address
     * and only the no-file case yields the plain http one.
     */
    public static class Core {
        private static final String HOST = "http://backend.vendor.example";
        private static final String HOST_IN = "https://net.backend.vendor.example";
        private static final String HOST_OUT = "https://net.backend.vendor.example";

        /**
         * Example: with robot_url_in.config present, getUrlType returns 1 and this returns
         * HOST_IN; deleting the file makes the next call return HOST, because nothing is cached.
         */
        public static String getHost() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = HOST;
                    break;
                case URL_TYPE_IN:
                    host = HOST_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_OUT;
                    break;
                default:
                    host = HOST_OUT;
                    break;
            }
            return host;
        }
    }

    /**
     * Holds the same three values as Core, but as separate constants, so editing one group's hosts
     * leaves the other as it is.
     */
    public static class Launcher {
        private static final String HOST = "http://backend.vendor.example";
        private static final String HOST_IN = "https://net.backend.vendor.example";
        private static final String HOST_OUT = "https://net.backend.vendor.example";

        /**
         * Reads the environment itself rather than asking Core; the two agree only because their
         * constants are currently equal.
         */
        public static String getHost() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = HOST;
                    break;
                case URL_TYPE_IN:
                    host = HOST_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_OUT;
                    break;
                default:
                    host = HOST_OUT;
                    break;
            }
            return host;
        }
    }

    /**
     * Here the in and out hosts use plain http with a literal address and an explicit port, unlike
     * the named production host.
     */
    public static class AdorablePet {
        private static final String HOST = "http://www.talk.vendor.example";
        private static final String HOST_IN = "http://203.0.113.10:8888";
        private static final String HOST_OUT = "http://203.0.113.10:8888";

        /**
         * Example: robot_url_out.config alone makes getUrlType return 2, so this returns HOST_OUT,
         * the address with port 8888.
         */
        public static String getHost() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = HOST;
                    break;
                case URL_TYPE_IN:
                    host = HOST_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_OUT;
                    break;
                default:
                    host = HOST_OUT;
                    break;
            }
            return host;
        }
    }

    public static class Settings {
        private static final String HOST = "http://backend.vendor.example";
        private static final String HOST_IN = "https://net.backend.vendor.example";
        private static final String HOST_OUT = "https://net.backend.vendor.example";

        /**
         * Each call costs one or two File.exists checks on external storage, since getUrlType
         * stops at the first marker file it finds.
         */
        public static String getHost() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = HOST;
                    break;
                case URL_TYPE_IN:
                    host = HOST_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_OUT;
                    break;
                default:
                    host = HOST_OUT;
                    break;
            }
            return host;
        }
    }

    public static class Mobile {
        private static final String HOST = "http://backend.vendor.example";
        private static final String HOST_IN = "https://net.backend.vendor.example";
        private static final String HOST_OUT = "https://net.backend.vendor.example";
        private static final String HOST_TEST = "https://net.backend.vendor.example";

        /**
         * With the in marker file present this returns HOST_IN, the https address; with no marker
         * file it returns HOST over plain http.
         */
        public static String getHost() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = HOST;
                    break;
                case URL_TYPE_IN:
                    host = HOST_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_OUT;
                    break;
                default:
                    host = HOST_TEST;
                    break;
            }
            return host;
        }

        /**
         * Picks from the same constants with the same cases as getHost, so both return the same
         * string for any marker-file state.
         */
        public static String getHost2() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = HOST;
                    break;
                case URL_TYPE_IN:
                    host = HOST_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_OUT;
                    break;
                default:
                    host = HOST_TEST;
                    break;
            }
            return host;
        }
    }

    /**
     * Carries two separate host families: the main one read by getHost and the maintenance one
     * read by getMaintenanceHost, each chosen by the same marker-file check.
     */
    public static class DiyFourInOne {
        private static final String HOST = "http://composediy.vendor.example";
        private static final String HOST_IN = "http://net.composediy.vendor.example";
        private static final String HOST_OUT = "http://net.composediy.vendor.example";
        /**
         * In the in and out cases the maintenance hosts are the same https strings Core uses,
         * while the official maintenance host has a www form that differs from Core's HOST.
         */
        private static final String MAINTENANCE_HOST_IN = "https://net.backend.vendor.example";
        private static final String MAINTENANCE_HOST_OUT = "https://net.backend.vendor.example";
        private static final String MAINTENANCE_HOST = "http://www.backend.vendor.example";

        public static String getHost() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = HOST;
                    break;
                case URL_TYPE_IN:
                    host = HOST_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_OUT;
                    break;
                default:
                    host = HOST_OUT;
                    break;
            }
            return host;
        }

        /**
         * Example: with no marker file this returns MAINTENANCE_HOST while getHost returns HOST,
         * so the two getters never mix families.
         */
        public static String getMaintenanceHost() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = MAINTENANCE_HOST;
                    break;
                case URL_TYPE_IN:
                    host = MAINTENANCE_HOST_IN;
                    break;
                case URL_TYPE_OUT:
                    host = MAINTENANCE_HOST_OUT;
                    break;
                default:
                    host = MAINTENANCE_HOST_OUT;
                    break;
            }
            return host;

        }
    }

    /**
     * Both test environments share one plain-http host; unlike Core, the in and out hosts here are
     * not https.
     */
    public static class  DiySpeech {
        private static final String HOST = "http://voicediy.vendor.example";
        private static final String HOST_IN = "http://net.voicediy.vendor.example";
        private static final String HOST_OUT = "http://net.voicediy.vendor.example";

        /**
         * Trace with no marker file: getUrlType returns URL_TYPE_OFFICIAL and this gives HOST, the
         * name without the net prefix.
         */
        public static String getHost() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = HOST;
                    break;
                case URL_TYPE_IN:
                    host = HOST_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_OUT;
                    break;
                default:
                    host = HOST_OUT;
                    break;
            }
            return host;
        }
    }

    /**
     * Its production and test hosts are the same strings Store uses for PAY_HOST and
     * PAY_TEST_HOST, but they are looked up through this class's own switch.
     */
    public static class WXQRCode {

        private static final String HOST = "http://wechat-server.vendor.example";
        private static final String HOST_IN = "http://net.wxservice.vendor.example";
        private static final String HOST_OUT = "http://net.wxservice.vendor.example";

        /**
         * Example: with robot_url_out.config present this yields HOST_OUT, which equals HOST_IN.
         */
        public static String getHost() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = HOST;
                    break;
                case URL_TYPE_IN:
                    host = HOST_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_OUT;
                    break;
                default:
                    host = HOST_OUT;
                    break;
            }
            return host;
        }
    }

    /**
     * For each environment it returns the same strings as Core, Launcher, Settings, SetupWizard,
     * Timing and Services.
     */
    public static class  Household{
        private static final String HOST = "http://backend.vendor.example";
        private static final String HOST_IN = "https://net.backend.vendor.example";
        private static final String HOST_OUT = "https://net.backend.vendor.example";

        public static String getHost() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = HOST;
                    break;
                case URL_TYPE_IN:
                    host = HOST_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_OUT;
                    break;
                default:
                    host = HOST_OUT;
                    break;
            }
            return host;
        }
    }

    public static class SetupWizard {
        private static final String HOST = "http://backend.vendor.example";
        private static final String HOST_IN = "https://net.backend.vendor.example";
        private static final String HOST_OUT = "https://net.backend.vendor.example";

        /**
         * Never returns null: every branch, default included, assigns one of the three constants.
         */
        public static String getHost() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = HOST;
                    break;
                case URL_TYPE_IN:
                    host = HOST_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_OUT;
                    break;
                default:
                    host = HOST_OUT;
                    break;
            }
            return host;
        }
    }

    /**
     * Groups four host families, each with its own getter. Each getter reads the marker files on
     * its own, so code that calls two getters does two separate checks.
     */
    public static class Speech {
        private static final String HOST = "http://backend.vendor.example";
        private static final String HOST_IN = "https://net.backend.vendor.example";
        private static final String HOST_OUT = "https://net.backend.vendor.example";

        private static final String HOST_VOICE = "https://net.backend.vendor.example";
        private static final String HOST_VOICE_IN = "https://net.backend.vendor.example";
        private static final String HOST_VOICE_OUT = "https://net.backend.vendor.example";

        /**
         * The three English-teaching constants are identical, so this address does not change with
         * the marker files.
         */
        private static final String HOST_ENGLISH_TEACH = "http://203.0.113.20:8082";
        private static final String HOST_ENGLISH_TEACH_IN = "http://203.0.113.20:8082";
        private static final String HOST_ENGLISH_TEACH_OUT = "http://203.0.113.20:8082";

        /**
         * The offline speech constants hold the same values as HOST, HOST_IN and HOST_OUT, but
         * they have their own names and their own getter.
         */
        private static final String HOST_OFFLINE_SPEECH = "http://backend.vendor.example";
        private static final String HOST_OFFLINE_SPEECH_IN = "https://net.backend.vendor.example";
        private static final String HOST_OFFLINE_SPEECH_OUT = "https://net.backend.vendor.example";

        /**
         * Gives the same string as Core.getHost for each environment.
         */
        public static String getHost() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = HOST;
                    break;
                case URL_TYPE_IN:
                    host = HOST_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_OUT;
                    break;
                default:
                    host = HOST_OUT;
                    break;
            }
            return host;
        }


        public static String getEnglishTeachHost() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = HOST_ENGLISH_TEACH;
                    break;
                case URL_TYPE_IN:
                    host = HOST_ENGLISH_TEACH_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_ENGLISH_TEACH_OUT;
                    break;
                default:
                    host = HOST_ENGLISH_TEACH_OUT;
                    break;
            }
            return host;
        }


        /**
         * For the official environment this returns HOST, the same string getHost gives; only the
         * in and out cases read the HOST_VOICE_ constants.
         */
        public static String getVoiceHost() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = HOST;
                    break;
                case URL_TYPE_IN:
                    host = HOST_VOICE_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_VOICE_OUT;
                    break;
                default:
                    host = HOST_VOICE_OUT;
                    break;
            }
            return host;
        }


        /**
         * Example: with robot_url_out.config present this returns HOST_OFFLINE_SPEECH_OUT, which
         * equals what getHost returns in that state.
         */
        public static String getHostOfflineSpeechHost() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = HOST_OFFLINE_SPEECH;
                    break;
                case URL_TYPE_IN:
                    host = HOST_OFFLINE_SPEECH_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_OFFLINE_SPEECH_OUT;
                    break;
                default:
                    host = HOST_OFFLINE_SPEECH_OUT;
                    break;
            }
            return host;
        }

    }

    /**
     * Uses the same three strings as the main hosts of DiyFourInOne, with in and out equal.
     */
    public static class CateringDIY {
        private static final String HOST = "http://composediy.vendor.example";
        private static final String HOST_IN = "http://net.composediy.vendor.example";
        private static final String HOST_OUT = "http://net.composediy.vendor.example";

        public static String getHost() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = HOST;
                    break;
                case URL_TYPE_IN:
                    host = HOST_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_OUT;
                    break;
                default:
                    host = HOST_OUT;
                    break;
            }
            return host;
        }
    }

    /**
     * All three constants are equal, so the result is the same in every environment; the switch
     * still runs the marker-file check on each call.
     */
    public static class  DataCollect {
        private static final String HOST = "http://data.collect.vendor.example";
        private static final String HOST_IN = "http://data.collect.vendor.example";
        private static final String HOST_OUT = "http://data.collect.vendor.example";

        public static String getHost() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = HOST;
                    break;
                case URL_TYPE_IN:
                    host = HOST_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_OUT;
                    break;
                default:
                    host = HOST_OUT;
                    break;
            }
            return host;
        }
    }

    public static class Timing {
        private static final String HOST = "http://backend.vendor.example";
        private static final String HOST_IN = "https://net.backend.vendor.example";
        private static final String HOST_OUT = "https://net.backend.vendor.example";

        /**
         * Example: with both marker files present getUrlType returns URL_TYPE_IN, and this gives
         * HOST_IN.
         */
        public static String getHost() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = HOST;
                    break;
                case URL_TYPE_IN:
                    host = HOST_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_OUT;
                    break;
                default:
                    host = HOST_OUT;
                    break;
            }
            return host;
        }
    }

    public static class Services {
        private static final String HOST = "http://backend.vendor.example";
        private static final String HOST_IN = "https://net.backend.vendor.example";
        private static final String HOST_OUT = "https://net.backend.vendor.example";

        /**
         * Trace with no marker files: getUrlType returns 0, the first case matches, and HOST, the
         * plain http address, is returned.
         */
        public static String getHost() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = HOST;
                    break;
                case URL_TYPE_IN:
                    host = HOST_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_OUT;
                    break;
                default:
                    host = HOST_OUT;
                    break;
            }
            return host;
        }
    }

    /**
     * Unlike the other groups, the in and out environments share one test constant per service,
     * and each switch pairs official with the production constant. Each service has its own
     * getter.
     */
    public static class Store {
        /**
         * Returned only to the in and out environments, by getOldVersionHost.
         */
        private static final String OLD_VERSION = "http://net.appstore.vendor.example";
        private static final String HOST = "http://www.appstorev2.vendor.example";// 新版本的HOST
        private static final String ENTITY_HOST = "http://www.entitystore.vendor.example";// 实体店的HOST
        private static final String ENTITY_TEST_HOST = "http://net.robotstore.vendor.example";// 实体店的TEST_HOST
        private static final String PAY_HOST = "http://wechat-server.vendor.example";
        private static final String PAY_TEST_HOST = "http://net.wxservice.vendor.example";
        private static final String CHANGE_NICKNAME_HOST = "http://backend.vendor.example";
        private static final String CHANGE_NICKNAME_TEST_HOST = "https://net.backend.vendor.example";
        private static final String STORE_PAY_HOST = "https://pay.vendor.example";
        private static final String STORE_PAY_TEST_HOST = "https://net.pay.vendor.example";

        /**
         * With no marker file this returns HOST; with either marker file it returns OLD_VERSION.
         */
        public static String getOldVersionHost() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = HOST;
                    break;
                case URL_TYPE_IN:
                    host = OLD_VERSION;
                    break;
                case URL_TYPE_OUT:
                    host = OLD_VERSION;
                    break;
                default:
                    host = HOST;
                    break;
            }
            return host;
        }

        /**
         * Example: robot_url_out.config present gives ENTITY_TEST_HOST; removing the file gives
         * ENTITY_HOST on the next call.
         */
        public static String getEntityHost() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = ENTITY_HOST;
                    break;
                case URL_TYPE_IN:
                    host = ENTITY_TEST_HOST;
                    break;
                case URL_TYPE_OUT:
                    host = ENTITY_TEST_HOST;
                    break;
                default:
                    host = ENTITY_HOST;
                    break;
            }
            return host;

        }

        /**
         * Its two constants match Core's official and test strings, so this resolves to the same
         * address as Core.getHost in each environment.
         */
        public static String getChangeNickNameHost() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = CHANGE_NICKNAME_HOST;
                    break;
                case URL_TYPE_IN:
                    host = CHANGE_NICKNAME_TEST_HOST;
                    break;
                case URL_TYPE_OUT:
                    host = CHANGE_NICKNAME_TEST_HOST;
                    break;
                default:
                    host = CHANGE_NICKNAME_HOST;
                    break;
            }
            return host;
        }

        /**
         * Returns the same string as WXQRCode.getHost in each environment.
         */
        public static String getPayHost() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = PAY_HOST;
                    break;
                case URL_TYPE_IN:
                    host = PAY_TEST_HOST;
                    break;
                case URL_TYPE_OUT:
                    host = PAY_TEST_HOST;
                    break;
                default:
                    host = PAY_HOST;
                    break;
            }
            return host;
        }

        /**
         * Both store-pay constants are https, so this getter yields an https address in every
         * environment.
         */
        public static String getStorePayHost() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = STORE_PAY_HOST;
                    break;
                case URL_TYPE_IN:
                    host = STORE_PAY_TEST_HOST;
                    break;
                case URL_TYPE_OUT:
                    host = STORE_PAY_TEST_HOST;
                    break;
                default:
                    host = STORE_PAY_HOST;
                    break;
            }
            return host;
        }
    }

    /**
     * In and out share one host; only the production host differs, by its www prefix.
     */
    public static class Tools {
        private static final String HOST = "http://www.robotmgmt.vendor.example";
        private static final String HOST_IN = "http://net.robotmgmt.vendor.example";
        private static final String HOST_OUT = "http://net.robotmgmt.vendor.example";

        /**
         * Example: with robot_url_in.config present this returns HOST_IN; with no marker file it
         * returns HOST.
         */
        public static String getHost() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = HOST;
                    break;
                case URL_TYPE_IN:
                    host = HOST_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_OUT;
                    break;
                default:
                    host = HOST_OUT;
                    break;
            }
            return host;
        }
    }

    /**
     * Both test environments share one log host, and the production log host is a different name.
     */
    public static class LogUpload {
        private static final String HOST = "http://log.backend.vendor.example";
        private static final String HOST_IN = "http://net.robotlogs.vendor.example";
        private static final String HOST_OUT = "http://net.robotlogs.vendor.example";

        /**
         * Example: with robot_url_in.config present this returns HOST_IN even if
         * robot_url_out.config also exists, since getUrlType checks the in file first.
         */
        public static String getHost() {
            String host;
            switch (getUrlType()) {
                case URL_TYPE_OFFICIAL:
                    host = HOST;
                    break;
                case URL_TYPE_IN:
                    host = HOST_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_OUT;
                    break;
                default:
                    host = HOST_OUT;
                    break;
            }
            return host;
        }
    }
}
