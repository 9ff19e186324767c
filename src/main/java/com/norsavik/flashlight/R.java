package com.norsavik.flashlight;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int icon_htyx=0x7f020001;
        public static final int mx1=0x7f020002;
        public static final int mx1_2=0x7f020003;
        public static final int off=0x7f020004;
        public static final int on=0x7f020005;
    }
    public static final class id {
        public static final int ads=0x7f050004;
        public static final int btn_light=0x7f050002;
        public static final int lock=0x7f050003;
        public static final int relativelayout=0x7f050000;
        public static final int sfPreview=0x7f050001;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int again_exit=0x7f040001;
        public static final int app_name=0x7f040000;
    }
}
