package com.elvoria;

public final class R {

	public static final class id {

		public static final int layout_your_photo = 0x7f0b0257;

		public static final int layout_your_photo_midle = 0x7f0b0258;

		public static final int layout_zhang = 0x7f0b049b;

		public static final int left = 0x7f0b001c;

		public static final int leftBottom = 0x7f0b0031;

		public static final int leftBottomCrop = 0x7f0b0039;

		public static final int leftButton = 0x7f0b0051;

		public static final int leftCallIco = 0x7f0b066d;

		public static final int leftCenter = 0x7f0b0030;

		public static final int leftCenterCrop = 0x7f0b0038;

		public static final int leftTop = 0x7f0b002f;

		public static final int leftTopCrop = 0x7f0b0037;

		public static final int left_ico = 0x7f0b0752;

		public static final int left_iv_private_image = 0x7f0b0650;

		public static final int left_iv_private_image_box = 0x7f0b064f;

		public static final int left_iv_private_image_unread = 0x7f0b0651;

		public static final int left_iv_progress_icon = 0x7f0b0662;

		public static final int left_iv_sound_unread = 0x7f0b0663;

		public static final int left_iv_text = 0x7f0b0648;

		public static final int left_iv_text_headpic = 0x7f0b0643;

		public static final int left_message_pic = 0x7f0b0642;

		public static final int left_playtime_tv = 0x7f0b0664;

		public static final int left_readState_iv = 0x7f0b0665;

		public static final int left_sendflower_box = 0x7f0b0667;

		public static final int left_sendflower_button = 0x7f0b0668;

		public static final int left_sendflower_button_top_number = 0x7f0b0669;

		public static final int left_tv = 0x7f0b0666;

		public static final int left_video_fired_text = 0x7f0b0659;

		public static final int left_video_pic = 0x7f0b0657;

		public static final int left_video_pic_box = 0x7f0b0656;

		public static final int left_video_play = 0x7f0b0658;

		public static final int left_video_progress_icon = 0x7f0b065a;

		public static final int level_layout = 0x7f0b0179;

		public static final int level_line1 = 0x7f0b0149;

		public static final int level_line2 = 0x7f0b014a;

		public static final int level_pro_bar = 0x7f0b0246;

		public static final int limitDate = 0x7f0b0757;

		public static final int line = 0x7f0b02d6;

		public static final int line_one1 = 0x7f0b01a0;

		public static final int line_one2 = 0x7f0b018a;

		public static final int line_one3 = 0x7f0b058b;

		public static final int line_one4 = 0x7f0b0590;

		public static final int line_one5 = 0x7f0b05b7;

		public static final int line_one7 = 0x7f0b05bb;

		public static final int line_star = 0x7f0b0160;

		public static final int linelayout_edit = 0x7f0b070e;

		public static final int linelayout_edit_total = 0x7f0b0708;

		public static final int linelayout_facelist = 0x7f0b0718;

		public static final int linelayout_facelist1 = 0x7f0b0719;

		public static final int linelayout_facelist2 = 0x7f0b071a;

		public static final int linelayout_facelist_downlayout = 0x7f0b071b;

		public static final int linelayout_facelist_text_nomal = 0x7f0b071c;

		public static final int linelayout_facelist_text_qqemo = 0x7f0b071d;

		public static final int linelayout_img_video_layout = 0x7f0b071e;

		public static final int list = 0x7f0b021b;

		public static final int listView = 0x7f0b02b0;

		public static final int listView2 = 0x7f0b073b;

		public static final int list_view = 0x7f0b0251;

		public static final int listview_foottext = 0x7f0b050b;

		public static final int listview_setip = 0x7f0b06e4;

		public static final int little = 0x7f0b0014;

		public static final int ll = 0x7f0b02c3;

		public static final int ll_blog = 0x7f0b01a9;

		public static final int ll_button_left = 0x7f0b025b;

		public static final int ll_call = 0x7f0b0295;

		public static final int ll_chat_footer = 0x7f0b0350;

		public static final int ll_chat_footer_expression = 0x7f0b0322;

		public static final int ll_chat_footer_funcation = 0x7f0b035c;

