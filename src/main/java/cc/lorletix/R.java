package cc.lorletix;

public final class R {
    public static final class anim {
        public static final int anim_wait_dialog=0x7f040000;
        public static final int push_bottom_in=0x7f040001;
        public static final int push_bottom_out=0x7f040002;
        public static final int slide_left_in=0x7f040003;
        public static final int slide_left_out=0x7f040004;
        public static final int slide_right_in=0x7f040005;
        public static final int slide_right_out=0x7f040006;
    }
    public static final class array {
        public static final int cube_photo_pick_options=0x7f090000;
    }
    public static final class attr {
        public static final int behindOffset=0x7f010026;
        public static final int behindScrollScale=0x7f010028;
        public static final int behindWidth=0x7f010027;
        public static final int dividerColor=0x7f010019;
        public static final int dot_radius=0x7f010009;
        public static final int dot_selected_color=0x7f01000c;
        public static final int dot_span=0x7f01000a;
        public static final int dot_unselected_color=0x7f01000b;
        public static final int fadeDegree=0x7f01002e;
        public static final int fadeEnabled=0x7f01002d;
        public static final int indicatorColor=0x7f010017;
        public static final int indicatorHeight=0x7f01001a;
        public static final int mode=0x7f010023;
        public static final int more_action_dot_color=0x7f01000f;
        public static final int more_action_dot_radius=0x7f01000d;
        public static final int more_action_dot_span=0x7f01000e;
        public static final int pst_dividerPadding=0x7f01001c;
        public static final int pst_textAllCaps=0x7f010021;
        public static final int ptr_content=0x7f010001;
        public static final int ptr_duration_to_close=0x7f010004;
        public static final int ptr_duration_to_close_header=0x7f010005;
        public static final int ptr_header=0x7f010000;
        public static final int ptr_keep_header_when_refresh=0x7f010007;
        public static final int ptr_pull_to_fresh=0x7f010006;
        public static final int ptr_ratio_of_header_height_to_refresh=0x7f010003;
        public static final int ptr_resistance=0x7f010002;
        public static final int ptr_rotate_ani_time=0x7f010008;
        public static final int ratio=0x7f010022;
        public static final int scrollOffset=0x7f01001e;
        public static final int scrollheaderframe_conent_container=0x7f010011;
        public static final int scrollheaderframe_disable=0x7f010013;
        public static final int scrollheaderframe_footer=0x7f010012;
        public static final int scrollheaderframe_header=0x7f010010;
        public static final int selectorDrawable=0x7f010030;
        public static final int selectorEnabled=0x7f01002f;
        public static final int shadowDrawable=0x7f01002b;
        public static final int shadowWidth=0x7f01002c;
        public static final int shouldExpand=0x7f010020;
        public static final int slider_banner_indicator=0x7f010014;
        public static final int slider_banner_pager=0x7f010015;
        public static final int slider_banner_time_interval=0x7f010016;
        public static final int tabBackground=0x7f01001f;
        public static final int tabPaddingLeftRight=0x7f01001d;
        public static final int touchModeAbove=0x7f010029;
        public static final int touchModeBehind=0x7f01002a;
        public static final int underlineColor=0x7f010018;
        public static final int underlineHeight=0x7f01001b;
        public static final int viewAbove=0x7f010024;
        public static final int viewBehind=0x7f010025;
    };
    public static final class color {
        public static final int activity_search_cancel_text=0x7f06003f;
        public static final int activity_search_hint_text=0x7f060040;
        public static final int activity_search_hotword=0x7f060042;
        public static final int activity_search_hotword_bg_pre=0x7f060043;
        public static final int activity_search_searchbar_bg=0x7f06003e;
        public static final int activity_search_text=0x7f060041;
        public static final int app_color=0x7f060020;
        public static final int bg=0x7f06001f;
        public static final int black=0x7f06001d;
        public static final int card_background=0x7f06000a;
        public static final int card_shadow=0x7f06000b;
        public static final int color_bg_pre=0x7f060025;
        public static final int color_text_content=0x7f060028;
        public static final int color_text_createTime=0x7f060027;
        public static final int color_text_expertReplies=0x7f06002a;
        public static final int color_text_nickName=0x7f060026;
        public static final int color_text_replies=0x7f060029;
        public static final int cube_holo_blue_bright=0x7f060009;
        public static final int cube_holo_blue_dark=0x7f060003;
        public static final int cube_holo_blue_light=0x7f060000;
        public static final int cube_holo_green_dark=0x7f060004;
        public static final int cube_holo_green_light=0x7f060001;
        public static final int cube_holo_orange_dark=0x7f060008;
        public static final int cube_holo_orange_light=0x7f060007;
        public static final int cube_holo_purple=0x7f060006;
        public static final int cube_holo_red_dark=0x7f060005;
        public static final int cube_holo_red_light=0x7f060002;
        public static final int cube_mints_333333=0x7f06000f;
        public static final int cube_mints_4d90fe=0x7f060018;
        public static final int cube_mints_666666=0x7f060011;
        public static final int cube_mints_999999=0x7f060012;
        public static final int cube_mints_app_base_background=0x7f060015;
        public static final int cube_mints_base_font_color=0x7f060016;
        public static final int cube_mints_black=0x7f060014;
        public static final int cube_mints_cccccc=0x7f060010;
        public static final int cube_mints_f1f1f1=0x7f060013;
        public static final int cube_mints_main_color=0x7f060017;
        public static final int cube_mints_white=0x7f06000e;
        public static final int dialog_view_btn_text=0x7f06001b;
        public static final int dialog_view_message_text=0x7f06001a;
        public static final int dialog_view_title_text=0x7f060019;
        public static final int divider_line=0x7f060021;
        public static final int enable_false_color=0x7f060045;
        public static final int enable_true_color=0x7f060044;
        public static final int fragment_about_item_internal=0x7f06005a;
        public static final int fragment_about_version_text=0x7f060059;
        public static final int fragment_about_xunmei_copy=0x7f06005b;
        public static final int fragment_about_xunmei_right=0x7f06005c;
        public static final int fragment_left_menu_icon_bg=0x7f06002b;
        public static final int fragment_left_menu_name_text_color=0x7f06002c;
        public static final int fragment_left_menu_text_bg_pre=0x7f06002d;
        public static final int fragment_left_menu_text_color=0x7f06002e;
        public static final int lite_blue=0x7f06000c;
        public static final int notification=0x7f060022;
        public static final int pager_change_bg=0x7f06004e;
        public static final int pager_change_text=0x7f06004f;
        public static final int pager_change_text_hint=0x7f060050;
        public static final int pager_edt_text_def=0x7f06002f;
        public static final int pager_hudong_bg_def=0x7f060051;
        public static final int pager_hudong_bg_pre=0x7f060052;
        public static final int pager_hudong_content_content_text=0x7f060055;
        public static final int pager_hudong_content_time_text=0x7f060054;
        public static final int pager_hudong_content_title_text=0x7f060053;
        public static final int pager_login_bg=0x7f060030;
        public static final int pager_login_btn_text=0x7f060033;
        public static final int pager_login_forgetpwd_text=0x7f060034;
        public static final int pager_login_hint_text=0x7f060031;
        public static final int pager_login_line_bg=0x7f060032;
        public static final int pager_question_info_huifu_bg=0x7f060058;
        public static final int pager_register2_vertical_line=0x7f06003b;
        public static final int pager_register2_yzm_text_def=0x7f06003c;
        public static final int pager_register2_yzm_text_sel=0x7f06003d;
        public static final int pager_register_bg=0x7f060035;
        public static final int pager_register_hint_text=0x7f060037;
        public static final int pager_register_stroke_line=0x7f06003a;
        public static final int pager_register_tiaokuan_text=0x7f060038;
        public static final int pager_register_title_text=0x7f060036;
        public static final int pager_register_top_bg=0x7f060039;
        public static final int pager_setting_bg=0x7f060049;
        public static final int pager_setting_exit_bg_def=0x7f06004c;
        public static final int pager_setting_exit_bg_sel=0x7f06004d;
        public static final int pager_setting_exit_text=0x7f06004b;
        public static final int pager_setting_text=0x7f06004a;
        public static final int pager_share_bg=0x7f060057;
        public static final int pager_share_quxiao_bg=0x7f060056;
        public static final int pager_tongzhi_content_content_text=0x7f060048;
        public static final int pager_tongzhi_content_time_text=0x7f060047;
        public static final int pager_tongzhi_content_title_text=0x7f060046;
        public static final int title_def=0x7f060024;
        public static final int title_pre=0x7f060023;
        public static final int transparent=0x7f06001c;
        public static final int white=0x7f06001e;
        public static final int window_background=0x7f06000d;
    }
    public static final class dimen {
        public static final int action_button_content_margin=0x7f080005;
        public static final int action_button_margin=0x7f080006;
        public static final int action_button_size=0x7f080004;
        public static final int action_button_sub_action_button_margin=0x7f0800f1;
        public static final int action_menu_radius=0x7f080007;
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_search_cancel_text=0x7f080048;
        public static final int activity_search_divider_line_height=0x7f080051;
        public static final int activity_search_history_clear_button_height=0x7f080056;
        public static final int activity_search_history_clear_button_margin_top=0x7f080057;
        public static final int activity_search_history_clear_button_width=0x7f080055;
        public static final int activity_search_history_listview_item_height=0x7f080059;
        public static final int activity_search_history_listview_item_textview_margin_left=0x7f08005b;
        public static final int activity_search_history_listview_item_textview_margin_top=0x7f08005a;
        public static final int activity_search_history_listview_margin_left=0x7f080058;
        public static final int activity_search_history_title_height=0x7f080052;
        public static final int activity_search_history_title_text_padding_left=0x7f080054;
        public static final int activity_search_history_title_text_padding_top=0x7f080053;
        public static final int activity_search_hot_height=0x7f08004b;
        public static final int activity_search_hot_hotsearch_margin_left=0x7f08004d;
        public static final int activity_search_hot_hotsearch_padding_top=0x7f08004e;
        public static final int activity_search_hot_hotsearch_text=0x7f08004c;
        public static final int activity_search_hot_hotword_margin_left=0x7f08004f;
        public static final int activity_search_hot_hotword_textview_height=0x7f080050;
        public static final int activity_search_img_margin=0x7f08004a;
        public static final int activity_search_searchbar_height=0x7f080047;
        public static final int activity_search_searchbar_text=0x7f080049;
        public static final int activity_search_searchbar_width=0x7f080046;
        public static final int activity_search_top_margin_left=0x7f080045;
        public static final int activity_vertical_margin=0x7f080001;
        public static final int cube_mints_content_view_padding=0x7f080003;
        public static final int cube_mints_header_height=0x7f080002;
        public static final int fragment_about_copyright_margin_bottom=0x7f0800e6;
        public static final int fragment_about_copyright_text_size=0x7f0800e5;
        public static final int fragment_about_item_height=0x7f0800e0;
        public static final int fragment_about_logo_height=0x7f0800dc;
        public static final int fragment_about_logo_margin_top=0x7f0800dd;
        public static final int fragment_about_logo_version_margin_top=0x7f0800df;
        public static final int fragment_about_logo_version_new_text_size=0x7f0800e1;
        public static final int fragment_about_logo_version_text_size=0x7f0800de;
        public static final int fragment_about_logo_width=0x7f0800db;
        public static final int fragment_about_version_update_new_iv_height=0x7f0800e4;
        public static final int fragment_about_version_update_new_iv_width=0x7f0800e3;
        public static final int fragment_about_version_update_new_margin_right=0x7f0800e2;
        public static final int fragment_content_action_button_margin_left_right=0x7f0800ef;
        public static final int fragment_content_action_button_margin_top_bottom=0x7f0800f0;
        public static final int fragment_content_action_button_size=0x7f0800ee;
        public static final int fragment_feedback_layout_margin=0x7f0800d8;
        public static final int fragment_feedback_paddingTop=0x7f0800d6;
        public static final int fragment_feedback_padding_Left_Right=0x7f0800d7;
        public static final int fragment_feedback_text_lineSpacingExtra=0x7f0800da;
        public static final int fragment_feedback_text_size=0x7f0800d9;
        public static final int fragment_left_menu_icon_LinearLayout_height=0x7f0800b3;
        public static final int fragment_left_menu_icon_layout_marginLeft=0x7f0800b5;
        public static final int fragment_left_menu_icon_layout_marginTop=0x7f0800b6;
        public static final int fragment_left_menu_icon_width_height=0x7f0800b4;
        public static final int fragment_left_menu_name_layout_marginLeft=0x7f0800b7;
        public static final int fragment_left_menu_name_layout_marginTop=0x7f0800b8;
        public static final int fragment_left_menu_name_textSize=0x7f0800b9;
        public static final int fragment_left_menu_text_layout_height=0x7f0800ba;
        public static final int fragment_left_menu_text_paddingLeft=0x7f0800bc;
        public static final int fragment_left_menu_text_paddingRight=0x7f0800bb;
        public static final int fragment_left_menu_text_textSize=0x7f0800bd;
        public static final int include_user_LinearLayout_margin_top=0x7f0800c7;
        public static final int include_user_RelativeLayout_margin_top=0x7f0800be;
        public static final int include_user_iv_headerImg_layout_width_height=0x7f0800bf;
        public static final int include_user_iv_likeNumber_layout_height=0x7f0800c9;
        public static final int include_user_iv_likeNumber_layout_width=0x7f0800c8;
        public static final int include_user_iv_type_layout_width_height=0x7f0800c5;
        public static final int include_user_iv_type_margin_top=0x7f0800c6;
        public static final int include_user_tv_createTime_margin_top=0x7f0800c3;
        public static final int include_user_tv_createTime_text=0x7f0800c4;
        public static final int include_user_tv_likeNumber_margin_left=0x7f0800ca;
        public static final int include_user_tv_likeNumber_text=0x7f0800cb;
        public static final int include_user_tv_nickName_margin_left=0x7f0800c0;
        public static final int include_user_tv_nickName_margin_top=0x7f0800c1;
        public static final int include_user_tv_nickName_text=0x7f0800c2;
        public static final int item_hudong_content_text_size=0x7f08008e;
        public static final int item_hudong_height=0x7f080083;
        public static final int item_hudong_img_height=0x7f080087;
        public static final int item_hudong_img_tip_height=0x7f080089;
        public static final int item_hudong_img_tip_width=0x7f080088;
        public static final int item_hudong_img_width=0x7f080086;
        public static final int item_hudong_img_wrap_height=0x7f080085;
        public static final int item_hudong_img_wrap_width=0x7f080084;
        public static final int item_hudong_padding_left=0x7f08008a;
        public static final int item_hudong_padding_right=0x7f08008b;
        public static final int item_hudong_time_text_size=0x7f08008d;
        public static final int item_hudong_title_text_size=0x7f08008c;
        public static final int item_question_LinearLayout_padding_left_right=0x7f0800cd;
        public static final int item_question_RelativeLayout_margin_bottom=0x7f0800d2;
        public static final int item_question_RelativeLayout_margin_top=0x7f0800cc;
        public static final int item_question_info_gv_horizontal_vertical_space=0x7f0800a7;
        public static final int item_question_info_gv_item_width=0x7f0800a9;
        public static final int item_question_info_gv_vertical_space=0x7f0800a8;
        public static final int item_question_info_padding_left=0x7f0800a4;
        public static final int item_question_info_padding_right=0x7f0800a5;
        public static final int item_question_info_title_text_size=0x7f0800a6;
        public static final int item_question_iv_containsPictures_layout_height=0x7f0800d0;
        public static final int item_question_iv_containsPictures_layout_width=0x7f0800cf;
        public static final int item_question_iv_containsPictures_margin_top=0x7f0800d1;
        public static final int item_question_tv_content_text=0x7f0800ce;
        public static final int item_question_tv_expertReplies_margin_right=0x7f0800d5;
        public static final int item_question_tv_replies_drawablePadding=0x7f0800d3;
        public static final int item_question_tv_replies_text=0x7f0800d4;
        public static final int item_tongzhi_content_margin_top=0x7f08007c;
        public static final int item_tongzhi_content_text_size=0x7f08007f;
        public static final int item_tongzhi_height=0x7f080077;
        public static final int item_tongzhi_iv_new_height=0x7f080081;
        public static final int item_tongzhi_iv_new_margin_top=0x7f080082;
        public static final int item_tongzhi_iv_new_width=0x7f080080;
        public static final int item_tongzhi_padding_left=0x7f080078;
        public static final int item_tongzhi_padding_right=0x7f080079;
        public static final int item_tongzhi_time_margin_top=0x7f08007b;
        public static final int item_tongzhi_time_text_size=0x7f08007e;
        public static final int item_tongzhi_title_margin_top=0x7f08007a;
        public static final int item_tongzhi_title_text_size=0x7f08007d;
        public static final int notification_point=0x7f08000e;
        public static final int page_padding_left=0x7f0800e7;
        public static final int page_padding_right=0x7f0800e8;
        public static final int page_question_info_huifu_divider_height=0x7f0800a3;
        public static final int page_question_info_huifu_edit_height=0x7f0800a0;
        public static final int page_question_info_huifu_edit_width=0x7f08009f;
        public static final int page_question_info_huifu_gv_horizontal_spacing=0x7f08009c;
        public static final int page_question_info_huifu_gv_margin_top=0x7f08009e;
        public static final int page_question_info_huifu_gv_vertital_spacing=0x7f08009d;
        public static final int page_question_info_huifu_height=0x7f080099;
        public static final int page_question_info_huifu_line_spacing_extra=0x7f08009b;
        public static final int page_question_info_huifu_padding=0x7f08009a;
        public static final int page_question_info_huifu_share_height=0x7f0800a1;
        public static final int page_question_info_huifu_share_padding_top=0x7f0800a2;
        public static final int page_question_info_padding=0x7f080098;
        public static final int pager_change_item_height=0x7f080073;
        public static final int pager_change_item_margin_top=0x7f080074;
        public static final int pager_change_item_padding_left_right=0x7f080075;
        public static final int pager_change_item_text_size=0x7f080076;
        public static final int pager_login_btn_height=0x7f080026;
        public static final int pager_login_btn_text_padding_top=0x7f080027;
        public static final int pager_login_btn_text_size=0x7f080028;
        public static final int pager_login_btn_width=0x7f080025;
        public static final int pager_login_btn_wrap_margin_left=0x7f080029;
        public static final int pager_login_btn_wrap_margin_top=0x7f08002a;
        public static final int pager_login_forgetpwd_text_size=0x7f08002c;
        public static final int pager_login_forgetpwd_wrap_padding_top=0x7f08002b;
        public static final int pager_login_hint_text_size=0x7f080016;
        public static final int pager_login_img_pwd_height=0x7f080022;
        public static final int pager_login_img_pwd_margin_left=0x7f080023;
        public static final int pager_login_img_pwd_width=0x7f080021;
        public static final int pager_login_img_tel_height=0x7f08001e;
        public static final int pager_login_img_tel_margin_left=0x7f08001f;
        public static final int pager_login_img_tel_width=0x7f08001d;
        public static final int pager_login_inputbox_height=0x7f080019;
        public static final int pager_login_inputbox_padding=0x7f08001a;
        public static final int pager_login_inputbox_padding_top=0x7f08001b;
        public static final int pager_login_inputbox_pwd_margin_left=0x7f080024;
        public static final int pager_login_inputbox_tel_margin_left=0x7f08001c;
        public static final int pager_login_inputbox_width=0x7f080018;
        public static final int pager_login_inputbox_wrap_pwd_height=0x7f080020;
        public static final int pager_login_inputbox_wrap_tel_height=0x7f080017;
        public static final int pager_login_line_height=0x7f080013;
        public static final int pager_login_line_margin_left=0x7f080015;
        public static final int pager_login_line_margin_top=0x7f080014;
        public static final int pager_login_line_width=0x7f080012;
        public static final int pager_login_logo_margin_left=0x7f080011;
        public static final int pager_login_logo_margin_top=0x7f080010;
        public static final int pager_login_logo_wrap_height=0x7f08000f;
        public static final int pager_register1_agree_img_height=0x7f08003c;
        public static final int pager_register1_agree_img_margin_left=0x7f08003a;
        public static final int pager_register1_agree_img_width=0x7f08003b;
        public static final int pager_register1_agree_text_margin_left=0x7f08003e;
        public static final int pager_register1_agree_text_size=0x7f08003d;
        public static final int pager_register1_agree_wrap_height=0x7f080038;
        public static final int pager_register1_agree_wrap_margin_top=0x7f080039;
        public static final int pager_register1_btn_next_height=0x7f080040;
        public static final int pager_register1_btn_next_width=0x7f08003f;
        public static final int pager_register1_divider_line_height=0x7f080032;
        public static final int pager_register1_img_fanhui_margin_left=0x7f08002f;
        public static final int pager_register1_img_fanhui_margin_top=0x7f08002e;
        public static final int pager_register1_tel_height=0x7f080033;
        public static final int pager_register1_tel_margin_top=0x7f080034;
        public static final int pager_register1_tel_padding_left=0x7f080036;
        public static final int pager_register1_tel_padding_top=0x7f080035;
        public static final int pager_register1_tel_text_size=0x7f080037;
        public static final int pager_register1_title_text_margin_top=0x7f080031;
        public static final int pager_register1_title_text_size=0x7f080030;
        public static final int pager_register1_top_height=0x7f08002d;
        public static final int pager_register2_yzm_text_size=0x7f080043;
        public static final int pager_register2_yzm_wrap_padding_top=0x7f080042;
        public static final int pager_register2_yzm_wrap_width=0x7f080041;
        public static final int pager_register3_btn_next_margin_top=0x7f080044;
        public static final int pager_setting_header_height=0x7f080066;
        public static final int pager_setting_header_margin_top=0x7f080065;
        public static final int pager_setting_item_height=0x7f080072;
        public static final int pager_setting_iv_header_height=0x7f080071;
        public static final int pager_setting_iv_header_width=0x7f080070;
        public static final int pager_setting_iv_next_header_margin_left=0x7f08006b;
        public static final int pager_setting_iv_next_header_margin_top=0x7f08006a;
        public static final int pager_setting_iv_next_margin_left=0x7f08006d;
        public static final int pager_setting_iv_next_margin_top=0x7f08006c;
        public static final int pager_setting_ll_exit_height=0x7f08006e;
        public static final int pager_setting_ll_exit_text_size=0x7f08006f;
        public static final int pager_setting_padding_left=0x7f080063;
        public static final int pager_setting_padding_right=0x7f080064;
        public static final int pager_setting_tv_header_margin_top=0x7f080068;
        public static final int pager_setting_tv_margin_top=0x7f080069;
        public static final int pager_setting_tv_text_size=0x7f080067;
        public static final int pager_share_height=0x7f0800ab;
        public static final int pager_share_img_height=0x7f0800b0;
        public static final int pager_share_img_space=0x7f0800ae;
        public static final int pager_share_img_text_margin_top=0x7f0800b1;
        public static final int pager_share_img_text_size=0x7f0800b2;
        public static final int pager_share_img_width=0x7f0800af;
        public static final int pager_share_quxiao_height=0x7f0800aa;
        public static final int pager_share_quxiao_text_size=0x7f0800ac;
        public static final int pager_share_text_margin_top=0x7f0800ad;
        public static final int pager_tongzhi_content_content_margin_top=0x7f080061;
        public static final int pager_tongzhi_content_content_text=0x7f080062;
        public static final int pager_tongzhi_content_padding_left=0x7f08005c;
        public static final int pager_tongzhi_content_time_margin_top=0x7f08005f;
        public static final int pager_tongzhi_content_time_text=0x7f080060;
        public static final int pager_tongzhi_content_title_margin_top=0x7f08005d;
        public static final int pager_tongzhi_content_title_text=0x7f08005e;
        public static final int status_bar_height=0x7f08000a;
        public static final int sub_action_button_content_margin=0x7f080009;
        public static final int sub_action_button_size=0x7f080008;
        public static final int title_height=0x7f08000b;
        public static final int title_padding_Left_Top_Bottom=0x7f08000c;
        public static final int title_padding_Right=0x7f08000d;
        public static final int view_index_notify_height=0x7f080090;
        public static final int view_index_notify_img_height=0x7f080092;
        public static final int view_index_notify_img_margin_left=0x7f080094;
        public static final int view_index_notify_img_margin_top=0x7f080093;
        public static final int view_index_notify_img_width=0x7f080091;
        public static final int view_index_notify_jiantou_margin_right=0x7f080095;
        public static final int view_index_notify_title_margin_left=0x7f080096;
        public static final int view_index_notify_title_text_size=0x7f080097;
        public static final int view_index_notify_width=0x7f08008f;
        public static final int view_null_img_height=0x7f0800ed;
        public static final int view_null_img_width=0x7f0800ec;
        public static final int view_null_text_margin_top=0x7f0800ea;
        public static final int view_null_text_padding_left=0x7f0800eb;
        public static final int view_null_text_size=0x7f0800e9;
    }
    public static final class drawable {
        public static final int bg_tuichhu=0x7f020000;
        public static final int bg_tuichhu_span=0x7f020001;
        public static final int bg_zhuanjia=0x7f020002;
        public static final int bg_zhuanjia1=0x7f020003;
        public static final int btn_left=0x7f020004;
        public static final int btn_right=0x7f020005;
        public static final int button_action=0x7f020006;
        public static final int button_action_dark=0x7f020007;
        public static final int button_action_dark_selector=0x7f020008;
        public static final int button_action_dark_touch=0x7f020009;
        public static final int button_action_selector=0x7f02000a;
        public static final int button_action_touch=0x7f02000b;
        public static final int button_sub_action=0x7f02000c;
        public static final int button_sub_action_dark=0x7f02000d;
        public static final int button_sub_action_dark_selector=0x7f02000e;
        public static final int button_sub_action_dark_touch=0x7f02000f;
        public static final int button_sub_action_selector=0x7f020010;
        public static final int button_sub_action_touch=0x7f020011;
        public static final int changesex_bg=0x7f020012;
        public static final int cube_dialog_button=0x7f020013;
        public static final int cube_material_card=0x7f020014;
        public static final int cube_material_card_nos=0x7f020015;
        public static final int cube_material_card_nos_pressed=0x7f020016;
        public static final int cube_material_dialog_window=0x7f020017;
        public static final int cube_mints_icon_top_back=0x7f020018;
        public static final int cube_mints_update_progressbar=0x7f020019;
        public static final int drawable_feddback_border=0x7f02001a;
        public static final int drawable_notification_point=0x7f02001b;
        public static final int edittext_cursor_color=0x7f02001c;
        public static final int empty_photo=0x7f02001d;
        public static final int global_btn1_def=0x7f02001e;
        public static final int global_btn1_pre=0x7f02001f;
        public static final int global_btn_back=0x7f020020;
        public static final int global_icon_next1=0x7f020021;
        public static final int global_share_icon_pyq=0x7f020022;
        public static final int global_share_icon_sina=0x7f020023;
        public static final int globali_share_icon_qq=0x7f020024;
        public static final int globali_share_icon_wechat=0x7f020025;
        public static final int ic_error_page=0x7f020026;
        public static final int ic_launcher=0x7f020027;
        public static final int icon_zhuanjianhuang=0x7f020028;
        public static final int jiantou=0x7f020029;
        public static final int login_btn_ok_def=0x7f02002a;
        public static final int login_btn_ok_sel=0x7f02002b;
        public static final int login_icon_lock=0x7f02002c;
        public static final int login_icon_logo=0x7f02002d;
        public static final int login_icon_logo1=0x7f02002e;
        public static final int login_icon_phone=0x7f02002f;
        public static final int login_logo_new=0x7f020030;
        public static final int logo_shan=0x7f020031;
        public static final int logo_shan_new=0x7f020032;
        public static final int photo_choose=0x7f020033;
        public static final int plugin_camera_choose_back=0x7f020034;
        public static final int plugin_camera_no_pictures=0x7f020035;
        public static final int plugin_camera_pic_choose_selector=0x7f020036;
        public static final int popupwindow_button_selector=0x7f020037;
        public static final int ptr_rotate_arrow=0x7f020038;
        public static final int queding=0x7f020039;
        public static final int quxiao=0x7f02003a;
        public static final int radiobutton_false=0x7f02003b;
        public static final int radiobutton_selector=0x7f02003c;
        public static final int radiobutton_true=0x7f02003d;
        public static final int search_error=0x7f02003e;
        public static final int selector_btn_bg=0x7f02003f;
        public static final int selector_btn_history_clear=0x7f020040;
        public static final int selector_btn_like=0x7f020041;
        public static final int selector_checkbox=0x7f020042;
        public static final int selector_checkbox_like=0x7f020043;
        public static final int selector_exit_text=0x7f020044;
        public static final int selector_hot_search=0x7f020045;
        public static final int selector_item_about=0x7f020046;
        public static final int selector_item_hudong_bg=0x7f020047;
        public static final int selector_item_question=0x7f020048;
        public static final int selector_left_meun_bg=0x7f020049;
        public static final int selector_page_failed_btn=0x7f02004a;
        public static final int selector_pager_login_btn=0x7f02004b;
        public static final int selector_pager_register1_togglebutton=0x7f02004c;
        public static final int selector_setting_logout=0x7f02004d;
        public static final int selector_share_cancel_bg=0x7f02004e;
        public static final int selector_tips_dialog=0x7f02004f;
        public static final int selector_tips_dialog_left=0x7f020050;
        public static final int selector_tips_dialog_right=0x7f020051;
        public static final int selector_title_text=0x7f020052;
        public static final int shadow=0x7f020053;
        public static final int shap_waitdialog=0x7f020054;
        public static final int shape_circle_green=0x7f020055;
        public static final int shape_circle_trans=0x7f020056;
        public static final int shape_solid_bg=0x7f020057;
        public static final int toast_text_view=0x7f020058;
        public static final int toast_view_yuanjiao=0x7f020059;
        public static final int touxiao_moren=0x7f02005a;
        public static final int touying=0x7f02005b;
        public static final int weimi_bg_search=0x7f02005c;
        public static final int weimi_bg_shuru=0x7f02005d;
        public static final int weimi_bt2_def=0x7f02005e;
        public static final int weimi_bt2_pre=0x7f02005f;
        public static final int weimi_btn3_def=0x7f020060;
        public static final int weimi_btn3_pre=0x7f020061;
        public static final int weimi_btn_close=0x7f020062;
        public static final int weimi_btn_fabu=0x7f020063;
        public static final int weimi_btn_jiankang=0x7f020064;
        public static final int weimi_btn_meirong=0x7f020065;
        public static final int weimi_btn_plus=0x7f020066;
        public static final int weimi_btn_qingchu_def=0x7f020067;
        public static final int weimi_btn_qingchu_pre=0x7f020068;
        public static final int weimi_btn_share=0x7f020069;
        public static final int weimi_btn_souruo1=0x7f02006a;
        public static final int weimi_btn_zan_def=0x7f02006b;
        public static final int weimi_btn_zan_pre=0x7f02006c;
        public static final int weimi_icon_jiankang=0x7f02006d;
        public static final int weimi_icon_meirong=0x7f02006e;
        public static final int weimi_icon_picture=0x7f02006f;
        public static final int weimi_icon_pinglun=0x7f020070;
        public static final int weimi_icon_search=0x7f020071;
        public static final int weimi_icon_zhuanjia=0x7f020072;
        public static final int weimin_btn_picture=0x7f020073;
        public static final int wode_bg_touxiang=0x7f020074;
        public static final int wode_btn_shezhi=0x7f020075;
        public static final int wode_icon_huancun=0x7f020076;
        public static final int wode_icon_new=0x7f020077;
        public static final int wode_icon_shezhi=0x7f020078;
        public static final int wode_logo_new=0x7f020079;
        public static final int xuanze_def=0x7f02007a;
        public static final int xuanze_sel=0x7f02007b;
        public static final int yindao1=0x7f02007c;
        public static final int yindao2=0x7f02007d;
        public static final int zhang=0x7f02007e;
        public static final int zhiyin3=0x7f02007f;
        public static final int zq1=0x7f020080;
        public static final int zq2=0x7f020081;
        public static final int zq3=0x7f020082;
    }
    public static final class id {
        public static final int action_settings=0x7f0a0112;
        public static final int btn_getpic_popupwin_cancel=0x7f0a00da;
        public static final int btn_getpic_popupwin_getpic=0x7f0a00d9;
        public static final int btn_getpic_popupwin_takepic=0x7f0a00d8;
        public static final int btn_item_show_pic_choose=0x7f0a009b;
        public static final int btn_popupwin_change_sex_cancel=0x7f0a00d7;
        public static final int btn_popupwin_change_sex_feman=0x7f0a00d5;
        public static final int btn_popupwin_change_sex_man=0x7f0a00d4;
        public static final int btn_popupwin_change_sex_sec=0x7f0a00d6;
        public static final int btn_reload=0x7f0a00a6;
        public static final int cb_activity_gallery_choose=0x7f0a0010;
        public static final int cb_item_commant_camera_choose=0x7f0a0072;
        public static final int cb_like=0x7f0a010f;
        public static final int content=0x7f0a0042;
        public static final int cube_dialog_bottom=0x7f0a002d;
        public static final int cube_dialog_content_container=0x7f0a0029;
        public static final int cube_dialog_title=0x7f0a002a;
        public static final int cube_dialog_message=0x7f0a002c;
        public static final int cube_mints_base_block_menu_item_title=0x7f0a002e;
        public static final int cube_mints_base_list_menu_item_title=0x7f0a0037;
        public static final int cube_mints_content_frame_content=0x7f0a0030;
        public static final int cube_mints_content_frame_title_header=0x7f0a002f;
        public static final int cube_views_load_more_default_footer_text_view=0x7f0a0041;
        public static final int ed_new_password=0x7f0a00ad;
        public static final int ed_new_password_again=0x7f0a00ae;
        public static final int ed_nickname=0x7f0a00ab;
        public static final int ed_old_password=0x7f0a00ac;
        public static final int edt_activity_fabu_question=0x7f0a0007;
        public static final int edt_pager_login_pwd=0x7f0a00b2;
        public static final int edt_pager_login_tel=0x7f0a00b0;
        public static final int edt_pager_register1_tel=0x7f0a00b7;
        public static final int edt_pager_register2_yzm=0x7f0a00bc;
        public static final int edt_pager_register3_pwd=0x7f0a00c0;
        public static final int edt_pager_register3_pwd2=0x7f0a00c1;
        public static final int edt_view_commant_content=0x7f0a00ef;
        public static final int edt_view_new_commant_content=0x7f0a00fe;
        public static final int et_expert_info=0x7f0a00aa;
        public static final int et_feedback=0x7f0a000d;
        public static final int et_input=0x7f0a0022;
        public static final int et_share_sina=0x7f0a0024;
        public static final int fl_content=0x7f0a0013;
        public static final int fl_left_menu=0x7f0a00a4;
        public static final int fragment_block_menu_block_list=0x7f0a0031;
        public static final int fullscreen=0x7f0a0003;
        public static final int gv_item_question_info_pic=0x7f0a008f;
        public static final int gv_item_question_info_top_imgs=0x7f0a0093;
        public static final int gv_pager_share=0x7f0a00cf;
        public static final int gv_show_camera_pic=0x7f0a00e1;
        public static final int hv_view_commant_allpic=0x7f0a00ec;
        public static final int hv_view_new_commant_allpic=0x7f0a00fb;
        public static final int ib_history_clear=0x7f0a00ca;
        public static final int iv_activity_gallery_choose=0x7f0a000f;
        public static final int iv_activity_screen_choose=0x7f0a001a;
        public static final int iv_activity_search=0x7f0a0021;
        public static final int iv_add=0x7f0a000a;
        public static final int iv_add1=0x7f0a000c;
        public static final int iv_back=0x7f0a001e;
        public static final int iv_containsPictures=0x7f0a008b;
        public static final int iv_expert=0x7f0a005a;
        public static final int iv_expertReplies=0x7f0a008d;
        public static final int iv_header=0x7f0a0056;
        public static final int iv_headerImg=0x7f0a0050;
        public static final int iv_headerImg2=0x7f0a0055;
        public static final int iv_interaction_point=0x7f0a005f;
        public static final int iv_item_bucket_pic=0x7f0a006f;
        public static final int iv_item_commant_camera_image=0x7f0a0071;
        public static final int iv_item_commant_imgview_delete=0x7f0a0076;
        public static final int iv_item_commant_imgview_pic=0x7f0a0073;
        public static final int iv_item_fabu_gridview_delete=0x7f0a007a;
        public static final int iv_item_fabu_gridview_pic=0x7f0a0077;
        public static final int iv_item_hudong_new=0x7f0a007c;
        public static final int iv_item_hudong_touxiang=0x7f0a007b;
        public static final int iv_item_image_pic=0x7f0a0080;
        public static final int iv_item_interaction_headview_headImg=0x7f0a0081;
        public static final int iv_item_interfication_headview_go=0x7f0a0083;
        public static final int iv_item_personal_notice_touxiang=0x7f0a0084;
        public static final int iv_item_personal_notice_unread=0x7f0a0085;
        public static final int iv_item_question_info_top_share=0x7f0a0094;
        public static final int iv_item_show_pic_image=0x7f0a0099;
        public static final int iv_item_systemnotice_unread=0x7f0a009d;
        public static final int iv_item_tongzhi_new=0x7f0a00a1;
        public static final int iv_new_version_tips=0x7f0a004a;
        public static final int iv_next=0x7f0a0048;
        public static final int iv_notification_point=0x7f0a0051;
        public static final int iv_setting=0x7f0a0068;
        public static final int iv_share_icon=0x7f0a0096;
        public static final int iv_title_bar_left=0x7f0a0033;
        public static final int iv_type=0x7f0a010d;
        public static final int iv_view_commant_pic=0x7f0a00f0;
        public static final int iv_view_index_notify_header=0x7f0a00f3;
        public static final int iv_view_new_commant_pic=0x7f0a00ff;
        public static final int left=0x7f0a0000;
        public static final int ll_about=0x7f0a0066;
        public static final int ll_activity_question_info_reply=0x7f0a0017;
        public static final int ll_activity_question_info_top=0x7f0a0016;
        public static final int ll_change_password=0x7f0a006d;
        public static final int ll_clear_wrap=0x7f0a00c8;
        public static final int ll_content=0x7f0a0089;
        public static final int ll_data_null=0x7f0a00c9;
        public static final int ll_expert=0x7f0a0060;
        public static final int ll_expert_pic_wrap=0x7f0a0059;
        public static final int ll_fabu_allpics=0x7f0a0008;
        public static final int ll_fabu_bg=0x7f0a0006;
        public static final int ll_fragment_content_leading_wrap=0x7f0a0053;
        public static final int ll_getsize_select=0x7f0a0009;
        public static final int ll_getsize_select1=0x7f0a000b;
        public static final int ll_header=0x7f0a006a;
        public static final int ll_history=0x7f0a00c6;
        public static final int ll_hot=0x7f0a00c5;
        public static final int ll_hot_text=0x7f0a00c4;
        public static final int ll_like=0x7f0a010e;
        public static final int ll_nickName=0x7f0a0057;
        public static final int ll_pager_login_forgetpwd=0x7f0a00b5;
        public static final int ll_pager_login_login=0x7f0a00b3;
        public static final int ll_pager_login_register=0x7f0a00b4;
        public static final int ll_pager_register1_agree=0x7f0a00b8;
        public static final int ll_pager_register1_next=0x7f0a00bb;
        public static final int ll_pager_register2_next=0x7f0a00bf;
        public static final int ll_pager_register2_yzm_wrap=0x7f0a00bd;
        public static final int ll_pager_register3_next=0x7f0a00c2;
        public static final int ll_password=0x7f0a00b1;
        public static final int ll_popup_top=0x7f0a00d3;
        public static final int ll_search=0x7f0a0020;
        public static final int ll_sex=0x7f0a006b;
        public static final int ll_tel=0x7f0a00af;
        public static final int ll_title=0x7f0a004f;
        public static final int ll_upload_content=0x7f0a00f1;
        public static final int ll_user=0x7f0a0107;
        public static final int ll_view_commant_allpic=0x7f0a00ed;
        public static final int ll_view_commant_bottom=0x7f0a00ee;
        public static final int ll_view_new_commant_allpic=0x7f0a00fc;
        public static final int ll_view_new_commant_bottom=0x7f0a00fd;
        public static final int ll_view_new_commant_checkpics=0x7f0a0100;
        public static final int ll_view_new_commant_pics=0x7f0a0101;
        public static final int load_more_list_view_container=0x7f0a00a8;
        public static final int load_more_list_view_ptr_frame=0x7f0a00a7;
        public static final int load_more_listview=0x7f0a00e7;
        public static final int load_more_small_image_list_view=0x7f0a00a9;
        public static final int lv=0x7f0a00a5;
        public static final int lv_fragment_notice=0x7f0a0069;
        public static final int lv_history=0x7f0a00c7;
        public static final int lv_search=0x7f0a00cc;
        public static final int lv_show_bucket=0x7f0a00df;
        public static final int ly_title_bar_center=0x7f0a0034;
        public static final int ly_title_bar_left=0x7f0a0032;
        public static final int ly_title_bar_right=0x7f0a0036;
        public static final int margin=0x7f0a0002;
        public static final int material_background=0x7f0a0028;
        public static final int message_content_view=0x7f0a002b;
        public static final int negativeButton=0x7f0a0044;
        public static final int none=0x7f0a0004;
        public static final int nvp_content=0x7f0a0014;
        public static final int pb_loadMore=0x7f0a00f5;
        public static final int pb_popup_zhuanjia=0x7f0a00dc;
        public static final int positiveButton=0x7f0a0045;
        public static final int ptr_classic_header_rotate_view=0x7f0a003f;
        public static final int ptr_classic_header_rotate_view_header_last_update=0x7f0a003e;
        public static final int ptr_classic_header_rotate_view_header_text=0x7f0a003c;
        public static final int ptr_classic_header_rotate_view_header_title=0x7f0a003d;
        public static final int ptr_classic_header_rotate_view_progressbar=0x7f0a0040;
        public static final int pull_refresh_list=0x7f0a00dd;
        public static final int pvvp_content=0x7f0a0018;
        public static final int right=0x7f0a0001;
        public static final int rl_activity_screen_ok=0x7f0a001b;
        public static final int rl_back=0x7f0a001d;
        public static final int rl_fm_about_func_introduce=0x7f0a004b;
        public static final int rl_fm_about_suggest=0x7f0a004c;
        public static final int rl_fm_about_version_update=0x7f0a0047;
        public static final int rl_fragment_content_leading_wrap=0x7f0a0054;
        public static final int rl_interaction=0x7f0a005d;
        public static final int rl_item_commant_imgview_pb=0x7f0a0074;
        public static final int rl_item_fabu_gridview_pb=0x7f0a0078;
        public static final int rl_item_show_pic_all=0x7f0a0098;
        public static final int rl_notification=0x7f0a0063;
        public static final int rl_show_bucket_top=0x7f0a00de;
        public static final int rl_show_camera_pic_bottom=0x7f0a00e2;
        public static final int rl_show_camera_pic_top=0x7f0a00e0;
        public static final int rl_title=0x7f0a0019;
        public static final int rl_user=0x7f0a010a;
        public static final int rl_view_index_notify_wrap=0x7f0a00f2;
        public static final int rl_view_new_commant_buttons=0x7f0a0102;
        public static final int rl_wrap=0x7f0a0026;
        public static final int sb_updateapp=0x7f0a00e9;
        public static final int selected_view=0x7f0a0005;
        public static final int slidingmenumain=0x7f0a00e5;
        public static final int status_bar_view=0x7f0a00e6;
        public static final int tb_item_show_pic_toggle=0x7f0a009a;
        public static final int tb_pager_register1_agree=0x7f0a00b9;
        public static final int tv=0x7f0a00cb;
        public static final int tv_activity_gallery_title=0x7f0a0011;
        public static final int tv_activity_screen_ok=0x7f0a001c;
        public static final int tv_activity_search_item=0x7f0a0095;
        public static final int tv_content=0x7f0a008a;
        public static final int tv_createTime=0x7f0a010c;
        public static final int tv_current=0x7f0a00ea;
        public static final int tv_expert=0x7f0a0062;
        public static final int tv_fm_about_copy=0x7f0a004d;
        public static final int tv_fm_about_right=0x7f0a004e;
        public static final int tv_fragment_about_version=0x7f0a0046;
        public static final int tv_item_bucket_name=0x7f0a0070;
        public static final int tv_item_commant_imgview_content=0x7f0a0075;
        public static final int tv_item_fabu_gridview_content=0x7f0a0079;
        public static final int tv_item_hudong_content=0x7f0a007f;
        public static final int tv_item_hudong_time=0x7f0a007e;
        public static final int tv_item_hudong_title=0x7f0a007d;
        public static final int tv_item_interaction_headview_content=0x7f0a0082;
        public static final int tv_item_personal_notice_content=0x7f0a0088;
        public static final int tv_item_personal_notice_time=0x7f0a0087;
        public static final int tv_item_personal_notice_title=0x7f0a0086;
        public static final int tv_item_question_info_title=0x7f0a008e;
        public static final int tv_item_question_info_top_content=0x7f0a0090;
        public static final int tv_item_question_info_top_extend=0x7f0a0091;
        public static final int tv_item_systemnotice_listview_content=0x7f0a009f;
        public static final int tv_item_systemnotice_time=0x7f0a009e;
        public static final int tv_item_systemnotice_title=0x7f0a009c;
        public static final int tv_item_tongzhi_content=0x7f0a00a3;
        public static final int tv_item_tongzhi_time=0x7f0a00a2;
        public static final int tv_item_tongzhi_title=0x7f0a00a0;
        public static final int tv_likeNumber=0x7f0a0110;
        public static final int tv_ll_pager_register3_next=0x7f0a00c3;
        public static final int tv_loadMore=0x7f0a00f6;
        public static final int tv_logout=0x7f0a006e;
        public static final int tv_message=0x7f0a0111;
        public static final int tv_msg=0x7f0a0043;
        public static final int tv_new=0x7f0a0067;
        public static final int tv_new_version_tips=0x7f0a0049;
        public static final int tv_nickName=0x7f0a0058;
        public static final int tv_notification=0x7f0a0064;
        public static final int tv_page_login_forgetpwd=0x7f0a00b6;
        public static final int tv_pager_register1_rule=0x7f0a00ba;
        public static final int tv_pager_register3_showtime=0x7f0a00be;
        public static final int tv_pager_share_quxiao=0x7f0a00cd;
        public static final int tv_pager_tongzhi_content=0x7f0a00d2;
        public static final int tv_pager_tongzhi_time=0x7f0a00d1;
        public static final int tv_pager_tongzhi_title=0x7f0a00d0;
        public static final int tv_popup_zhuanjia=0x7f0a00db;
        public static final int tv_replyNumber=0x7f0a008c;
        public static final int tv_replyWait=0x7f0a0061;
        public static final int tv_search=0x7f0a0052;
        public static final int tv_search_cancel=0x7f0a0023;
        public static final int tv_sex=0x7f0a006c;
        public static final int tv_share_name=0x7f0a0097;
        public static final int tv_show_camera_pic_ok=0x7f0a00e4;
        public static final int tv_show_camera_pic_show=0x7f0a00e3;
        public static final int tv_time=0x7f0a0106;
        public static final int tv_tips=0x7f0a0025;
        public static final int tv_title=0x7f0a001f;
        public static final int tv_title_bar_title=0x7f0a0035;
        public static final int tv_title_text1=0x7f0a0108;
        public static final int tv_title_text2=0x7f0a0109;
        public static final int tv_toast=0x7f0a00e8;
        public static final int tv_total=0x7f0a00eb;
        public static final int tv_user_interaction=0x7f0a005e;
        public static final int tv_user_question=0x7f0a005b;
        public static final int tv_user_reply=0x7f0a005c;
        public static final int tv_user_status=0x7f0a010b;
        public static final int tv_view_index_notify_title=0x7f0a00f4;
        public static final int tv_view_mydialog_cancel=0x7f0a00f9;
        public static final int tv_view_mydialog_message=0x7f0a00f8;
        public static final int tv_view_mydialog_ok=0x7f0a00fa;
        public static final int tv_view_mydialog_title=0x7f0a00f7;
        public static final int tv_view_new_commant_bucket=0x7f0a0103;
        public static final int tv_view_new_commant_camera=0x7f0a0104;
        public static final int tv_view_new_commant_ok=0x7f0a0105;
        public static final int tv_wipe_cache=0x7f0a0065;
        public static final int update_notification_icon=0x7f0a0039;
        public static final int update_notification_layout=0x7f0a0038;
        public static final int update_notification_progress=0x7f0a003b;
        public static final int update_notification_text=0x7f0a003a;
        public static final int view1=0x7f0a00ce;
        public static final int view_item_question_info_top=0x7f0a0092;
        public static final int vp_activity_gallery_viewpager=0x7f0a000e;
        public static final int vp_activity_start_login=0x7f0a0027;
        public static final int wv_introduction=0x7f0a0012;
        public static final int wv_privacy=0x7f0a0015;
    }
    public static final class layout {
        public static final int activity_fabu=0x7f030000;
        public static final int activity_feedback=0x7f030001;
        public static final int activity_gallery=0x7f030002;
        public static final int activity_introduction=0x7f030003;
        public static final int activity_main=0x7f030004;
        public static final int activity_notification_info=0x7f030005;
        public static final int activity_personal=0x7f030006;
        public static final int activity_personal_change=0x7f030007;
        public static final int activity_privacy_policy=0x7f030008;
        public static final int activity_question_info=0x7f030009;
        public static final int activity_screen=0x7f03000a;
        public static final int activity_search=0x7f03000b;
        public static final int activity_share_sina=0x7f03000c;
        public static final int activity_splash=0x7f03000d;
        public static final int activity_start=0x7f03000e;
        public static final int cube_material_dialog=0x7f03000f;
        public static final int cube_mints_base_block_menu_item=0x7f030010;
        public static final int cube_mints_base_content_frame_with_title_header=0x7f030011;
        public static final int cube_mints_base_fragment_block_menu=0x7f030012;
        public static final int cube_mints_base_header_bar_title=0x7f030013;
        public static final int cube_mints_base_list_menu_item=0x7f030014;
        public static final int cube_mints_update_notify=0x7f030015;
        public static final int cube_ptr_classic_default_header=0x7f030016;
        public static final int cube_ptr_simple_loading=0x7f030017;
        public static final int cube_views_load_more_default_footer=0x7f030018;
        public static final int dialog_custom=0x7f030019;
        public static final int dialog_custom_for_only_confirm=0x7f03001a;
        public static final int dialog_custom_for_pad=0x7f03001b;
        public static final int dialog_custom_for_pad_only_confirm=0x7f03001c;
        public static final int fragment_about=0x7f03001d;
        public static final int fragment_content=0x7f03001e;
        public static final int fragment_feedback=0x7f03001f;
        public static final int fragment_left_menu=0x7f030020;
        public static final int fragment_noticelist=0x7f030021;
        public static final int fragment_setting=0x7f030022;
        public static final int item_bucket_listview=0x7f030023;
        public static final int item_commant_camera_pics=0x7f030024;
        public static final int item_commant_imgview=0x7f030025;
        public static final int item_fabu_gridview=0x7f030026;
        public static final int item_hudong=0x7f030027;
        public static final int item_image=0x7f030028;
        public static final int item_interaction_headview=0x7f030029;
        public static final int item_personal_notice=0x7f03002a;
        public static final int item_question=0x7f03002b;
        public static final int item_question_info=0x7f03002c;
        public static final int item_question_info_top=0x7f03002d;
        public static final int item_search_history=0x7f03002e;
        public static final int item_share_gridview=0x7f03002f;
        public static final int item_show_pic_gridview=0x7f030030;
        public static final int item_system_notice_listview=0x7f030031;
        public static final int item_tongzhi=0x7f030032;
        public static final int left_menu=0x7f030033;
        public static final int listview=0x7f030034;
        public static final int page_failed=0x7f030035;
        public static final int page_loading=0x7f030036;
        public static final int page_null=0x7f030037;
        public static final int page_ptr=0x7f030038;
        public static final int pager_change_expert_info=0x7f030039;
        public static final int pager_change_nickname=0x7f03003a;
        public static final int pager_change_password=0x7f03003b;
        public static final int pager_login=0x7f03003c;
        public static final int pager_register1=0x7f03003d;
        public static final int pager_register2=0x7f03003e;
        public static final int pager_register3=0x7f03003f;
        public static final int pager_search=0x7f030040;
        public static final int pager_search_result=0x7f030041;
        public static final int pager_share=0x7f030042;
        public static final int pager_tongzhi=0x7f030043;
        public static final int popup_change_sex=0x7f030044;
        public static final int popup_getpic=0x7f030045;
        public static final int popup_zhuanjia=0x7f030046;
        public static final int ptr_listview=0x7f030047;
        public static final int shape_solid_bg=0x7f030048;
        public static final int show_bucket=0x7f030049;
        public static final int show_camera_pic=0x7f03004a;
        public static final int slidingmenumain=0x7f03004b;
        public static final int statusbar_height=0x7f03004c;
        public static final int test_listview=0x7f03004d;
        public static final int toast_popupwindow=0x7f03004e;
        public static final int view_app_update_progress=0x7f03004f;
        public static final int view_commant=0x7f030050;
        public static final int view_files_zip_progress=0x7f030051;
        public static final int view_index_notify=0x7f030052;
        public static final int view_load_more=0x7f030053;
        public static final int view_model_question_info=0x7f030054;
        public static final int view_mydialog=0x7f030055;
        public static final int view_new_commant=0x7f030056;
        public static final int view_notice_title=0x7f030057;
        public static final int view_title=0x7f030058;
        public static final int view_user=0x7f030059;
        public static final int view_wait_dialog=0x7f03005a;
    }
    public static final class menu {
        public static final int main=0x7f0b0000;
        public static final int share_sina=0x7f0b0001;
    }
    public static final class string {
        public static final int About=0x7f050022;
        public static final int ExpertInfo=0x7f05001a;
        public static final int Feedback=0x7f050020;
        public static final int Interaction=0x7f05001e;
        public static final int Notification=0x7f05001f;
        public static final int Question=0x7f05001c;
        public static final int Reply=0x7f05001d;
        public static final int ReplyWait=0x7f05001b;
        public static final int Setting=0x7f050023;
        public static final int WipeCache=0x7f050021;
        public static final int action_settings=0x7f05000f;
        public static final int activity_fabu_edit_hint=0x7f0500b8;
        public static final int activity_search_cancel=0x7f050040;
        public static final int activity_search_hint=0x7f05003f;
        public static final int activity_search_history=0x7f050042;
        public static final int activity_search_history_clear=0x7f050043;
        public static final int activity_search_hotsearch=0x7f050041;
        public static final int agreement_no_accept=0x7f050063;
        public static final int app_name=0x7f050010;
        public static final int app_no_install_qq=0x7f050072;
        public static final int app_no_install_weixin=0x7f050071;
        public static final int btn_album=0x7f050082;
        public static final int btn_back=0x7f050081;
        public static final int btn_cancel=0x7f05007e;
        public static final int btn_clear=0x7f050080;
        public static final int btn_like=0x7f050083;
        public static final int btn_ok=0x7f05007d;
        public static final int btn_publish=0x7f05007f;
        public static final int btn_save=0x7f050084;
        public static final int btn_send=0x7f05007c;
        public static final int btn_share=0x7f050085;
        public static final int cache_clear=0x7f0500a0;
        public static final int checking_tel_validity=0x7f05006a;
        public static final int commant_empty=0x7f0500b2;
        public static final int cube_mints_exit_tip=0x7f05000e;
        public static final int cube_photo_can_not_open_album=0x7f050015;
        public static final int cube_photo_can_not_use_camera=0x7f050013;
        public static final int cube_photo_no_camera=0x7f050012;
        public static final int cube_photo_no_enough_space=0x7f050014;
        public static final int cube_ptr_hours_ago=0x7f050008;
        public static final int cube_ptr_last_update=0x7f050005;
        public static final int cube_ptr_minutes_ago=0x7f050007;
        public static final int cube_ptr_pull_down=0x7f050000;
        public static final int cube_ptr_pull_down_to_refresh=0x7f050001;
        public static final int cube_ptr_refresh_complete=0x7f050004;
        public static final int cube_ptr_refreshing=0x7f050003;
        public static final int cube_ptr_release_to_refresh=0x7f050002;
        public static final int cube_ptr_seconds_ago=0x7f050006;
        public static final int cube_views_load_more_click_to_load_more=0x7f05000a;
        public static final int cube_views_load_more_error=0x7f05000d;
        public static final int cube_views_load_more_loaded_empty=0x7f05000c;
        public static final int cube_views_load_more_loaded_no_more=0x7f05000b;
        public static final int cube_views_load_more_loading=0x7f050009;
        public static final int data_add_no_data=0x7f050089;
        public static final int data_add_ok=0x7f050088;
        public static final int data_refresh_ok=0x7f050087;
        public static final int data_requesting=0x7f0500b5;
        public static final int datachange_no_change=0x7f0500b7;
        public static final int done=0x7f050093;
        public static final int emoji=0x7f0500bd;
        public static final int error_json=0x7f050057;
        public static final int error_net=0x7f050056;
        public static final int expertReplies=0x7f05004e;
        public static final int expert_get_info_failed=0x7f0500a2;
        public static final int expert_geting_info=0x7f0500a5;
        public static final int expert_introduc=0x7f0500a1;
        public static final int fabu_input_empty=0x7f05006f;
        public static final int fabu_pic_empty=0x7f050070;
        public static final int fabu_replying=0x7f05008b;
        public static final int feedback_hint=0x7f050024;
        public static final int feedback_submit=0x7f05007a;
        public static final int forgetpwd1_title1=0x7f05003b;
        public static final int forgetpwd1_title2=0x7f05003c;
        public static final int forgetpwd1_title3=0x7f05003d;
        public static final int forgetpwd1_title3_tips3=0x7f05003e;
        public static final int fragment_about_xunmei_copy=0x7f050078;
        public static final int fragment_about_xunmei_fuc_introduce=0x7f050076;
        public static final int fragment_about_xunmei_new_version_update=0x7f050075;
        public static final int fragment_about_xunmei_right=0x7f050079;
        public static final int fragment_about_xunmei_suggest=0x7f050077;
        public static final int fragment_about_xunmei_title=0x7f050073;
        public static final int fragment_about_xunmei_version_update=0x7f050074;
        public static final int fragment_content_search_question=0x7f0500b9;
        public static final int fragment_setting_change_password=0x7f050048;
        public static final int fragment_setting_headerImg=0x7f050045;
        public static final int fragment_setting_logout=0x7f050044;
        public static final int fragment_setting_nickName=0x7f050046;
        public static final int fragment_setting_sex=0x7f050047;
        public static final int hello_world=0x7f050011;
        public static final int introduc_changeing=0x7f0500a4;
        public static final int introduc_empty=0x7f0500a3;
        public static final int load_error=0x7f050027;
        public static final int load_more=0x7f050025;
        public static final int load_try=0x7f050026;
        public static final int login_ok=0x7f050098;
        public static final int login_out=0x7f05009b;
        public static final int login_out_confirm=0x7f05009c;
        public static final int nicheng_changeing=0x7f0500a7;
        public static final int nicheng_empty=0x7f0500a6;
        public static final int nickName_null=0x7f0500b6;
        public static final int no_login=0x7f050096;
        public static final int no_login2=0x7f050097;
        public static final int no_net=0x7f050058;
        public static final int no_title=0x7f05007b;
        public static final int pager_change_nickName_hint=0x7f050049;
        public static final int pager_change_password_hint1=0x7f05004a;
        public static final int pager_change_password_hint2=0x7f05004b;
        public static final int pager_change_password_hint3=0x7f05004c;
        public static final int pager_login_btn_login=0x7f05002a;
        public static final int pager_login_btn_register=0x7f05002b;
        public static final int pager_login_forgetpwd=0x7f05002c;
        public static final int pager_login_logining=0x7f05002d;
        public static final int pager_login_pwd_hint_text=0x7f050029;
        public static final int pager_login_tel_hint_text=0x7f050028;
        public static final int pager_register2_tips1=0x7f050035;
        public static final int pager_register2_tips2=0x7f050036;
        public static final int pager_register2_tips3=0x7f050037;
        public static final int pager_register3_tips1=0x7f050038;
        public static final int pager_register3_tips2=0x7f050039;
        public static final int pager_register3_tips3=0x7f05003a;
        public static final int pager_register_btn_next=0x7f050034;
        public static final int pager_register_hint=0x7f050031;
        public static final int pager_register_register1=0x7f05002e;
        public static final int pager_register_register2=0x7f05002f;
        public static final int pager_register_register3=0x7f050030;
        public static final int pager_register_tiaokuan=0x7f050033;
        public static final int pager_register_xieyi=0x7f050032;
        public static final int pager_share=0x7f050050;
        public static final int pager_share_qq=0x7f050052;
        public static final int pager_share_quxiao=0x7f05004f;
        public static final int pager_share_sina=0x7f050053;
        public static final int pager_share_sina_hint=0x7f050054;
        public static final int pager_share_sina_tips=0x7f050055;
        public static final int pager_share_weixin=0x7f050051;
        public static final int pic_upload_failed=0x7f0500b4;
        public static final int pic_uploading=0x7f0500b3;
        public static final int pwd_change=0x7f0500a8;
        public static final int pwd_changeing=0x7f0500a9;
        public static final int pwd_input_again_empty_register=0x7f05005d;
        public static final int pwd_input_difference=0x7f05005f;
        public static final int pwd_input_empty_login=0x7f05005b;
        public static final int pwd_input_empty_register=0x7f05005c;
        public static final int pwd_input_short_register=0x7f05005e;
        public static final int pwd_new_change_input_short=0x7f050061;
        public static final int pwd_old_change_input_short=0x7f050060;
        public static final int question_info=0x7f050086;
        public static final int reply_to_you=0x7f050094;
        public static final int search=0x7f050092;
        public static final int search_history_clear=0x7f05006d;
        public static final int search_history_clear_no_data=0x7f05006e;
        public static final int search_input_empty=0x7f05006c;
        public static final int search_null=0x7f0500ba;
        public static final int search_record_error=0x7f0500bb;
        public static final int sex_changeing=0x7f0500aa;
        public static final int sex_f=0x7f05009e;
        public static final int sex_m=0x7f05009d;
        public static final int sex_s=0x7f05009f;
        public static final int share_QQ=0x7f0500ad;
        public static final int share_canceled=0x7f0500b1;
        public static final int share_failed=0x7f0500b0;
        public static final int share_pyq=0x7f0500ac;
        public static final int share_success=0x7f0500af;
        public static final int share_wb=0x7f0500ae;
        public static final int share_weixin=0x7f0500ab;
        public static final int sign_in_content=0x7f0500bf;
        public static final int sign_in_title=0x7f0500be;
        public static final int tel_input_empty=0x7f050059;
        public static final int tel_input_wrong=0x7f05005a;
        public static final int tel_no_register=0x7f050067;
        public static final int tel_out_time=0x7f050066;
        public static final int tips_no_pic=0x7f05008f;
        public static final int tips_no_sd_card=0x7f05008a;
        public static final int tips_pic_del_message=0x7f05008e;
        public static final int tips_pic_del_title=0x7f05008d;
        public static final int tips_pic_upload_error=0x7f05008c;
        public static final int tips_pics_max=0x7f050090;
        public static final int title_activity_share_sina=0x7f0500bc;
        public static final int update_btn_cancel=0x7f050019;
        public static final int update_btn_ok=0x7f050018;
        public static final int update_tips_message=0x7f050017;
        public static final int update_tips_title=0x7f050016;
        public static final int uploading=0x7f050091;
        public static final int user_status=0x7f05004d;
        public static final int verifycode_check_wrong=0x7f050069;
        public static final int verifycode_input_empty=0x7f050062;
        public static final int verifycode_out_time=0x7f050065;
        public static final int verifycode_requesting=0x7f050068;
        public static final int verifycode_sended=0x7f050064;
        public static final int version_newest=0x7f05009a;
        public static final int version_no_get=0x7f050099;
        public static final int waiting_tips_register=0x7f05006b;
        public static final int yesterday=0x7f050095;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070004;
        public static final int AppTheme=0x7f070008;
        public static final int CubeTheme_NoBackground=0x7f070002;
        public static final int CubeTheme_NoTitleFullScreen=0x7f070001;
        public static final int CubeTheme_NoWindowAniAndNoTitle=0x7f070000;
        public static final int CustomDialog=0x7f070007;
        public static final int NoTitleBar=0x7f070009;
        public static final int PopupAnimation=0x7f07000a;
        public static final int activityAnimation=0x7f070005;
        public static final int cube_material_dialog_content=0x7f070003;
        public static final int dialog=0x7f070006;
        public static final int fragment_feedback_editText=0x7f070013;
        public static final int fragment_left_menu_halving=0x7f070011;
        public static final int fragment_left_menu_text=0x7f070010;
        public static final int input_editText=0x7f070014;
        public static final int notification_point=0x7f070012;
        public static final int popupwindow_change_sex=0x7f070015;
        public static final int title_ImageView_button=0x7f07000d;
        public static final int title_LinearLayout=0x7f07000b;
        public static final int title_RelativeLayout=0x7f07000c;
        public static final int title_TextView_text=0x7f07000f;
        public static final int title_TextView_title=0x7f07000e;
    }
    public static final class styleable {
        /** Attributes that can be used with a DotView.
             <p>Includes the following attributes:</p>
             <table>
             <colgroup align="left" />
             <colgroup align="left" />
             <tr><th>Attribute</th><th>Description</th></tr>
             <tr><td><code>{@link #DotView_dot_radius cc.lorletix:dot_radius}</code></td><td></td></tr>
             <tr><td><code>{@link #DotView_dot_selected_color cc.lorletix:dot_selected_color}</code></td><td></td></tr>
             <tr><td><code>{@link #DotView_dot_span cc.lorletix:dot_span}</code></td><td></td></tr>
             <tr><td><code>{@link #DotView_dot_unselected_color cc.lorletix:dot_unselected_color}</code></td><td></td></tr>
             </table>
             @see #DotView_dot_radius
             @see #DotView_dot_span
             @see #DotView_dot_unselected_color
             @see #DotView_dot_selected_color
         */
        public static final int[] DotView = {
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c
        };
        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#dot_radius}
          attribute's value can be found in the {@link #DotView} array.

