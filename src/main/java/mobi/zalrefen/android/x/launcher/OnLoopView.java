/*
 * Adds nothing to View; it passes the context and XML attributes on, so it can be inflated from
 * layouts.
 */
package mobi.zalrefen.android.x.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base view of the tab panels.
 */
public class OnLoopView extends View {

    public OnLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