		public static final int ll_comments = 0x7f0b04a9;

		public static final int ll_contribution_item = 0x7f0b04ae;

		public static final int ll_daily = 0x7f0b043a;

		public static final int ll_daily_newbie = 0x7f0b0438;

		public static final int ll_dis_online = 0x7f0b01c2;

		public static final int ll_fans = 0x7f0b0131;

		public static final int ll_focus = 0x7f0b0291;

		public static final int ll_friendly = 0x7f0b0476;

		public static final int ll_gift = 0x7f0b0501;

		public static final int ll_gift_txt = 0x7f0b01bd;

		public static final int ll_guard_content = 0x7f0b01b1;

		public static final int ll_guard_title = 0x7f0b01ad;

		public static final int ll_ilike = 0x7f0b0535;

		public static final int ll_img_level = 0x7f0b017c;

		public static final int ll_img_star = 0x7f0b0165;

		public static final int ll_invite = 0x7f0b0150;

		public static final int ll_invite_layout = 0x7f0b014f;

		public static final int ll_iwatch = 0x7f0b052d;

		public static final int ll_layout = 0x7f0b004d;

		public static final int ll_layout_list = 0x7f0b0206;

		public static final int ll_leftButton = 0x7f0b01c0;

		public static final int ll_likeme = 0x7f0b0539;

		public static final int ll_limit = 0x7f0b0738;

		public static final int ll_listview_layout = 0x7f0b034a;

		public static final int ll_loading = 0x7f0b018f;

		public static final int ll_man = 0x7f0b05c9;

		public static final int ll_mate_img = 0x7f0b04ff;

		public static final int ll_medal_content = 0x7f0b01b6;

		public static final int ll_medal_title = 0x7f0b028c;

		public static final int ll_more_at_me = 0x7f0b072c;

		public static final int ll_more_comment = 0x7f0b0728;

		public static final int ll_more_set_name = 0x7f0b0524;

		public static final int ll_mywall_money_surplus = 0x7f0b01c6;

		public static final int ll_newbie = 0x7f0b0440;

		public static final int ll_no_nearby_list1 = 0x7f0b0056;

		public static final int ll_no_total = 0x7f0b0103;

		public static final int ll_no_upgrade = 0x7f0b06f6;

		public static final int ll_null_layout = 0x7f0b00a3;

		public static final int ll_pay = 0x7f0b0378;

		public static final int ll_picture = 0x7f0b00c8;

		public static final int ll_picture_layout = 0x7f0b0343;

		public static final int ll_play = 0x7f0b0127;

		public static final int ll_praise = 0x7f0b0724;

		public static final int ll_record = 0x7f0b0125;

		public static final int ll_record_bg = 0x7f0b03f9;

		public static final int ll_recording_layout = 0x7f0b00a0;

		public static final int ll_register_login = 0x7f0b06ec;

		public static final int ll_remove_black = 0x7f0b029e;

		public static final int ll_rightButton = 0x7f0b01c5;

		public static final int ll_say = 0x7f0b0298;

		public static final int ll_say_focus = 0x7f0b0290;

		public static final int ll_send_gift = 0x7f0b029b;

		public static final int ll_show_msg_layout = 0x7f0b034e;

		public static final int ll_signsound = 0x7f0b0124;

		public static final int ll_sound_layout = 0x7f0b0346;

		public static final int ll_titleTextView = 0x7f0b01c1;

		public static final int ll_tv_online = 0x7f0b044b;

		public static final int ll_upgrade = 0x7f0b06f5;

		public static final int ll_user_age = 0x7f0b0278;

		public static final int ll_user_goldcoin = 0x7f0b0121;

		public static final int ll_user_sex = 0x7f0b011d;

		public static final int ll_view_fangkuei_button_return = 0x7f0b05a3;

		public static final int ll_watchme = 0x7f0b0531;

		public static final int ll_women = 0x7f0b05cb;

		public static final int loading = 0x7f0b0336;

		public static final int location = 0x7f0b05dc;

		public static final int location_layout = 0x7f0b0313;

		public static final int location_title = 0x7f0b0314;

		public static final int login_backgroud = 0x7f0b050c;

