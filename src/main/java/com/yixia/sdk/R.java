package com.yixia.sdk;

public final class R {
    public static final class attr {
        public static final int exampleColor = 2130772780;
        public static final int exampleDimension = 2130772779;
        public static final int exampleDrawable = 2130772781;
        public static final int exampleString = 2130772778;
        public static final int xcid = 2130772782;
        public static final int xheight = 2130772784;
        public static final int xwidth = 2130772783;
    }

    public static final class color {
        public static final int font_color_ad_timer = 2131689662;
        public static final int progress_bg = 2131689784;
        public static final int progress_first = 2131689786;
        public static final int progress_second = 2131689788;
        public static final int stroke_color_ad_timer = 2131689824;
        public static final int translucence = 2131689849;
    }

    public static final class dimen {
        public static final int background_radius_ad_click = 2131296379;
        public static final int background_radius_ad_timer = 2131296380;
        public static final int font_size_ad_click = 2131296470;
        public static final int font_size_ad_mark = 2131296471;
        public static final int font_size_ad_timer = 2131296472;
        public static final int font_size_ad_timer_second = 2131296473;
        public static final int interval_timer_element = 2131296483;
        public static final int layout_height_ad_click = 2131296496;
        public static final int layout_height_ad_mark = 2131296497;
        public static final int layout_height_ad_timer = 2131296498;
        public static final int margin_player_click = 2131296518;
        public static final int padding_ad_timer = 2131296552;
        public static final int radius_ad_mark = 2131296560;
    }

    public static final class drawable {
        public static final int background_ad_click = 2130837771;
        public static final int background_ad_mark_lb = 2130837772;
        public static final int background_ad_mark_lt = 2130837773;
        public static final int background_ad_mark_rb = 2130837774;
        public static final int background_ad_mark_rt = 2130837775;
        public static final int background_ad_timer = 2130837776;
        public static final int bg_livefeed_details = 2130837859;
        public static final int bg_seekbar = 2130837937;
        public static final int btn_combined = 2130837993;
        public static final int btn_pause_default = 2130838055;
        public static final int btn_pause_pressed = 2130838056;
        public static final int selector_video_pause = 2130839707;
        public static final int btn_play_default = 2130838068;
        public static final int btn_play_pressed = 2130838082;
        public static final int selector_video_play = 2130839708;
        public static final int btn_replay = 2130838119;
        public static final int icon_topbar_back = 2130838920;
        public static final int icon_topbar_save = 2130838921;
        public static final int oval = 2130839435;
    }

    public static final class id {
        public static final int ad_mark_icon = 2131822873;
        public static final int ad_mark_text = 2131822874;
        public static final int ad_timer_close = 2131822876;
        public static final int ad_timer_skip = 2131822877;
        public static final int ad_timer_text = 2131822875;
        public static final int controller = 2131823723;
        public static final int details = 2131823724;
        public static final int full_window_topbar = 2131823715;
        public static final int full_window_webview = 2131823716;
        public static final int lay_controller = 2131823722;
        public static final int lay_replay = 2131823721;
        public static final int live_player_image = 2131823717;
        public static final int live_player_image_small = 2131823725;
        public static final int live_player_timer = 2131823726;
        public static final int live_player_video = 2131823719;
        public static final int live_player_video_buffering = 2131823720;
        public static final int live_player_video_home = 2131823718;
        public static final int pause = 2131821114;
        public static final int player_click = 2131823732;
        public static final int player_image = 2131823727;
        public static final int player_timer = 2131823731;
        public static final int player_video = 2131823729;
        public static final int player_video_buffering = 2131823730;
        public static final int player_video_home = 2131823728;
        public static final int seekbar = 2131823741;
        public static final int splash_image = 2131823733;
        public static final int splash_timer = 2131823737;
        public static final int splash_video = 2131823735;
        public static final int splash_video_buffering = 2131823736;
        public static final int splash_video_home = 2131823734;
        public static final int time = 2131820707;
        public static final int topbar_left = 2131823738;
        public static final int topbar_right = 2131823740;
        public static final int topbar_title = 2131823739;
        public static final int xvideo_image = 2131823743;
        public static final int xvideo_video = 2131823742;
    }

    public static final class layout {
        public static final int view_ad_mark = 2130969190;
        public static final int view_ad_timer = 2130969191;
        public static final int widget_full_window = 2130969388;
        public static final int widget_live_feed = 2130969389;
        public static final int widget_live_player = 2130969390;
        public static final int widget_player = 2130969391;
        public static final int widget_splash = 2130969392;
        public static final int widget_topbar = 2130969393;
        public static final int widget_xvideo_controller = 2130969394;
        public static final int widget_xvideo_view = 2130969395;
    }

    public static final class string {
        public static final int app_name = 2131363359;
        public static final int click_text = 2131363431;
        public static final int details = 2131363465;
        public static final int sdk_ad_mark = 2131363827;
        public static final int sdk_close = 2131363828;
        public static final int sdk_second = 2131363829;
        public static final int sdk_skip = 2131363830;
        public static final int sdk_timer_text = 2131363831;
    }

    public static final class style {
        public static final int fullscreen_dialog = 2131427830;
    }

    public static final class styleable {
        public static final int[] XVideoController = {2130772778, 2130772779, 2130772780, 2130772781};
        public static final int XVideoController_exampleColor = 2;
        public static final int XVideoController_exampleDimension = 1;
        public static final int XVideoController_exampleDrawable = 3;
        public static final int XVideoController_exampleString = 0;
        public static final int[] params = {2130772782, 2130772783, 2130772784};
        public static final int params_xcid = 0;
        public static final int params_xheight = 2;
        public static final int params_xwidth = 1;
    }
}
