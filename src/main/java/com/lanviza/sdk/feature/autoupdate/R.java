package com.lanviza.sdk.feature.autoupdate;

public final class R {

    public static final class attr {
        public static final int alpha = com.lanviza.sdk.R.attr.alpha;
        public static final int font = com.lanviza.sdk.R.attr.font;
        public static final int fontProviderAuthority = com.lanviza.sdk.R.attr.fontProviderAuthority;
        public static final int fontProviderCerts = com.lanviza.sdk.R.attr.fontProviderCerts;
        public static final int fontProviderFetchStrategy = com.lanviza.sdk.R.attr.fontProviderFetchStrategy;
        public static final int fontProviderFetchTimeout = com.lanviza.sdk.R.attr.fontProviderFetchTimeout;
        public static final int fontProviderPackage = com.lanviza.sdk.R.attr.fontProviderPackage;
        public static final int fontProviderQuery = com.lanviza.sdk.R.attr.fontProviderQuery;
        public static final int fontStyle = com.lanviza.sdk.R.attr.fontStyle;
        public static final int fontVariationSettings = com.lanviza.sdk.R.attr.fontVariationSettings;
        public static final int fontWeight = com.lanviza.sdk.R.attr.fontWeight;
        public static final int ttcIndex = com.lanviza.sdk.R.attr.ttcIndex;
    }

    public static final class color {
        public static final int androidx_core_ripple_material_light = com.lanviza.sdk.R.color.androidx_core_ripple_material_light;
        public static final int androidx_core_secondary_text_default_material_light = com.lanviza.sdk.R.color.androidx_core_secondary_text_default_material_light;
        public static final int notification_action_color_filter = com.lanviza.sdk.R.color.notification_action_color_filter;
        public static final int notification_icon_bg_color = com.lanviza.sdk.R.color.notification_icon_bg_color;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = com.lanviza.sdk.R.dimen.compat_button_inset_horizontal_material;
        public static final int compat_button_inset_vertical_material = com.lanviza.sdk.R.dimen.compat_button_inset_vertical_material;
        public static final int compat_button_padding_horizontal_material = com.lanviza.sdk.R.dimen.compat_button_padding_horizontal_material;
        public static final int compat_button_padding_vertical_material = com.lanviza.sdk.R.dimen.compat_button_padding_vertical_material;
        public static final int compat_control_corner_material = com.lanviza.sdk.R.dimen.compat_control_corner_material;
        public static final int compat_notification_large_icon_max_height = com.lanviza.sdk.R.dimen.compat_notification_large_icon_max_height;
        public static final int compat_notification_large_icon_max_width = com.lanviza.sdk.R.dimen.compat_notification_large_icon_max_width;
        public static final int notification_action_icon_size = com.lanviza.sdk.R.dimen.notification_action_icon_size;
        public static final int notification_action_text_size = com.lanviza.sdk.R.dimen.notification_action_text_size;
        public static final int notification_big_circle_margin = com.lanviza.sdk.R.dimen.notification_big_circle_margin;
        public static final int notification_content_margin_start = com.lanviza.sdk.R.dimen.notification_content_margin_start;
        public static final int notification_large_icon_height = com.lanviza.sdk.R.dimen.notification_large_icon_height;
        public static final int notification_large_icon_width = com.lanviza.sdk.R.dimen.notification_large_icon_width;
        public static final int notification_main_column_padding_top = com.lanviza.sdk.R.dimen.notification_main_column_padding_top;
        public static final int notification_media_narrow_margin = com.lanviza.sdk.R.dimen.notification_media_narrow_margin;
        public static final int notification_right_icon_size = com.lanviza.sdk.R.dimen.notification_right_icon_size;
        public static final int notification_right_side_padding_top = com.lanviza.sdk.R.dimen.notification_right_side_padding_top;
        public static final int notification_small_icon_background_padding = com.lanviza.sdk.R.dimen.notification_small_icon_background_padding;
        public static final int notification_small_icon_size_as_large = com.lanviza.sdk.R.dimen.notification_small_icon_size_as_large;
        public static final int notification_subtext_size = com.lanviza.sdk.R.dimen.notification_subtext_size;
        public static final int notification_top_pad = com.lanviza.sdk.R.dimen.notification_top_pad;
        public static final int notification_top_pad_large_text = com.lanviza.sdk.R.dimen.notification_top_pad_large_text;
    }