		public static final int login_button_default = 0x7f0b051a;

		public static final int login_button_qq = 0x7f0b0519;

		public static final int login_button_wx = 0x7f0b0518;

		public static final int login_out_arrow = 0x7f0b0631;

		public static final int login_password = 0x7f0b0512;

		public static final int login_phone = 0x7f0b0511;

		public static final int login_user_btn = 0x7f0b0514;

		public static final int logoImageView = 0x7f0b0447;

		public static final int look_friend_callback_button_user_photot = 0x7f0b0741;

		public static final int look_friend_show_title_user_photot = 0x7f0b0742;

		public static final int look_img_back_button = 0x7f0b0269;

		public static final int look_img_back_title = 0x7f0b026a;

		public static final int look_img_btn_settoheadimg = 0x7f0b0268;

		public static final int look_img_save_button = 0x7f0b0695;

		public static final int lp_tuijian = 0x7f0b075c;

		public static final int lp_tuijian_icon = 0x7f0b075d;

		public static final int lp_tuijian_tv = 0x7f0b075e;

		public static final int lv_call_charge_set = 0x7f0b0325;

		public static final int lv_comments_list = 0x7f0b00a1;

		public static final int lv_daily_task = 0x7f0b0445;

		public static final int lv_detail_comments_list = 0x7f0b00ac;

		public static final int lv_favorate = 0x7f0b00e2;

		public static final int lv_goldcoin_recharge = 0x7f0b0255;

		public static final int lv_medal_iconbg = 0x7f0b010b;

		public static final int lv_message_list = 0x7f0b00bc;

		public static final int lv_newbie_task = 0x7f0b0446;

		public static final int lv_parse_list = 0x7f0b00af;

		public static final int lv_visitor_list = 0x7f0b02b1;

		public static final int lv_watch_ever = 0x7f0b01e5;

		public static final int lv_watch_of_my = 0x7f0b01df;

		public static final int lv_watch_soon = 0x7f0b01e2;

		public static final int mainView = 0x7f0b0119;

		public static final int main_blog_new = 0x7f0b05e7;

		public static final int main_friend_new = 0x7f0b05e8;

		public static final int main_layout = 0x7f0b06c0;

		public static final int main_radio = 0x7f0b001e;

		public static final int manualOnly = 0x7f0b000d;

		public static final int matchedgirl_age = 0x7f0b006e;

		public static final int matchedgirl_distance = 0x7f0b0070;

		public static final int matchedgirl_haedpic = 0x7f0b0069;

		public static final int matchedgirl_haedpic_play = 0x7f0b006a;

		public static final int matchedgirl_info = 0x7f0b0071;

		public static final int matchedgirl_level = 0x7f0b0072;

		public static final int matchedgirl_name = 0x7f0b006c;

		public static final int matchedgirl_name_box = 0x7f0b006b;

		public static final int matchedgirl_price = 0x7f0b0073;

		public static final int matchedgirl_status = 0x7f0b007a;

		public static final int matchedgirl_status_box = 0x7f0b0079;

		public static final int matchedgirl_vip = 0x7f0b006d;

		public static final int matching_ico = 0x7f0b0584;

		public static final int matching_number_tv = 0x7f0b0583;

		public static final int matching_users_box = 0x7f0b0085;

		public static final int matching_users_box_scroll = 0x7f0b0084;

		public static final int matching_users_tv = 0x7f0b0083;

		public static final int meda_grid = 0x7f0b0117;

		public static final int medal_desc = 0x7f0b010f;

		public static final int medal_head = 0x7f0b051f;

		public static final int medal_img = 0x7f0b0370;

		public static final int medal_name = 0x7f0b010c;

		public static final int meili_num = 0x7f0b0141;

		public static final int middle = 0x7f0b0013;

		public static final int middle_layout = 0x7f0b050d;

		public static final int min = 0x7f0b068d;

		public static final int misscall_context = 0x7f0b0680;

		public static final int misscall_logo = 0x7f0b067c;

		public static final int misscall_title = 0x7f0b067f;

		public static final int moive_rv = 0x7f0b05ed;

		public static final int month = 0x7f0b068a;

