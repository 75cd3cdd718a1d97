package com.zentetia.survivor;

public final class R {

    private R() {
        // Private constructor to prevent instantiation
    }

    /**
     * Mipmap resources reference object
     */
    public static final class mipmap {
        public static int app_icon = 2131755008;

        public static int app_icon_round = 2131755009;

        private mipmap() {
            // Private constructor to prevent instantiation
        }
    }

    /**
     * String resources reference object
     */
    public static final class string {
        public static int app_name = 2131951650;

        public static int game_view_content_description = 2131951786;

        private string() {
            // Private constructor to prevent instantiation
        }
    }
}