          @attr name cc.lorletix:dot_radius
        */
        public static final int DotView_dot_radius = 0;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#dot_selected_color}
          attribute's value can be found in the {@link #DotView} array.

          @attr name cc.lorletix:dot_selected_color
        */
        public static final int DotView_dot_selected_color = 3;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#dot_span}
          attribute's value can be found in the {@link #DotView} array.

          @attr name cc.lorletix:dot_span
        */
        public static final int DotView_dot_span = 1;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#dot_unselected_color}
          attribute's value can be found in the {@link #DotView} array.

          @attr name cc.lorletix:dot_unselected_color
        */
        public static final int DotView_dot_unselected_color = 2;

        /** Attributes that can be used with a MoreActionView.
             <p>Includes the following attributes:</p>
             <table>
             <colgroup align="left" />
             <colgroup align="left" />
             <tr><th>Attribute</th><th>Description</th></tr>
             <tr><td><code>{@link #MoreActionView_more_action_dot_color cc.lorletix:more_action_dot_color}</code></td><td></td></tr>
             <tr><td><code>{@link #MoreActionView_more_action_dot_radius cc.lorletix:more_action_dot_radius}</code></td><td></td></tr>
             <tr><td><code>{@link #MoreActionView_more_action_dot_span cc.lorletix:more_action_dot_span}</code></td><td></td></tr>
             </table>
             @see #MoreActionView_more_action_dot_color
             @see #MoreActionView_more_action_dot_radius
             @see #MoreActionView_more_action_dot_span
         */
        public static final int[] MoreActionView = {
            0x7f01000d, 0x7f01000e, 0x7f01000f
        };
        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#more_action_dot_color}
          attribute's value can be found in the {@link #MoreActionView} array.

