/*
 * Plain field holder with no behavior; the spans count grid cells rather than pixels.
 */
package mobi.zalrefen.android.x.launcher;

/**
 * An item on the home screen: its type code and the cells it spans.
 */
class ItemInfo {
    int itemType;
    int spanX;
    int spanY;
}
