/*
 * Maps each drawable resource name to a fixed int ID, held as public static final constants in the
 * packed form of Android resource IDs. There are no methods or mutable state, so nothing has to be
 * called before a constant is read. Each value packs three fields: a top byte 0x7f, a second byte
 * 0x08 shared by every constant in the class, and a 16-bit entry index. The entries rise by one in
 * the alphabetical order of the names, from 0x0006 to 0x012e.
 */
package com.evnerel.ownersapp;

/**
 * The class is final, so no subclass can add or shadow these names, and it serves only as a
 * namespace. Each field is a constant variable with a literal initializer, so the Java compiler
 * copies its value into every class that reads it. A changed value therefore reaches a reader only
 * after that reader is recompiled as well.
 */
public final class R$drawable {
  /**
   * Worked decoding: 0x7f080006 splits into 0x7f, 0x08 and entry 0x0006, so this name has entry
   * index 6. In decimal the whole value is 2130706432 + 524288 + 6 = 2131230726. The top byte 0x7f
   * leaves the sign bit clear, so every value in the class is a positive int.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080006;
  public static final int abc_action_bar_item_background_material = 0x7f080007;
  public static final int abc_btn_borderless_material = 0x7f080008;
  public static final int abc_btn_check_material = 0x7f080009;
  /**
   * The suffixes _000 and _015 belong only to the names. These two constants take entries 0x0a and
   * 0x0b like any other neighbours, and no part of the value encodes the suffix number.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000a;
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000b;
  public static final int abc_btn_colored_material = 0x7f08000c;
  public static final int abc_btn_default_mtrl_shape = 0x7f08000d;
  public static final int abc_btn_radio_material = 0x7f08000e;
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08000f;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080010;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080011;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080012;
  public static final int abc_cab_background_internal_bg = 0x7f080013;
  public static final int abc_cab_background_top_material = 0x7f080014;
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080015;
  public static final int abc_control_background_material = 0x7f080016;
  public static final int abc_dialog_material_background = 0x7f080017;
  public static final int abc_edit_text_material = 0x7f080018;
  public static final int abc_ic_ab_back_material = 0x7f080019;
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001a;
  public static final int abc_ic_clear_material = 0x7f08001b;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001c;
  public static final int abc_ic_go_search_api_material = 0x7f08001d;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001e;
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08001f;
  public static final int abc_ic_menu_overflow_material = 0x7f080020;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080021;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080022;
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080023;
  public static final int abc_ic_search_api_material = 0x7f080024;
  /**
   * The six star constants put the three black ones ahead of the three half ones, because star_b
   * against star_h is decided first. Their entries therefore run 0x25 to 0x2a in that order rather
   * than grouping by size.
   */
  public static final int abc_ic_star_black_16dp = 0x7f080025;
  public static final int abc_ic_star_black_36dp = 0x7f080026;
  public static final int abc_ic_star_black_48dp = 0x7f080027;
  public static final int abc_ic_star_half_black_16dp = 0x7f080028;
  public static final int abc_ic_star_half_black_36dp = 0x7f080029;
  public static final int abc_ic_star_half_black_48dp = 0x7f08002a;
  public static final int abc_ic_voice_search_api_material = 0x7f08002b;
  public static final int abc_item_background_holo_dark = 0x7f08002c;
  public static final int abc_item_background_holo_light = 0x7f08002d;
  public static final int abc_list_divider_material = 0x7f08002e;
  public static final int abc_list_divider_mtrl_alpha = 0x7f08002f;
  public static final int abc_list_focused_holo = 0x7f080030;
  public static final int abc_list_longpressed_holo = 0x7f080031;
  public static final int abc_list_pressed_holo_dark = 0x7f080032;
  public static final int abc_list_pressed_holo_light = 0x7f080033;
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080034;
  public static final int abc_list_selector_background_transition_holo_light = 0x7f080035;
  public static final int abc_list_selector_disabled_holo_dark = 0x7f080036;
  public static final int abc_list_selector_disabled_holo_light = 0x7f080037;
  public static final int abc_list_selector_holo_dark = 0x7f080038;
  public static final int abc_list_selector_holo_light = 0x7f080039;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003a;
  public static final int abc_popup_background_mtrl_mult = 0x7f08003b;
  public static final int abc_ratingbar_indicator_material = 0x7f08003c;
  public static final int abc_ratingbar_material = 0x7f08003d;
  public static final int abc_ratingbar_small_material = 0x7f08003e;
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003f;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080040;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080041;
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080042;
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080043;
  public static final int abc_seekbar_thumb_material = 0x7f080044;
  public static final int abc_seekbar_tick_mark_material = 0x7f080045;
  public static final int abc_seekbar_track_material = 0x7f080046;
  public static final int abc_spinner_mtrl_am_alpha = 0x7f080047;
  public static final int abc_spinner_textfield_background_material = 0x7f080048;
  public static final int abc_switch_thumb_material = 0x7f080049;
  public static final int abc_switch_track_mtrl_alpha = 0x7f08004a;
  public static final int abc_tab_indicator_material = 0x7f08004b;
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004c;
  public static final int abc_text_cursor_material = 0x7f08004d;
  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08004e;
  public static final int abc_text_select_handle_left_mtrl_light = 0x7f08004f;
  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080050;
  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080051;
  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080052;
  public static final int abc_text_select_handle_right_mtrl_light = 0x7f080053;
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080054;
  public static final int abc_textfield_default_mtrl_alpha = 0x7f080055;
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080056;
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080057;
  public static final int abc_textfield_search_material = 0x7f080058;
  public static final int abc_vector_test = 0x7f080059;
  /**
   * Entry 0x5a begins a new prefix right after abc_vector_test at 0x59, since abc sorts before
   * app. The numbering carries on across prefixes with no gap.
   */
  public static final int app_work_app_bg_selector = 0x7f08005a;
  public static final int avd_hide_password = 0x7f08005b;
  public static final int avd_show_password = 0x7f08005c;
  public static final int bg_green_btn = 0x7f08005d;
  public static final int bg_login_input = 0x7f08005e;
  public static final int bg_yellow_btn = 0x7f08005f;
  public static final int bill_billing_rgb_selector = 0x7f080060;
  public static final int bill_billing_text_selector = 0x7f080061;
  public static final int bill_state_gray = 0x7f080062;
  public static final int black_background = 0x7f080063;
  public static final int bottom_tab_bg = 0x7f080064;
  /**
   * A name that is a prefix of another sorts first. That is why btn_rect_rounded takes 0x65 and
   * btn_rect_rounded_border takes 0x66.
   */
  public static final int btn_rect_rounded = 0x7f080065;
  public static final int btn_rect_rounded_border = 0x7f080066;
  public static final int btn_round_green_disable = 0x7f080067;
  public static final int btn_round_green_enable = 0x7f080068;
  public static final int btn_round_green_selector = 0x7f080069;
  /**
   * btn_rounded lands at 0x6a, after the three btn_round_green_ constants at 0x67 to 0x69. At the
   * first difference, the underscore in btn_round_ (0x5f) sorts below the e in btn_rounde (0x65).
   */
  public static final int btn_rounded = 0x7f08006a;
  public static final int btn_submit = 0x7f08006b;
  public static final int checkbox_checktor = 0x7f08006c;
  public static final int checkbox_selector = 0x7f08006d;
  public static final int code_text_selector = 0x7f08006e;
  public static final int default_iamge_big = 0x7f08006f;
  public static final int design_bottom_navigation_item_background = 0x7f080070;
  public static final int design_fab_background = 0x7f080071;
  public static final int design_ic_visibility = 0x7f080072;
  public static final int design_ic_visibility_off = 0x7f080073;
  public static final int design_password_eye = 0x7f080074;
  public static final int design_snackbar_background = 0x7f080075;
  public static final int dg_bg_white = 0x7f080076;
  public static final int divider_bg = 0x7f080077;
  public static final int edit_color_cursor = 0x7f080078;
  public static final int gray_button_selector = 0x7f080079;
  public static final int gray_radius = 0x7f08007a;
  public static final int gray_round_bg = 0x7f08007b;
  public static final int house_is_meal = 0x7f08007c;
  public static final int house_meal_info_bg = 0x7f08007d;
  /**
   * The two hr_dialog selectors at 0x7e and 0x7f come before the four ht_dialog constants, because
   * r sorts below t. Within ht_, left_def, left_sef, right_def and right_sef follow the same plain
   * character order.
   */
  public static final int hr_dialog_btn_left_selector = 0x7f08007e;
  public static final int hr_dialog_btn_right_selector = 0x7f08007f;
  public static final int ht_dialog_btn_left_def = 0x7f080080;
  public static final int ht_dialog_btn_left_sef = 0x7f080081;
  public static final int ht_dialog_btn_right_def = 0x7f080082;
  public static final int ht_dialog_btn_right_sef = 0x7f080083;
  public static final int ic_mtrl_chip_checked_black = 0x7f080084;
  public static final int ic_mtrl_chip_checked_circle = 0x7f080085;
  public static final int ic_mtrl_chip_close_circle = 0x7f080086;
  public static final int image_placeholder = 0x7f080087;
  /**
   * The numbered img_aqi_ names sort by their digits, so _1 to _5 take entries 0x88 to 0x8c in
   * order. img_aqi_info follows at 0x8d, because every digit sorts below a lowercase letter.
   */
  public static final int img_aqi_1 = 0x7f080088;
  public static final int img_aqi_2 = 0x7f080089;
  public static final int img_aqi_3 = 0x7f08008a;
  public static final int img_aqi_4 = 0x7f08008b;
  public static final int img_aqi_5 = 0x7f08008c;
  public static final int img_aqi_info = 0x7f08008d;
  public static final int img_hum = 0x7f08008e;
  public static final int img_tmp = 0x7f08008f;
  public static final int indicator_corner_bg = 0x7f080090;
  public static final int item_app_work_btn = 0x7f080091;
  public static final int item_app_work_btn_s = 0x7f080092;
  public static final int item_divider = 0x7f080093;
  public static final int kuang = 0x7f080094;
  /**
   * This run shows three ordering rules together. The bare kuang comes first at 0x94, kuang2 takes
   * 0x95 because the digit 2 (0x32) sorts below the underscore (0x5f), and kuang_press and
   * kuang_selector follow at 0x96 and 0x97.
   */
  public static final int kuang2 = 0x7f080095;
  public static final int kuang_press = 0x7f080096;
  public static final int kuang_selector = 0x7f080097;
  public static final int login_button_selector = 0x7f080098;
  public static final int main_tab_1_selector = 0x7f080099;
  public static final int main_tab_2_selector = 0x7f08009a;
  public static final int main_tab_3_selector = 0x7f08009b;
  public static final int main_tab_4_selector = 0x7f08009c;
  public static final int main_tab_text_selector = 0x7f08009d;
  public static final int marker = 0x7f08009e;
  public static final int marker_inactive = 0x7f08009f;
  /**
   * The mobcommon_ names come before mtrl_ because o sorts below t. The three of them hold
   * consecutive entries 0xa0 to 0xa2.
   */
  public static final int mobcommon_authorize_bottom_left_round_btn = 0x7f0800a0;
  public static final int mobcommon_authorize_bottom_right_round_btn = 0x7f0800a1;
  public static final int mobcommon_authorize_dialog_bg = 0x7f0800a2;
  public static final int mtrl_snackbar_background = 0x7f0800a3;
  public static final int mtrl_tabs_default_indicator = 0x7f0800a4;
  public static final int navigation_empty_icon = 0x7f0800a5;
  public static final int no_banner = 0x7f0800a6;
  public static final int notification_action_background = 0x7f0800a7;
  /**
   * Among the notification_bg names, the bare one comes first at 0xa8, then the _low family at
   * 0xa9 to 0xab, then _normal and _normal_pressed at 0xac and 0xad. This is because l sorts below
   * n after notification_bg_.
   */
  public static final int notification_bg = 0x7f0800a8;
  public static final int notification_bg_low = 0x7f0800a9;
  public static final int notification_bg_low_normal = 0x7f0800aa;
  public static final int notification_bg_low_pressed = 0x7f0800ab;
  public static final int notification_bg_normal = 0x7f0800ac;
  public static final int notification_bg_normal_pressed = 0x7f0800ad;
  public static final int notification_icon_background = 0x7f0800ae;
  public static final int notification_template_icon_bg = 0x7f0800af;
  public static final int notification_template_icon_low_bg = 0x7f0800b0;
  public static final int notification_tile_bg = 0x7f0800b1;
  public static final int notify_panel_notification_icon_bg = 0x7f0800b2;
  public static final int order_cancel_radio_btn_selector = 0x7f0800b3;
  /**
   * order_state_bg_yellow at 0xb4 sorts ahead of order_state_blue at 0xb5, because g is below l.
   * Names that share a last word are therefore not kept together.
   */
  public static final int order_state_bg_yellow = 0x7f0800b4;
  public static final int order_state_blue = 0x7f0800b5;
  public static final int order_state_gray = 0x7f0800b6;
  public static final int order_state_green = 0x7f0800b7;
  public static final int order_state_purple = 0x7f0800b8;
  public static final int order_state_red = 0x7f0800b9;
  public static final int order_state_yellow = 0x7f0800ba;
  public static final int parking_pay_type_btn = 0x7f0800bb;
  public static final int parking_pay_type_btn_s = 0x7f0800bc;
  public static final int parking_pay_type_button_selector = 0x7f0800bd;
  /**
   * image_placeholder at 0x87 and this placeholder at 0xbe share a word yet sit far apart. Order
   * goes by the whole name from its first character.
   */
  public static final int placeholder = 0x7f0800be;
  public static final int point_bg_selector = 0x7f0800bf;
  public static final int progressbg = 0x7f0800c0;
  public static final int push = 0x7f0800c1;
  public static final int radio_bg_selector = 0x7f0800c2;
  public static final int red_dot = 0x7f0800c3;
  public static final int selected_radius = 0x7f0800c4;
  public static final int selector_pickerview_btn = 0x7f0800c5;
  public static final int sign_dialog_btn_bottom_def = 0x7f0800c6;
  /**
   * The ssdk_ run is the longest in the class, from 0xc7 to 0x11b, or 283 − 199 + 1 = 85
   * constants. Its ssdk_oks_classic_ part alone spans 0xd7 to 0x117, which is 65 constants.
   */
  public static final int ssdk_auth_title_back = 0x7f0800c7;
  public static final int ssdk_back_arr = 0x7f0800c8;
  public static final int ssdk_checkboxed = 0x7f0800c9;
  public static final int ssdk_country_back_arrow = 0x7f0800ca;
  public static final int ssdk_country_cl_divider = 0x7f0800cb;
  public static final int ssdk_country_clear_search = 0x7f0800cc;
  public static final int ssdk_country_search_icon = 0x7f0800cd;
  public static final int ssdk_country_sharesdk_icon = 0x7f0800ce;
  public static final int ssdk_exception_icon = 0x7f0800cf;
  public static final int ssdk_identify_icon = 0x7f0800d0;
  public static final int ssdk_input_bg_focus = 0x7f0800d1;
  public static final int ssdk_left_back = 0x7f0800d2;
  public static final int ssdk_load_dot_white = 0x7f0800d3;
  public static final int ssdk_loading = 0x7f0800d4;
  public static final int ssdk_logo = 0x7f0800d5;
  public static final int ssdk_mobile_logo = 0x7f0800d6;
  public static final int ssdk_oks_classic_accountkit = 0x7f0800d7;
  public static final int ssdk_oks_classic_alipay = 0x7f0800d8;
  public static final int ssdk_oks_classic_alipaymoments = 0x7f0800d9;
  public static final int ssdk_oks_classic_bluetooth = 0x7f0800da;
  public static final int ssdk_oks_classic_check_checked = 0x7f0800db;
  public static final int ssdk_oks_classic_check_default = 0x7f0800dc;
  public static final int ssdk_oks_classic_cmcc = 0x7f0800dd;
  public static final int ssdk_oks_classic_dingding = 0x7f0800de;
  public static final int ssdk_oks_classic_douban = 0x7f0800df;
  public static final int ssdk_oks_classic_douyin = 0x7f0800e0;
  public static final int ssdk_oks_classic_dropbox = 0x7f0800e1;
  public static final int ssdk_oks_classic_email = 0x7f0800e2;
  public static final int ssdk_oks_classic_evernote = 0x7f0800e3;
  public static final int ssdk_oks_classic_facebook = 0x7f0800e4;
  public static final int ssdk_oks_classic_facebookmessenger = 0x7f0800e5;
  public static final int ssdk_oks_classic_flickr = 0x7f0800e6;
  public static final int ssdk_oks_classic_foursquare = 0x7f0800e7;
  public static final int ssdk_oks_classic_googleplus = 0x7f0800e8;
  public static final int ssdk_oks_classic_hwaccount = 0x7f0800e9;
  public static final int ssdk_oks_classic_instagram = 0x7f0800ea;
  public static final int ssdk_oks_classic_instapaper = 0x7f0800eb;
  public static final int ssdk_oks_classic_kaixin = 0x7f0800ec;
  public static final int ssdk_oks_classic_kakaostory = 0x7f0800ed;
  public static final int ssdk_oks_classic_kakaotalk = 0x7f0800ee;
  public static final int ssdk_oks_classic_kuaishou = 0x7f0800ef;
  public static final int ssdk_oks_classic_laiwang = 0x7f0800f0;
  public static final int ssdk_oks_classic_laiwangmoments = 0x7f0800f1;
  public static final int ssdk_oks_classic_line = 0x7f0800f2;
  public static final int ssdk_oks_classic_linkedin = 0x7f0800f3;
  public static final int ssdk_oks_classic_littleredbook = 0x7f0800f4;
  public static final int ssdk_oks_classic_meipai = 0x7f0800f5;
  public static final int ssdk_oks_classic_mingdao = 0x7f0800f6;
  public static final int ssdk_oks_classic_oasis = 0x7f0800f7;
  public static final int ssdk_oks_classic_pinterest = 0x7f0800f8;
  public static final int ssdk_oks_classic_platform_cell_back = 0x7f0800f9;
  public static final int ssdk_oks_classic_platfrom_cell_back_nor = 0x7f0800fa;
  public static final int ssdk_oks_classic_platfrom_cell_back_sel = 0x7f0800fb;
  public static final int ssdk_oks_classic_pocket = 0x7f0800fc;
  public static final int ssdk_oks_classic_progressbar = 0x7f0800fd;
  public static final int ssdk_oks_classic_qq = 0x7f0800fe;
  public static final int ssdk_oks_classic_qzone = 0x7f0800ff;
  /**
   * Entry 0x0100 follows 0x00ff on ssdk_oks_classic_qzone. The low byte rolls over and the carry
   * lands in the third byte, so the entry field must be read as 16 bits (0x0100 = 256) and not as
   * the last byte alone.
   */
  public static final int ssdk_oks_classic_reddit = 0x7f080100;
  public static final int ssdk_oks_classic_renren = 0x7f080101;
  public static final int ssdk_oks_classic_shortmessage = 0x7f080102;
  public static final int ssdk_oks_classic_sinaweibo = 0x7f080103;
  public static final int ssdk_oks_classic_snapchat = 0x7f080104;
  public static final int ssdk_oks_classic_telecom = 0x7f080105;
  public static final int ssdk_oks_classic_telegram = 0x7f080106;
  public static final int ssdk_oks_classic_tencentweibo = 0x7f080107;
  public static final int ssdk_oks_classic_tiktok = 0x7f080108;
  public static final int ssdk_oks_classic_tumblr = 0x7f080109;
  public static final int ssdk_oks_classic_twitter = 0x7f08010a;
  public static final int ssdk_oks_classic_vkontakte = 0x7f08010b;
  public static final int ssdk_oks_classic_watermelonvideo = 0x7f08010c;
  public static final int ssdk_oks_classic_wechat = 0x7f08010d;
  public static final int ssdk_oks_classic_wechatfavorite = 0x7f08010e;
  public static final int ssdk_oks_classic_wechatmoments = 0x7f08010f;
  public static final int ssdk_oks_classic_wework = 0x7f080110;
  public static final int ssdk_oks_classic_whatsapp = 0x7f080111;
  public static final int ssdk_oks_classic_xmaccount = 0x7f080112;
  public static final int ssdk_oks_classic_yinxiang = 0x7f080113;
  public static final int ssdk_oks_classic_yixin = 0x7f080114;
  public static final int ssdk_oks_classic_yixinmoments = 0x7f080115;
  public static final int ssdk_oks_classic_youdao = 0x7f080116;
  public static final int ssdk_oks_classic_youtube = 0x7f080117;
  public static final int ssdk_oks_ptr_ptr = 0x7f080118;
  public static final int ssdk_title_div = 0x7f080119;
  public static final int ssdk_weibo_common_shadow_top = 0x7f08011a;
  public static final int ssdk_weibo_empty_failed = 0x7f08011b;
  /**
   * Values are distinct across the class, so any two constants can be told apart with == and can
   * serve together as case labels of one switch. A constant that reused a value such as 0x7f08011c
   * would make that switch fail to compile with a duplicate label.
   */
  public static final int state_blue = 0x7f08011c;
  public static final int state_orange = 0x7f08011d;
  public static final int state_red = 0x7f08011e;
  public static final int tag_normal = 0x7f08011f;
  public static final int tag_pressed = 0x7f080120;
  public static final int tag_purple = 0x7f080121;
  public static final int tag_selector = 0x7f080122;
  public static final int tag_yellow = 0x7f080123;
  public static final int toolbar_bg = 0x7f080124;
  public static final int toolbar_more = 0x7f080125;
  public static final int tooltip_frame_dark = 0x7f080126;
  public static final int tooltip_frame_light = 0x7f080127;
  public static final int transparent_bg_selector = 0x7f080128;
  public static final int unselected_radius = 0x7f080129;
  public static final int white_bg_selector = 0x7f08012a;
  public static final int white_line_bg = 0x7f08012b;
  public static final int white_line_bg_on = 0x7f08012c;
  public static final int white_line_bg_selector = 0x7f08012d;
  /**
   * This is the last and largest entry, 0x012e = 302. The entries here span 6 through 302, which
   * is 302 − 6 + 1 = 297 constants, one per declared name with no gap.
   */
  public static final int white_radius = 0x7f08012e;

  /**
   * The constructor is private and empty, and no code inside the class calls it, so the class is
   * never instantiated and its fields are read only as statics.
   */
  private R$drawable() {}
}
