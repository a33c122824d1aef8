/*
 * Holds the colors for a flap leaf as public int fields.
 */
package mobi.zalrefen.android.x.launcher.widgets.flip;

public class LeafColor{
    
    public int mLeafColor;
    public int mTopColor;
    public int mBottomColor;
    public int mShadowColor;
    public int mForeShadowColor;
    
    /**
     * Sets four of the fields; mForeShadowColor stays 0 unless it is assigned directly.
     */
    public LeafColor(int leafColor, int topColor, int botColor, int shadowColor){
        mLeafColor = leafColor;
        mTopColor = topColor;
        mBottomColor = botColor;
        mShadowColor = shadowColor;
    }
}