		public static final int more_focus_fans = 0x7f0b052b;

		public static final int more_ilike = 0x7f0b0534;

		public static final int more_iwatch = 0x7f0b052c;

		public static final int more_likeme = 0x7f0b0538;

		public static final int more_not_finish_info = 0x7f0b0528;

		public static final int more_nums_red_new = 0x7f0b05ea;

		public static final int more_praise = 0x7f0b0723;

		public static final int more_red_new = 0x7f0b05e9;

		public static final int more_set_icon_image = 0x7f0b0522;

		public static final int more_set_icon_rel = 0x7f0b0520;

		public static final int more_set_name = 0x7f0b0525;

		public static final int more_set_name_ico = 0x7f0b0526;

		public static final int more_watchme = 0x7f0b0530;

		public static final int ms_guide_pic_4 = 0x7f0b02e9;

		public static final int ms_guide_pic_5 = 0x7f0b02e5;

		public static final int ms_guide_title_1 = 0x7f0b02ea;

		public static final int ms_guide_title_2 = 0x7f0b02ec;

		public static final int ms_guide_title_3 = 0x7f0b02eb;

		public static final int ms_guide_title_4 = 0x7f0b02e8;

		public static final int ms_guide_title_5 = 0x7f0b02e4;

		public static final int mute_sound_rel_text = 0x7f0b06d3;

		public static final int mute_sound_time_end = 0x7f0b06d7;

		public static final int mute_sound_time_end_text = 0x7f0b06d8;

		public static final int mute_sound_time_start = 0x7f0b06d5;

		public static final int mute_sound_time_start_text = 0x7f0b06d6;

		public static final int mute_sound_time_text = 0x7f0b06d4;

		public static final int my_auth_photo_img = 0x7f0b025d;

		public static final int my_imagelook_img_love = 0x7f0b026d;

		public static final int my_imagelook_text_zan = 0x7f0b026e;

		public static final int my_layout_imagelook_zan = 0x7f0b026c;

		public static final int my_share_webView = 0x7f0b05f7;

		public static final int myfashgrllery_list = 0x7f0b03d0;

		public static final int myfashgrllery_list_layout = 0x7f0b03cf;

		public static final int myfashgrllery_list_scroll = 0x7f0b03ce;

		public static final int name = 0x7f0b0756;

		public static final int nameTextView = 0x7f0b06a9;

		public static final int nameTextView1 = 0x7f0b05e2;

		public static final int nameTextView2 = 0x7f0b05e3;

		public static final int navBar = 0x7f0b0050;

		public static final int navbar_leftButton = 0x7f0b0112;

		public static final int nearby_radio = 0x7f0b0203;

		public static final int newImageView = 0x7f0b0448;

		public static final int newMeaasgeCount = 0x7f0b0210;

		public static final int new_friend_layout = 0x7f0b05d7;

		public static final int next = 0x7f0b0075;

		public static final int next_btn = 0x7f0b06ba;

		public static final int next_button = 0x7f0b05d1;

		public static final int next_button1 = 0x7f0b05d4;

		public static final int next_button2 = 0x7f0b05d6;

		public static final int next_layout = 0x7f0b05d0;

		public static final int next_layout1 = 0x7f0b05d2;

		public static final int nick_layout = 0x7f0b02fa;

		public static final int none = 0x7f0b002a;

		public static final int normal = 0x7f0b0016;

		public static final int not_disturb_linlayout_time = 0x7f0b058a;

		public static final int not_disturb_sound_rel_text = 0x7f0b0589;

		public static final int not_disturb_sound_text = 0x7f0b0588;

		public static final int not_disturb_time_end_text = 0x7f0b0592;

		public static final int not_disturb_time_start_text = 0x7f0b058e;

		public static final int notification_message = 0x7f0b067d;

		public static final int np__decrement = 0x7f0b0029;

		public static final int np__increment = 0x7f0b0028;

		public static final int num_layout = 0x7f0b015d;

		public static final int numberTextView = 0x7f0b0400;

		public static final int one = 0x7f0b0000;

		public static final int online_tv = 0x7f0b0065;

		public static final int openVipButton = 0x7f0b0681;

