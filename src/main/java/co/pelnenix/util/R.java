package co.pelnenix.util;

public final class R {
    public static final class xml {
        public static final int app_tracker = 2131034112;
        public static final int ecommerce_tracker = 2131034113;
        public static final int global_tracker = 2131034114;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {
                2130772103,
                2130772104,
                2130772105
        };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    }

    public static final class style {
        public static final int com_mixpanel_android_SurveyActivityAnimation = 2131624261;
        public static final int com_mixpanel_android_SurveyActivityTheme = 2131624262;
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131558439;
        public static final int auth_google_play_services_client_google_display_name = 2131558440;
        public static final int com_mixpanel_android_close = 2131558483;
        public static final int com_mixpanel_android_done = 2131558484;
        public static final int com_mixpanel_android_exit = 2131558485;
        public static final int com_mixpanel_android_logo = 2131558486;
        public static final int com_mixpanel_android_next = 2131558487;
        public static final int com_mixpanel_android_notification_image = 2131558488;
        public static final int com_mixpanel_android_previous = 2131558489;
        public static final int common_android_wear_notification_needs_update_text = 2131558491;
        public static final int common_android_wear_update_text = 2131558492;
        public static final int common_android_wear_update_title = 2131558493;
        public static final int common_google_play_services_api_unavailable_text = 2131558494;
        public static final int common_google_play_services_enable_button = 2131558495;
        public static final int common_google_play_services_enable_text = 2131558496;
        public static final int common_google_play_services_enable_title = 2131558497;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131558498;
        public static final int common_google_play_services_install_button = 2131558499;
        public static final int common_google_play_services_install_text_phone = 2131558500;
        public static final int common_google_play_services_install_text_tablet = 2131558501;
        public static final int common_google_play_services_install_title = 2131558502;
        public static final int common_google_play_services_invalid_account_text = 2131558503;
        public static final int common_google_play_services_invalid_account_title = 2131558504;
        public static final int common_google_play_services_needs_enabling_title = 2131558505;
        public static final int common_google_play_services_network_error_text = 2131558506;
        public static final int common_google_play_services_network_error_title = 2131558507;
        public static final int common_google_play_services_notification_needs_update_title = 2131558508;
        public static final int common_google_play_services_notification_ticker = 2131558509;
        public static final int common_google_play_services_sign_in_failed_text = 2131558510;
        public static final int common_google_play_services_sign_in_failed_title = 2131558511;
        public static final int common_google_play_services_unknown_issue = 2131558512;
        public static final int common_google_play_services_unsupported_text = 2131558513;
        public static final int common_google_play_services_unsupported_title = 2131558514;
        public static final int common_google_play_services_update_button = 2131558515;
        public static final int common_google_play_services_update_text = 2131558516;
        public static final int common_google_play_services_update_title = 2131558517;
        public static final int common_google_play_services_updating_text = 2131558518;
        public static final int common_google_play_services_updating_title = 2131558519;
        public static final int common_open_on_phone = 2131558520;
        public static final int common_signin_button_text = 2131558521;
        public static final int common_signin_button_text_long = 2131558522;
    }

    public static final class raw {
        public static final int gtm_analytics = 2131099682;
    }

    public static final class layout {
        public static final int com_mixpanel_android_activity_notification_full = 2130903091;
        public static final int com_mixpanel_android_activity_notification_mini = 2130903092;
        public static final int com_mixpanel_android_activity_survey = 2130903093;
        public static final int com_mixpanel_android_first_choice_answer = 2130903094;
        public static final int com_mixpanel_android_last_choice_answer = 2130903095;
        public static final int com_mixpanel_android_middle_choice_answer = 2130903096;
        public static final int com_mixpanel_android_question_card = 2130903097;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131492873;
    }

    public static final class id {
        public static final int adjust_height = 2131427369;
        public static final int adjust_width = 2131427370;
        public static final int com_mixpanel_android_activity_survey_id = 2131427549;
        public static final int com_mixpanel_android_button_exit = 2131427554;
        public static final int com_mixpanel_android_button_exit_wrapper = 2131427543;
        public static final int com_mixpanel_android_button_next = 2131427552;
        public static final int com_mixpanel_android_button_previous = 2131427550;
        public static final int com_mixpanel_android_multiple_choice_answer_text = 2131427555;
        public static final int com_mixpanel_android_notification_bottom_wrapper = 2131427544;
        public static final int com_mixpanel_android_notification_button = 2131427547;
        public static final int com_mixpanel_android_notification_gradient = 2131427542;
        public static final int com_mixpanel_android_notification_image = 2131427548;
        public static final int com_mixpanel_android_notification_subtext = 2131427546;
        public static final int com_mixpanel_android_notification_title = 2131427545;
        public static final int com_mixpanel_android_progress_text = 2131427551;
        public static final int com_mixpanel_android_question_card_holder = 2131427553;
        public static final int none = 2131427359;
    }

