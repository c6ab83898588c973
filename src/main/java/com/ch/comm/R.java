package com.ch.comm;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int ptrAdapterViewBackground=0x7f010010;
        public static final int ptrAnimationStyle=0x7f01000c;
        public static final int ptrDrawable=0x7f010006;
        public static final int ptrDrawableBottom=0x7f010012;
        public static final int ptrDrawableEnd=0x7f010008;
        public static final int ptrDrawableStart=0x7f010007;
        public static final int ptrDrawableTop=0x7f010011;
        public static final int ptrHeaderBackground=0x7f010001;
        public static final int ptrHeaderSubTextColor=0x7f010003;
        public static final int ptrHeaderTextAppearance=0x7f01000a;
        public static final int ptrHeaderTextColor=0x7f010002;
        public static final int ptrListViewExtrasEnabled=0x7f01000e;
        public static final int ptrMode=0x7f010004;
        public static final int ptrOverScroll=0x7f010009;
        public static final int ptrRefreshableViewBackground=0x7f010000;
        public static final int ptrRotateDrawableWhilePulling=0x7f01000f;
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f01000d;
        public static final int ptrShowIndicator=0x7f010005;
        public static final int ptrSubHeaderTextAppearance=0x7f01000b;
    }
    public static final class color {
        public static final int alert_line_color=0x7f06000a;
        public static final int alert_text_color=0x7f060009;
        public static final int black=0x7f060001;
        public static final int gray=0x7f060002;
        public static final int light_blue=0x7f060004;
        public static final int main_bg_color=0x7f060005;
        public static final int main_text_color=0x7f060006;
        public static final int sub_text_color=0x7f060007;
        public static final int titlebg=0x7f060008;
        public static final int white=0x7f060000;
        public static final int yellow=0x7f060003;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int header_footer_left_right_padding=0x7f070005;
        public static final int header_footer_top_bottom_padding=0x7f070006;
        public static final int indicator_corner_radius=0x7f070003;
        public static final int indicator_internal_padding=0x7f070004;
        public static final int indicator_right_padding=0x7f070002;
    }
    public static final class drawable {
        public static final int arrow=0x7f020003;
        public static final int btn_join=0x7f02000a;
        public static final int default_ptr_flip=0x7f020022;
        public static final int default_ptr_rotate=0x7f020023;
        public static final int dot_default=0x7f02002a;
        public static final int dot_selected=0x7f02002b;
        public static final int guid_start=0x7f020041;
        public static final int ic_default_adimage=0x7f020049;
        public static final int ic_launcher=0x7f02004a;
        public static final int ic_my=0x7f02004b;
        public static final int ic_page_indicator=0x7f02004c;
        public static final int ic_page_indicator_focused=0x7f02004d;
        public static final int indicator_arrow=0x7f02004e;
        public static final int load_err_log=0x7f020050;
        public static final int progressbar_bg=0x7f02008b;
        public static final int pull_icon_big=0x7f02008c;
        public static final int pullup_icon_big=0x7f02008d;
        public static final int refresh_failed=0x7f020098;
        public static final int refresh_succeed=0x7f020099;
        public static final int refreshing=0x7f02009a;
        public static final int selector_tab_background=0x7f0200b5;
        public static final int shape_alert_dialog=0x7f0200bf;
        public static final int shape_corner=0x7f0200c2;
        public static final int shape_toast_show=0x7f0200c7;
        public static final int textcolor=0x7f0200e5;
        public static final int wallpaper=0x7f020150;
        public static final int xxx_btn=0x7f020153;
    }
    public static final class id {
        public static final int action_settings=0x7f08017e;
        public static final int both=0x7f080001;
        public static final int cance_btn=0x7f08011b;
        public static final int cbLoopViewPager=0x7f080104;
        public static final int convenientBanner=0x7f08000d;
        public static final int disabled=0x7f080002;
        public static final int dotGroup=0x7f08003d;
        public static final int errorMsg=0x7f08011a;
        public static final int error_exit=0x7f08011e;
        public static final int error_refresh=0x7f08011f;
        public static final int fl_guid=0x7f08003a;
        public static final int fl_inner=0x7f08010f;
        public static final int fl_main=0x7f080040;
        public static final int flip=0x7f080008;
        public static final int guid_viewpager=0x7f08003b;
        public static final int guideBtn=0x7f08003c;
        public static final int head_arrowImageView=0x7f08010c;
        public static final int head_contentLayout=0x7f08010b;
        public static final int head_progressBar=0x7f08010d;
        public static final int head_tipsTextView=0x7f08010e;
        public static final int head_view=0x7f080115;
        public static final int imageview=0x7f080121;
        public static final int listView=0x7f08000e;
        public static final int loPageTurningPoint=0x7f080106;
        public static final int load_more=0x7f080114;
        public static final int logoImage=0x7f08011d;
        public static final int manualOnly=0x7f080003;
        public static final int newUpdate=0x7f080042;
        public static final int pullDownFromTop=0x7f080004;
        public static final int pullFromEnd=0x7f080005;
        public static final int pullFromStart=0x7f080006;
        public static final int pullUpFromBottom=0x7f080007;
        public static final int pull_icon=0x7f080116;
        public static final int pull_refresh_viewpager=0x7f08006d;
        public static final int pull_to_refresh_image=0x7f080110;
        public static final int pull_to_refresh_progress=0x7f080111;
        public static final int pull_to_refresh_sub_text=0x7f080113;
        public static final int pull_to_refresh_text=0x7f080112;
        public static final int realtabcontent=0x7f080041;
        public static final int refreshing_icon=0x7f080117;
        public static final int rotate=0x7f080009;
        public static final int state_iv=0x7f080119;
        public static final int state_tv=0x7f080118;
        public static final int sure_btn=0x7f08011c;
        public static final int textView1=0x7f080039;
        public static final int textview=0x7f080122;
        public static final int toast_text=0x7f080120;
        public static final int tv_banner_name=0x7f080105;
        public static final int viewpager=0x7f080000;
    }
    public static final class layout {
        public static final int activity_banner=0x7f030001;
        public static final int activity_guid=0x7f030009;
        public static final int activity_lanch=0x7f030011;
        public static final int activity_ptr_viewpager=0x7f030017;
        public static final int activity_test=0x7f030022;
        public static final int adapter_header_cb=0x7f03002c;
        public static final int adapter_transformer=0x7f030031;
        public static final int include_viewpager=0x7f03004c;
        public static final int pull_to_refresh_head=0x7f03004e;
        public static final int pull_to_refresh_header_horizontal=0x7f03004f;
        public static final int pull_to_refresh_header_vertical=0x7f030050;
        public static final int pull_to_refresh_load_more=0x7f030051;
        public static final int refresh_head=0x7f030052;
        public static final int sys_alert_dialog=0x7f030053;
        public static final int sys_error_alert_dialog=0x7f030054;
        public static final int sys_toast_layout=0x7f030055;
        public static final int tab_item_view=0x7f030056;
    }
    public static final class menu {
        public static final int main=0x7f0b0000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        /** Application theme.
        */
        public static final int AppTheme=0x7f0a0001;
    }
    public static final class string {
        public static final int action_settings=0x7f090008;
        public static final int app_name=0x7f090006;
        public static final int hello_world=0x7f090007;
        public static final int load_fail=0x7f09001a;
        public static final int load_nomore=0x7f09001b;
        public static final int load_succeed=0x7f090019;
        public static final int loading=0x7f090018;
        public static final int nonet_info_show=0x7f090010;
        public static final int p2refresh_doing_end_refresh=0x7f09000f;
        public static final int p2refresh_doing_head_refresh=0x7f09000e;
        public static final int p2refresh_end_click_load_more=0x7f09000b;
        public static final int p2refresh_head_load_more=0x7f09000a;
        public static final int p2refresh_pull_to_refresh=0x7f09000d;
        public static final int p2refresh_release_refresh=0x7f09000c;
        public static final int pull_to_refresh=0x7f090011;
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f090003;
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f090005;
        public static final int pull_to_refresh_from_bottom_release_label=0x7f090004;
        public static final int pull_to_refresh_pull_label=0x7f090000;
        public static final int pull_to_refresh_refreshing_label=0x7f090002;
        public static final int pull_to_refresh_release_label=0x7f090001;
        public static final int pullup_to_load=0x7f090016;
        public static final int read_now=0x7f090009;
        public static final int refresh_fail=0x7f090015;
        public static final int refresh_succeed=0x7f090014;
        public static final int refreshing=0x7f090013;
        public static final int release_to_load=0x7f090017;
        public static final int release_to_refresh=0x7f090012;
    }
    public static final class styleable {
        /** Attributes that can be used with a PullToRefresh.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PullToRefresh_ptrAdapterViewBackground com.ch.comm:ptrAdapterViewBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrAnimationStyle com.ch.comm:ptrAnimationStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawable com.ch.comm:ptrDrawable}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawableBottom com.ch.comm:ptrDrawableBottom}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawableEnd com.ch.comm:ptrDrawableEnd}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawableStart com.ch.comm:ptrDrawableStart}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawableTop com.ch.comm:ptrDrawableTop}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderBackground com.ch.comm:ptrHeaderBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderSubTextColor com.ch.comm:ptrHeaderSubTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderTextAppearance com.ch.comm:ptrHeaderTextAppearance}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderTextColor com.ch.comm:ptrHeaderTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrListViewExtrasEnabled com.ch.comm:ptrListViewExtrasEnabled}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrMode com.ch.comm:ptrMode}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrOverScroll com.ch.comm:ptrOverScroll}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrRefreshableViewBackground com.ch.comm:ptrRefreshableViewBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrRotateDrawableWhilePulling com.ch.comm:ptrRotateDrawableWhilePulling}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrScrollingWhileRefreshingEnabled com.ch.comm:ptrScrollingWhileRefreshingEnabled}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrShowIndicator com.ch.comm:ptrShowIndicator}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrSubHeaderTextAppearance com.ch.comm:ptrSubHeaderTextAppearance}</code></td><td></td></tr>
           </table>
           @see #PullToRefresh_ptrAdapterViewBackground
           @see #PullToRefresh_ptrAnimationStyle
           @see #PullToRefresh_ptrDrawable
           @see #PullToRefresh_ptrDrawableBottom
           @see #PullToRefresh_ptrDrawableEnd
           @see #PullToRefresh_ptrDrawableStart
           @see #PullToRefresh_ptrDrawableTop
           @see #PullToRefresh_ptrHeaderBackground
           @see #PullToRefresh_ptrHeaderSubTextColor
           @see #PullToRefresh_ptrHeaderTextAppearance
           @see #PullToRefresh_ptrHeaderTextColor
           @see #PullToRefresh_ptrListViewExtrasEnabled
           @see #PullToRefresh_ptrMode
           @see #PullToRefresh_ptrOverScroll
           @see #PullToRefresh_ptrRefreshableViewBackground
           @see #PullToRefresh_ptrRotateDrawableWhilePulling
           @see #PullToRefresh_ptrScrollingWhileRefreshingEnabled
           @see #PullToRefresh_ptrShowIndicator
           @see #PullToRefresh_ptrSubHeaderTextAppearance
         */
        public static final int[] PullToRefresh = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012
        };
        /**
		  @attr name com.ch.comm:ptrAdapterViewBackground
		*/
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        /**
		  @attr name com.ch.comm:ptrAnimationStyle
		*/
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        /**
		  @attr name com.ch.comm:ptrDrawable
		*/
        public static final int PullToRefresh_ptrDrawable = 6;
        /**
		  @attr name com.ch.comm:ptrDrawableBottom
		*/
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        /**
		  @attr name com.ch.comm:ptrDrawableEnd
		*/
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        /**
		  @attr name com.ch.comm:ptrDrawableStart
		*/
        public static final int PullToRefresh_ptrDrawableStart = 7;
        /**
		  @attr name com.ch.comm:ptrDrawableTop
		*/
        public static final int PullToRefresh_ptrDrawableTop = 17;
        /**
		  @attr name com.ch.comm:ptrHeaderBackground
		*/
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        /**
		  @attr name com.ch.comm:ptrHeaderSubTextColor
		*/
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        /**
		  @attr name com.ch.comm:ptrHeaderTextAppearance
		*/
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        /**
		  @attr name com.ch.comm:ptrHeaderTextColor
		*/
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        /**
		  @attr name com.ch.comm:ptrListViewExtrasEnabled
		*/
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        /**
          @attr name com.ch.comm:ptrMode
        */
        public static final int PullToRefresh_ptrMode = 4;
        /**
          @attr name com.ch.comm:ptrOverScroll
        */
        public static final int PullToRefresh_ptrOverScroll = 9;
        /**
		  @attr name com.ch.comm:ptrRefreshableViewBackground
		*/
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        /**
		  @attr name com.ch.comm:ptrRotateDrawableWhilePulling
		*/
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        /**
		  @attr name com.ch.comm:ptrScrollingWhileRefreshingEnabled
		*/
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        /**
		  @attr name com.ch.comm:ptrShowIndicator
		*/
        public static final int PullToRefresh_ptrShowIndicator = 5;
        /**
		  @attr name com.ch.comm:ptrSubHeaderTextAppearance
		*/
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    }
}
