package com.gardeza.positivity;

public final class R {
    private R() {}

    public static final class anim {
        public static int nothing = 0x7f04002d;
        public static int pulse_effect = 0x7f040030;
        public static int slide_bottom_in = 0x7f040031;
        public static int slide_bottom_out = 0x7f040032;
        public static int slide_discard = 0x7f040033;
        public static int slide_side_left_in = 0x7f040034;
        public static int slide_side_left_out = 0x7f040035;
        public static int slide_side_right_in = 0x7f040036;
        public static int slide_side_right_out = 0x7f040037;
        private anim() {}
    }

    public static final class array {
        public static int image_selection = 0x7f030002;
        public static int importance_color_array = 0x7f030003;
        private array() {}
    }

    public static final class attr {
        public static int audioTextSize = 0x7f010043;
        public static int cardBackground = 0x7f0100c4;
        public static int cardBackgroundSelected = 0x7f0100c6;
        public static int icPause = 0x7f010268;
        public static int icPlay = 0x7f010269;
        public static int scaleType = 0x7f010410;
        public static int separator = 0x7f010423;
        public static int shadow = 0x7f010424;
        public static int textPrimary = 0x7f0104dc;
        public static int textSecondary = 0x7f0104dd;
        public static int windowBackground = 0x7f010546;
        public static int windowBackgroundSecondary = 0x7f010547;
        private attr() {}
    }

    public static final class color {
        public static int iapSpinnerColor = 0x7f06009b;
        public static int iap_store_item_background_color = 0x7f06009e;
        public static int iap_window_background = 0x7f0600a1;
        public static int ic_launcher_background = 0x7f0600a2;
        public static int importance_awesome = 0x7f0600a3;
        public static int importance_good = 0x7f0600a4;
        public static int importance_indifferent = 0x7f0600a5;
        private color() {}
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 0x7f070051;
        public static int activity_vertical_margin = 0x7f070052;
        public static int content_thumbnail_max_size = 0x7f070069;
        public static int key_line_0_5 = 0x7f0700bc;
        public static int key_line_1 = 0x7f0700bd;
        public static int key_line_2 = 0x7f0700be;
        public static int key_line_3 = 0x7f0700bf;
        public static int key_line_4 = 0x7f0700c0;
        public static int list_extra_padding = 0x7f0700c3;
        public static int settings_item_height = 0x7f070386;
        public static int settings_item_height_large = 0x7f070387;
        public static int settings_margin_horizontal = 0x7f070388;
        private dimen() {}
    }

    public static final class drawable {
        public static int ic_add = 0x7f0800a9;
        public static int ic_add_72dp = 0x7f0800aa;
        public static int ic_calendar = 0x7f0800b3;
        public static int ic_close_light = 0x7f0800c3;
        public static int ic_delete = 0x7f0800c4;
        public static int ic_done = 0x7f0800c5;
        public static int ic_edit = 0x7f0800c6;
        public static int ic_empty_view = 0x7f0800c7;
        public static int ic_importance_awesome = 0x7f0800c8;
        public static int ic_importance_good = 0x7f0800c9;
        public static int ic_importance_indifferent = 0x7f0800ca;
        public static int ic_list_events = 0x7f0800cc;
        public static int ic_location_small = 0x7f0800cd;
        public static int ic_mic = 0x7f0800d4;
        public static int ic_mic_big = 0x7f0800d5;
        public static int ic_notification = 0x7f0800da;
        public static int ic_notification_outline = 0x7f0800db;
        public static int ic_pause = 0x7f0800dc;
        public static int ic_pause_dark = 0x7f0800dd;
        public static int ic_play = 0x7f0800de;
        public static int ic_play_dark = 0x7f0800df;
        public static int ic_search_white = 0x7f0800e6;
        public static int ic_settings = 0x7f0800e7;
        public static int ic_smile_dark = 0x7f0800e8;
        public static int ic_smile_light = 0x7f0800e9;
        public static int ic_smile_selector = 0x7f0800ea;
        public static int ic_store = 0x7f0800eb;
        public static int ic_unlock = 0x7f0800ec;
        public static int selector_unlock_bg = 0x7f080150;
        public static int shadow = 0x7f080151;
        public static int shadow_dark = 0x7f080152;
        private drawable() {}
    }