          @attr name cc.lorletix:more_action_dot_color
        */
        public static final int MoreActionView_more_action_dot_color = 2;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#more_action_dot_radius}
          attribute's value can be found in the {@link #MoreActionView} array.

          @attr name cc.lorletix:more_action_dot_radius
        */
        public static final int MoreActionView_more_action_dot_radius = 0;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#more_action_dot_span}
          attribute's value can be found in the {@link #MoreActionView} array.

          @attr name cc.lorletix:more_action_dot_span
        */
        public static final int MoreActionView_more_action_dot_span = 1;

        /** PagerSlidingTab styles.
             <p>Includes the following attributes:</p>
             <table>
             <colgroup align="left" />
             <colgroup align="left" />
             <tr><th>Attribute</th><th>Description</th></tr>
             <tr><td><code>{@link #PagerSlidingTab_dividerColor cc.lorletix:dividerColor}</code></td><td></td></tr>
             <tr><td><code>{@link #PagerSlidingTab_indicatorColor cc.lorletix:indicatorColor}</code></td><td></td></tr>
             <tr><td><code>{@link #PagerSlidingTab_indicatorHeight cc.lorletix:indicatorHeight}</code></td><td></td></tr>
             <tr><td><code>{@link #PagerSlidingTab_pst_dividerPadding cc.lorletix:pst_dividerPadding}</code></td><td></td></tr>
             <tr><td><code>{@link #PagerSlidingTab_pst_textAllCaps cc.lorletix:pst_textAllCaps}</code></td><td></td></tr>
             <tr><td><code>{@link #PagerSlidingTab_scrollOffset cc.lorletix:scrollOffset}</code></td><td></td></tr>
             <tr><td><code>{@link #PagerSlidingTab_shouldExpand cc.lorletix:shouldExpand}</code></td><td></td></tr>
             <tr><td><code>{@link #PagerSlidingTab_tabBackground cc.lorletix:tabBackground}</code></td><td></td></tr>
             <tr><td><code>{@link #PagerSlidingTab_tabPaddingLeftRight cc.lorletix:tabPaddingLeftRight}</code></td><td></td></tr>
             <tr><td><code>{@link #PagerSlidingTab_underlineColor cc.lorletix:underlineColor}</code></td><td></td></tr>
             <tr><td><code>{@link #PagerSlidingTab_underlineHeight cc.lorletix:underlineHeight}</code></td><td></td></tr>
             </table>
             @see #PagerSlidingTab_dividerColor
             @see #PagerSlidingTab_indicatorColor
             @see #PagerSlidingTab_indicatorHeight
             @see #PagerSlidingTab_pst_dividerPadding
             @see #PagerSlidingTab_pst_textAllCaps
             @see #PagerSlidingTab_scrollOffset
             @see #PagerSlidingTab_shouldExpand
             @see #PagerSlidingTab_tabBackground
             @see #PagerSlidingTab_tabPaddingLeftRight
             @see #PagerSlidingTab_underlineColor
             @see #PagerSlidingTab_underlineHeight
         */
        public static final int[] PagerSlidingTab = {
            0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
            0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e,
            0x7f01001f, 0x7f010020, 0x7f010021
        };
        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#dividerColor}
          attribute's value can be found in the {@link #PagerSlidingTab} array.

