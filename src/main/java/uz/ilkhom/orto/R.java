package uz.ilkhom.orto;

public final class R {
    private R() {}

    public static final class color {
        public static int ic_launcher_background = 0x7f050040;

        private color() {}
    }

    public static final class string {
        public static int gcm_defaultSenderId = 0x7f0e003e;
        public static int google_app_id = 0x7f0e0040;

        // Firebase Crashlytics generated ids
        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f0e0026;
        public static int com_google_firebase_crashlytics_version_control_info = 0x7f0e0027;

        // Google Play Services / google-services generated ids
        public static int google_api_key = 0x7f0e003f;
        public static int google_crash_reporting_api_key = 0x7f0e0041;
        public static int google_storage_bucket = 0x7f0e0042;
        public static int project_id = 0x7f0e0080;

        private string() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_foreground = 0x7f0c0001;
        public static int ic_launcher_round = 0x7f0c0002;

        private mipmap() {}
    }
}
