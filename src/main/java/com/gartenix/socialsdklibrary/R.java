package com.gartenix.socialsdklibrary;

public final class R {
    private R() {}

    public static final class style {
        public static final int BottomAnimationStyle = 2131755181;
        public static final int MyDialogStyle = 2131755193;
        public static final int Theme_UMDefault = 2131755316;
        public static final int umeng_socialize_popup_dialog = 2131755426;

        private style() {}
    }

    public static final class layout {
        public static final int umeng_socialize_oauth_dialog = 2131427797;

        private layout() {}
    }

    public static final class id {
        public static final int progress_bar_parent = 2131297093;
        public static final int umeng_back = 2131297884;
        public static final int umeng_share_btn = 2131297885;
        public static final int umeng_socialize_follow = 2131297886;
        public static final int umeng_socialize_follow_check = 2131297887;
        public static final int umeng_socialize_titlebar = 2131297888;
        public static final int umeng_title = 2131297889;
        public static final int webView = 2131297939;

        private id() {}
    }

    public static final class drawable {
        public static final int common_btn_b_friend = 2131230910;
        public static final int common_btn_b_qq = 2131230911;
        public static final int common_btn_b_wechat = 2131230912;
        public static final int common_btn_b_weibo = 2131230913;
        public static final int ic_logo = 2131231178;
        public static final int umeng_socialize_back_icon = 2131231561;
        public static final int umeng_socialize_btn_bg = 2131231562;
        public static final int umeng_socialize_copy = 2131231563;
        public static final int umeng_socialize_copyurl = 2131231564;
        public static final int umeng_socialize_delete = 2131231565;
        public static final int umeng_socialize_edit_bg = 2131231566;
        public static final int umeng_socialize_fav = 2131231567;
        public static final int umeng_socialize_light_bar_bg_pad = 2131231568;
        public static final int umeng_socialize_menu_default = 2131231569;
        public static final int umeng_socialize_more = 2131231570;
        public static final int umeng_socialize_nav_bar_bg_pad = 2131231571;
        public static final int umeng_socialize_oauth_check_off = 2131231572;
        public static final int umeng_socialize_oauth_check_on = 2131231573;
        public static final int umeng_socialize_qq = 2131231574;
        public static final int umeng_socialize_qzone = 2131231575;
        public static final int umeng_socialize_share_music = 2131231576;
        public static final int umeng_socialize_share_video = 2131231577;
        public static final int umeng_socialize_share_web = 2131231578;
        public static final int umeng_socialize_sina = 2131231579;
        public static final int umeng_socialize_wechat = 2131231580;
        public static final int umeng_socialize_wxcircle = 2131231581;

        private drawable() {}
    }

    public static final class anim {
        public static final int push_bottom_in = 2130772002;
        public static final int push_bottom_out = 2130772003;
        public static final int umeng_socialize_fade_in = 2130772022;
        public static final int umeng_socialize_fade_out = 2130772023;
        public static final int umeng_socialize_shareboard_animation_in = 2130772024;
        public static final int umeng_socialize_shareboard_animation_out = 2130772025;
        public static final int umeng_socialize_slide_in_from_bottom = 2130772026;
        public static final int umeng_socialize_slide_out_from_bottom = 2130772027;

        private anim() {}
    }
}