    public static final class drawable {
        public static final int notification_action_background = com.lanviza.sdk.R.drawable.notification_action_background;
        public static final int notification_bg = com.lanviza.sdk.R.drawable.notification_bg;
        public static final int notification_bg_low = com.lanviza.sdk.R.drawable.notification_bg_low;
        public static final int notification_bg_low_normal = com.lanviza.sdk.R.drawable.notification_bg_low_normal;
        public static final int notification_bg_low_pressed = com.lanviza.sdk.R.drawable.notification_bg_low_pressed;
        public static final int notification_bg_normal = com.lanviza.sdk.R.drawable.notification_bg_normal;
        public static final int notification_bg_normal_pressed = com.lanviza.sdk.R.drawable.notification_bg_normal_pressed;
        public static final int notification_icon_background = com.lanviza.sdk.R.drawable.notification_icon_background;
        public static final int notification_template_icon_bg = com.lanviza.sdk.R.drawable.notification_template_icon_bg;
        public static final int notification_template_icon_low_bg = com.lanviza.sdk.R.drawable.notification_template_icon_low_bg;
        public static final int notification_tile_bg = com.lanviza.sdk.R.drawable.notification_tile_bg;
        public static final int notify_panel_notification_icon_bg = com.lanviza.sdk.R.drawable.notify_panel_notification_icon_bg;
    }

    public static final class id {
        public static final int accessibility_action_clickable_span = com.lanviza.sdk.R.id.accessibility_action_clickable_span;
        public static final int accessibility_custom_action_0 = com.lanviza.sdk.R.id.accessibility_custom_action_0;
        public static final int accessibility_custom_action_1 = com.lanviza.sdk.R.id.accessibility_custom_action_1;
        public static final int accessibility_custom_action_10 = com.lanviza.sdk.R.id.accessibility_custom_action_10;
        public static final int accessibility_custom_action_11 = com.lanviza.sdk.R.id.accessibility_custom_action_11;
        public static final int accessibility_custom_action_12 = com.lanviza.sdk.R.id.accessibility_custom_action_12;
        public static final int accessibility_custom_action_13 = com.lanviza.sdk.R.id.accessibility_custom_action_13;
        public static final int accessibility_custom_action_14 = com.lanviza.sdk.R.id.accessibility_custom_action_14;
        public static final int accessibility_custom_action_15 = com.lanviza.sdk.R.id.accessibility_custom_action_15;
        public static final int accessibility_custom_action_16 = com.lanviza.sdk.R.id.accessibility_custom_action_16;
        public static final int accessibility_custom_action_17 = com.lanviza.sdk.R.id.accessibility_custom_action_17;
        public static final int accessibility_custom_action_18 = com.lanviza.sdk.R.id.accessibility_custom_action_18;
        public static final int accessibility_custom_action_19 = com.lanviza.sdk.R.id.accessibility_custom_action_19;
        public static final int accessibility_custom_action_2 = com.lanviza.sdk.R.id.accessibility_custom_action_2;
        public static final int accessibility_custom_action_20 = com.lanviza.sdk.R.id.accessibility_custom_action_20;
        public static final int accessibility_custom_action_21 = com.lanviza.sdk.R.id.accessibility_custom_action_21;
        public static final int accessibility_custom_action_22 = com.lanviza.sdk.R.id.accessibility_custom_action_22;
        public static final int accessibility_custom_action_23 = com.lanviza.sdk.R.id.accessibility_custom_action_23;
        public static final int accessibility_custom_action_24 = com.lanviza.sdk.R.id.accessibility_custom_action_24;
        public static final int accessibility_custom_action_25 = com.lanviza.sdk.R.id.accessibility_custom_action_25;
        public static final int accessibility_custom_action_26 = com.lanviza.sdk.R.id.accessibility_custom_action_26;
        public static final int accessibility_custom_action_27 = com.lanviza.sdk.R.id.accessibility_custom_action_27;
        public static final int accessibility_custom_action_28 = com.lanviza.sdk.R.id.accessibility_custom_action_28;
        public static final int accessibility_custom_action_29 = com.lanviza.sdk.R.id.accessibility_custom_action_29;
        public static final int accessibility_custom_action_3 = com.lanviza.sdk.R.id.accessibility_custom_action_3;
        public static final int accessibility_custom_action_30 = com.lanviza.sdk.R.id.accessibility_custom_action_30;
        public static final int accessibility_custom_action_31 = com.lanviza.sdk.R.id.accessibility_custom_action_31;
        public static final int accessibility_custom_action_4 = com.lanviza.sdk.R.id.accessibility_custom_action_4;
        public static final int accessibility_custom_action_5 = com.lanviza.sdk.R.id.accessibility_custom_action_5;
        public static final int accessibility_custom_action_6 = com.lanviza.sdk.R.id.accessibility_custom_action_6;
        public static final int accessibility_custom_action_7 = com.lanviza.sdk.R.id.accessibility_custom_action_7;
        public static final int accessibility_custom_action_8 = com.lanviza.sdk.R.id.accessibility_custom_action_8;
        public static final int accessibility_custom_action_9 = com.lanviza.sdk.R.id.accessibility_custom_action_9;
        public static final int action_container = com.lanviza.sdk.R.id.action_container;
        public static final int action_divider = com.lanviza.sdk.R.id.action_divider;
        public static final int action_image = com.lanviza.sdk.R.id.action_image;
        public static final int action_text = com.lanviza.sdk.R.id.action_text;
        public static final int actions = com.lanviza.sdk.R.id.actions;
        public static final int async = com.lanviza.sdk.R.id.async;
        public static final int blocking = com.lanviza.sdk.R.id.blocking;
        public static final int chronometer = com.lanviza.sdk.R.id.chronometer;
        public static final int dialog_button = com.lanviza.sdk.R.id.dialog_button;
        public static final int forever = com.lanviza.sdk.R.id.forever;
        public static final int icon = com.lanviza.sdk.R.id.icon;
        public static final int icon_group = com.lanviza.sdk.R.id.icon_group;
        public static final int info = com.lanviza.sdk.R.id.info;
        public static final int italic = com.lanviza.sdk.R.id.italic;
        public static final int line1 = com.lanviza.sdk.R.id.line1;
        public static final int line3 = com.lanviza.sdk.R.id.line3;
        public static final int normal = com.lanviza.sdk.R.id.normal;
        public static final int notification_background = com.lanviza.sdk.R.id.notification_background;
        public static final int notification_main_column = com.lanviza.sdk.R.id.notification_main_column;
        public static final int notification_main_column_container = com.lanviza.sdk.R.id.notification_main_column_container;
        public static final int right_icon = com.lanviza.sdk.R.id.right_icon;
        public static final int right_side = com.lanviza.sdk.R.id.right_side;
        public static final int tag_accessibility_actions = com.lanviza.sdk.R.id.tag_accessibility_actions;
        public static final int tag_accessibility_clickable_spans = com.lanviza.sdk.R.id.tag_accessibility_clickable_spans;
        public static final int tag_accessibility_heading = com.lanviza.sdk.R.id.tag_accessibility_heading;
        public static final int tag_accessibility_pane_title = com.lanviza.sdk.R.id.tag_accessibility_pane_title;
        public static final int tag_screen_reader_focusable = com.lanviza.sdk.R.id.tag_screen_reader_focusable;
        public static final int tag_transition_group = com.lanviza.sdk.R.id.tag_transition_group;
        public static final int tag_unhandled_key_event_manager = com.lanviza.sdk.R.id.tag_unhandled_key_event_manager;
        public static final int tag_unhandled_key_listeners = com.lanviza.sdk.R.id.tag_unhandled_key_listeners;
        public static final int text = com.lanviza.sdk.R.id.text;
        public static final int text2 = com.lanviza.sdk.R.id.text2;
        public static final int time = com.lanviza.sdk.R.id.time;
        public static final int title = com.lanviza.sdk.R.id.title;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = com.lanviza.sdk.R.integer.status_bar_notification_info_maxnum;
    }