    public static final class id {
        public static int action_calendar = 0x7f090037;
        public static int action_delete = 0x7f09003a;
        public static int action_edit = 0x7f09003c;
        public static int action_events = 0x7f09003d;
        public static int action_save = 0x7f090044;
        public static int action_search = 0x7f090045;
        public static int action_settings = 0x7f090046;
        public static int action_store = 0x7f090047;
        public static int audioLayout = 0x7f09005b;
        public static int bannerContainer = 0x7f090060;
        public static int bottomNavigation = 0x7f090067;
        public static int calendar_view = 0x7f09006f;
        public static int card = 0x7f090071;
        public static int centerCrop = 0x7f090073;
        public static int content = 0x7f090088;
        public static int content1 = 0x7f090089;
        public static int content1Separator = 0x7f09008a;
        public static int content2 = 0x7f09008b;
        public static int content2Separator = 0x7f09008c;
        public static int content3 = 0x7f09008d;
        public static int content3Container = 0x7f09008e;
        public static int content3Text = 0x7f09008f;
        public static int contentPager = 0x7f090090;
        public static int content_container = 0x7f090092;
        public static int contents = 0x7f090093;
        public static int delete = 0x7f0900af;
        public static int emptyView = 0x7f0900cf;
        public static int fab_create = 0x7f0900e0;
        public static int fab_record = 0x7f0900e1;
        public static int fitCenter = 0x7f0900e9;
        public static int fl_content = 0x7f0900ef;
        public static int fl_pictures = 0x7f0900f0;
        public static int fl_root = 0x7f0900f1;
        public static int genericSwitch = 0x7f0900f9;
        public static int imageView = 0x7f09011b;
        public static int importance = 0x7f09011c;
        public static int indicator = 0x7f09011e;
        public static int iv_importance = 0x7f090128;
        public static int ll_content = 0x7f09013d;
        public static int location = 0x7f090140;
        public static int premiumLayout = 0x7f0901da;
        public static int progress = 0x7f0901df;
        public static int rl_action = 0x7f0901ef;
        public static int rv_content = 0x7f0901f3;
        public static int sc_switch = 0x7f0901f7;
        public static int subtitle = 0x7f090237;
        public static int text = 0x7f090247;
        public static int timestamp = 0x7f090262;
        public static int title = 0x7f090264;
        public static int toolbar = 0x7f090268;
        public static int toolbar_container = 0x7f090269;
        public static int tv_duration = 0x7f090278;
        public static int tv_empty = 0x7f090279;
        public static int tv_location = 0x7f09027a;
        public static int tv_option = 0x7f09027b;
        public static int tv_record = 0x7f09027c;
        public static int tv_subtitle = 0x7f09027d;
        public static int tv_text = 0x7f09027e;
        public static int tv_timestamp = 0x7f09027f;
        public static int tv_title = 0x7f090280;
        public static int vp_pictures = 0x7f09028f;
        private id() {}
    }

    public static final class integer {
        public static int anim_duration = 0x7f0a0002;
        private integer() {}
    }

    public static final class layout {
        public static int activity_edit_event = 0x7f0c001c;
        public static int activity_event_details = 0x7f0c001d;
        public static int activity_main = 0x7f0c001e;
        public static int activity_settings = 0x7f0c001f;
        public static int component_audio_layout = 0x7f0c0028;
        public static int content_audio_recording = 0x7f0c0029;
        public static int content_uri_container = 0x7f0c002a;
        public static int fragment_calendar = 0x7f0c0041;
        public static int fragment_content = 0x7f0c0042;
        public static int fragment_contents_dialog = 0x7f0c0043;
        public static int fragment_events_list = 0x7f0c0044;
        public static int item_action = 0x7f0c004f;
        public static int item_content = 0x7f0c0050;
        public static int item_content_add = 0x7f0c0051;
        public static int item_event = 0x7f0c0052;
        public static int item_generic_action_with_subtitle = 0x7f0c0053;
        public static int item_generic_switch = 0x7f0c0054;
        public static int item_header = 0x7f0c0055;
        public static int item_importance = 0x7f0c0056;
        public static int item_lock_switch = 0x7f0c0057;
        public static int item_material_spinner = 0x7f0c0058;
        public static int item_separator_no_margins = 0x7f0c0059;
        public static int item_streak = 0x7f0c005a;
        private layout() {}
    }

    public static final class menu {
        public static int bottom_navigation_main = 0x7f0e0000;
        public static int menu_details_event = 0x7f0e0001;
        public static int menu_edit_event = 0x7f0e0002;
        public static int menu_main = 0x7f0e0003;
        public static int menu_main_action_mode = 0x7f0e0004;
        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_foreground = 0x7f0f0001;
        public static int ic_launcher_round = 0x7f0f0002;
        private mipmap() {}
    }