          @attr name cc.lorletix:dividerColor
        */
        public static final int PagerSlidingTab_dividerColor = 2;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#indicatorColor}
          attribute's value can be found in the {@link #PagerSlidingTab} array.

          @attr name cc.lorletix:indicatorColor
        */
        public static final int PagerSlidingTab_indicatorColor = 0;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#indicatorHeight}
          attribute's value can be found in the {@link #PagerSlidingTab} array.

          @attr name cc.lorletix:indicatorHeight
        */
        public static final int PagerSlidingTab_indicatorHeight = 3;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#pst_dividerPadding}
          attribute's value can be found in the {@link #PagerSlidingTab} array.

          @attr name cc.lorletix:pst_dividerPadding
        */
        public static final int PagerSlidingTab_pst_dividerPadding = 5;

        /**
           <p>This symbol is the offset where the {@link cc.lorletix.R.attr#pst_textAllCaps}
           attribute's value can be found in the {@link #PagerSlidingTab} array.

           @attr name cc.lorletix:pst_textAllCaps
         */
        public static final int PagerSlidingTab_pst_textAllCaps = 10;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#scrollOffset}
          attribute's value can be found in the {@link #PagerSlidingTab} array.

          @attr name cc.lorletix:scrollOffset
        */
        public static final int PagerSlidingTab_scrollOffset = 7;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#shouldExpand}
          attribute's value can be found in the {@link #PagerSlidingTab} array.

