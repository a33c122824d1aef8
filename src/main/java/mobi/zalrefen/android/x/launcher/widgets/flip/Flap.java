/*
 * Draws a split-flap display of one text value plus an appendix, and animates a change to a new
 * value as a leaf folding about a horizontal axis. flipTo stores the next value and starts a Timer
 * whose FlipTask advances mStep from AXIS up to NUM_STEPS, one step every TIME_INTERVAL ms. Each
 * run posts a redraw, and after the last step the task commits the next value. onDraw reads mStep
 * to choose which value each half shows, and for the middle steps it maps the moving half through
 * a perspective matrix. The draw methods rely on onSizeChanged having built the leaf geometry, the
 * text sizes and the bias caches. flipTo, the task and the attach and detach callbacks all lock
 * the view itself, so changes to the timer state happen one at a time.
 */
package mobi.zalrefen.android.x.launcher.widgets.flip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import mobi.zalrefen.android.x.launcher.R;

/**
 * Flip clock digit view.
 * 
 */
public class Flap extends View implements Flip {
	
	/**
	 * Number of steps to complete a flip animation.
	 */
	final static int NUM_STEPS = 8;
	/**
	 * Step value meaning the flap is at rest with no leaf in motion; the timer moves mStep from
	 * here up to NUM_STEPS and then back to this value.
	 */
	final static int AXIS = 1;
	
	/**
	 * Divisor for the horizontal perspective bias of the moving leaf.
	 */
	final static int FACTOR_3D = 8;
	
	/**
	 * Time (in milliseconds) to display intermediate frames.
	 */
	final static int TIME_INTERVAL = 100;
	
