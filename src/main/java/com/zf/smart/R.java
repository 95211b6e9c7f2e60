package com.zf.smart;

public final class R {
    public static final class attr {
        public static final int srlAccentColor = 2130771974;
        public static final int srlClassicsSpinnerStyle = 2130771975;
        public static final int srlDrawableArrow = 2130771976;
        public static final int srlDrawableArrowSize = 2130771977;
        public static final int srlDrawableMarginRight = 2130771978;
        public static final int srlDrawableProgress = 2130771979;
        public static final int srlDrawableProgressSize = 2130771980;
        public static final int srlDrawableSize = 2130771981;
        public static final int srlEnableHorizontalDrag = 2130771982;
        public static final int srlFinishDuration = 2130771983;
        public static final int srlPrimaryColor = 2130771984;
        public static final int srlTextSizeTime = 2130771985;
        public static final int srlTextSizeTitle = 2130771986;
        public static final int srlTextTimeMarginTop = 2130772165;
        public static final int srlEnableLastTime = 2130772166;

        public static final int layout_srlSpinnerStyle = 2130771972;
        public static final int srlReboundDuration = 2130772303;
        public static final int layout_srlBackgroundColor = 2130772324;
        public static final int shhText = 2130772326;
        public static final int shhLineWidth = 2130772327;
        public static final int shhDropHeight = 2130772328;

        public static final int dhDrawable1 = 2130772212;
        public static final int dhDrawable2 = 2130772213;
        public static final int dhDrawable3 = 2130772214;

        public static final int fgvMaskTopText = 2130772222;
        public static final int fgvMaskBottomText = 2130772223;
        public static final int fgvTopTextSize = 2130772224;
        public static final int fgvBottomTextSize = 2130772225;
        public static final int fgvBlockHorizontalNum = 2130772226;
        public static final int fgvBallSpeed = 2130772227;
        public static final int fgvBackColor = 2130772228;
        public static final int fgvLeftColor = 2130772229;
        public static final int fgvMiddleColor = 2130772230;
        public static final int fgvRightColor = 2130772231;
        public static final int fgvTextLoading = 2130772232;
        public static final int fgvTextLoadingFinished = 2130772233;
        public static final int fgvTextGameOver = 2130772234;

        public static final int thPrimaryColor = 2130772360;
        public static final int wshPrimaryColor = 2130772423;
        public static final int wshShadowColor = 2130772425;
        public static final int wshShadowRadius = 2130772426;
        public static final int wshAccentColor = 2130772424;

        public static final int gifSource = 2130772235;
        public static final int isOpaque = 2130772236;
        public static final int freezesAnimation = 2130772237;
        public static final int loopCount = 2130772238;

        public static final int srlHeaderHeight = 2130772304;
        public static final int srlFooterHeight = 2130772305;
        public static final int srlDragRate = 2130772306;
        public static final int srlHeaderMaxDragRate = 2130772307;
        public static final int srlFooterMaxDragRate = 2130772308;
        public static final int srlEnableRefresh = 2130772309;
        public static final int srlEnableLoadmore = 2130772310;
        public static final int srlEnableHeaderTranslationContent = 2130772311;
        public static final int srlEnableFooterTranslationContent = 2130772312;
        public static final int srlEnablePreviewInEditMode = 2130772313;
        public static final int srlEnableAutoLoadmore = 2130772314;
        public static final int srlEnableOverScrollBounce = 2130772315;
        public static final int srlEnablePureScrollMode = 2130772316;
        public static final int srlEnableNestedScrolling = 2130772317;
        public static final int srlEnableScrollContentWhenLoaded = 2130772318;
        public static final int srlEnableLoadmoreWhenContentNotFull = 2130772319;
        public static final int srlDisableContentWhenRefresh = 2130772320;
        public static final int srlDisableContentWhenLoading = 2130772321;
        public static final int srlFixedHeaderViewId = 2130772322;
        public static final int srlFixedFooterViewId = 2130772323;

        public static final int mhPrimaryColor = 2130772244;
        public static final int mhShadowColor = 2130772245;
        public static final int mhShadowRadius = 2130772246;
        public static final int mhShowBezierWave = 2130772247;

        public static final int msvPrimaryColor = 2130772256;
        public static final int msvViewportHeight = 2130772257;

        public static final int phPrimaryColor = 2130772264;
        public static final int phAccentColor = 2130772265;
    }

    public static final class drawable {
        public static final int refresh1 = 2130837888;
        public static final int refresh2 = 2130837899;
        public static final int refresh3 = 2130837903;
        public static final int refresh4 = 2130837904;
        public static final int refresh5 = 2130837905;
        public static final int refresh6 = 2130837906;
        public static final int refresh7 = 2130837907;
        public static final int refresh8 = 2130837908;
        public static final int refresh9 = 2130837909;
        public static final int refresh10 = 2130837889;
        public static final int refresh11 = 2130837890;
        public static final int refresh12 = 2130837891;
        public static final int refresh13 = 2130837892;
        public static final int refresh14 = 2130837893;
        public static final int refresh15 = 2130837894;
        public static final int refresh16 = 2130837895;
        public static final int refresh17 = 2130837896;
        public static final int refresh18 = 2130837897;
        public static final int refresh19 = 2130837898;
        public static final int refresh20 = 2130837900;
        public static final int refresh21 = 2130837901;
        public static final int refresh22 = 2130837902;
        public static final int refresh_g = 2130837910;
    }