		public static final int options1 = 0x7f0b0685;

		public static final int options2 = 0x7f0b0686;

		public static final int options3 = 0x7f0b0687;

		public static final int optionspicker = 0x7f0b0684;

		public static final int orderImageView = 0x7f0b05e1;

		public static final int orderTextView = 0x7f0b06a8;

		public static final int other_login_layout = 0x7f0b0517;

		public static final int outmost_container = 0x7f0b0485;

		public static final int pager = 0x7f0b00be;

		public static final int pager_dynamic_list = 0x7f0b00cc;

		public static final int pager_nearby_list = 0x7f0b01fb;

		public static final int parent = 0x7f0b0047;

		public static final int pause_btn = 0x7f0b05f4;

		public static final int pb_notifiy_progress = 0x7f0b067a;

		public static final int pb_starting_img = 0x7f0b034d;

		public static final int photo_button = 0x7f0b01f5;

		public static final int photo_button_all = 0x7f0b01f4;

		public static final int photo_button_box = 0x7f0b01f3;

		public static final int photo_title = 0x7f0b01f1;

		public static final int photo_title_below_line = 0x7f0b01f2;

		public static final int picture_image = 0x7f0b0451;

		public static final int pinnedListView = 0x7f0b00b7;

		public static final int placeholderView = 0x7f0b042f;

		public static final int play = 0x7f0b02f1;

		public static final int playImageView = 0x7f0b06ac;

		public static final int play_btn = 0x7f0b05f3;

		public static final int play_rl = 0x7f0b05f2;

		public static final int play_surfaceV = 0x7f0b05f1;

		public static final int play_voice_recorder_pbar = 0x7f0b00c5;

		public static final int playingImageView = 0x7f0b06ad;

		public static final int plusCheckBox = 0x7f0b0224;

		public static final int plv_blog_list = 0x7f0b0055;

		public static final int plv_datalist = 0x7f0b0372;

		public static final int plv_guard_user_list = 0x7f0b00fe;

		public static final int plv_invite_list = 0x7f0b0106;

		public static final int plv_nearby_user_list = 0x7f0b00e3;

		public static final int pointsBalanceTextView = 0x7f0b01ca;

		public static final int popularity_vauthor_layout = 0x7f0b031f;

		public static final int private_image = 0x7f0b0243;

		public static final int private_image_black_bg = 0x7f0b0242;

		public static final int private_image_progress = 0x7f0b0244;

		public static final int progressBar = 0x7f0b00ca;

		public static final int progressView = 0x7f0b0250;

		public static final int public_contact_head = 0x7f0b0118;

		public static final int public_login_input_layout = 0x7f0b06e0;

		public static final int public_more_bg = 0x7f0b05f8;

		public static final int public_more_bg_layout = 0x7f0b05f5;

		public static final int public_share1 = 0x7f0b072f;

		public static final int public_share2 = 0x7f0b0730;

		public static final int public_share3 = 0x7f0b0731;

		public static final int public_titlebar_layou_title = 0x7f0b0113;

		public static final int public_titlebar_layout = 0x7f0b0111;

		public static final int public_user_detail_guardlist_box = 0x7f0b01b2;

		public static final int public_user_detail_medallist_box = 0x7f0b01b7;

		public static final int public_view_imagelook_gallery = 0x7f0b0694;

		public static final int public_view_imagelook_load_img = 0x7f0b069f;

		public static final int public_view_imagelook_load_main = 0x7f0b069e;

		public static final int public_view_imagelook_load_probar = 0x7f0b06a0;

		public static final int pullDownFromTop = 0x7f0b000e;

		public static final int pullFromEnd = 0x7f0b000b;

		public static final int pullFromStart = 0x7f0b000a;

		public static final int pullUpFromBottom = 0x7f0b000f;

		public static final int pull_refresh_list = 0x7f0b0691;

		public static final int pull_to_refresh_image = 0x7f0b06a2;

		public static final int pull_to_refresh_progress = 0x7f0b06a3;

		public static final int pull_to_refresh_sub_text = 0x7f0b06a5;

		public static final int pull_to_refresh_text = 0x7f0b06a4;

