/*
 * Linear layout that fills its area with a repeating bitmap named by the texture attribute of the
 * AllAppsGridView styleable. The constructor decodes the bitmap once and keeps its size. Both draw
 * and dispatchDraw tile it before drawing their own content, so children appear over the texture.
 * Without the attribute no texture is drawn and the view acts as a plain LinearLayout.
 */
package mobi.zalrefen.android.x.launcher.side;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import mobi.zalrefen.android.x.launcher.R;

public class TextureLayout extends LinearLayout {
	private Paint mPaint;
	private int mTextureWidth;
	private int mTextureHeight;
	private Bitmap mTexture;
	
	public TextureLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		// The attributes obtained here must be released by the recycle call below.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AllAppsGridView);
		int textureResource = a.getResourceId(R.styleable.AllAppsGridView_texture, 0);
		if (textureResource != 0) {
			mTexture = BitmapFactory.decodeResource(getResources(), textureResource);
			mTextureWidth = mTexture.getWidth();
			mTextureHeight = mTexture.getHeight();
			mPaint = new Paint();
			mPaint.setDither(false);
		}
		a.recycle();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		drawTexture(canvas);
		super.dispatchDraw(canvas);
	}
	
	@Override
	public void draw(Canvas canvas) {
		drawTexture(canvas);
		super.draw(canvas);
	}
	
	// Tiles the texture over the whole layout
	private synchronized void drawTexture(Canvas canvas) {
		final Bitmap texture = mTexture;
		if (texture == null) {
			return;
		}
		final Paint paint = mPaint;
		final int width = getWidth();
		final int height = getHeight();
		final int textureWidth = mTextureWidth;
		final int textureHeight = mTextureHeight;
		// Tiles start at 0 and step by the texture size; for a width of 100 and a texture width of
		// 32, columns start at 0, 32, 64 and 96, and the last one is clipped at the view edge.
		for (int x = 0; x < width; x += textureWidth) {
			for (int y = 0; y < height; y += textureHeight) {
				canvas.drawBitmap(texture, x, y, paint);
			}
		}
	}
	
	@Override
	public boolean isOpaque() {
		// Reports opaque only when a texture exists and has no alpha channel, since the tiles then
		// cover the whole area.
		return mTexture != null && !mTexture.hasAlpha();
	}
	
}
