package com.belbelix.sdk.video;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int avo_video_vast_button = 2131886684;

        private style() {
        }
    }

    public static final class raw {
        public static final int avo_vast_vpaid_player = 2131755008;

        private raw() {
        }
    }

    public static final class layout {
        public static final int avo_video_vast_button_panel = 2131558465;

        private layout() {
        }
    }

    public static final class id {
        public static final int avo_video_vast_button_panel_view = 2131361855;
        public static final int avo_video_vast_close = 2131361856;
        public static final int avo_video_vast_companion = 2131361857;
        public static final int avo_video_vast_icon = 2131361858;
        public static final int avo_video_vast_info = 2131361859;
        public static final int avo_video_vast_pause = 2131361860;
        public static final int avo_video_vast_play = 2131361861;
        public static final int avo_video_vast_player_view = 2131361862;
        public static final int avo_video_vast_progress_view = 2131361863;
        public static final int avo_video_vast_replay = 2131361864;
        public static final int avo_video_vast_surface = 2131361865;

        private id() {
        }
    }

    public static final class drawable {
        public static final int avo_video_circular_progress_drawable = 2131230834;
        public static final int avo_video_vast_ic_error_outline_24dp = 2131230835;
        public static final int avo_video_vast_ic_highlight_off_24dp = 2131230836;
        public static final int avo_video_vast_ic_pause_circle_outline_24dp = 2131230837;
        public static final int avo_video_vast_ic_play_circle_outline_24dp = 2131230838;
        public static final int avo_video_vast_ic_replay_24dp = 2131230839;

        private drawable() {
        }
    }

    public static final class bool {
        public static final int avo_core_isTablet = 2131034115;

        private bool() {
        }
    }
}
