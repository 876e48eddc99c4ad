/*
 * Draws one bitmap through a single Matrix that touch events change in place. onDraw fits the
 * photo into the view once; after that, each one-finger move post-translates the same matrix and
 * each two-finger move post-scales it. The touch fields keep the last pointer position and the
 * last finger spacing between events, so each move applies only the change since the previous
 * event.
 */
package com.raldefen.krishnaphotosuiteditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the photo given to setPinchWidget, fitted to the view at first; one finger moves it and
 * two fingers zoom it around their middle. A null photo shows nothing.
 */
public class MultiTouchView extends View {
	private Bitmap mBitmap;
	/**
	 * Holds the photo's whole placement and is kept across draws; only the fit in onDraw resets
	 * it.
	 */
	private final Matrix mMatrix = new Matrix();
	/**
	 * False until the first draw after a new photo, because the fit reads getWidth and getHeight,
	 * which onDraw has at hand.
	 */
	private boolean placed;
	private float lastX, lastY, lastDist;

	public MultiTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinchWidget(Bitmap bitmap) {
		mBitmap = bitmap;
		placed = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null) {
			return;
		}
		if (!placed) {
			// Example: a 200x50 photo in a 400x400 view scales by 2 to 400x100 and is centred,
			// leaving 150 px empty above and below.
			mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
			placed = true;
		}
		canvas.drawBitmap(mBitmap, mMatrix, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				lastDist = spacing(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// the finger that stays goes on moving the photo from where it is
				int stays = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(stays);
				lastY = event.getY(stays);
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() > 1) {
					float dist = spacing(event);
					// lastDist was set when the second finger went down. Example: fingers 20 px
					// apart moving to 80 px give a scale of 4 about their midpoint.
					float scale = dist / lastDist;
					mMatrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					lastDist = dist;
				} else {
					// postTranslate adds to the existing placement, so only the distance moved
					// since the last event is applied.
					mMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					lastX = event.getX();
					lastY = event.getY();
				}
				invalidate();
				break;
		}
		// Returning true claims the gesture, so the view goes on receiving the move and up events
		// that follow the down.
		return true;
	}

	private float spacing(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