    public static final class drawable {
        public static final int com_mixpanel_android_arrowleft = 2130837803;
        public static final int com_mixpanel_android_arrowleft_faded = 2130837804;
        public static final int com_mixpanel_android_arrowleft_insets = 2130837805;
        public static final int com_mixpanel_android_arrowleft_states = 2130837806;
        public static final int com_mixpanel_android_arrowright = 2130837807;
        public static final int com_mixpanel_android_arrowright_faded = 2130837808;
        public static final int com_mixpanel_android_arrowright_insets = 2130837809;
        public static final int com_mixpanel_android_arrowright_states = 2130837810;
        public static final int com_mixpanel_android_checkmark = 2130837811;
        public static final int com_mixpanel_android_checkmark_states = 2130837812;
        public static final int com_mixpanel_android_choice_first_states = 2130837813;
        public static final int com_mixpanel_android_choice_last_states = 2130837814;
        public static final int com_mixpanel_android_choice_middle_states = 2130837815;
        public static final int com_mixpanel_android_close = 2130837816;
        public static final int com_mixpanel_android_cta_button = 2130837817;
        public static final int com_mixpanel_android_cta_button_highlight = 2130837818;
        public static final int com_mixpanel_android_ic_bell = 2130837819;
        public static final int com_mixpanel_android_ic_clipboard_checkmark = 2130837820;
        public static final int com_mixpanel_android_ic_coin = 2130837821;
        public static final int com_mixpanel_android_ic_flag = 2130837822;
        public static final int com_mixpanel_android_ic_gear = 2130837823;
        public static final int com_mixpanel_android_ic_inbox = 2130837824;
        public static final int com_mixpanel_android_ic_megaphone = 2130837825;
        public static final int com_mixpanel_android_ic_phone = 2130837826;
        public static final int com_mixpanel_android_ic_rocket = 2130837827;
        public static final int com_mixpanel_android_ic_sale_tag = 2130837828;
        public static final int com_mixpanel_android_ic_sync = 2130837829;
        public static final int com_mixpanel_android_ic_trophy = 2130837830;
        public static final int com_mixpanel_android_ic_vip = 2130837831;
        public static final int com_mixpanel_android_ic_warning = 2130837832;
        public static final int com_mixpanel_android_logo = 2130837833;
        public static final int com_mixpanel_android_nocolor_list = 2130837834;
        public static final int com_mixpanel_android_rounded_bottom = 2130837835;
        public static final int com_mixpanel_android_rounded_bottom_selected = 2130837836;
        public static final int com_mixpanel_android_rounded_top = 2130837837;
        public static final int com_mixpanel_android_rounded_top_selected = 2130837838;
        public static final int com_mixpanel_android_square = 2130837839;
        public static final int com_mixpanel_android_square_dropshadow = 2130837840;
        public static final int com_mixpanel_android_square_nodropshadow = 2130837841;
        public static final int com_mixpanel_android_square_selected = 2130837842;
        public static final int com_mixpanel_android_text_answer_border = 2130837843;
        public static final int common_full_open_on_phone = 2130837844;
        public static final int common_ic_googleplayservices = 2130837845;
        public static final int common_signin_btn_icon_dark = 2130837846;
        public static final int common_signin_btn_icon_disabled_dark = 2130837847;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837848;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837849;
        public static final int common_signin_btn_icon_disabled_light = 2130837850;
        public static final int common_signin_btn_icon_focus_dark = 2130837851;
        public static final int common_signin_btn_icon_focus_light = 2130837852;
        public static final int common_signin_btn_icon_light = 2130837853;
        public static final int common_signin_btn_icon_normal_dark = 2130837854;
        public static final int common_signin_btn_icon_normal_light = 2130837855;
        public static final int common_signin_btn_icon_pressed_dark = 2130837856;
        public static final int common_signin_btn_icon_pressed_light = 2130837857;
        public static final int common_signin_btn_text_dark = 2130837858;
        public static final int common_signin_btn_text_disabled_dark = 2130837859;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837860;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837861;
        public static final int common_signin_btn_text_disabled_light = 2130837862;
        public static final int common_signin_btn_text_focus_dark = 2130837863;
        public static final int common_signin_btn_text_focus_light = 2130837864;
        public static final int common_signin_btn_text_light = 2130837865;
        public static final int common_signin_btn_text_normal_dark = 2130837866;
        public static final int common_signin_btn_text_normal_light = 2130837867;
        public static final int common_signin_btn_text_pressed_dark = 2130837868;
        public static final int common_signin_btn_text_pressed_light = 2130837869;
        public static final int ic_plusone_medium_off_client = 2130838005;
        public static final int ic_plusone_small_off_client = 2130838006;
        public static final int ic_plusone_standard_off_client = 2130838007;
        public static final int ic_plusone_tall_off_client = 2130838008;
    }

    public static final class color {
        public static final int com_mixpanel_android_selected = 2131296300;
        public static final int common_action_bar_splitter = 2131296301;
        public static final int common_signin_btn_dark_text_default = 2131296302;
        public static final int common_signin_btn_dark_text_disabled = 2131296303;
        public static final int common_signin_btn_dark_text_focused = 2131296304;
        public static final int common_signin_btn_dark_text_pressed = 2131296305;
        public static final int common_signin_btn_default_background = 2131296306;
        public static final int common_signin_btn_light_text_default = 2131296307;
        public static final int common_signin_btn_light_text_disabled = 2131296308;
        public static final int common_signin_btn_light_text_focused = 2131296309;
        public static final int common_signin_btn_light_text_pressed = 2131296310;
        public static final int common_signin_btn_text_dark = 2131296488;
        public static final int common_signin_btn_text_light = 2131296489;
    }

    public static final class attr {
        public static final int circleCrop = 2130772105;
        public static final int imageAspectRatio = 2130772104;
        public static final int imageAspectRatioAdjust = 2130772103;
    }

    public static final class anim {
        public static final int com_mixpanel_android_fade_in = 2130968586;
        public static final int com_mixpanel_android_fade_out = 2130968587;
        public static final int com_mixpanel_android_slide_down = 2130968588;
    }
}