	ShapeDrawable mUpperLeafDrawable, mLowerLeafDrawable;
	ShapeDrawable mUpperLeafShadowDrawable, mLowerLeafShadowDrawable;
	ShapeDrawable mBottomLeavesDrawable;
	FlapSkin mFlapSkin;
    LeafDimens mUpperLeafDimens, mLowerLeafDimens, mBottomLeavesDimens;
	Drawable mCurrentDrawable, mNextDrawable;
	Timer mAnimTimer;
	/**
	 * Shared between the UI thread and the timer thread: AXIS at rest, 2 to 7 while a leaf is
	 * moving, and NUM_STEPS when the next value shows on both halves.
	 */
	int mStep = AXIS;
	
	
	public Flap(Context context, AttributeSet attrs,  int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Flap, 0, 0);
		// Defaults to 2 back layers; the count sets how far the front leaves are inset in
		// onSizeChanged and which text size is used.
		mNumBackLayers = a.getInt(R.styleable.Flap_num_backlayers, 2);
		mStringContentPaint.setStyle(Style.FILL);
		mStringContentPaint.setTextAlign(Align.CENTER);
        mStringContentPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/default.ttf"));
		mAppendixPaint.setStyle(Style.FILL);
		mAppendixPaint.setTextAlign(Align.CENTER);
        mAppendixPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/default.ttf"));
		// Must exist before setSkin runs on the next lines, because setSkin colors it.
		mAxisPaint = new Paint();
		mAxisPaint.setStyle(Style.FILL);    
		setSkin(FlapSkin.DARK_SKIN);
	}
	
	public Flap(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	void setSkin(FlapSkin fs) {
		if (fs != null) {
			mFlapSkin = fs;
			mStringContentPaint.setColor(fs.mContentStringColor);
			mAppendixPaint.setColor(fs.mContentStringColor);
			// A bold skin replaces the asset font with the default bold face, and nothing here
			// switches back to the asset font later.
			if (fs.mBold) {
				mStringContentPaint.setTypeface(Typeface.DEFAULT_BOLD);
				mAppendixPaint.setTypeface(Typeface.DEFAULT_BOLD);
			}
			// The shadow drawables are created lazily on first draw with the skin colors of that
			// moment, so a later skin change has to recolor them here.
			if (mUpperLeafShadowDrawable != null)
				mUpperLeafShadowDrawable.getPaint().setColor(mFlapSkin.mUpperLeafColor.mForeShadowColor);
			if (mLowerLeafShadowDrawable != null) {
				mLowerLeafShadowDrawable.getPaint().setColor(mFlapSkin.mLowerLeafColor.mForeShadowColor);
				mLowerLeafShadowDrawable.getPaint().setAlpha(170);
			}
			mAxisPaint.setColor(fs.mUpperLeafColor.mForeShadowColor);
			mAxisPaint.setAlpha(180);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int left = getPaddingLeft();
		final int leftEdge = w / 18;
		if (left < leftEdge)
			left = leftEdge;
		int top = getPaddingTop(), bottom = getPaddingBottom();

		// Worked example with w = 180, h = 240 and no padding: left = 10, corner radius 11, back
		// bounds (10,0,170,240), and with 2 layers the upper leaf is (10,6,170,119) and the lower
		// leaf is (10,121,170,234).
		mBottomLeavesDimens = new LeafDimens(w / 16, w / 16, left, top, w - left, h - bottom);
		// Each back layer adds 3 px of inset, so the front leaves sit inside the back layers and
		// leave a strip of each layer visible above and below.
		int layerOffset = mNumBackLayers * mBottomLeavesDimens.layerOffset;
		int yAxis = (h + top - bottom) / 2;
		// The upper leaf rounds only its top corners and the lower leaf only its bottom corners;
		// they end one pixel either side of yAxis, leaving a gap for the axis band.
		mUpperLeafDimens = new LeafDimens(w / 16, 0, left, top + layerOffset, w - left, yAxis - 1);
		mLowerLeafDimens = new LeafDimens(0, w / 16, left, yAxis + 1, w - left, h - bottom - layerOffset);
		if (mNumBackLayers > 1) {
			mStringContentPaint.setTextSize(h / 2);
		} else {
			mStringContentPaint.setTextSize(h * 3 / 8);
		}
		mAppendixPaint.setTextSize(h / 9);
		if (mHorizontalBias == null)
			mHorizontalBias = new int[NUM_STEPS];
		// -1 marks a step's bias as not yet computed, so drawMovingLeaf recomputes it for the new
		// leaf height.
		Arrays.fill(mHorizontalBias, -1);
		if (mVerticalBias == null)
			mVerticalBias = new int[NUM_STEPS];
		Arrays.fill(mVerticalBias, -1);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (mFlapSkin == null) {
			super.onDraw(canvas);
		}
		else {
			drawBackground(canvas);
			// Once a flip starts, the upper half shows the next value behind the falling leaf,
			// while the lower half keeps the current value until the last step.
			if (mStep == AXIS)
				drawUpperLeaf(canvas, mCurrentContent, mCurrentAppendix, false, true);
			else
				drawUpperLeaf(canvas, mNextContent, mNextAppendix, false, true);
			if (mStep == NUM_STEPS)
				drawLowerLeaf(canvas, mNextContent, mNextAppendix, false, true);
			else
				drawLowerLeaf(canvas, mCurrentContent, mCurrentAppendix, false, true);
			if (mStep != AXIS && mStep != NUM_STEPS) {
				drawMovingLeafShadow(canvas, mStep, NUM_STEPS);
				// Steps 2 to 4 fold the upper leaf down showing the current value; steps 5 to 7
				// unfold the lower leaf showing the next value.
				if (mStep <= NUM_STEPS / 2) {
					drawMovingLeaf(canvas, mCurrentContent, mCurrentAppendix, mStep, NUM_STEPS);
				} else
					drawMovingLeaf(canvas, mNextContent, mNextAppendix, mStep, NUM_STEPS);
			}
			// Drawn last so that the axis band covers the moving leaf; with the example sizes it
			// spans y 119 to 120.
			canvas.drawRect(mLowerLeafDimens.left, mUpperLeafDimens.bottom, mLowerLeafDimens.right, mLowerLeafDimens.top - 1, mAxisPaint);
		}
	}
	
	/**
	 * Per-step caches indexed by mStep; only indices 2 to 7 are read.
	 */
	int mHorizontalBias[] = new int[9], mVerticalBias[] = new int[9];
	int mNumBackLayers;
	
	Paint mAppendixPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint mStringContentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint mAxisPaint;

	private void drawBackground(Canvas canvas) {
    	// The corner radii are taken from the dimensions at first draw and kept afterwards.
    	if (mBottomLeavesDrawable == null) {
    		float[] radius = new float[8];
    		Arrays.fill(radius, mBottomLeavesDimens.topCornerRadius);
    		mBottomLeavesDrawable = new ShapeDrawable(new RoundRectShape(radius, null, null));
    	}
    	Rect r = new Rect(mBottomLeavesDimens.bounds);
    	int deviation = mBottomLeavesDimens.layerOffset;
    	// Each pass draws one layer and shrinks the next by 3 px at top and bottom; with 2 layers
    	// and a height of 240 that gives 0..240 and then 3..237.
    	for (int i = 0; i < mNumBackLayers; i++) {
    		drawLeaf(mBottomLeavesDrawable, r, mFlapSkin.mBottomLeavesColor, mBottomLeavesDimens, canvas, true, true);
        	r.top += deviation;
        	r.bottom -= deviation;
    	}
	}

	class LeafDimens {
   		int shadowRadius = 2, shadowDx = 0, shadowDy = 1;
    	int left, top, right, bottom;
    	int topEdgeWidth = 1, bottomEdgeWidth = 1;
    	int topCornerRadius, bottomCornerRadius;
    	int layerOffset = 3;
    	Rect bounds;
    
    	LeafDimens(int tr, int br, int l, int t,int r, int b) {
    		topCornerRadius = tr;
    		bottomCornerRadius = br;
    		left = l;
    		top = t;
    		right = r;
    		bottom = b;
    		bounds = new Rect(l, t, r, b);
    	}
	}

	
	final Runnable mMovableLeafTrans = new Runnable() {
		@Override
		public void run() {
			
		}
		
	};
	
	/**
	 * Paints the leaf in three passes: the bottom color over the rect grown by one pixel at the
	 * top and bottom, the top color over that rect raised by one pixel, and then the leaf color
	 * over the exact rect. For bounds 6..119 this leaves row 5 in the top color and row 119 in the
	 * bottom color.
	 */
	private void drawLeaf(ShapeDrawable shapeDrawable, Rect r, LeafColor lc, LeafDimens ld, Canvas canvas, boolean drawShadow, boolean drawHighBottom) {
		shapeDrawable.getPaint().setColor(lc.mBottomColor);
		if (drawShadow)
			shapeDrawable.getPaint().setShadowLayer(ld.shadowRadius, ld.shadowDx, ld.shadowDy, lc.mShadowColor);
		else
			shapeDrawable.getPaint().setShadowLayer(0.0f, 0, 0, 0);
		r.top -= ld.topEdgeWidth;
		r.bottom += ld.bottomEdgeWidth;
		shapeDrawable.setBounds(r);
		shapeDrawable.draw(canvas);
		
		r.bottom -= ld.bottomEdgeWidth * 2;
		if (drawHighBottom) {
			shapeDrawable.getPaint().setColor(lc.mTopColor);
			shapeDrawable.getPaint().setShadowLayer(0.0f, 0, 0, 0);
			shapeDrawable.setBounds(r);
			shapeDrawable.draw(canvas);
		}
		
		shapeDrawable.getPaint().setColor(lc.mLeafColor);
		shapeDrawable.getPaint().setShadowLayer(0.0f, 0, 0, 0);
		// Together with the earlier changes this restores r exactly, which matters because callers
		// pass the shared LeafDimens bounds rect.
		r.top += ld.topEdgeWidth;
		r.bottom += ld.bottomEdgeWidth;
		shapeDrawable.setBounds(r);
		shapeDrawable.draw(canvas);
	}

	private void drawUpperLeaf(Canvas canvas, String sFirst, String sAppendix, boolean drawingMovingLeaf, boolean drawBgLayer) {
    	if (mUpperLeafDrawable == null) {
    		float[] radius = new float[8];
    		Arrays.fill(radius, mUpperLeafDimens.topCornerRadius);
    		// RoundRectShape takes x,y radius pairs for the top-left, top-right, bottom-right and
    		// bottom-left corners, so indices 4 to 7 are the bottom corners.
    		Arrays.fill(radius, 4, 8, mUpperLeafDimens.bottomCornerRadius);
    		mUpperLeafDrawable = new ShapeDrawable(new RoundRectShape(radius, null, null));
    		mUpperLeafShadowDrawable = new ShapeDrawable(new RoundRectShape(radius, null, null));
    		mUpperLeafShadowDrawable.getPaint().setColor(mFlapSkin.mUpperLeafColor.mForeShadowColor);
    	}

		// Draw leaf itself.
		canvas.save();
		// Hide bottom part.
		canvas.clipRect(0,0, getWidth(), mUpperLeafDimens.bottom + mUpperLeafDimens.bottomEdgeWidth);
		drawLeaf(mUpperLeafDrawable, mUpperLeafDimens.bounds, mFlapSkin.mUpperLeafColor, mUpperLeafDimens, canvas, drawBgLayer, true);

		// The tighter clip cuts the text exactly at the axis, so only the upper half of each glyph
		// shows on this leaf.
		canvas.clipRect(0,0, getWidth(), mUpperLeafDimens.bottom);

		FontMetricsInt metrics = mStringContentPaint.getFontMetricsInt();
		// Ascent is negative, so subtracting half of ascent plus descent puts the glyph's vertical
		// center on the leaf edge; the lower leaf uses the same offset, so the two halves meet.
		int yFixmetrics = metrics.ascent + metrics.descent;
		canvas.drawText(sFirst, (mUpperLeafDimens.left + mUpperLeafDimens.right) / 2, mUpperLeafDimens.bottom - yFixmetrics / 2, mStringContentPaint);

		
		if (drawingMovingLeaf) {
			// The alpha grows with the step, from 60 at step 2 to 120 at step 4, darkening the
			// leaf as it turns down.
			mUpperLeafShadowDrawable.getPaint().setAlpha(30 * mStep);
			mUpperLeafShadowDrawable.setBounds(mUpperLeafDimens.bounds);
			// Raises the shadow by one row so that it also covers the top edge strip drawn by
			// drawLeaf.
			mUpperLeafShadowDrawable.getBounds().top--;
			mUpperLeafShadowDrawable.draw(canvas);
		}

		canvas.restore();
	}

	private void drawLowerLeaf(Canvas canvas, String sSecond, String sAppendix, boolean drawingMovingLeaf, boolean drawBgLayer) {
    	if (mLowerLeafDrawable == null) {
    		float[] radius = new float[8];
    		Arrays.fill(radius, mLowerLeafDimens.topCornerRadius);
    		Arrays.fill(radius, 4, 8, mLowerLeafDimens.bottomCornerRadius);
    		mLowerLeafDrawable = new ShapeDrawable(new RoundRectShape(radius, null, null));
    		mLowerLeafShadowDrawable = new ShapeDrawable(new RoundRectShape(radius, null, null));
    		mLowerLeafShadowDrawable.getPaint().setColor(mFlapSkin.mLowerLeafColor.mForeShadowColor);
    		mLowerLeafShadowDrawable.getPaint().setAlpha(170);
    	}

    	// The top-color pass is skipped during steps 2 to 4, while the upper leaf is folding down
    	// over this half.
    	drawLeaf(mLowerLeafDrawable, mLowerLeafDimens.bounds, mFlapSkin.mLowerLeafColor, mLowerLeafDimens, canvas, drawBgLayer, mStep == AXIS || mStep > NUM_STEPS / 2);

		canvas.save();
		canvas.clipRect(mLowerLeafDimens.bounds);
    	
		FontMetricsInt metrics = mStringContentPaint.getFontMetricsInt();
		int yFixmetrics = metrics.ascent + metrics.descent;
		if (sSecond != null)
			canvas.drawText(sSecond, (mLowerLeafDimens.left + mLowerLeafDimens.right) / 2, mLowerLeafDimens.top - yFixmetrics / 2, mStringContentPaint);
		if (sAppendix != null)
			canvas.drawText(sAppendix, mLowerLeafDimens.left + (mLowerLeafDimens.right - mLowerLeafDimens.left) / 7, mLowerLeafDimens.top - yFixmetrics / 2, mAppendixPaint);
		canvas.restore();
	}


	private void drawMovingLeafShadow(Canvas canvas, final int step, final int totalSteps) {
		// The drawable is created in drawLowerLeaf, which onDraw calls before this method.
		if (mLowerLeafShadowDrawable != null) {
			canvas.save();
			// The shaded band below the axis grows with the square of the step: 6, 13, 24, 37, 54
			// and 73 px for steps 2 to 7.
			canvas.clipRect(0, mLowerLeafDimens.top - mLowerLeafDimens.topEdgeWidth, getWidth(), mLowerLeafDimens.top + step * step * 3 / 2);
			mLowerLeafShadowDrawable.setBounds(mLowerLeafDimens.bounds);
			mLowerLeafShadowDrawable.draw(canvas);
			canvas.restore();
		}
	}

	private void drawMovingLeaf(Canvas canvas, String sFirst, String sAppendix, final int step, final int totalSteps) {
		canvas.save();
		// This is the first half of flipping.
		if (step <= totalSteps / 2) {
			final int top = mUpperLeafDimens.top, bottom = mUpperLeafDimens.bottom, 
					left = mUpperLeafDimens.left, right = mUpperLeafDimens.right;
			if (mHorizontalBias[step] < 0 || mVerticalBias[step] < 0) {
				final int height = bottom - top;
				// Step 2 gives an angle of pi/7 (cos about 0.90, sin about 0.43), so a 113 px leaf
				// rises 101 px and widens by 6 px on each side; step 4 gives 3pi/7, a height of 25
				// and a widening of 13.
				final double sin = Math.sin(Math.PI * (step - 1) / (totalSteps - 1));
				mHorizontalBias[step] = (int)(height * sin / FACTOR_3D) ;
				final double cos = Math.cos(Math.PI * (step - 1) / (totalSteps - 1));
				mVerticalBias[step] = (int)(height  * cos);
			}
		    // Keeps the bottom corners on the axis and moves the top edge to the projected height,
		    // spread wider to suggest it is nearer the viewer.
		    mMatrix.setPolyToPoly(
		    		new float[] {left, top, 					right, top, 					left, bottom,		right, bottom},0, 
		    		new float[] {left - mHorizontalBias[step], bottom - mVerticalBias[step], 	right + mHorizontalBias[step], bottom - mVerticalBias[step], 	left, bottom,		right, bottom},0,
		    		4);
		    canvas.concat(mMatrix);
		    drawUpperLeaf(canvas, sFirst, sAppendix, true, true);
		    
		} 
		// This is the second half of flipping.
		else if ((totalSteps & 1) == 0 || step != totalSteps / 2 + 1) {
			// With NUM_STEPS even this branch always runs; with an odd count the middle step,
			// where the cosine would be zero, draws no leaf.
			final int top = mLowerLeafDimens.top, bottom = mLowerLeafDimens.bottom,
							left = mLowerLeafDimens.left, right = mLowerLeafDimens.right;
			if (mHorizontalBias[step] < 0 || mVerticalBias[step] < 0) {
				// The angle mirrors the first half, so step 5 uses the same angle as step 4 and
				// step 7 the same as step 2.
				final double sin = Math.sin(Math.PI * (totalSteps - step) / (totalSteps - 1));
				final int height = bottom - top;
				mHorizontalBias[step] = (int)(height * sin / FACTOR_3D) ;
				final double cos = Math.cos(Math.PI * (totalSteps - step) / (totalSteps - 1));
				mVerticalBias[step] = (int)(height  * cos);
			}
			// Keeps the top edge on the axis and pulls the bottom edge up to the projected height,
			// spreading it by the horizontal bias.
			mMatrix.setPolyToPoly(
					new float[] {
							left, 			top, 
							right, 			top, 
							left, 			bottom, 
							right, 			bottom},0, 
						   new float[] {
								left, 									top, 
								right, 									top, 
								left - mHorizontalBias[step], 			mVerticalBias[step] + top, 
								mHorizontalBias[step] + right , 		mVerticalBias[step] + top},0,
								4);
			canvas.concat(mMatrix);
			drawLowerLeaf(canvas, sFirst, sAppendix, true, true);
		    
		}
		canvas.restore();
	}
	
	final Matrix mMatrix = new Matrix();
	
	/**
	 * GradientDrawable orders the radii as x,y pairs for the top-left, top-right, bottom-right and
	 * bottom-left corners, so the first four values round the upper corners.
	 */
	static void setCornerRadii(GradientDrawable drawable, float upperRadius, float lowerRadius) {
		drawable.setCornerRadii(new float[] {
				upperRadius, upperRadius, upperRadius, upperRadius,
				lowerRadius, lowerRadius, lowerRadius, lowerRadius});
	}
	
	/**
	 * Returns false and changes nothing; in this class only flipTo(String, String) starts an
	 * animation.
	 */
	@Override
	public boolean flip(String sContent1, String sAppendix1,
			String sContent2, String sAppendix2) {
		return false;
	}

	@Override
	public boolean flip(String sContent1, String sContent2) {
		return false;
	}

	@Override
	public boolean flip(Drawable drawable1, Drawable drawable2) {
		return false;
	}

	@Override
	public synchronized boolean flipTo(String sNextContent, String sNextAppendix) {
		// A new request stops a running flip without committing its next value, and shows the
		// current value at rest.
		if (mAnimTimer != null) {
			mAnimTimer.cancel();
			mAnimTimer.purge();
			mAnimTimer = null;
			mStep = AXIS;
			postInvalidate();
		}
		
		// Compares against the committed value, so asking mid-flip for the current value stops the
		// running flip and returns false; TextUtils.equals treats two nulls as equal.
		if (TextUtils.equals(mCurrentContent, sNextContent) && TextUtils.equals(mCurrentAppendix, sNextAppendix)) {
			return false;
		}
		mNextContent = sNextContent;
		mNextAppendix = sNextAppendix;
		mStep = AXIS;
		mAnimTimer = new Timer();
		// mAnimTimer has to be assigned before FlipTask is built, since the task captures it and
		// ignores runs for any other timer; the zero delay makes the first step immediate.
		mAnimTimer.scheduleAtFixedRate(new FlipTask(), 0, TIME_INTERVAL);
		return true;
	}		

	@Override
	public boolean flipTo(String newDigit, boolean bIncreasing) {
		return false;
	}

	@Override
	public boolean flipTo(Drawable newDrawable) {
		return false;
	}
	
	/**
	 * These values show until set or a finished flip replaces them.
	 */
	String mCurrentContent = "0";
	String mCurrentAppendix = "AM";
	String mNextContent = "1", mNextAppendix = "PM";

	/**
	 *  Sets the content this object.
	 * @param sContent Describe content string.
	 * @param sAppendix Describe appendix string. 
	 */
	@Override
	public void set(String sContent, String sAppendix) {
		// A running flip is not stopped here, and when it ends it replaces these with the next
		// value.
		mCurrentContent = sContent;
		mCurrentAppendix = sAppendix;
		postInvalidate();
	}

	/**
	 *  Display drawable.
	 */
	@Override
	public void set(Drawable drawable) {
		mCurrentDrawable = drawable;
		postInvalidate();
	}
	
	@Override
	protected synchronized void onAttachedToWindow() {
		// Starts every attachment at rest, dropping any leftover timer.
		mStep = AXIS;
		if (mAnimTimer != null) {
			mAnimTimer.cancel();
			mAnimTimer.purge();
			mAnimTimer = null;
		}
		super.onAttachedToWindow();
	}

	@Override
	protected synchronized void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stopping here ends the timer thread; the next value of an interrupted flip is not
		// committed.
		if (mAnimTimer != null) {
			mAnimTimer.cancel();
			mAnimTimer.purge();
			mAnimTimer = null;
		}
	}
	
	/**
	 * Runs on the timer thread, which is why it redraws through postInvalidate. After the last
	 * step it commits the next value and stops the timer. A task whose timer was stopped or
	 * replaced while it ran leaves the view alone.
	 */
	class FlipTask extends TimerTask {
		/**
		 * Captured when flipTo constructs the task, right after it assigns the new timer.
		 */
		final Timer mTimer = mAnimTimer;

		@Override
		public void run() {
			synchronized (Flap.this) {
				if (mTimer != mAnimTimer) {
					return;
				}
				// The redraw runs later on the UI thread and reads mStep and the content at that
				// time.
				postInvalidate();
				mStep++;
				// Runs at 0, 100 and so on up to 700 ms take mStep from 1 to 9; on the eighth run
				// the value passes NUM_STEPS and the flip commits.
				if (mStep > NUM_STEPS) {
					mStep = AXIS;
					mCurrentContent = mNextContent;
					mCurrentAppendix = mNextAppendix;
					cancel();
					// Cancelling the Timer as well ends its background thread, not just this task.
					mAnimTimer.cancel();
					mAnimTimer.purge();
					mAnimTimer = null;
				}
			}
		}
		
	}


}
