package com.syvora.game;

public final class R {

    private R() {
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int icon = 2131361792;

        public static int icon_foreground = 2131361794;
    }

    public static final class string {
        private string() {
        }

        public static int game_services_project_id = 2131492898;

        public static int godot_project_name_string = 2131492899;
    }

    public static final class style {
        private style() {
        }

        public static int GodotAppMainTheme = 2131558411;

        public static int GodotAppSplashTheme = 2131558412;
    }
}
