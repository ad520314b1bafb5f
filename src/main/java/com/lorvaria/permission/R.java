package com.lorvaria.permission;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 2130837729;
    }

    public static final class string {
        public static final int app_name = 2131099682;
        public static final int permission_cancel;
        public static final int permission_message_permission_failed;
        public static final int permission_message_permission_rationale;
        public static final int permission_resume;
        public static final int permission_setting;
        public static final int permission_title_permission_failed;
        public static final int permission_title_permission_rationale;

        // Assigned at class init so these ids are not inlined as compile-time constants
        static {
            permission_cancel = 2131099741;
            permission_message_permission_failed = 2131099742;
            permission_message_permission_rationale = 2131099743;
            permission_resume = 2131099744;
            permission_setting = 2131099745;
            permission_title_permission_failed = 2131099746;
            permission_title_permission_rationale = 2131099747;
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230731;
        public static final int AppTheme = 2131230878;
    }
}