          @attr name cc.lorletix:shouldExpand
        */
        public static final int PagerSlidingTab_shouldExpand = 9;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#tabBackground}
          attribute's value can be found in the {@link #PagerSlidingTab} array.

          @attr name cc.lorletix:tabBackground
        */
        public static final int PagerSlidingTab_tabBackground = 8;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#tabPaddingLeftRight}
          attribute's value can be found in the {@link #PagerSlidingTab} array.

          @attr name cc.lorletix:tabPaddingLeftRight
        */
        public static final int PagerSlidingTab_tabPaddingLeftRight = 6;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#underlineColor}
          attribute's value can be found in the {@link #PagerSlidingTab} array.

          @attr name cc.lorletix:underlineColor
        */
        public static final int PagerSlidingTab_underlineColor = 1;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#underlineHeight}
          attribute's value can be found in the {@link #PagerSlidingTab} array.

          @attr name cc.lorletix:underlineHeight
        */
        public static final int PagerSlidingTab_underlineHeight = 4;

        /** Attrs for PtrFrameClassicHeader.
        
             <p>Includes the following attributes:</p>
             <table>
             <colgroup align="left" />
             <colgroup align="left" />
             <tr><th>Attribute</th><th>Description</th></tr>
             <tr><td><code>{@link #PtrClassicHeader_ptr_rotate_ani_time cc.lorletix:ptr_rotate_ani_time}</code></td><td></td></tr>
             </table>
             @see #PtrClassicHeader_ptr_rotate_ani_time
         */
        public static final int[] PtrClassicHeader = {
            0x7f010008
        };
        /**
           <p>This symbol is the offset where the {@link cc.lorletix.R.attr#ptr_rotate_ani_time}
           attribute's value can be found in the {@link #PtrClassicHeader} array.

           @attr name cc.lorletix:ptr_rotate_ani_time
         */
        public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;

