package com.jpardogo.listbuddies.lib;

public final class R {
    public static final class id {
        public static final int left=0x7f0c0014;
        public static final int list_left=0x7f0c006a;
        public static final int list_right=0x7f0c006c;
        public static final int list_right2=0x7f0c006e;
        public static final int gap=0x7f0c006b;
        public static final int gap2=0x7f0c006d;
        public static final int right=0x7f0c0015;
    }

    public static final class attr {
        public static final int gap=0x7f010061;
        public static final int gapColor=0x7f010062;
        public static final int speed=0x7f010063;
        public static final int listsDivider=0x7f010064;
        public static final int listsDividerHeight=0x7f010065;
        public static final int autoScrollFaster=0x7f010066;
        public static final int scrollFaster=0x7f010067;
        public static final int selectorColor=0x7f010081;
    }
    public static final class string {
        public static final int hello_world=0x7f06003d;
        public static final int app_name=0x7f060031;
        public static final int action_settings=0x7f060030;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f02009c;
    }
    public static final class layout {
        public static final int gap=0x7f03001f;
        public static final int gap2=0x7f030020;
        public static final int listbuddies=0x7f030022;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f08000f;
        public static final int activity_vertical_margin=0x7f080017;
        public static final int default_margin_between_lists=0x7f080018;
    }
    public static final class styleable {
        /** Attributes that can be used with a ListBuddiesOptions.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ListBuddiesOptions_autoScrollFaster com.jpardogo.listbuddies.lib:autoScrollFaster}</code></td><td></td></tr>
           <tr><td><code>{@link #ListBuddiesOptions_gap com.jpardogo.listbuddies.lib:gap}</code></td><td></td></tr>
           <tr><td><code>{@link #ListBuddiesOptions_gapColor com.jpardogo.listbuddies.lib:gapColor}</code></td><td></td></tr>
           <tr><td><code>{@link #ListBuddiesOptions_listsDivider com.jpardogo.listbuddies.lib:listsDivider}</code></td><td></td></tr>
           <tr><td><code>{@link #ListBuddiesOptions_listsDividerHeight com.jpardogo.listbuddies.lib:listsDividerHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #ListBuddiesOptions_scrollFaster com.jpardogo.listbuddies.lib:scrollFaster}</code></td><td></td></tr>
           <tr><td><code>{@link #ListBuddiesOptions_speed com.jpardogo.listbuddies.lib:speed}</code></td><td></td></tr>
           </table>
           @see #ListBuddiesOptions_autoScrollFaster
           @see #ListBuddiesOptions_gap
           @see #ListBuddiesOptions_gapColor
           @see #ListBuddiesOptions_listsDivider
           @see #ListBuddiesOptions_listsDividerHeight
           @see #ListBuddiesOptions_scrollFaster
           @see #ListBuddiesOptions_speed
         */
        public static final int[] ListBuddiesOptions = {
            0x7f010061, 0x7f010062, 0x7f010063, 0x7f010064, 
            0x7f010065, 0x7f010066, 0x7f010067
        };
        /**
          <p>This symbol is the offset where the {@link com.jpardogo.listbuddies.lib.R.attr#autoScrollFaster}
          attribute's value can be found in the {@link #ListBuddiesOptions} array.
          @attr name com.jpardogo.listbuddies.lib:autoScrollFaster
        */
        public static final int ListBuddiesOptions_autoScrollFaster = 5;
        /**
          <p>This symbol is the offset where the {@link com.jpardogo.listbuddies.lib.R.attr#gap}
          attribute's value can be found in the {@link #ListBuddiesOptions} array.
          @attr name com.jpardogo.listbuddies.lib:gap
        */
        public static final int ListBuddiesOptions_gap = 0;
        /**
          <p>This symbol is the offset where the {@link com.jpardogo.listbuddies.lib.R.attr#gapColor}
          attribute's value can be found in the {@link #ListBuddiesOptions} array.
          @attr name com.jpardogo.listbuddies.lib:gapColor
        */
        public static final int ListBuddiesOptions_gapColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.jpardogo.listbuddies.lib.R.attr#listsDivider}
          attribute's value can be found in the {@link #ListBuddiesOptions} array.
          @attr name com.jpardogo.listbuddies.lib:listsDivider
        */
        public static final int ListBuddiesOptions_listsDivider = 3;
        /**
          <p>This symbol is the offset where the {@link com.jpardogo.listbuddies.lib.R.attr#listsDividerHeight}
          attribute's value can be found in the {@link #ListBuddiesOptions} array.
          @attr name com.jpardogo.listbuddies.lib:listsDividerHeight
        */
        public static final int ListBuddiesOptions_listsDividerHeight = 4;
        /**
          <p>This symbol is the offset where the {@link com.jpardogo.listbuddies.lib.R.attr#scrollFaster}
          attribute's value can be found in the {@link #ListBuddiesOptions} array.
          @attr name com.jpardogo.listbuddies.lib:scrollFaster
        */
        public static final int ListBuddiesOptions_scrollFaster = 6;
        /**
          <p>This symbol is the offset where the {@link com.jpardogo.listbuddies.lib.R.attr#speed}
          attribute's value can be found in the {@link #ListBuddiesOptions} array.
          @attr name com.jpardogo.listbuddies.lib:speed
        */
        public static final int ListBuddiesOptions_speed = 2;
        /** Attributes that can be used with a SelectorOptions.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SelectorOptions_selectorColor com.jpardogo.listbuddies.lib:selectorColor}</code></td><td></td></tr>
           </table>
           @see #SelectorOptions_selectorColor
         */
        public static final int[] SelectorOptions = {
            0x7f010081
        };
        /**
          <p>This symbol is the offset where the {@link com.jpardogo.listbuddies.lib.R.attr#selectorColor}
          attribute's value can be found in the {@link #SelectorOptions} array.
          @attr name com.jpardogo.listbuddies.lib:selectorColor
        */
        public static final int SelectorOptions_selectorColor = 0;
    };
}
