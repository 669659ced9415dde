package com.google.android.gms.plus;

public final class R {
  public static final class attr {
    public static final int circleCrop = 2130772105;
    public static final int imageAspectRatio = 2130772104;
    public static final int imageAspectRatioAdjust = 2130772103;
  }

  public static final class color {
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

  public static final class drawable {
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

  public static final class id {
    public static final int adjust_height = 2131427369;
    public static final int adjust_width = 2131427370;
    public static final int none = 2131427359;
    public static final int normal = 2131427355;
    public static final int wrap_content = 2131427382;
  }

  public static final class integer {
    public static final int google_play_services_version = 2131492873;
  }

  public static final class raw {
    public static final int gtm_analytics = 2131099682;
  }

  public static final class string {
    public static final int auth_google_play_services_client_facebook_display_name = 2131558439;
    public static final int auth_google_play_services_client_google_display_name = 2131558440;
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

  public static final class style {
  }

  public static final class styleable {
    public static final int[] LoadingImageView = { 2130772103, 2130772104, 2130772105 };
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
  }
}
