package com.belbelix.sdk.banner;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int font = 2130968880;

    public static final int fontProviderAuthority = 2130968882;

    public static final int fontProviderCerts = 2130968883;

    public static final int fontProviderFetchStrategy = 2130968884;

    public static final int fontProviderFetchTimeout = 2130968885;

    public static final int fontProviderPackage = 2130968886;

    public static final int fontProviderQuery = 2130968887;

    public static final int fontStyle = 2130968888;

    public static final int fontWeight = 2130968890;

    private attr() {
    }
  }

  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 2131034112;

    public static final int avo_core_isTablet = 2131034115;

    private bool() {
    }
  }

  public static final class color {
    public static final int notification_action_color_filter = 2131099793;

    public static final int notification_icon_bg_color = 2131099794;

    public static final int ripple_material_light = 2131099819;

    public static final int secondary_text_default_material_light = 2131099826;

    private color() {
    }
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131165277;

    public static final int compat_button_inset_vertical_material = 2131165278;

    public static final int compat_button_padding_horizontal_material = 2131165279;

    public static final int compat_button_padding_vertical_material = 2131165280;

    public static final int compat_control_corner_material = 2131165281;

    public static final int notification_action_icon_size = 2131165432;

    public static final int notification_action_text_size = 2131165433;

    public static final int notification_big_circle_margin = 2131165434;

    public static final int notification_content_margin_start = 2131165435;

    public static final int notification_large_icon_height = 2131165436;

    public static final int notification_large_icon_width = 2131165437;

    public static final int notification_main_column_padding_top = 2131165438;

    public static final int notification_media_narrow_margin = 2131165439;

    public static final int notification_right_icon_size = 2131165440;

    public static final int notification_right_side_padding_top = 2131165441;

    public static final int notification_small_icon_background_padding = 2131165442;

    public static final int notification_small_icon_size_as_large = 2131165443;

    public static final int notification_subtext_size = 2131165444;

    public static final int notification_top_pad = 2131165445;

    public static final int notification_top_pad_large_text = 2131165446;

    private dimen() {
    }
  }

  public static final class drawable {
    public static final int notification_action_background = 2131231051;

    public static final int notification_bg = 2131231052;

    public static final int notification_bg_low = 2131231053;

    public static final int notification_bg_low_normal = 2131231054;

    public static final int notification_bg_low_pressed = 2131231055;

    public static final int notification_bg_normal = 2131231056;

    public static final int notification_bg_normal_pressed = 2131231057;

    public static final int notification_icon_background = 2131231058;

    public static final int notification_template_icon_bg = 2131231059;

    public static final int notification_template_icon_low_bg = 2131231060;

    public static final int notification_tile_bg = 2131231061;

    public static final int notify_panel_notification_icon_bg = 2131231062;

    private drawable() {
    }
  }

  public static final class id {
    public static final int action_container = 2131361816;

    public static final int action_divider = 2131361818;

    public static final int action_image = 2131361819;

    public static final int action_text = 2131361825;

    public static final int actions = 2131361826;

    public static final int async = 2131361843;

    public static final int blocking = 2131361869;

    public static final int chronometer = 2131361915;

    public static final int close = 2131361920;

    public static final int content = 2131361958;

    public static final int forever = 2131362038;

    public static final int icon = 2131362054;

    public static final int icon_group = 2131362056;

    public static final int info = 2131362071;

    public static final int italic = 2131362074;

    public static final int line1 = 2131362151;

    public static final int line3 = 2131362152;

    public static final int normal = 2131362197;

    public static final int notification_background = 2131362198;

    public static final int notification_main_column = 2131362199;

    public static final int notification_main_column_container = 2131362200;

    public static final int right_icon = 2131362232;

    public static final int right_side = 2131362233;

    public static final int tag_transition_group = 2131362316;

    public static final int text = 2131362319;

    public static final int text2 = 2131362320;

    public static final int time = 2131362336;

    public static final int title = 2131362337;

    private id() {
    }
  }

  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 2131427353;

    private integer() {
    }
  }

  public static final class layout {
    public static final int avo_mraid_closable = 2131558459;

    public static final int notification_action = 2131558538;

    public static final int notification_action_tombstone = 2131558539;

    public static final int notification_template_custom_big = 2131558546;

    public static final int notification_template_icon_group = 2131558547;

    public static final int notification_template_part_chronometer = 2131558551;

    public static final int notification_template_part_time = 2131558552;

    private layout() {
    }
  }

  public static final class string {
    public static final int status_bar_notification_info_overflow = 2131820958;

    private string() {
    }
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131886434;

    public static final int TextAppearance_Compat_Notification_Info = 2131886435;

    public static final int TextAppearance_Compat_Notification_Line2 = 2131886437;

    public static final int TextAppearance_Compat_Notification_Time = 2131886440;

    public static final int TextAppearance_Compat_Notification_Title = 2131886442;

    public static final int Widget_Compat_NotificationActionContainer = 2131886614;

    public static final int Widget_Compat_NotificationActionText = 2131886615;

    private style() {
    }
  }

  public static final class styleable {
    public static final int[] FontFamily = {2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968887};

    public static final int FontFamily_fontProviderAuthority = 0;

    public static final int FontFamily_fontProviderCerts = 1;

    public static final int FontFamily_fontProviderFetchStrategy = 2;

    public static final int FontFamily_fontProviderFetchTimeout = 3;

    public static final int FontFamily_fontProviderPackage = 4;

    public static final int FontFamily_fontProviderQuery = 5;

    public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968880, 2130968888, 2130968889, 2130968890, 2130969305};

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

    private styleable() {
    }
  }
}