        /** PtrFrameLayout Attrs
             <p>Includes the following attributes:</p>
             <table>
             <colgroup align="left" />
             <colgroup align="left" />
             <tr><th>Attribute</th><th>Description</th></tr>
             <tr><td><code>{@link #PtrFrameLayout_ptr_content cc.lorletix:ptr_content}</code></td><td></td></tr>
             <tr><td><code>{@link #PtrFrameLayout_ptr_duration_to_close cc.lorletix:ptr_duration_to_close}</code></td><td></td></tr>
             <tr><td><code>{@link #PtrFrameLayout_ptr_duration_to_close_header cc.lorletix:ptr_duration_to_close_header}</code></td><td></td></tr>
             <tr><td><code>{@link #PtrFrameLayout_ptr_header cc.lorletix:ptr_header}</code></td><td></td></tr>
             <tr><td><code>{@link #PtrFrameLayout_ptr_keep_header_when_refresh cc.lorletix:ptr_keep_header_when_refresh}</code></td><td></td></tr>
             <tr><td><code>{@link #PtrFrameLayout_ptr_pull_to_fresh cc.lorletix:ptr_pull_to_fresh}</code></td><td></td></tr>
             <tr><td><code>{@link #PtrFrameLayout_ptr_ratio_of_header_height_to_refresh cc.lorletix:ptr_ratio_of_header_height_to_refresh}</code></td><td></td></tr>
             <tr><td><code>{@link #PtrFrameLayout_ptr_resistance cc.lorletix:ptr_resistance}</code></td><td></td></tr>
             </table>
             @see #PtrFrameLayout_ptr_content
             @see #PtrFrameLayout_ptr_duration_to_close
             @see #PtrFrameLayout_ptr_duration_to_close_header
             @see #PtrFrameLayout_ptr_header
             @see #PtrFrameLayout_ptr_keep_header_when_refresh
             @see #PtrFrameLayout_ptr_pull_to_fresh
             @see #PtrFrameLayout_ptr_ratio_of_header_height_to_refresh
             @see #PtrFrameLayout_ptr_resistance
         */
        public static final int[] PtrFrameLayout = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
        };
        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#ptr_content}
          attribute's value can be found in the {@link #PtrFrameLayout} array.

