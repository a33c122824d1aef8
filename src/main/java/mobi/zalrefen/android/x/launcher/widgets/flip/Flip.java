package mobi.zalrefen.android.x.launcher.widgets.flip;

import android.graphics.drawable.Drawable;

/**
 * 
 * Interface for all capable shapes in providing flip animation.
 *
 */
public interface Flip {
	/**
	 * Flip from a shape to another shape.
	 * @param sContent1 Describe the first shape in number. 
	 * @param sAppendix1 Describe the first shape in alphabet. 
	 * @param sContent2 Describe the second shape in number. 
	 * @param sAppendix2 Describe the second shape in alphabet. 
	 * @return If the flipping animation has been launched.
	 */
	public boolean flip(String sContent1, String sAppendix1, String sContent2, String sAppendix2);

	/**
	 * Flip from a shape to another if applicable.
	 * @param sContent1 Describe the first shape in number. 
	 * @param sContent2 Describe the second shape in number. 
	 * @return If the flipping animation has been launched.
	 */
	public boolean flip(String sContent1, String sContent2);

	/**
	 * Flip from one drawable to another.
	 * @param drawable1 Describe the first shape in number. 
	 * @param drawable2 Describe the second shape in number. 
	 * @return If the flipping animation has been launched.
	 */
	public boolean flip(Drawable drawable1, Drawable drawable2);

	/**
	 * Flip from current shape to a new shape .
	 * @param sNextContent New content after flipping. 
	 * @param sNextAppendix New appendix after flipping. 
	 * @return If the flipping animation has been launched.
	 */
	public boolean flipTo(String sNextContent, String sNextAppendix);

	/**
	 * Flip from the current number .
	 * @param newDigit New number after flipping. 
	 * @param bIncreasing The direction of flipping. 
	 * @return If the flipping animation has been launched.
	 */
	public boolean flipTo(String newDigit, boolean bIncreasing);

	/**
	 * Flip to a new drawable.
	 * @param newDrawable New drawable after flipping.
	 * @return If the flipping animation has been launched.
	 */
	public boolean flipTo(Drawable newDrawable);

	/**
	 * Display a shape.
	 * @param sCurrentContent Content to display. 
	 * @param sCurrentAppendix Appendix to display. 
	 */
	public void set(String sCurrentContent, String sCurrentAppendix);

	/**
	 * Display a drawable.
	 * @param drawable Drawable to display.
	 */
	public void set(Drawable drawable);
}