		public static final int qq_divider_line_one = 0x7f0b060f;

		public static final int quit_btn = 0x7f0b0066;

		public static final int rader_bag_round = 0x7f0b0064;

		public static final int rader_bag_round_top_tv = 0x7f0b0063;

		public static final int radio1 = 0x7f0b0204;

		public static final int radio2 = 0x7f0b0205;

		public static final int radio_button0 = 0x7f0b001f;

		public static final int radio_button1 = 0x7f0b0020;

		public static final int radio_button2 = 0x7f0b0021;

		public static final int radio_button3 = 0x7f0b0022;

		public static final int radio_button4 = 0x7f0b0023;

		public static final int rankStateImageView = 0x7f0b05e5;

		public static final int receive_message_checkbox = 0x7f0b05b2;

		public static final int receive_message_layout = 0x7f0b05b1;

		public static final int receive_message_nomessage_checkbox = 0x7f0b05b5;

		public static final int receive_message_nomessage_layout = 0x7f0b05b4;

		public static final int receive_mute_sound_checkbox = 0x7f0b06d2;

		public static final int receive_mute_sound_layout = 0x7f0b06d1;

		public static final int receive_not_disturb_layout = 0x7f0b0627;

		public static final int receive_not_disturb_sound_checkbox = 0x7f0b0587;

		public static final int receive_not_disturb_sound_layout = 0x7f0b0586;

		public static final int recharge_money = 0x7f0b0377;

		public static final int recharge_name = 0x7f0b0376;

		public static final int recharge_txt1 = 0x7f0b02d0;

		public static final int recharge_txt2 = 0x7f0b02d1;

		public static final int recod_layout = 0x7f0b03fa;

		public static final int recommed_persons = 0x7f0b020a;

		public static final int recommend_head = 0x7f0b0597;

		public static final int recommend_layout = 0x7f0b0549;

		public static final int recommend_name = 0x7f0b0598;

		public static final int recordButton = 0x7f0b03fd;

		public static final int recordPanel = 0x7f0b022d;

		public static final int recordProgressBar = 0x7f0b0434;

		public static final int record_rl = 0x7f0b05ee;

		public static final int record_time = 0x7f0b02f0;

		public static final int record_title = 0x7f0b02ee;

		public static final int recording_view = 0x7f0b03fb;

		public static final int redio_starting_img = 0x7f0b0707;

		public static final int redio_time_text = 0x7f0b03fc;

		public static final int refreshLayout = 0x7f0b00c9;

		public static final int refreshTipText = 0x7f0b00cb;

		public static final int refresh_hint = 0x7f0b06b1;

		public static final int refresh_root = 0x7f0b0207;

		public static final int refresh_root_dynamic = 0x7f0b0692;

		public static final int refresh_root_nearby = 0x7f0b0693;

		public static final int refreshload_rel = 0x7f0b03bc;

		public static final int refuseCall = 0x7f0b0233;

		public static final int refuseCallText = 0x7f0b0235;

		public static final int reg_select_arrow = 0x7f0b0424;

		public static final int region_list = 0x7f0b06cb;

		public static final int registerInfo = 0x7f0b05c3;

		public static final int register_login_text = 0x7f0b06b6;

		public static final int register_login_text_get_verification_code = 0x7f0b041b;

		public static final int register_login_text_get_verification_code_time = 0x7f0b041a;

		public static final int register_login_text_title = 0x7f0b06b7;

		public static final int register_login_view_button_return = 0x7f0b06b3;

		public static final int register_login_view_info_button = 0x7f0b041e;

		public static final int register_login_view_title = 0x7f0b06b4;

		public static final int register_login_view_title_rel = 0x7f0b06b2;

		public static final int register_view = 0x7f0b06bb;

		public static final int register_view_title_rel = 0x7f0b040b;

		public static final int relative_my_guard = 0x7f0b0456;

		public static final int releaseToCancelTipTextView = 0x7f0b0433;

		public static final int reord = 0x7f0b02f5;

		public static final int req_countryCode_line = 0x7f0b0427;

		public static final int right = 0x7f0b001d;

		public static final int rightArrow = 0x7f0b0633;

