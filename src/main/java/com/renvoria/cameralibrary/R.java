package com.renvoria.cameralibrary;

public final class R {

    public static final class styleable {
        public static final int TempImageView_animat_id = 0;
        public static final int FocusImageView_focus_focusing_id = 0;
        public static final int FocusImageView_focus_success_id = 1;
        public static final int FocusImageView_focus_fail_id = 2;
        public static final int[] FocusImageView = {R.attr.focus_focusing_id, R.attr.focus_success_id, R.attr.focus_fail_id};
        public static final int[] TempImageView = {R.attr.animat_id};
    }

    public static final class style {
        public static final int CheckBoxStyle = 2131296446;
        public static final int video_detail_player = 2131296612;
        public static final int video_detail_player_bottom_btn = 2131296613;
        public static final int AppBaseTheme = 2131296268;
        public static final int AppTheme = 2131296398;
    }

    public static final class drawable {
        public static final int video_player_bg = 2130837744;
        public static final int ic_stub = 2130837631;
        public static final int video_pause_bg = 2130837743;
        public static final int icon_rec = 2130837633;
        public static final int progressbar_bg = 2130837670;
        public static final int gg_ic_video_play = 2130837605;
        public static final int ic_launcher = 2130837612;
        public static final int progressbar_thumb_record_mix = 2130837671;
        public static final int focus_focus_failed = 2130837602;
        public static final int ic_error = 2130837611;
        public static final int thumb_guide_tips_new = 2130837739;
        public static final int btn_play_vedio = 2130837593;
        public static final int focus_focused = 2130837603;
        public static final int gg_ic_video_play_on = 2130837606;
        public static final int btn_play_vedio_b = 2130837594;
        public static final int focus_focusing = 2130837604;
        public static final int albumset_selected = 2130837580;
        public static final int video_detail_player_start = 2130837742;
        public static final int video_detail_player_pause = 2130837741;
        public static final int picture_setting_album_checkbox = 2130837658;
        public static final int albumset_preselected = 2130837579;
    }

    public static final class dimen {
        public static final int bottom_bar_height = 2131230801;
        public static final int activity_vertical_margin = 2131230796;
        public static final int thumbnail_imageview_size = 2131230853;
        public static final int album_rooter_bar_text_size = 2131230800;
        public static final int album_rooter_bar_height = 2131230799;
        public static final int album_header_btn_width = 2131230798;
        public static final int shutter_bottom_size = 2131230852;
        public static final int activity_horizontal_margin = 2131230744;
        public static final int top_menu_bar_height = 2131230856;
        public static final int title_view_left_back_padding_right = 2131230855;
        public static final int video_bottom_bar_height = 2131230857;
        public static final int title_view_left_back_padding_left = 2131230854;
        public static final int album_header_bar_height = 2131230797;
        public static final int videodetails_textsize_time = 2131230858;
    }

    public static final class color {
        public static final int common_title_bg = 2131427376;
        public static final int album_item_bg = 2131427334;
        public static final int common_text_yellow = 2131427375;
        public static final int common_title_text = 2131427377;
        public static final int video_playter_bg = 2131427461;
        public static final int main_menu_bg = 2131427404;
        public static final int primary_title_text_color = 2131427426;
    }

    public static final class string {
        public static final int Thumbnail = 2131099700;
        public static final int api_cancel = 2131099709;
        public static final int Files = 2131099698;
        public static final int album_phoot_select_all = 2131099705;
        public static final int action_settings = 2131099702;
        public static final int album_phoot_unselect_all = 2131099706;
        public static final int album_photo_select_tip = 2131099707;
        public static final int common_delete = 2131099717;
        public static final int album_message = 2131099704;
        public static final int common_edit = 2131099718;
        public static final int Video = 2131099701;
        public static final int album_title = 2131099708;
        public static final int app_name = 2131099710;
        public static final int album_enter_select = 2131099703;
        public static final int Image = 2131099699;
        public static final int hello_world = 2131099725;
        public static final int common_cut = 2131099716;
        public static final int pgcommon_share = 2131099729;
    }

    public static final class menu {
        public static final int main = 2131558401;
    }

    public static final class layout {
        public static final int activity_main = 2130968612;
        public static final int item_album_grid = 2130968678;
        public static final int cameracontainer = 2130968636;
        public static final int video_bottom_bar = 2130968737;
        public static final int item_album_pager = 2130968679;
    }

    public static final class id {
        public static final int llVideoDetailPlayerBottom = 2131493410;
        public static final int checkbox = 2131492961;
        public static final int waterMark = 2131493134;
        public static final int imgThumbnail = 2131493279;
        public static final int zoomSeekBar = 2131493135;
        public static final int image = 2131492942;
        public static final int focusImageView = 2131493132;
        public static final int loading = 2131493280;
        public static final int recordInfo = 2131493133;
        public static final int videoicon = 2131493123;
        public static final int tempImageView = 2131493131;
        public static final int tvVideoPlayRemainTime = 2131493413;
        public static final int cameraView = 2131493130;
        public static final int action_settings = 2131493442;
        public static final int tvVideoPlayTime = 2131493412;
        public static final int sbVideoDetailPlayer = 2131493414;
        public static final int btnVideoPlayOrPause = 2131493411;
        public static final int videoPlayerView = 2131493409;
    }

    public static final class attr {
        public static final int focus_fail_id = 2130772223;
        public static final int animat_id = 2130772317;
        public static final int focus_focusing_id = 2130772221;
        public static final int focus_success_id = 2130772222;
    }

    public static final class anim {
        public static final int focusview_show = 2131034131;
        public static final int tempview_show = 2131034135;
    }
}