    public static final class id {
        public static final int FixedBehind = 2131689487;
        public static final int FixedFront= 2131689488;
        public static final int MatchLayout = 2131689489;
        public static final int Scale = 2131689490;
        public static final int Translate = 2131689491;

        public static final int img_load = 2131690644;
    }

    public static final class layout {
        public static final int view_header = 2130968870;
    }

    public static final class string {
        public static final int app_name = 2131296349;
    }

    public static final class styleable {
        public static final int[] SmartRefreshLayout_Layout = {2130771972, 2130772324};
        public static final int SmartRefreshLayout_Layout_layout_srlSpinnerStyle = 0;
        public static final int SmartRefreshLayout_Layout_layout_srlBackgroundColor = 1;

        /**
         * refreshLayout's attributes
         */
        public static final int[] SmartRefreshLayout = {2130771974, 2130771984, 2130772303, 2130772304, 2130772305, 2130772306, 2130772307, 2130772308, 2130772309, 2130772310, 2130772311, 2130772312, 2130772313, 2130772314, 2130772315, 2130772316, 2130772317, 2130772318, 2130772319, 2130772320, 2130772321, 2130772322, 2130772323};
        public static final int SmartRefreshLayout_srlAccentColor = 0;
        public static final int SmartRefreshLayout_srlPrimaryColor = 1;
        public static final int SmartRefreshLayout_srlReboundDuration = 2;
        public static final int SmartRefreshLayout_srlHeaderHeight = 3;
        public static final int SmartRefreshLayout_srlFooterHeight = 4;
        public static final int SmartRefreshLayout_srlDragRate = 5;
        public static final int SmartRefreshLayout_srlHeaderMaxDragRate = 6;
        public static final int SmartRefreshLayout_srlFooterMaxDragRate = 7;
        public static final int SmartRefreshLayout_srlEnableRefresh = 8;
        public static final int SmartRefreshLayout_srlEnableLoadmore = 9;
        public static final int SmartRefreshLayout_srlEnableHeaderTranslationContent = 10;
        public static final int SmartRefreshLayout_srlEnableFooterTranslationContent = 11;
        public static final int SmartRefreshLayout_srlEnablePreviewInEditMode = 12;
        public static final int SmartRefreshLayout_srlEnableAutoLoadmore = 13;
        public static final int SmartRefreshLayout_srlEnableOverScrollBounce = 14;
        public static final int SmartRefreshLayout_srlEnablePureScrollMode = 15;
        public static final int SmartRefreshLayout_srlEnableNestedScrolling = 16;
        public static final int SmartRefreshLayout_srlEnableScrollContentWhenLoaded = 17;
        public static final int SmartRefreshLayout_srlEnableLoadmoreWhenContentNotFull = 18;
        public static final int SmartRefreshLayout_srlDisableContentWhenRefresh = 19;
        public static final int SmartRefreshLayout_srlDisableContentWhenLoading = 20;
        public static final int SmartRefreshLayout_srlFixedHeaderViewId = 21;
        public static final int SmartRefreshLayout_srlFixedFooterViewId = 22;

        /**
         * MaterialHeader's attributes
         */
        public static final int[] MaterialHeader = {2130772244, 2130772245, 2130772246, 2130772247};
        public static final int MaterialHeader_mhPrimaryColor = 0;
        public static final int MaterialHeader_mhShadowColor = 1;
        public static final int MaterialHeader_mhShadowRadius = 2;
        public static final int MaterialHeader_mhShowBezierWave = 3;

        /**
         * ClassicsHeader's attributes
         */
        public static final int[] ClassicsHeader = {2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771983, 2130771984, 2130771985, 2130771986, 2130772165, 2130772166};
        public static final int ClassicsHeader_srlAccentColor = 0;
        public static final int ClassicsHeader_srlClassicsSpinnerStyle = 1;
        public static final int ClassicsHeader_srlDrawableArrow = 2;
        public static final int ClassicsHeader_srlDrawableArrowSize = 3;
        public static final int ClassicsHeader_srlDrawableMarginRight = 4;
        public static final int ClassicsHeader_srlDrawableProgress = 5;
        public static final int ClassicsHeader_srlDrawableProgressSize = 6;
        public static final int ClassicsHeader_srlDrawableSize = 7;
        public static final int ClassicsHeader_srlFinishDuration = 8;
        public static final int ClassicsHeader_srlPrimaryColor = 9;
        public static final int ClassicsHeader_srlTextSizeTime = 10;
        public static final int ClassicsHeader_srlTextSizeTitle = 11;
        public static final int ClassicsHeader_srlTextTimeMarginTop = 12;
        public static final int ClassicsHeader_srlEnableLastTime = 13;

