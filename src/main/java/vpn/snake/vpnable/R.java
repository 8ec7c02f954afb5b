package vpn.snake.vpnable;

/** Application-specific resources. */
public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int sh_alpha = 2130772004;

    public static final int sh_rotate_clock = 2130772005;

    public static final int sh_shake = 2130772006;
  }

  public static final class color {
    private color() {}

    public static final int black = 2131034145;

    public static final int colorDialogTexts = 2131034162;

    public static final int colorPageDetailsBg = 2131034163;

    public static final int colorPrimary = 2131034164;

    public static final int colorPrimaryDark = 2131034165;

    public static final int colorToolbarElements = 2131034166;

    public static final int csmc_connected = 2131034178;

    public static final int csmc_connecting = 2131034179;

    public static final int csmc_disconnected = 2131034180;

    public static final int csmt_connected = 2131034181;

    public static final int csmt_connecting = 2131034182;

    public static final int csmt_disconnected = 2131034183;

    public static final int dialog_bg = 2131034222;

    public static final int purple_200 = 2131034729;

    public static final int purple_500 = 2131034730;

    public static final int purple_700 = 2131034731;

    public static final int teal_200 = 2131034744;

    public static final int teal_700 = 2131034745;

    public static final int white = 2131034748;
  }

  public static final class dimen {
    private dimen() {}

    public static final int sh_csm_text_size = 2131100261;

    public static final int sh_details_page_title = 2131100262;

    public static final int sh_msg_body = 2131100263;

    public static final int sh_msg_title = 2131100264;

    public static final int sh_share_cta = 2131100265;

    public static final int sh_share_title = 2131100266;

    public static final int sh_splash_loading_text_size = 2131100267;

    public static final int sh_splash_title_text_size = 2131100268;

    public static final int sh_status_description = 2131100269;

    public static final int sh_status_title = 2131100270;

    public static final int sh_toolbar_text_size = 2131100271;

    public static final int sn_share_dialog_message = 2131100272;

    public static final int sn_share_dialog_title = 2131100273;

    public static final int sn_update_dialog_cta_label = 2131100274;

    public static final int sn_update_dialog_item_label = 2131100275;
  }

  public static final class drawable {
    private drawable() {}

    public static final int sn_background = 2131165412;

    public static final int sn_connected = 2131165413;

    public static final int sn_connecting = 2131165414;

    public static final int sn_disconnected = 2131165415;

    public static final int sn_ic_close = 2131165416;

    public static final int sn_ic_connected_circle = 2131165417;

    public static final int sn_ic_disconnected_circle = 2131165418;

    public static final int sn_ic_download = 2131165419;

    public static final int sn_ic_flag_multi = 2131165420;

    public static final int sn_ic_google_play = 2131165421;

    public static final int sn_ic_power_connected = 2131165422;

    public static final int sn_ic_power_png = 2131165423;

    public static final int sn_ic_share = 2131165424;

    public static final int sn_ic_shield_privacy = 2131165425;

    public static final int sn_ic_telegram = 2131165426;

    public static final int sn_ic_toolbar = 2131165427;

    public static final int sn_ic_upload = 2131165428;

    public static final int sn_ic_wifi = 2131165429;

    public static final int sn_icon = 2131165430;

    public static final int sn_place_holder = 2131165431;

    public static final int sn_prg_bg = 2131165432;

    public static final int sn_share_icon = 2131165433;

    public static final int sn_shp_bolt_connected = 2131165434;

    public static final int sn_shp_bolt_connecting = 2131165435;

    public static final int sn_shp_bolt_disconnect = 2131165436;

    public static final int sn_shp_cta = 2131165437;

    public static final int sn_shp_cta_secondary = 2131165438;

    public static final int sn_shp_rounded_rectangle = 2131165439;

    public static final int sn_shp_rounded_rectangle_dark = 2131165440;

    public static final int sn_shp_rounded_rectangle_secondary = 2131165441;

    public static final int sn_splash = 2131165442;
  }

  public static final class id {
    private id() {}

    public static final int cardView = 2131230829;

    public static final int crdCountry = 2131230861;

    public static final int crdShare = 2131230862;

    public static final int crdStatus = 2131230863;

    public static final int imgCenter = 2131230952;

    public static final int imgClose = 2131230953;

    public static final int imgConnectingStatusImage = 2131230954;

    public static final int imgConnectionStatusImage = 2131230955;

    public static final int imgConnectionStatusImageConnected = 2131230956;

    public static final int imgIcon = 2131230957;

    public static final int imgIpCheck = 2131230958;

    public static final int imgPowerIcon = 2131230959;

    public static final int imgPowerIconConnected = 2131230960;

    public static final int imgPrivacyPolicy = 2131230961;

    public static final int imgShare = 2131230962;

    public static final int linearProgressBar = 2131230982;

    public static final int lnlContainer = 2131230985;

    public static final int lnlMoreItems = 2131230986;

    public static final int progressBar = 2131231083;

    public static final int txtCountryName = 2131231203;

    public static final int txtCta = 2131231204;

    public static final int txtCtaMessage = 2131231205;

    public static final int txtDescription = 2131231206;

    public static final int txtDirectDownload = 2131231207;

    public static final int txtIp = 2131231208;

    public static final int txtIsp = 2131231209;

    public static final int txtMessage = 2131231210;

    public static final int txtNegativeBtn = 2131231211;

    public static final int txtPlayStoreDownload = 2131231212;

    public static final int txtPositiveBtn = 2131231213;

    public static final int txtProgressPercent = 2131231214;

    public static final int txtShareDescription = 2131231215;

    public static final int txtSplashMessages = 2131231216;

    public static final int txtStatusDescription = 2131231217;

    public static final int txtStatusTitle = 2131231218;

    public static final int txtTelegramDownload = 2131231219;

    public static final int txtTitle = 2131231220;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_ads_full_page_type_one = 2131427356;

    public static final int activity_ads_full_page_type_two = 2131427357;

    public static final int activity_check_network = 2131427358;

    public static final int activity_connected = 2131427359;

    public static final int activity_disconnected = 2131427360;

    public static final int activity_main = 2131427361;

    public static final int activity_splash = 2131427362;

    public static final int ads_full_image_popup = 2131427363;

    public static final int ads_gif_popup = 2131427364;

    public static final int ads_image_popup = 2131427365;

    public static final int dialog_disconnect = 2131427384;

    public static final int dialog_permission_grant = 2131427385;

    public static final int dialog_server_not_found = 2131427386;

    public static final int dialog_share = 2131427387;

    public static final int dialog_update = 2131427388;

    public static final int layout_main_activity = 2131427389;
  }

  public static final class string {
    private string() {}

    public static final int al_connected_message = 2131623963;

    public static final int al_disconnected_message = 2131623964;

    public static final int al_double_back_btn = 2131623965;

    public static final int al_f_alert_message = 2131623966;

    public static final int al_f_alert_negative = 2131623967;

    public static final int al_f_alert_positive = 2131623968;

    public static final int al_ip_message = 2131623969;

    public static final int al_ip_negative_label = 2131623970;

    public static final int al_ip_negative_label_ok = 2131623971;

    public static final int al_ip_positive_label = 2131623972;

    public static final int al_ip_title = 2131623973;

    public static final int al_ns_message = 2131623974;

    public static final int al_ns_negative_label = 2131623975;

    public static final int al_ns_title = 2131623976;

    public static final int al_prgs_connected = 2131623977;

    public static final int al_prgs_disconnecting = 2131623978;

    public static final int al_s_alert_message = 2131623979;

    public static final int al_s_alert_negative = 2131623980;

    public static final int al_s_alert_positive = 2131623981;

    public static final int al_sh_cta = 2131623982;

    public static final int al_sh_title = 2131623983;

    public static final int al_share_title = 2131623984;

    public static final int al_share_title_d = 2131623985;

    public static final int al_share_with = 2131623986;

    public static final int al_ud_negative_label = 2131623987;

    public static final int al_ud_negative_label_force = 2131623988;

    public static final int al_ud_negative_message = 2131623989;

    public static final int al_ud_negative_message_force = 2131623990;

    public static final int al_ud_neutral_label = 2131623991;

    public static final int al_ud_positive_label = 2131623992;

    public static final int al_ud_title = 2131623993;

    public static final int app_name = 2131623995;

    public static final int connection_close_confirm = 2131624025;

    public static final int no = 2131624125;

    public static final int sh_ac_admob_leave_user_message = 2131624146;

    public static final int sh_chk_nntwrk_mesg = 2131624147;

    public static final int sh_chk_nntwrk_title = 2131624148;

    public static final int sh_close_the_application = 2131624149;

    public static final int sh_msg_connected = 2131624150;

    public static final int sh_msg_connecting = 2131624151;

    public static final int sh_msg_disconnected = 2131624152;

    public static final int sh_msg_server_is_not_reachable = 2131624153;

    public static final int sh_msg_start_checking = 2131624154;

    public static final int sh_permission_grant_dialog_msg = 2131624155;

    public static final int sh_permission_nnot_granted = 2131624156;

    public static final int sh_please_wait = 2131624157;

    public static final int sh_server_not_found_mesg = 2131624158;

    public static final int sh_server_not_found_title = 2131624159;

    public static final int sh_server_title = 2131624160;

    public static final int sh_share_dialog_msg = 2131624161;

    public static final int sh_splsh_label = 2131624162;

    public static final int sn_direct_download = 2131624163;

    public static final int sn_download = 2131624164;

    public static final int sn_play_store = 2131624165;

    public static final int sn_telegram = 2131624166;

    public static final int yes = 2131624168;
  }

  public static final class style {
    private style() {}

    public static final int AlAlertDialog = 2131689472;

    public static final int AlAlertDialogProgress = 2131689473;

    public static final int Theme_Base = 2131689981;

    public static final int Theme_Base_AlertDialog = 2131689982;

    public static final int Theme_Base_SwitchCompact = 2131689983;
  }

  public static final class xml {
    private xml() {}

    public static final int network_security_config = 2131820545;
  }
}
