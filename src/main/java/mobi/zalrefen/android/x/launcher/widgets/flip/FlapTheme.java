/*
 * Groups the color values of a flap theme as plain int fields, most of them starting from the
 * static constants below and two from literals. As the fields are primitives, each instance holds
 * its own copy, so changing one theme leaves the constants and other themes unchanged.
 */
package mobi.zalrefen.android.x.launcher.widgets.flip;

/**
 * Defines the colors of 1 shape.
 *
 */
public class FlapTheme {
	/**
	 * Most instance fields start with the constants below.
	 */
	int mTopLeafColorFrom = TOP_LEAF_COLOR_FROM, mTopLeafColorTo = TOP_LEAF_COLOR_TO, mBottomLeafColorFrom = BOTTOM_LEAF_COLOR_FROM, mBottomLeafColorTo = BOTTOM_LEAF_COLOR_TO,
		mGearColorFrom = GEAR_COLOR_FROM, mGearColorTo = GEAR_COLOR_TO,
		mLightShadow = LIGHT_SHADOW, mCommonShadow = COMMON_SHADOW, mTopThickShadow = TOP_THICK_SHADOW, mBottomThickShadow = BOTTOM_THICK_SHADOW, mAxisColorLow = AXIS_COLOR_LOW, mAxisColorLowShadow = AXIS_COLOR_LOW_SHADOW, mAxisColorHigh = AXIS_COLOR_HIGH,

		mBackgroundColor = 0xffff0000, mStringColor = 0xffffffff;
	
	/**
	 * The two top-leaf constants hold the same value, whereas the bottom-leaf and gear pairs
	 * differ between their from and to values.
	 */
	final static int TOP_LEAF_COLOR_FROM = 0xff292929;
	final static int TOP_LEAF_COLOR_TO = 0xff292929;
	final static int BOTTOM_LEAF_COLOR_FROM = 0xff373737;
	final static int BOTTOM_LEAF_COLOR_TO = 0xff303030;
	final static int GEAR_COLOR_FROM = 0xff362b2a;
	final static int GEAR_COLOR_TO = 0xff271f1c;
	
	final static int LIGHT_SHADOW = 0x22000000;
	final static int COMMON_SHADOW = 0x55000000;
	final static int TOP_THICK_SHADOW = 0x77111111;
	final static int BOTTOM_THICK_SHADOW = 0x77111111;
	
	final static int AXIS_COLOR_LOW = 0xff0b0b0b;
	final static int AXIS_COLOR_LOW_SHADOW = 0x770b0b0b;
	final static int AXIS_COLOR_HIGH = 0x22888888;

}
