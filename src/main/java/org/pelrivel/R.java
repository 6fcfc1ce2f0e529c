package org.pelrivel;

public final class R {
    public static final class styleable {
        public static int[] FontFamily                          = com.pribetix.library.R.styleable.FontFamily;
        public static int   FontFamily_fontProviderAuthority    = com.pribetix.library.R.styleable.FontFamily_fontProviderAuthority;
        public static int   FontFamily_fontProviderCerts        = com.pribetix.library.R.styleable.FontFamily_fontProviderCerts;
        public static int   FontFamily_fontProviderFetchStrategy= com.pribetix.library.R.styleable.FontFamily_fontProviderFetchStrategy;
        public static int   FontFamily_fontProviderFetchTimeout = com.pribetix.library.R.styleable.FontFamily_fontProviderFetchTimeout;
        public static int   FontFamily_fontProviderPackage      = com.pribetix.library.R.styleable.FontFamily_fontProviderPackage;
        public static int   FontFamily_fontProviderQuery        = com.pribetix.library.R.styleable.FontFamily_fontProviderQuery;
        public static int[] FontFamilyFont                      = com.pribetix.library.R.styleable.FontFamilyFont;
        public static int   FontFamilyFont_font                 = com.pribetix.library.R.styleable.FontFamilyFont_font;
        public static int   FontFamilyFont_fontStyle            = com.pribetix.library.R.styleable.FontFamilyFont_fontStyle;
        public static int   FontFamilyFont_fontWeight           = com.pribetix.library.R.styleable.FontFamilyFont_fontWeight;
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification         = com.pribetix.library.R.style.TextAppearance_Compat_Notification;
        public static int TextAppearance_Compat_Notification_Info    = com.pribetix.library.R.style.TextAppearance_Compat_Notification_Info;
        public static int TextAppearance_Compat_Notification_Info_Media= com.pribetix.library.R.style.TextAppearance_Compat_Notification_Info_Media;
        public static int TextAppearance_Compat_Notification_Line2   = com.pribetix.library.R.style.TextAppearance_Compat_Notification_Line2;
        public static int TextAppearance_Compat_Notification_Line2_Media = com.pribetix.library.R.style.TextAppearance_Compat_Notification_Line2_Media;
        public static int TextAppearance_Compat_Notification_Media   = com.pribetix.library.R.style.TextAppearance_Compat_Notification_Media;
        public static int TextAppearance_Compat_Notification_Time    = com.pribetix.library.R.style.TextAppearance_Compat_Notification_Time;
        public static int TextAppearance_Compat_Notification_Time_Media= com.pribetix.library.R.style.TextAppearance_Compat_Notification_Time_Media;
        public static int TextAppearance_Compat_Notification_Title   = com.pribetix.library.R.style.TextAppearance_Compat_Notification_Title;
        public static int TextAppearance_Compat_Notification_Title_Media=com.pribetix.library.R.style.TextAppearance_Compat_Notification_Title_Media;
        public static int Widget_Compat_NotificationActionContainer  = com.pribetix.library.R.style.Widget_Compat_NotificationActionContainer;
        public static int Widget_Compat_NotificationActionText   = com.pribetix.library.R.style.Widget_Compat_NotificationActionText;
    }

    public static final class string {
        public static int neptune_empty             = com.pribetix.library.R.string.neptune_empty;
        public static int status_bar_notification_info_overflow     = com.pribetix.library.R.string.status_bar_notification_info_overflow;
    }

    public static final class layout {
        public static int notification_action            = com.pribetix.library.R.layout.notification_action;
        public static int notification_action_tombstone          = com.pribetix.library.R.layout.notification_action_tombstone;
        public static int notification_media_action              = com.pribetix.library.R.layout.notification_media_action;
        public static int notification_media_cancel_action       = com.pribetix.library.R.layout.notification_media_cancel_action;
        public static int notification_template_big_media        = com.pribetix.library.R.layout.notification_template_big_media;
        public static int notification_template_big_media_custom = com.pribetix.library.R.layout.notification_template_big_media_custom;
        public static int notification_template_big_media_narrow = com.pribetix.library.R.layout.notification_template_big_media_narrow;
        public static int notification_template_big_media_narrow_custom = com.pribetix.library.R.layout.notification_template_big_media_narrow_custom;
        public static int notification_template_custom_big       = com.pribetix.library.R.layout.notification_template_custom_big;
        public static int notification_template_icon_group       = com.pribetix.library.R.layout.notification_template_icon_group;
        public static int notification_template_lines_media      = com.pribetix.library.R.layout.notification_template_lines_media;
        public static int notification_template_media       = com.pribetix.library.R.layout.notification_template_media;
        public static int notification_template_media_custom     = com.pribetix.library.R.layout.notification_template_media_custom;
        public static int notification_template_part_chronometer = com.pribetix.library.R.layout.notification_template_part_chronometer;
        public static int notification_template_part_time        = com.pribetix.library.R.layout.notification_template_part_time;
    }

