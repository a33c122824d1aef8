/*
 * Renders single views off-screen and checks their pixels or behaviour. draw gives a view an exact
 * size, lays it out at the origin and paints it into a fresh ARGB bitmap. The pixel tests here and
 * in WidgetsTest read that bitmap; the other tests check a shortcut tab's long press and the
 * wallpaper service's binding.
 */
package mobi.zalrefen.android.x.launcher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import mobi.zalrefen.android.x.launcher.side.TextureLayout;
import mobi.zalrefen.android.x.launcher.tabs.FingerPanel;
import mobi.zalrefen.android.x.launcher.tabs.ShortcutTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    /**
     * Measure and layout must both run before draw, or the view keeps a zero size and paints
     * nothing. EXACTLY makes the view take the given size whatever it would ask for.
     */
    static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void fingerPanelDrawsARedArcAtTheTop() {
        Bitmap bitmap = draw(new FingerPanel(Robolectric.buildActivity(Activity.class).get(), null), 200, 200);
        // The outline of the slice from 210 to 330 degrees: its arc at the top and its edges are red
        // up to the cut-out centre; its inside, the centre and the bottom are left clear.
        assertEquals(Color.RED, bitmap.getPixel(100, 3));
        // A point on the 210 degree edge: from the centre (100, 100) that direction is (-0.866,
        // -0.5), and at distance 75 it reaches (35, 62.5).
        assertEquals(Color.RED, bitmap.getPixel(35, 62));
        // Zero is a fully transparent pixel, so the cut-out centre, a point inside the slice and a
        // point below it were never painted.
        assertEquals(0, bitmap.getPixel(100, 98));
        assertEquals(0, bitmap.getPixel(100, 50));
        assertEquals(0, bitmap.getPixel(100, 190));
    }

    @Test
    public void textureLayoutTilesItsTexture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.launcher);
        TextureLayout strip = (TextureLayout) activity.findViewById(R.id.power_strip);
        Bitmap bitmap = draw(strip, 100, 50);
        assertTrue(strip.isOpaque());
        // The 8 by 8 texture tiles the whole strip, across tile edges and into the last clipped tile.
        for (int[] p : new int[][] { { 0, 0 }, { 7, 7 }, { 8, 8 }, { 55, 20 }, { 99, 49 } }) {
            assertEquals(0xFF202124, bitmap.getPixel(p[0], p[1]));
        }
    }

    @Test
    public void shortcutTabAsksForANewShortcutOnALongPress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View indicator = new View(activity);
        final int[] asked = { 0 };
        // The counter replaces pickShortcut, so the long press can be seen reaching it without
        // opening any picker. The one-element array lets the anonymous class change the count.
        ShortcutTab tab = new ShortcutTab(new TabHost(activity), indicator) {
            @Override
            public void pickShortcut() {
                asked[0]++;
            }
        };
        assertEquals("tab_battery", tab.getTabSpec().getTag());
        // performLongClick returns false when nothing on the indicator handled the long click.
        assertTrue(indicator.performLongClick());
        assertEquals(1, asked[0]);
    }

    @Test
    public void wallpaperServiceBindsNobody() {
        // setupService creates the service before onBind is asked.
        assertNull(Robolectric.setupService(WallpaperService.class).onBind(new Intent()));
    }
}
