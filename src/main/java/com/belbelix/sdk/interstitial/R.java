package com.belbelix.sdk.interstitial;

public final class R {
    private R() {}

    public static final class layout {
        public static final int avo_mraid_closable = 0x7f0d003b;
        public static final int notification_action = 0x7f0d008a;
        public static final int notification_action_tombstone = 0x7f0d008b;
        public static final int notification_template_custom_big = 0x7f0d0092;
        public static final int notification_template_icon_group = 0x7f0d0093;
        public static final int notification_template_part_chronometer = 0x7f0d0097;
        public static final int notification_template_part_time = 0x7f0d0098;

        private layout() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f08014b;
        public static final int notification_bg = 0x7f08014c;
        public static final int notification_bg_low = 0x7f08014d;
        public static final int notification_bg_low_normal = 0x7f08014e;
        public static final int notification_bg_low_pressed = 0x7f08014f;
        public static final int notification_bg_normal = 0x7f080150;
        public static final int notification_bg_normal_pressed = 0x7f080151;
        public static final int notification_icon_background = 0x7f080152;
        public static final int notification_template_icon_bg = 0x7f080153;
        public static final int notification_template_icon_low_bg = 0x7f080154;
        public static final int notification_tile_bg = 0x7f080155;
        public static final int notify_panel_notification_icon_bg = 0x7f080156;

        private drawable() {}
    }

    public static final class id {
        public static final int action_container = 0x7f0a0018;
        public static final int action_divider = 0x7f0a001a;
        public static final int action_image = 0x7f0a001b;
        public static final int action_text = 0x7f0a0021;
        public static final int actions = 0x7f0a0022;
        public static final int async = 0x7f0a0033;
        public static final int blocking = 0x7f0a004d;
        public static final int chronometer = 0x7f0a007b;
        public static final int close = 0x7f0a0080;
        public static final int content = 0x7f0a00a6;
        public static final int forever = 0x7f0a00f6;
        public static final int icon = 0x7f0a0106;
        public static final int icon_group = 0x7f0a0108;
        public static final int info = 0x7f0a0117;
        public static final int italic = 0x7f0a011a;
        public static final int line1 = 0x7f0a0167;
        public static final int line3 = 0x7f0a0168;
        public static final int normal = 0x7f0a0195;
        public static final int notification_background = 0x7f0a0196;
        public static final int notification_main_column = 0x7f0a0197;
        public static final int notification_main_column_container = 0x7f0a0198;
        public static final int right_icon = 0x7f0a01b8;
        public static final int right_side = 0x7f0a01b9;
        public static final int tag_transition_group = 0x7f0a020c;
        public static final int text = 0x7f0a020f;
        public static final int text2 = 0x7f0a0210;
        public static final int time = 0x7f0a0220;
        public static final int title = 0x7f0a0221;

        private id() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f07005d;
        public static final int compat_button_inset_vertical_material = 0x7f07005e;
        public static final int compat_button_padding_horizontal_material = 0x7f07005f;
        public static final int compat_button_padding_vertical_material = 0x7f070060;
        public static final int compat_control_corner_material = 0x7f070061;
        public static final int notification_action_icon_size = 0x7f0700f8;
        public static final int notification_action_text_size = 0x7f0700f9;
        public static final int notification_big_circle_margin = 0x7f0700fa;
        public static final int notification_content_margin_start = 0x7f0700fb;
        public static final int notification_large_icon_height = 0x7f0700fc;
        public static final int notification_large_icon_width = 0x7f0700fd;
        public static final int notification_main_column_padding_top = 0x7f0700fe;
        public static final int notification_media_narrow_margin = 0x7f0700ff;
        public static final int notification_right_icon_size = 0x7f070100;
        public static final int notification_right_side_padding_top = 0x7f070101;
        public static final int notification_small_icon_background_padding = 0x7f070102;
        public static final int notification_small_icon_size_as_large = 0x7f070103;
        public static final int notification_subtext_size = 0x7f070104;
        public static final int notification_top_pad = 0x7f070105;
        public static final int notification_top_pad_large_text = 0x7f070106;

        private dimen() {}
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f11019e;

        private string() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f050000;
        public static final int avo_core_isTablet = 0x7f050003;

        private bool() {}
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f0b0019;

        private integer() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f060091;
        public static final int notification_icon_bg_color = 0x7f060092;
        public static final int ripple_material_light = 0x7f0600ab;
        public static final int secondary_text_default_material_light = 0x7f0600b2;

        private color() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f120162;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f120163;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f120165;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f120168;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f12016a;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f120216;
        public static final int Widget_Compat_NotificationActionText = 0x7f120217;

        private style() {}
    }

    public static final class styleable {
        public static final int[] FontFamily = {
            0x7f040132, 0x7f040133, 0x7f040134,
            0x7f040135, 0x7f040136, 0x7f040137
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {
            android.R.attr.font,
            android.R.attr.fontWeight,
            android.R.attr.fontStyle,
            android.R.attr.ttcIndex,
            android.R.attr.fontVariationSettings,
            0x7f040130,
            0x7f040138,
            0x7f040139,
            0x7f04013a,
            0x7f0402d9
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;

        private styleable() {}
    }

    public static final class attr {
        public static final int font = 0x7f040130;
        public static final int fontProviderAuthority = 0x7f040132;
        public static final int fontProviderCerts = 0x7f040133;
        public static final int fontProviderFetchStrategy = 0x7f040134;
        public static final int fontProviderFetchTimeout = 0x7f040135;
        public static final int fontProviderPackage = 0x7f040136;
        public static final int fontProviderQuery = 0x7f040137;
        public static final int fontStyle = 0x7f040138;
        public static final int fontWeight = 0x7f04013a;

        private attr() {}
    }
}
