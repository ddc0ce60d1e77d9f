package com.tellavo.wififtp;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int wifi_launcher = 2131231061;
        public static final int wifi_notification_icon = 2131231062;
        public static final int wifi_off = 2131231063;
        public static final int wifi_on = 2131231064;
    }

    public static final class id {
        private id() {}

        public static final int widget_button = 2131296778;
    }

    public static final class layout {
        private layout() {}

        public static final int wifi_widget_layout = 2131493029;
    }

    public static final class string {
        private string() {}

        public static final int name = 2131624021;
        public static final int wifi_about = 2131624084;
        public static final int wifi_about_dialog_title = 2131624085;
        public static final int wifi_advanced_settings = 2131624086;
        public static final int wifi_char_root = 2131624087;
        public static final int wifi_confirm = 2131624088;
        public static final int wifi_default_chroot = 2131624089;
        public static final int wifi_default_password = 2131624090;
        public static final int wifi_default_portnumber = 2131624091;
        public static final int wifi_default_username = 2131624092;
        public static final int wifi_default_wakelock = 2131624093;
        public static final int wifi_dialog_about_message = 2131624094;
        public static final int wifi_else = 2131624095;
        public static final int wifi_help = 2131624096;
        public static final int wifi_help_dialog = 2131624097;
        public static final int wifi_help_dialog_message = 2131624098;
        public static final int wifi_market_version = 2131624099;
        public static final int wifi_market_welcome = 2131624100;
        public static final int wifi_max_wakelock = 2131624101;
        public static final int wifi_notification = 2131624102;
        public static final int wifi_notification_server = 2131624103;
        public static final int wifi_notification_title = 2131624104;
        public static final int wifi_password = 2131624105;
        public static final int wifi_port_error_hint = 2131624106;
        public static final int wifi_port_number = 2131624107;
        public static final int wifi_run_started = 2131624108;
        public static final int wifi_runn_failed = 2131624109;
        public static final int wifi_running_hint = 2131624110;
        public static final int wifi_server_name_postfix = 2131624111;
        public static final int wifi_settings = 2131624112;
        public static final int wifi_show_password = 2131624114;
        public static final int wifi_show_password_default = 2131624115;
        public static final int wifi_starts = 2131624116;
        public static final int wifi_storage_warning = 2131624117;
        public static final int wifi_url_error = 2131624118;
        public static final int wifi_username = 2131624119;
        public static final int wifi_username_error_hint = 2131624120;
    }

    public static final class xml {
        private xml() {}

        public static final int wifi_preferences = 2131820550;
        public static final int wifi_widget = 2131820551;
    }
}
