package com.google.android.gms.ads;

public final class R
{

    public static final class attr
    {

        public static final int adSize = 2130771974;
        public static final int adSizes = 2130771975;
        public static final int adUnitId = 2130771976;
        public static final int buttonSize = 2130771971;
        public static final int circleCrop = 2130771970;
        public static final int colorScheme = 2130771972;
        public static final int imageAspectRatio = 2130771969;
        public static final int imageAspectRatioAdjust = 2130771968;
        public static final int scopeUris = 2130771973;
    }

    public static final class color
    {

        public static final int common_google_signin_btn_text_dark = 2131099665;
        public static final int common_google_signin_btn_text_dark_default = 2131099648;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099649;
        public static final int common_google_signin_btn_text_dark_focused = 2131099650;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099651;
        public static final int common_google_signin_btn_text_light = 2131099666;
        public static final int common_google_signin_btn_text_light_default = 2131099652;
        public static final int common_google_signin_btn_text_light_disabled = 2131099653;
        public static final int common_google_signin_btn_text_light_focused = 2131099654;
        public static final int common_google_signin_btn_text_light_pressed = 2131099655;
        public static final int noodle_blue_text = 2131099656;
        public static final int noodle_button_grey = 2131099657;
        public static final int noodle_dark_blue = 2131099658;
        public static final int noodle_dark_grey = 2131099659;
        public static final int noodle_footer_grey = 2131099660;
        public static final int noodle_header_blue = 2131099661;
        public static final int noodle_light_grey = 2131099662;
        public static final int noodle_medium_blue = 2131099663;
        public static final int noodle_medium_grey = 2131099664;
    }

    public static final class drawable
    {

        public static final int app_banner = 2130837504;
        public static final int app_icon = 2130837505;
        public static final int common_full_open_on_phone = 2130837506;
        public static final int common_google_signin_btn_icon_dark = 2130837507;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837508;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837509;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837510;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837511;
        public static final int common_google_signin_btn_icon_light = 2130837512;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837513;
        public static final int common_google_signin_btn_icon_light_focused = 2130837514;
        public static final int common_google_signin_btn_icon_light_normal = 2130837515;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837516;
        public static final int common_google_signin_btn_text_dark = 2130837517;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837518;
        public static final int common_google_signin_btn_text_dark_focused = 2130837519;
        public static final int common_google_signin_btn_text_dark_normal = 2130837520;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837521;
        public static final int common_google_signin_btn_text_light = 2130837522;
        public static final int common_google_signin_btn_text_light_disabled = 2130837523;
        public static final int common_google_signin_btn_text_light_focused = 2130837524;
        public static final int common_google_signin_btn_text_light_normal = 2130837525;
        public static final int common_google_signin_btn_text_light_pressed = 2130837526;
        public static final int nn_cake = 2130837527;
        public static final int nn_close = 2130837528;
        public static final int nn_obvilor = 2130837529;
        public static final int nn_small_notification_icon = 2130837530;
        public static final int nn_whitenoodle = 2130837531;
        public static final int nn_whitenoodlecake = 2130837532;
    }

    public static final class id
    {

        public static final int adjust_height = 2131230720;
        public static final int adjust_width = 2131230721;
        public static final int auto = 2131230726;
        public static final int branded_bottom_bar = 2131230743;
        public static final int branded_linear_layout = 2131230741;
        public static final int branded_top_bar = 2131230742;
        public static final int branded_visual_master_container = 2131230740;
        public static final int close_button = 2131230731;
        public static final int dark = 2131230727;
        public static final int icon_only = 2131230723;
        public static final int imageView = 2131230732;
        public static final int imageView2 = 2131230734;
        public static final int light = 2131230728;
        public static final int logo = 2131230750;
        public static final int logoImage = 2131230746;
        public static final int negative_button = 2131230751;
        public static final int news_from_obvilor = 2131230744;
        public static final int news_from_text = 2131230733;
        public static final int news_image = 2131230748;
        public static final int news_video = 2131230749;
        public static final int none = 2131230722;
        public static final int positive_button = 2131230752;
        public static final int progress_bar = 2131230729;
        public static final int standard = 2131230724;
        public static final int support_title = 2131230735;
        public static final int textViewNewsFrom = 2131230745;
        public static final int textcreative_body = 2131230737;
        public static final int textcreative_negative_button = 2131230738;
        public static final int textcreative_positive_button = 2131230739;
        public static final int textcreative_title = 2131230736;
        public static final int visual_relative_container = 2131230747;
        public static final int web_view = 2131230730;
        public static final int wide = 2131230725;
    }

    public static final class integer
    {

        public static final int google_play_services_version = 2130968576;
    }

    public static final class layout
    {

        public static final int news_more_games = 2130903040;
        public static final int news_support_alert_header = 2130903041;
        public static final int news_text_alert_branded = 2130903042;
        public static final int news_visual_layout = 2130903043;
    }

    public static final class string
    {

        public static final int app_name = 2131034133;
        public static final int common_google_play_services_enable_button = 2131034113;
        public static final int common_google_play_services_enable_text = 2131034114;
        public static final int common_google_play_services_enable_title = 2131034115;
        public static final int common_google_play_services_install_button = 2131034116;
        public static final int common_google_play_services_install_text = 2131034117;
        public static final int common_google_play_services_install_title = 2131034118;
        public static final int common_google_play_services_notification_ticker = 2131034119;
        public static final int common_google_play_services_unknown_issue = 2131034112;
        public static final int common_google_play_services_unsupported_text = 2131034120;
        public static final int common_google_play_services_update_button = 2131034121;
        public static final int common_google_play_services_update_text = 2131034122;
        public static final int common_google_play_services_update_title = 2131034123;
        public static final int common_google_play_services_updating_text = 2131034124;
        public static final int common_google_play_services_wear_update_text = 2131034125;
        public static final int common_open_on_phone = 2131034126;
        public static final int common_signin_button_text = 2131034127;
        public static final int common_signin_button_text_long = 2131034128;
        public static final int news_from = 2131034129;
        public static final int news_from_newline = 2131034130;
        public static final int nn_app_name = 2131034131;
        public static final int nn_gcm_project_number = 2131034132;
    }

    public static final class style
    {

        public static final int NoodleNewsDialog = 2131165185;
        public static final int NoodleNewsDialogTitleText = 2131165187;
        public static final int NoodleNewsDialog_Animation = 2131165186;
        public static final int NoodlenewsDialogButton = 2131165188;
        public static final int Theme_IAPTheme = 2131165184;
        public static final int UnityThemeSelector = 2131165189;
    }

    public static final class styleable
    {

        public static final int AdsAttrs[] = {
            2130771974, 2130771975, 2130771976
        };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int LoadingImageView[] = {
            2130771968, 2130771969, 2130771970
        };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int SignInButton[] = {
            2130771971, 2130771972, 2130771973
        };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }


}