    public static final class integer {
        public static int cancel_button_image_alpha                  = com.pribetix.library.R.integer.cancel_button_image_alpha;
        public static int status_bar_notification_info_maxnum        = com.pribetix.library.R.integer.status_bar_notification_info_maxnum;
    }

    public static final class id {
        public static int action0                                    = com.pribetix.library.R.id.action0;
        public static int action_container                      = com.pribetix.library.R.id.action_container;
        public static int action_divider                        = com.pribetix.library.R.id.action_divider;
        public static int action_image                              = com.pribetix.library.R.id.action_image;
        public static int action_text                           = com.pribetix.library.R.id.action_text;
        public static int actions                                = com.pribetix.library.R.id.actions;
        public static int async                                      = com.pribetix.library.R.id.async;
        public static int blocking                                   = com.pribetix.library.R.id.blocking;
        public static int cancel_action                              = com.pribetix.library.R.id.cancel_action;
        public static int chronometer                                = com.pribetix.library.R.id.chronometer;
        public static int end_padder                            = com.pribetix.library.R.id.end_padder;
        public static int forever                                    = com.pribetix.library.R.id.forever;
        public static int icon                                       = com.pribetix.library.R.id.icon;
        public static int icon_group                            = com.pribetix.library.R.id.icon_group;
        public static int info                                       = com.pribetix.library.R.id.info;
        public static int italic                                     = com.pribetix.library.R.id.italic;
        public static int line1                                      = com.pribetix.library.R.id.line1;
        public static int line3                                      = com.pribetix.library.R.id.line3;
        public static int media_actions                              = com.pribetix.library.R.id.media_actions;
        public static int normal                                     = com.pribetix.library.R.id.normal;
        public static int notification_background               = com.pribetix.library.R.id.notification_background;
        public static int notification_main_column              = com.pribetix.library.R.id.notification_main_column;
        public static int notification_main_column_container         = com.pribetix.library.R.id.notification_main_column_container;
        public static int right_icon                                 = com.pribetix.library.R.id.right_icon;
        public static int right_side                                 = com.pribetix.library.R.id.right_side;
        public static int status_bar_latest_event_content       = com.pribetix.library.R.id.status_bar_latest_event_content;
        public static int text                                       = com.pribetix.library.R.id.text;
        public static int text2                                      = com.pribetix.library.R.id.text2;
        public static int time                                       = com.pribetix.library.R.id.time;
        public static int title                                      = com.pribetix.library.R.id.title;
    }

