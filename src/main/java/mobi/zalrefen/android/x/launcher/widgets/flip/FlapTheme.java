package mobi.zalrefen.android.x.launcher.widgets.flip;

/**
 * Defines the colors of 1 shape.
 *
 */
public class FlapTheme {
	/**
	 * Most instance fields start with the same values as the constants below. Nothing keeps the
	 * two in step.
	 */
	int mTopLeafColorFrom = 0xff292929, mTopLeafColorTo = 0xff292929, mBottomLeafColorFrom = 0xff373737, mBottomLeafColorTo = 0xff303030,
		mGrearColorFrom = 0xff362b2a, mGrearColorTo = 0xff271f1c,
		mLightShadow = 0x22000000, mCommonShadow = 0x55000000, mTopThickShadow = 0x77111111, mBottomThickShadow = 0x77111111, mAxisColorLow = 0xff0b0b0b, mAxisColorLowShadow = 0x770b0b0b, mAxisColorHigh = 0x22888888,

		mBackgroundColor = 0xffff0000, mStringColor = 0xffffffff;
	
	final static int TOP_LEAF_COLOR_FROM = 0xff292929;
	final static int TOP_LEAF_COLOR_TO = 0xff292929;
	final static int BOTTOM_LEAF_COLOR_FROM = 0xff373737;
	final static int BOTTOM_LEAF_COLOR_TO = 0xff303030;
	final static int GEAR_COLOR_FROM = 0xff362b2a;
	final static int GEAR_COLOR_TO = 0xff271f1c;
	
	/**
	 * The top byte is alpha. 0x22000000 is black at alpha 34 of 255.
	 */
	final static int LIGHT_SHADOW = 0x22000000;
	final static int COMMON_SHADOW = 0x55000000;
	final static int TOP_THICK_SHADOW = 0x77111111;
	final static int BOTTOM_THICK_SHADOW = 0x77111111;
	
	final static int AXIS_COLOR_LOW = 0xff0b0b0b;
	final static int AXIS_COLOR_LOW_SHADOW = 0x770b0b0b;
	final static int AXIS_COLOR_HIGH = 0x22888888;

}
