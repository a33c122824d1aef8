package mobi.zalrefen.android.x.launcher.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.shapes.ArcShape;
import android.util.AttributeSet;

import mobi.zalrefen.android.x.launcher.OnLoopView;

/**
 * Draws a red 12px pie slice sweeping 120 degrees clockwise from 210, which is the top third of
 * the view's oval (roughly 10 to 2 o'clock), with a circle of radius 50 at the centre cut out.
 */
public class FingerPanel extends OnLoopView {

	private Paint mPaint = new Paint();
	private Path mPath;
	private RectF mOval;
	private RectF mClearOval;

	public FingerPanel(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(0xFFFF0000);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(12);

		mPath = new Path();

		new ArcShape(210, 120);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		
		mPath.reset();
		mPath.addCircle(w/2, h/2, 50, Path.Direction.CW);
		mOval = new RectF(0, 0, w, h);
		// A 100x100 square around the centre, bounding the radius-50 circle in mPath.
		mClearOval = new RectF(w/2-50, h/2-50, w/2+50, h/2+50);
		mPaint.setXfermode(null);
		canvas.clipPath(mPath, Region.Op.DIFFERENCE);
		canvas.drawArc(mOval, 210, 120, true, mPaint);
	}

}