    public static final class drawable {
        public static int notification_action_background        = com.pribetix.library.R.drawable.notification_action_background;
        public static int notification_bg                   = com.pribetix.library.R.drawable.notification_bg;
        public static int notification_bg_low                   = com.pribetix.library.R.drawable.notification_bg_low;
        public static int notification_bg_low_normal         = com.pribetix.library.R.drawable.notification_bg_low_normal;
        public static int notification_bg_low_pressed    = com.pribetix.library.R.drawable.notification_bg_low_pressed;
        public static int notification_bg_normal                = com.pribetix.library.R.drawable.notification_bg_normal;
        public static int notification_bg_normal_pressed     = com.pribetix.library.R.drawable.notification_bg_normal_pressed;
        public static int notification_icon_background          = com.pribetix.library.R.drawable.notification_icon_background;
        public static int notification_template_icon_bg     = com.pribetix.library.R.drawable.notification_template_icon_bg;
        public static int notification_template_icon_low_bg  = com.pribetix.library.R.drawable.notification_template_icon_low_bg;
        public static int notification_tile_bg                  = com.pribetix.library.R.drawable.notification_tile_bg;
        public static int notify_panel_notification_icon_bg             = com.pribetix.library.R.drawable.notify_panel_notification_icon_bg;
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material        = com.pribetix.library.R.dimen.compat_button_inset_horizontal_material;
        public static int compat_button_inset_vertical_material          = com.pribetix.library.R.dimen.compat_button_inset_vertical_material;
        public static int compat_button_padding_horizontal_material      = com.pribetix.library.R.dimen.compat_button_padding_horizontal_material;
        public static int compat_button_padding_vertical_material        = com.pribetix.library.R.dimen.compat_button_padding_vertical_material;
        public static int compat_control_corner_material                 = com.pribetix.library.R.dimen.compat_control_corner_material;
        public static int notification_action_icon_size             = com.pribetix.library.R.dimen.notification_action_icon_size;
        public static int notification_action_text_size              = com.pribetix.library.R.dimen.notification_action_text_size;
        public static int notification_big_circle_margin                 = com.pribetix.library.R.dimen.notification_big_circle_margin;
        public static int notification_content_margin_start              = com.pribetix.library.R.dimen.notification_content_margin_start;
        public static int notification_large_icon_height                 = com.pribetix.library.R.dimen.notification_large_icon_height;
        public static int notification_large_icon_width                  = com.pribetix.library.R.dimen.notification_large_icon_width;
        public static int notification_main_column_padding_top           = com.pribetix.library.R.dimen.notification_main_column_padding_top;
        public static int notification_media_narrow_margin               = com.pribetix.library.R.dimen.notification_media_narrow_margin;
        public static int notification_right_icon_size                   = com.pribetix.library.R.dimen.notification_right_icon_size;
        public static int notification_right_side_padding_top            = com.pribetix.library.R.dimen.notification_right_side_padding_top;
        public static int notification_small_icon_background_padding     = com.pribetix.library.R.dimen.notification_small_icon_background_padding;
        public static int notification_small_icon_size_as_large          = com.pribetix.library.R.dimen.notification_small_icon_size_as_large;
        public static int notification_subtext_size                      = com.pribetix.library.R.dimen.notification_subtext_size;
        public static int notification_top_pad                           = com.pribetix.library.R.dimen.notification_top_pad;
        public static int notification_top_pad_large_text                = com.pribetix.library.R.dimen.notification_top_pad_large_text;
    }

    public static final class color {
        public static int notification_action_color_filter          = com.pribetix.library.R.color.notification_action_color_filter;
        public static int notification_icon_bg_color                = com.pribetix.library.R.color.notification_icon_bg_color;
        public static int notification_material_background_media_default_color           = com.pribetix.library.R.color.notification_material_background_media_default_color;

        public static int primary_text_default_material_dark        = com.pribetix.library.R.color.primary_text_default_material_dark;
        public static int ripple_material_light                     = com.pribetix.library.R.color.ripple_material_light;
        public static int secondary_text_default_material_dark      = com.pribetix.library.R.color.secondary_text_default_material_dark;
        public static int secondary_text_default_material_light     = com.pribetix.library.R.color.secondary_text_default_material_light;
    }

    public static final class bool {
        public static int abc_action_bar_embed_tabs                  = com.pribetix.library.R.bool.abc_action_bar_embed_tabs;
    }

    public static final class attr {
        public static int font                                     = com.pribetix.library.R.attr.font;
        public static int fontProviderAuthority                    = com.pribetix.library.R.attr.fontProviderAuthority;
        public static int fontProviderCerts                        = com.pribetix.library.R.attr.fontProviderCerts;
        public static int fontProviderFetchStrategy                = com.pribetix.library.R.attr.fontProviderFetchStrategy;
        public static int fontProviderFetchTimeout                 = com.pribetix.library.R.attr.fontProviderFetchTimeout;
        public static int fontProviderPackage                      = com.pribetix.library.R.attr.fontProviderPackage;
        public static int fontProviderQuery                        = com.pribetix.library.R.attr.fontProviderQuery;
        public static int fontStyle                                = com.pribetix.library.R.attr.fontStyle;
        public static int fontWeight                               = com.pribetix.library.R.attr.fontWeight;
    }
}
