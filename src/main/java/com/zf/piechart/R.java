package com.zf.piechart;

public final class R {

    public static final class color {
        public static final int default_color = 2131623973;
    }
}