        /**
         * DropBoxHeader's attributes
         */
        public static final int[] DropboxHeader = {2130772212, 2130772213, 2130772214};
        public static final int DropboxHeader_dhDrawable1 = 0;
        public static final int DropboxHeader_dhDrawable2 = 1;
        public static final int DropboxHeader_dhDrawable3 = 2;

        /**
         * FunGameHeader's attributes
         */
        public static final int[] FunGameHeader = {2130772222, 2130772223, 2130772224, 2130772225};
        public static final int FunGameHeader_fgvMaskTopText = 0;
        public static final int FunGameHeader_fgvMaskBottomText = 1;
        public static final int FunGameHeader_fgvTopTextSize = 2;
        public static final int FunGameHeader_fgvBottomTextSize = 3;

        /**
         * FunGameHitBlockHeader's attributes
         */
        public static final int[] FunGameHitBlockHeader = {2130772226, 2130772227};
        public static final int FunGameHitBlockHeader_fgvBlockHorizontalNum = 0;
        public static final int FunGameHitBlockHeader_fgvBallSpeed = 1;

        /**
         * TaurusHeader's attributes
         */
        public static final int[] TaurusHeader = {2130772360};
        public static final int TaurusHeader_thPrimaryColor = 0;

        /**
         * WaveSwipeHeader's attributes
         */
        public static final int[] WaveSwipeHeader = {2130772423, 2130772424, 2130772425, 2130772426};
        public static final int WaveSwipeHeader_wshPrimaryColor = 0;
        public static final int WaveSwipeHeader_wshShadowColor = 2;
        public static final int WaveSwipeHeader_wshAccentColor = 1;
        public static final int WaveSwipeHeader_wshShadowRadius = 3;

        /**
         * GifView's attributes
         */
        public static final int[] GifView = {2130772237, 2130772238};
        public static final int GifView_freezesAnimation = 0;
        public static final int GifView_loopCount = 1;

        /**
         * BezierRadarHeader's attributes
         */
        public static final int[] BezierRadarHeader = {2130771974, 2130771982, 2130771984};
        public static final int BezierRadarHeader_srlAccentColor = 0;
        public static final int BezierRadarHeader_srlEnableHorizontalDrag = 1;
        public static final int BezierRadarHeader_srlPrimaryColor = 2;

        /**
         * BallPulseFooter's attributes
         */
        public static final int[] BallPulseFooter = {2130771974, 2130771975, 2130771984};
        public static final int BallPulseFooter_srlAccentColor = 0;
        public static final int BallPulseFooter_srlClassicsSpinnerStyle = 1;
        public static final int BallPulseFooter_srlPrimaryColor = 2;

        /**
         * ClassicsFooter's attributes
         */
        public static final int[] ClassicsFooter = {2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771983, 2130771984, 2130771986};
        public static final int ClassicsFooter_srlAccentColor = 0;
        public static final int ClassicsFooter_srlClassicsSpinnerStyle = 1;
        public static final int ClassicsFooter_srlDrawableArrow = 2;
        public static final int ClassicsFooter_srlDrawableArrowSize = 3;
        public static final int ClassicsFooter_srlDrawableMarginRight = 4;
        public static final int ClassicsFooter_srlDrawableProgress = 5;
        public static final int ClassicsFooter_srlDrawableProgressSize = 6;
        public static final int ClassicsFooter_srlDrawableSize = 7;
        public static final int ClassicsFooter_srlFinishDuration = 8;
        public static final int ClassicsFooter_srlPrimaryColor = 9;
        public static final int ClassicsFooter_srlTextSizeTitle = 10;

        /**
         * FunGameView's attributes
         */
        public static final int[] FunGameView = {2130772228, 2130772229, 2130772230, 2130772231, 2130772232, 2130772233, 2130772234};
        public static final int FunGameView_fgvBackColor = 0;
        public static final int FunGameView_fgvLeftColor = 1;
        public static final int FunGameView_fgvMiddleColor = 2;
        public static final int FunGameView_fgvRightColor = 3;
        public static final int FunGameView_fgvTextLoading = 4;
        public static final int FunGameView_fgvTextLoadingFinished = 5;
        public static final int FunGameView_fgvTextGameOver = 6;

        /**
         * GifTextureView's attributes
         */
        public static final int[] GifTextureView = {2130772235, 2130772236};
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;

        /**
         * StoreHouse's attributes
         */
        public static final int[] StoreHouseHeader = {2130772326, 2130772327, 2130772328};
        public static final int StoreHouseHeader_shhText = 0;
        public static final int StoreHouseHeader_shhLineWidth = 1;
        public static final int StoreHouseHeader_shhDropHeight = 2;

        /**
         * MountanScenceView's attributes
         */
        public static final int[] MountanScenceView = {2130772256, 2130772257};
        public static final int MountanScenceView_msvPrimaryColor = 0;
        public static final int MountanScenceView_msvViewportHeight = 1;

        /**
         * PhoenixHeader's attributes
         */
        public static final int[] PhoenixHeader = {2130772264, 2130772265};
        public static final int PhoenixHeader_phPrimaryColor = 0;
        public static final int PhoenixHeader_phAccentColor = 1;
    }
}
