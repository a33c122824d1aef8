/*
 * Holds two shared skins, light and dark, that give the text color and the leaf colors;
 * Flap.setSkin copies the colors into its paints and keeps the skin for drawing. Each skin uses a
 * single LeafColor object for its upper, lower and back leaves.
 */
package mobi.zalrefen.android.x.launcher.widgets.flip;

import android.graphics.drawable.Drawable;

/**
 * Defines the colors of the flip shape drawable.
 *
 */
public class FlapSkin {
	Drawable mBackground = null;
	LeafColor mUpperLeafColor, mLowerLeafColor, mBottomLeavesColor;
	int mContentStringColor;
	final static int LIGHT_LEAF_COLOR = 0xFFEAEAEA;
	final static int DARK_LEAF_COLOR = 0xFF3A3A3A;
	boolean mBold = false;


	static FlapSkin LIGHT_SKIN = new FlapSkin();
	static {
		LIGHT_SKIN.mContentStringColor = 0xFF4B5151;
		LIGHT_SKIN.mUpperLeafColor = new LeafColor(LIGHT_LEAF_COLOR, 0xfff7f7f7, 0xFF9CA0A3, 0xff666666);
		LIGHT_SKIN.mUpperLeafColor.mForeShadowColor = 0xff666666;
		// Because the instance is shared, changing any field of it affects all three leaf roles of
		// this skin and every view using the skin.
		LIGHT_SKIN.mLowerLeafColor = LIGHT_SKIN.mUpperLeafColor;
		LIGHT_SKIN.mBottomLeavesColor = LIGHT_SKIN.mUpperLeafColor;
	}

	static FlapSkin DARK_SKIN = new FlapSkin();
	static {
		DARK_SKIN.mContentStringColor = 0xFFEBEBEB;
		DARK_SKIN.mUpperLeafColor = new LeafColor(DARK_LEAF_COLOR, 0xff464646, 0xFF222222, 0xff111111);
		DARK_SKIN.mUpperLeafColor.mForeShadowColor = 0xff111111;
		DARK_SKIN.mLowerLeafColor = DARK_SKIN.mUpperLeafColor;
		DARK_SKIN.mBottomLeavesColor = DARK_SKIN.mUpperLeafColor;
	}

}
