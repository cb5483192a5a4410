/*
 * Stand-in for sephiroth's ImageViewTouch, whose served versions lack the members this app calls:
 * an ImageView that fits its bitmap to the view and zooms it with a pinch.
 */
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ImageViewTouch extends ImageView {

	private static final float MAX_ZOOM = 4f;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private boolean fitToScreen = false;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float[] values = new float[9];
				suppMatrix.getValues(values);
				float zoom = Math.max(1f, Math.min(MAX_ZOOM, values[Matrix.MSCALE_X] * detector.getScaleFactor()));
				float factor = zoom / values[Matrix.MSCALE_X];
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				updateMatrix();
				return true;
			}
		});
	}

	public void setFitToScreen(boolean value) {
		fitToScreen = value;
		updateMatrix();
	}

	/**
	 * The matrix the image is drawn with: the fit to the view, then the zoom.
	 */
	public Matrix getDisplayMatrix() {
		Matrix matrix = new Matrix(baseMatrix);
		matrix.postConcat(suppMatrix);
		return matrix;
	}

	/**
	 * Shows the bitmap, fitted to the view when fitToScreen is true, with the given matrix as its
	 * starting zoom.
	 */
	public void setImageBitmap(Bitmap bitmap, boolean fitToScreen, Matrix matrix) {
		this.fitToScreen = fitToScreen;
		suppMatrix.set(matrix);
		setImageBitmap(bitmap);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		updateMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		return true;
	}

	private void updateMatrix() {
		baseMatrix.reset();
		if (getDrawable() != null && getWidth() > 0 && getHeight() > 0) {
			RectF image = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
			RectF view = new RectF(0, 0, getWidth(), getHeight());
			if (fitToScreen || image.width() > view.width() || image.height() > view.height()) {
				baseMatrix.setRectToRect(image, view, Matrix.ScaleToFit.CENTER);
			} else {
				baseMatrix.setTranslate((view.width() - image.width()) / 2, (view.height() - image.height()) / 2);
			}
		}
		setImageMatrix(getDisplayMatrix());
	}
}