    public static final class layout {
        public static final int custom_dialog = com.lanviza.sdk.R.layout.custom_dialog;
        public static final int notification_action = com.lanviza.sdk.R.layout.notification_action;
        public static final int notification_action_tombstone = com.lanviza.sdk.R.layout.notification_action_tombstone;
        public static final int notification_template_custom_big = com.lanviza.sdk.R.layout.notification_template_custom_big;
        public static final int notification_template_icon_group = com.lanviza.sdk.R.layout.notification_template_icon_group;
        public static final int notification_template_part_chronometer = com.lanviza.sdk.R.layout.notification_template_part_chronometer;
        public static final int notification_template_part_time = com.lanviza.sdk.R.layout.notification_template_part_time;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = com.lanviza.sdk.R.string.status_bar_notification_info_overflow;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = com.lanviza.sdk.R.style.TextAppearance_Compat_Notification;
        public static final int TextAppearance_Compat_Notification_Info = com.lanviza.sdk.R.style.TextAppearance_Compat_Notification_Info;
        public static final int TextAppearance_Compat_Notification_Line2 = com.lanviza.sdk.R.style.TextAppearance_Compat_Notification_Line2;
        public static final int TextAppearance_Compat_Notification_Time = com.lanviza.sdk.R.style.TextAppearance_Compat_Notification_Time;
        public static final int TextAppearance_Compat_Notification_Title = com.lanviza.sdk.R.style.TextAppearance_Compat_Notification_Title;
        public static final int Widget_Compat_NotificationActionContainer = com.lanviza.sdk.R.style.Widget_Compat_NotificationActionContainer;
        public static final int Widget_Compat_NotificationActionText = com.lanviza.sdk.R.style.Widget_Compat_NotificationActionText;
    }