          @attr name cc.lorletix:ptr_content
        */
        public static final int PtrFrameLayout_ptr_content = 1;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#ptr_duration_to_close}
          attribute's value can be found in the {@link #PtrFrameLayout} array.

          @attr name cc.lorletix:ptr_duration_to_close
        */
        public static final int PtrFrameLayout_ptr_duration_to_close = 4;

        /**
           <p>This symbol is the offset where the {@link cc.lorletix.R.attr#ptr_duration_to_close_header}
           attribute's value can be found in the {@link #PtrFrameLayout} array.

           @attr name cc.lorletix:ptr_duration_to_close_header
         */
        public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#ptr_header}
          attribute's value can be found in the {@link #PtrFrameLayout} array.

          @attr name cc.lorletix:ptr_header
        */
        public static final int PtrFrameLayout_ptr_header = 0;

        /**
           <p>This symbol is the offset where the {@link cc.lorletix.R.attr#ptr_keep_header_when_refresh}
           attribute's value can be found in the {@link #PtrFrameLayout} array.

           @attr name cc.lorletix:ptr_keep_header_when_refresh
         */
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;

        /**
           <p>This symbol is the offset where the {@link cc.lorletix.R.attr#ptr_pull_to_fresh}
           attribute's value can be found in the {@link #PtrFrameLayout} array.

           @attr name cc.lorletix:ptr_pull_to_fresh
         */
        public static final int PtrFrameLayout_ptr_pull_to_fresh = 6;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#ptr_ratio_of_header_height_to_refresh}
          attribute's value can be found in the {@link #PtrFrameLayout} array.

