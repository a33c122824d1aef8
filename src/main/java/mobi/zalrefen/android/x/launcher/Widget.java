/*
 * Static factories each build one built-in widget. Each sets a fixed itemType code, a span taken
 * from the size constants, and the layout to inflate. Search is 4 by 1, the flip clock is 4 by 2,
 * the flip time and date are 2 by 1, and the analog clock is 2 by 2.
 */
package mobi.zalrefen.android.x.launcher;

class Widget extends ItemInfo {


    /**
     * Id of the layout resource that is inflated to show this widget.
     */
    int layoutResource;
    

    /**
     * X is the horizontal span and Y the vertical span that the factories copy into spanX and
     * spanY.
     */
    static final int SEARCH_X = 4;
    static final int SEARCH_Y = 1;
    
    static final int FLIP_CLOCK_X = 4;
    static final int FLIP_CLOCK_Y = 2;
    
    /**
     * Shared by the flip time and flip date widgets.
     */
    static final int FLIP_SMALL_X = 2;
    static final int FLIP_SMALL_Y = 1;
    
    
    static final int ANALOG_CLOCK_X = 2;
    /**
     * Tied to the X value, so the analog clock stays square.
     */
    static final int ANALOG_CLOCK_Y = ANALOG_CLOCK_X;
    
    static Widget makeSearch() {
        Widget w = new Widget();

        // Each of the five factories uses a distinct itemType: 1001, 1003, 1004, 1005 or 1006.
        w.itemType = 1001;
        w.spanX = SEARCH_X;
        w.spanY = SEARCH_Y;
        w.layoutResource = R.layout.widget_search;
        return w;
    }

    static Widget makeFlipClock() {

        Widget w = new Widget();

        w.itemType = 1003;
        w.spanX = FLIP_CLOCK_X;
        w.spanY = FLIP_CLOCK_Y;
        w.layoutResource = R.layout.widget_flipclock;
        return w;
    }
    
    
    static Widget makeFlipTime() {

        Widget w = new Widget();

        w.itemType = 1005;
        w.spanX = FLIP_SMALL_X;
        w.spanY = FLIP_SMALL_Y;
        w.layoutResource = R.layout.widget_fliptime;
        return w;
    }
    
    static Widget makeFlipDate() {

        Widget w = new Widget();

        w.itemType = 1006;
        w.spanX = FLIP_SMALL_X;
        w.spanY = FLIP_SMALL_Y;
        w.layoutResource = R.layout.widget_flipdate;
        return w;
    }
    
    
    static Widget makeAnalogClock() {

        Widget w = new Widget();

        w.itemType = 1004;
        w.spanX = ANALOG_CLOCK_X;
        w.spanY = ANALOG_CLOCK_Y;
        w.layoutResource = R.layout.widget_analogclock;
        return w;
    }
    
    
    
    
}
