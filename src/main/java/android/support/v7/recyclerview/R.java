package android.support.v7.recyclerview;

public final class R {

    public static final class Dimen {
        public static final int compat_button_padding_vertical_material = 0x7f050050;
        public static final int compat_button_padding_horizontal_material = 0x7f05004F;
        public static final int compat_button_inset_vertical_material = 0x7f05004E;
        public static final int compat_button_inset_horizontal_material = 0x7f05004D;
        public static final int notification_action_icon_size = 0x7f0500C3;
        public static final int notification_action_text_size = 0x7f0500C4;
        public static final int notification_top_pad = 0x7f0500D0;
        public static final int notification_top_pad_large_text = 0x7f0500D1;
        public static final int compat_control_corner_material = 0x7f050051;

        public static final int fastscroll_default_thickness = 0x7f050087;
        public static final int fastscroll_margin = 0x7f050088;
        public static final int fastscroll_minimum_range = 0x7f050089;

        public static final int notification_big_circle_margin = 0x7f0500C5;
        public static final int notification_content_margin_start = 0x7f0500C6;
        public static final int notification_large_icon_height = 0x7f0500C7;
        public static final int notification_large_icon_width = 0x7f0500C8;
        public static final int notification_main_column_padding_top = 0x7f0500C9;
        public static final int notification_media_narrow_margin = 0x7f0500CA;
        public static final int notification_right_icon_size = 0x7f0500CB;
        public static final int notification_right_side_padding_top = 0x7f0500CC;
        public static final int notification_small_icon_background_padding = 0x7f0500CD;
        public static final int notification_small_icon_size_as_large = 0x7f0500CE;
        public static final int notification_subtext_size = 0x7f0500CF;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f050095;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f050096;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f050094;
    }

    public static final class Styleable {
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;

        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int RecyclerView_reverseLayout = 8;

        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_font = 0;

        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int[] RecyclerView = {16842948, 16842993, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968756, 2130968817, 2130968832, 2130968838};
        public static final int[] FontFamily = {2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130968718, 2130968726, 2130968727};
    }
}