		public static final int rightBottom = 0x7f0b0036;

		public static final int rightBottomCrop = 0x7f0b003f;

		public static final int rightButton = 0x7f0b0054;

		public static final int rightCallIco = 0x7f0b066c;

		public static final int rightCenter = 0x7f0b0035;

		public static final int rightCenterCrop = 0x7f0b003e;

		public static final int rightImage = 0x7f0b0212;

		public static final int rightTop = 0x7f0b0034;

		public static final int rightTopCrop = 0x7f0b003d;

		public static final int right_iv_private_image = 0x7f0b0655;

		public static final int right_iv_private_image_box = 0x7f0b0652;

		public static final int right_iv_private_image_progress_icon = 0x7f0b0654;

		public static final int right_iv_private_image_readState_iv = 0x7f0b0653;

		public static final int right_iv_progress_icon = 0x7f0b0673;

		public static final int right_iv_text = 0x7f0b064d;

		public static final int right_iv_text_box = 0x7f0b064a;

		public static final int right_iv_text_headpic = 0x7f0b0647;

		public static final int right_iv_text_progress_icon = 0x7f0b064c;

		public static final int right_iv_text_readState_iv = 0x7f0b064b;

		public static final int right_message_pic = 0x7f0b0645;

		public static final int right_message_pic_progress_icon = 0x7f0b0644;

		public static final int right_message_pic_readState_iv = 0x7f0b0646;

		public static final int right_message_video_readState_iv = 0x7f0b065c;

		public static final int right_playtime_tv = 0x7f0b0672;

		public static final int right_sendflower_box = 0x7f0b066f;

		public static final int right_sendflower_button = 0x7f0b0670;

		public static final int right_sendflower_button_top_number = 0x7f0b0671;

		public static final int right_tv = 0x7f0b066e;

		public static final int right_video_fired_text = 0x7f0b0661;

		public static final int right_video_pic = 0x7f0b065e;

		public static final int right_video_pic_box = 0x7f0b065d;

		public static final int right_video_pic_progress_icon = 0x7f0b065b;

		public static final int right_video_play = 0x7f0b065f;

		public static final int right_video_upload_progress = 0x7f0b0660;

		public static final int riv_header = 0x7f0b063a;

		public static final int rl = 0x7f0b02c2;

		public static final int rl_ad = 0x7f0b0252;

		public static final int rl_age = 0x7f0b0180;

		public static final int rl_age_line = 0x7f0b0285;

		public static final int rl_alipay = 0x7f0b037b;

		public static final int rl_bg = 0x7f0b06e9;

		public static final int rl_block_layout = 0x7f0b062a;

		public static final int rl_blog = 0x7f0b01a8;

		public static final int rl_bottom_layout = 0x7f0b0637;

		public static final int rl_box = 0x7f0b00e4;

		public static final int rl_button_left = 0x7f0b00f9;

		public static final int rl_charms = 0x7f0b013d;

		public static final int rl_chat_tools1 = 0x7f0b0351;

		public static final int rl_chat_tools2 = 0x7f0b0355;

		public static final int rl_contribution_title = 0x7f0b01b3;

		public static final int rl_daily = 0x7f0b0439;

		public static final int rl_daily_task = 0x7f0b02c8;

		public static final int rl_empty_layout = 0x7f0b0373;

		public static final int rl_fans = 0x7f0b0145;

		public static final int rl_first_login = 0x7f0b06ea;

		public static final int rl_follow = 0x7f0b0142;

		public static final int rl_goods = 0x7f0b0137;

		public static final int rl_head = 0x7f0b011a;

		public static final int rl_header = 0x7f0b0639;

		public static final int rl_header_layout = 0x7f0b0367;

		public static final int rl_headpic = 0x7f0b02f7;

		public static final int rl_height = 0x7f0b0184;

		public static final int rl_height_line = 0x7f0b0286;

		public static final int rl_info_height = 0x7f0b030b;

		public static final int rl_info_weight = 0x7f0b030f;

		public static final int rl_invite = 0x7f0b014e;

		public static final int rl_item_radiodialog = 0x7f0b047e;
	}

}