          @attr name cc.lorletix:ptr_ratio_of_header_height_to_refresh
        */
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#ptr_resistance}
          attribute's value can be found in the {@link #PtrFrameLayout} array.

          @attr name cc.lorletix:ptr_resistance
        */
        public static final int PtrFrameLayout_ptr_resistance = 2;

        /** Attributes that can be used with a RatioImageView.
             <p>Includes the following attributes:</p>
             <table>
             <colgroup align="left" />
             <colgroup align="left" />
             <tr><th>Attribute</th><th>Description</th></tr>
             <tr><td><code>{@link #RatioImageView_ratio cc.lorletix:ratio}</code></td><td></td></tr>
             </table>
             @see #RatioImageView_ratio
         */
        public static final int[] RatioImageView = {
            0x7f010022
        };
        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#ratio}
          attribute's value can be found in the {@link #RatioImageView} array.

          @attr name cc.lorletix:ratio
        */
        public static final int RatioImageView_ratio = 0;

        /** ScrollHeaderFrameLayout Attrs
             <p>Includes the following attributes:</p>
             <table>
             <colgroup align="left" />
             <colgroup align="left" />
             <tr><th>Attribute</th><th>Description</th></tr>
             <tr><td><code>{@link #ScrollHeaderFrame_scrollheaderframe_conent_container cc.lorletix:scrollheaderframe_conent_container}</code></td><td></td></tr>
             <tr><td><code>{@link #ScrollHeaderFrame_scrollheaderframe_disable cc.lorletix:scrollheaderframe_disable}</code></td><td></td></tr>
             <tr><td><code>{@link #ScrollHeaderFrame_scrollheaderframe_footer cc.lorletix:scrollheaderframe_footer}</code></td><td></td></tr>
             <tr><td><code>{@link #ScrollHeaderFrame_scrollheaderframe_header cc.lorletix:scrollheaderframe_header}</code></td><td></td></tr>
             </table>
             @see #ScrollHeaderFrame_scrollheaderframe_conent_container
             @see #ScrollHeaderFrame_scrollheaderframe_disable
             @see #ScrollHeaderFrame_scrollheaderframe_footer
             @see #ScrollHeaderFrame_scrollheaderframe_header
         */
        public static final int[] ScrollHeaderFrame = {
            0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013
        };
        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#scrollheaderframe_conent_container}
          attribute's value can be found in the {@link #ScrollHeaderFrame} array.

          @attr name cc.lorletix:scrollheaderframe_conent_container
        */
        public static final int ScrollHeaderFrame_scrollheaderframe_conent_container = 1;

        /**
           <p>This symbol is the offset where the {@link cc.lorletix.R.attr#scrollheaderframe_disable}
           attribute's value can be found in the {@link #ScrollHeaderFrame} array.

           @attr name cc.lorletix:scrollheaderframe_disable
         */
        public static final int ScrollHeaderFrame_scrollheaderframe_disable = 3;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#scrollheaderframe_footer}
          attribute's value can be found in the {@link #ScrollHeaderFrame} array.

          @attr name cc.lorletix:scrollheaderframe_footer
        */
        public static final int ScrollHeaderFrame_scrollheaderframe_footer = 2;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#scrollheaderframe_header}
          attribute's value can be found in the {@link #ScrollHeaderFrame} array.

          @attr name cc.lorletix:scrollheaderframe_header
        */
        public static final int ScrollHeaderFrame_scrollheaderframe_header = 0;

        /** SliderBanner Attrs
             <p>Includes the following attributes:</p>
             <table>
             <colgroup align="left" />
             <colgroup align="left" />
             <tr><th>Attribute</th><th>Description</th></tr>
             <tr><td><code>{@link #SliderBanner_slider_banner_indicator cc.lorletix:slider_banner_indicator}</code></td><td></td></tr>
             <tr><td><code>{@link #SliderBanner_slider_banner_pager cc.lorletix:slider_banner_pager}</code></td><td></td></tr>
             <tr><td><code>{@link #SliderBanner_slider_banner_time_interval cc.lorletix:slider_banner_time_interval}</code></td><td></td></tr>
             </table>
             @see #SliderBanner_slider_banner_indicator
             @see #SliderBanner_slider_banner_pager
             @see #SliderBanner_slider_banner_time_interval
         */
        public static final int[] SliderBanner = {
            0x7f010014, 0x7f010015, 0x7f010016
        };
        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#slider_banner_indicator}
          attribute's value can be found in the {@link #SliderBanner} array.

          @attr name cc.lorletix:slider_banner_indicator
        */
        public static final int SliderBanner_slider_banner_indicator = 0;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#slider_banner_pager}
          attribute's value can be found in the {@link #SliderBanner} array.

          @attr name cc.lorletix:slider_banner_pager
        */
        public static final int SliderBanner_slider_banner_pager = 1;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#slider_banner_time_interval}
          attribute's value can be found in the {@link #SliderBanner} array.

          @attr name cc.lorletix:slider_banner_time_interval
        */
        public static final int SliderBanner_slider_banner_time_interval = 2;

        /** Attributes that can be used with a SlidingMenu.
             <p>Includes the following attributes:</p>
             <table>
             <colgroup align="left" />
             <colgroup align="left" />
             <tr><th>Attribute</th><th>Description</th></tr>
             <tr><td><code>{@link #SlidingMenu_behindOffset cc.lorletix:behindOffset}</code></td><td></td></tr>
             <tr><td><code>{@link #SlidingMenu_behindScrollScale cc.lorletix:behindScrollScale}</code></td><td></td></tr>
             <tr><td><code>{@link #SlidingMenu_behindWidth cc.lorletix:behindWidth}</code></td><td></td></tr>
             <tr><td><code>{@link #SlidingMenu_fadeDegree cc.lorletix:fadeDegree}</code></td><td></td></tr>
             <tr><td><code>{@link #SlidingMenu_fadeEnabled cc.lorletix:fadeEnabled}</code></td><td></td></tr>
             <tr><td><code>{@link #SlidingMenu_mode cc.lorletix:mode}</code></td><td></td></tr>
             <tr><td><code>{@link #SlidingMenu_selectorDrawable cc.lorletix:selectorDrawable}</code></td><td></td></tr>
             <tr><td><code>{@link #SlidingMenu_selectorEnabled cc.lorletix:selectorEnabled}</code></td><td></td></tr>
             <tr><td><code>{@link #SlidingMenu_shadowDrawable cc.lorletix:shadowDrawable}</code></td><td></td></tr>
             <tr><td><code>{@link #SlidingMenu_shadowWidth cc.lorletix:shadowWidth}</code></td><td></td></tr>
             <tr><td><code>{@link #SlidingMenu_touchModeAbove cc.lorletix:touchModeAbove}</code></td><td></td></tr>
             <tr><td><code>{@link #SlidingMenu_touchModeBehind cc.lorletix:touchModeBehind}</code></td><td></td></tr>
             <tr><td><code>{@link #SlidingMenu_viewAbove cc.lorletix:viewAbove}</code></td><td></td></tr>
             <tr><td><code>{@link #SlidingMenu_viewBehind cc.lorletix:viewBehind}</code></td><td></td></tr>
             </table>
             @see #SlidingMenu_behindOffset
             @see #SlidingMenu_behindScrollScale
             @see #SlidingMenu_behindWidth
             @see #SlidingMenu_fadeDegree
             @see #SlidingMenu_fadeEnabled
             @see #SlidingMenu_mode
             @see #SlidingMenu_selectorDrawable
             @see #SlidingMenu_selectorEnabled
             @see #SlidingMenu_shadowDrawable
             @see #SlidingMenu_shadowWidth
             @see #SlidingMenu_touchModeAbove
             @see #SlidingMenu_touchModeBehind
             @see #SlidingMenu_viewAbove
             @see #SlidingMenu_viewBehind
         */
        public static final int[] SlidingMenu = {
            0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026,
            0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a,
            0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e,
            0x7f01002f, 0x7f010030
        };
        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#behindOffset}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name cc.lorletix:behindOffset
        */
        public static final int SlidingMenu_behindOffset = 3;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#behindScrollScale}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name cc.lorletix:behindScrollScale
        */
        public static final int SlidingMenu_behindScrollScale = 5;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#behindWidth}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name cc.lorletix:behindWidth
        */
        public static final int SlidingMenu_behindWidth = 4;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#fadeDegree}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name cc.lorletix:fadeDegree
        */
        public static final int SlidingMenu_fadeDegree = 11;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#fadeEnabled}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name cc.lorletix:fadeEnabled
        */
        public static final int SlidingMenu_fadeEnabled = 10;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#mode}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name cc.lorletix:mode
        */
        public static final int SlidingMenu_mode = 0;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#selectorDrawable}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name cc.lorletix:selectorDrawable
        */
        public static final int SlidingMenu_selectorDrawable = 13;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#selectorEnabled}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name cc.lorletix:selectorEnabled
        */
        public static final int SlidingMenu_selectorEnabled = 12;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#shadowDrawable}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name cc.lorletix:shadowDrawable
        */
        public static final int SlidingMenu_shadowDrawable = 8;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#shadowWidth}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name cc.lorletix:shadowWidth
        */
        public static final int SlidingMenu_shadowWidth = 9;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#touchModeAbove}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name cc.lorletix:touchModeAbove
        */
        public static final int SlidingMenu_touchModeAbove = 6;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#touchModeBehind}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name cc.lorletix:touchModeBehind
        */
        public static final int SlidingMenu_touchModeBehind = 7;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#viewAbove}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name cc.lorletix:viewAbove
        */
        public static final int SlidingMenu_viewAbove = 1;

        /**
          <p>This symbol is the offset where the {@link cc.lorletix.R.attr#viewBehind}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name cc.lorletix:viewBehind
        */
        public static final int SlidingMenu_viewBehind = 2;

    };
}
