package com.galrolia.homeScreen3d;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int marginBottom=0x7f010004;
        public static final int marginLeft=0x7f010001;
        public static final int marginRight=0x7f010003;
        public static final int marginTop=0x7f010002;
        public static final int stackOrientation=0x7f010000;
    }
    public static final class drawable {
        public static final int black_gradient=0x7f020000;
        public static final int blank_cube_bws=0x7f020001;
        public static final int blank_cube_plus=0x7f020002;
        public static final int color_picker_frame=0x7f020003;
        public static final int ex_off=0x7f020004;
        public static final int ex_on=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int paging_control=0x7f020007;
        public static final int paging_control2=0x7f020008;
        public static final int question_cube=0x7f020009;
        public static final int round_button_off=0x7f02000a;
        public static final int round_button_on=0x7f02000b;
        public static final int test=0x7f02000c;
        public static final int wheel=0x7f02000d;
        public static final int white_gradient=0x7f02000e;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f040039;
        public static final int aboutDialogGetFullButton=0x7f040004;
        public static final int aboutDialogOkButton=0x7f040005;
        public static final int aboutDialogWebsiteButton=0x7f040003;
        public static final int about_dialog_textview=0x7f040002;
        public static final int appsListDialogCheckbox=0x7f040007;
        public static final int appsListDialogClose=0x7f04000b;
        public static final int appsListDialogRefresh=0x7f04000a;
        public static final int appsListRefreshArea=0x7f040008;
        public static final int appsListRefreshPrompt=0x7f040009;
        public static final int button_holder=0x7f040020;
        public static final int button_off_0=0x7f040026;
        public static final int button_off_1=0x7f040027;
        public static final int button_off_2=0x7f040028;
        public static final int button_off_3=0x7f040029;
        public static final int button_off_4=0x7f04002a;
        public static final int button_on_0=0x7f040021;
        public static final int button_on_1=0x7f040022;
        public static final int button_on_2=0x7f040023;
        public static final int button_on_3=0x7f040024;
        public static final int button_on_4=0x7f040025;
        public static final int colorBlue=0x7f04000e;
        public static final int colorCancel=0x7f04000f;
        public static final int colorGreen=0x7f04000d;
        public static final int colorOk=0x7f040010;
        public static final int colorRed=0x7f04000c;
        public static final int columnDialogOk=0x7f040017;
        public static final int columnDialogRad2=0x7f040012;
        public static final int columnDialogRad3=0x7f040013;
        public static final int columnDialogRad4=0x7f040014;
        public static final int columnDialogRad5=0x7f040015;
        public static final int columnDialogRad6=0x7f040016;
        public static final int columnRadioGroup=0x7f040011;
        public static final int ex_holder=0x7f04002b;
        public static final int ex_off=0x7f04002d;
        public static final int ex_on=0x7f04002c;
        public static final int holder_3d=0x7f04001a;
        public static final int holder_bg=0x7f040019;
        public static final int home_layout=0x7f040018;
        public static final int horizontal=0x7f040000;
        public static final int listActivity=0x7f040006;
        public static final int listItemImage=0x7f04001d;
        public static final int listItemText=0x7f04001e;
        public static final int list_item=0x7f04001c;
        public static final int overlay=0x7f04001b;
        public static final int pager_bg=0x7f04001f;
        public static final int progressDialogText=0x7f04003b;
        public static final int progressDialogTitle=0x7f04003a;
        public static final int rotDialogCkCont=0x7f04002f;
        public static final int rotDialogCkNone=0x7f04002e;
        public static final int rotDialogCkTilt=0x7f040030;
        public static final int rotDialogOk=0x7f040031;
        public static final int selectorDialogClose=0x7f040035;
        public static final int selectorDialogRefresh=0x7f040034;
        public static final int selectorDialogRefreshPrompt=0x7f040033;
        public static final int selectorRefreshArea=0x7f040032;
        public static final int splashCloseButton=0x7f040038;
        public static final int splashGotoButton=0x7f040037;
        public static final int splash_bodytext=0x7f040036;
        public static final int vertical=0x7f040001;
    }
    public static final class layout {
        public static final int about_dialog=0x7f030000;
        public static final int applist_dialog=0x7f030001;
        public static final int color_picker=0x7f030002;
        public static final int columns_dialog=0x7f030003;
        public static final int home=0x7f030004;
        public static final int list_item_b=0x7f030005;
        public static final int overlay=0x7f030006;
        public static final int roteffect_dialog=0x7f030007;
        public static final int selector_dialog=0x7f030008;
        public static final int splash=0x7f030009;
        public static final int temp_dialog=0x7f03000a;
    }
    public static final class string {
        public static final int about_text_body=0x7f050007;
        public static final int about_text_header_free=0x7f050005;
        public static final int about_text_header_full=0x7f050006;
        public static final int about_title_free=0x7f050003;
        public static final int about_title_full=0x7f050004;
        public static final int demoalert_text=0x7f050009;
        public static final int firsttime_text=0x7f050008;
        public static final int market_link=0x7f05000a;
        public static final int newversion_text=0x7f050000;
        public static final int splash_body=0x7f05000c;
        public static final int title_free=0x7f050001;
        public static final int title_full=0x7f050002;
        public static final int webpage_link=0x7f05000b;
    }
    public static final class style {
        public static final int Theme=0x7f060000;
    }
    public static final class styleable {
        public static final int[] ApplicationsStackLayout={0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004};
        public static final int ApplicationsStackLayout_marginBottom=4;
        public static final int ApplicationsStackLayout_marginLeft=1;
        public static final int ApplicationsStackLayout_marginRight=3;
        public static final int ApplicationsStackLayout_marginTop=2;
        public static final int ApplicationsStackLayout_stackOrientation=0;
    }
}
