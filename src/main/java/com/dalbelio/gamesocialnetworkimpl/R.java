package com.dalbelio.gamesocialnetworkimpl;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static int game_service_app_id = 2131624075;
        public static int app_misconfigured = 2131623972;
        public static int license_failed = 2131624095;
        public static int unknown_error = 2131624188;

        public static int gamehelper_app_misconfigured = 2131624076;

        public static int gamehelper_license_failed = 2131624077;

        public static int gamehelper_sign_in_failed = 2131624078;

        public static int gamehelper_unknown_error = 2131624079;

        public static int sign_in_failed = 2131624182;
    }
}