    public static final class string {
        public static int app_email = 0x7f12001e;
        public static int app_link = 0x7f12001f;
        public static int app_name = 0x7f120020;
        public static int app_not_available = 0x7f120021;
        public static int audio_record = 0x7f120023;
        public static int audio_record_empty = 0x7f120024;
        public static int audio_record_problem = 0x7f120025;
        public static int audio_record_title = 0x7f120026;
        public static int audio_recording = 0x7f120027;
        public static int calendar = 0x7f12002e;
        public static int calendar_add_event = 0x7f12002f;
        public static int calendar_list_empty_text = 0x7f120030;
        public static int cancel = 0x7f120038;
        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f12003f;
        public static int create_event = 0x7f120054;
        public static int create_event_content_title = 0x7f120055;
        public static int create_event_importance_title = 0x7f120056;
        public static int create_event_invalid_toast = 0x7f120057;
        public static int create_event_location_title = 0x7f120058;
        public static int create_event_text_title = 0x7f120059;
        public static int create_event_timestamp_title = 0x7f12005a;
        public static int create_file_error = 0x7f12005b;
        public static int default_web_client_id = 0x7f12005f;
        public static int delete = 0x7f120060;
        public static int delete_confirmation_content = 0x7f120061;
        public static int delete_confirmation_title = 0x7f120062;
        public static int dialog_date_import_content = 0x7f120064;
        public static int dialog_date_import_title = 0x7f120065;
        public static int edit_event = 0x7f120067;
        public static int empty_list = 0x7f120068;
        public static int event_details_title = 0x7f12006c;
        public static int events = 0x7f12006d;
        public static int firebase_database_url = 0x7f120077;
        public static int gallery_open_multiple = 0x7f120078;
        public static int gcm_defaultSenderId = 0x7f120079;
        public static int google_api_key = 0x7f12007a;
        public static int google_app_id = 0x7f12007b;
        public static int google_crash_reporting_api_key = 0x7f12007c;
        public static int google_play_not_available = 0x7f12007d;
        public static int google_storage_bucket = 0x7f12007e;
        public static int import_image = 0x7f120091;
        public static int notification_channel_description = 0x7f120108;
        public static int notification_channel_name = 0x7f120109;
        public static int notification_content = 0x7f12010a;
        public static int notification_launch_dialog_title = 0x7f12010b;
        public static int notification_launch_leave = 0x7f12010c;
        public static int notification_launch_main_screen = 0x7f12010d;
        public static int notification_launch_repeat = 0x7f12010e;
        public static int notification_rate_me = 0x7f12010f;
        public static int notification_rate_me_negative = 0x7f120110;
        public static int notification_rate_me_neutral = 0x7f120111;
        public static int notification_rate_me_positive = 0x7f120112;
        public static int notification_rate_me_title = 0x7f120113;
        public static int notification_title = 0x7f120114;
        public static int project_id = 0x7f120143;
        public static int required_audio_record = 0x7f12014a;
        public static int required_camera_permission = 0x7f12014b;
        public static int required_storage_pick = 0x7f12014c;
        public static int required_storage_view = 0x7f12014d;
        public static int save = 0x7f120156;
        public static int search = 0x7f120158;
        public static int security_recover_email_hint = 0x7f120160;
        public static int security_recover_email_title = 0x7f120161;
        public static int security_recover_failure = 0x7f120162;
        public static int security_recover_invalid = 0x7f120163;
        public static int security_recover_progress = 0x7f120164;
        public static int security_recover_success = 0x7f120165;
        public static int settings = 0x7f12016b;
        public static int settings_dark_theme = 0x7f12016c;
        public static int settings_date_format = 0x7f12016d;
        public static int settings_feedback = 0x7f12016e;
        public static int settings_notifications = 0x7f12016f;
        public static int settings_notifications_time = 0x7f120170;
        public static int settings_rate_us = 0x7f120171;
        public static int settings_security = 0x7f120172;
        public static int settings_share = 0x7f120173;
        public static int share_us_text = 0x7f120174;
        public static int streak_exclude_today = 0x7f120178;
        public static int streak_include_today = 0x7f120179;
        public static int today = 0x7f120187;
        public static int yesterday = 0x7f12018e;
        private string() {}
    }

    public static final class style {
        public static int AppTheme_Dark = 0x7f13000b;
        public static int AppTheme_Dark_NoActionBar = 0x7f13000c;
        public static int AppTheme_Light = 0x7f13000d;
        public static int AppTheme_Light_NoActionBar = 0x7f13000e;
        public static int EditText = 0x7f13012f;
        public static int HintAppearanceRegular = 0x7f130130;
        public static int PatternView = 0x7f13014c;
        public static int SearchToolbarTheme = 0x7f13018d;
        public static int TransparentDialog = 0x7f130324;
        private style() {}
    }

    public static final class styleable {
        public static int[] ContentUriContainer = { 0x7f010043, 0x7f010410 };
        public static int ContentUriContainer_audioTextSize = 0;
        public static int ContentUriContainer_scaleType = 1;
        private styleable() {}
    }

    public static final class xml {
        public static int file_paths = 0x7f150001;
        private xml() {}
    }
}