    public static final class styleable {
        public static final int[] ColorStateListItem = com.lanviza.sdk.R.styleable.ColorStateListItem;
        public static final int ColorStateListItem_android_color = com.lanviza.sdk.R.styleable.ColorStateListItem_android_color;
        public static final int ColorStateListItem_android_alpha = com.lanviza.sdk.R.styleable.ColorStateListItem_android_alpha;
        public static final int ColorStateListItem_alpha = com.lanviza.sdk.R.styleable.ColorStateListItem_alpha;
        public static final int[] FontFamily = com.lanviza.sdk.R.styleable.FontFamily;
        public static final int FontFamily_fontProviderAuthority = com.lanviza.sdk.R.styleable.FontFamily_fontProviderAuthority;
        public static final int FontFamily_fontProviderCerts = com.lanviza.sdk.R.styleable.FontFamily_fontProviderCerts;
        public static final int FontFamily_fontProviderFetchStrategy = com.lanviza.sdk.R.styleable.FontFamily_fontProviderFetchStrategy;
        public static final int FontFamily_fontProviderFetchTimeout = com.lanviza.sdk.R.styleable.FontFamily_fontProviderFetchTimeout;
        public static final int FontFamily_fontProviderPackage = com.lanviza.sdk.R.styleable.FontFamily_fontProviderPackage;
        public static final int FontFamily_fontProviderQuery = com.lanviza.sdk.R.styleable.FontFamily_fontProviderQuery;
        public static final int[] FontFamilyFont = com.lanviza.sdk.R.styleable.FontFamilyFont;
        public static final int FontFamilyFont_android_font = com.lanviza.sdk.R.styleable.FontFamilyFont_android_font;
        public static final int FontFamilyFont_android_fontWeight = com.lanviza.sdk.R.styleable.FontFamilyFont_android_fontWeight;
        public static final int FontFamilyFont_android_fontStyle = com.lanviza.sdk.R.styleable.FontFamilyFont_android_fontStyle;
        public static final int FontFamilyFont_android_ttcIndex = com.lanviza.sdk.R.styleable.FontFamilyFont_android_ttcIndex;
        public static final int FontFamilyFont_android_fontVariationSettings = com.lanviza.sdk.R.styleable.FontFamilyFont_android_fontVariationSettings;
        public static final int FontFamilyFont_font = com.lanviza.sdk.R.styleable.FontFamilyFont_font;
        public static final int FontFamilyFont_fontStyle = com.lanviza.sdk.R.styleable.FontFamilyFont_fontStyle;
        public static final int FontFamilyFont_fontVariationSettings = com.lanviza.sdk.R.styleable.FontFamilyFont_fontVariationSettings;
        public static final int FontFamilyFont_fontWeight = com.lanviza.sdk.R.styleable.FontFamilyFont_fontWeight;
        public static final int FontFamilyFont_ttcIndex = com.lanviza.sdk.R.styleable.FontFamilyFont_ttcIndex;
        public static final int[] GradientColor = com.lanviza.sdk.R.styleable.GradientColor;
        public static final int GradientColor_android_startColor = com.lanviza.sdk.R.styleable.GradientColor_android_startColor;
        public static final int GradientColor_android_endColor = com.lanviza.sdk.R.styleable.GradientColor_android_endColor;
        public static final int GradientColor_android_type = com.lanviza.sdk.R.styleable.GradientColor_android_type;
        public static final int GradientColor_android_centerX = com.lanviza.sdk.R.styleable.GradientColor_android_centerX;
        public static final int GradientColor_android_centerY = com.lanviza.sdk.R.styleable.GradientColor_android_centerY;
        public static final int GradientColor_android_gradientRadius = com.lanviza.sdk.R.styleable.GradientColor_android_gradientRadius;
        public static final int GradientColor_android_tileMode = com.lanviza.sdk.R.styleable.GradientColor_android_tileMode;
        public static final int GradientColor_android_centerColor = com.lanviza.sdk.R.styleable.GradientColor_android_centerColor;
        public static final int GradientColor_android_startX = com.lanviza.sdk.R.styleable.GradientColor_android_startX;
        public static final int GradientColor_android_startY = com.lanviza.sdk.R.styleable.GradientColor_android_startY;
        public static final int GradientColor_android_endX = com.lanviza.sdk.R.styleable.GradientColor_android_endX;
        public static final int GradientColor_android_endY = com.lanviza.sdk.R.styleable.GradientColor_android_endY;
        public static final int[] GradientColorItem = com.lanviza.sdk.R.styleable.GradientColorItem;
        public static final int GradientColorItem_android_color = com.lanviza.sdk.R.styleable.GradientColorItem_android_color;
        public static final int GradientColorItem_android_offset = com.lanviza.sdk.R.styleable.GradientColorItem_android_offset;
    }
}
