/*
 * A rating view that draws one of five pre-decoded star images, chosen by a count from 1 to 5.
 * setCount stores the count, capped at 5, and asks for a redraw, and onDraw then picks the
 * matching bitmap. onMeasure sizes the view from the first star bitmap plus padding and the 5 px
 * top offset used when drawing.
 */
package com.ralsario.jingjiren.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralsario.jingjiren.R;

public class StarView extends View {

	public StarView(Context context) {
		super(context);
		initView();
	}

	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Defaults to 1, so a new view shows the first star image; values outside 1 to 5 draw nothing.
	 */
	private int mCount = 1;
	Bitmap star1Bitmap;
	Bitmap star2Bitmap;
	Bitmap star3Bitmap;
	Bitmap star4Bitmap;
	Bitmap star5Bitmap;
	Paint paint;
	private int padding = 4;

	private void initView() {
		if (star1Bitmap != null) {
			star1Bitmap.recycle();
			star1Bitmap = null;
		}
		star1Bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.start_1);

		if (star2Bitmap != null) {
			star2Bitmap.recycle();
			star2Bitmap = null;
		}
		star2Bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.start_2);

		if (star3Bitmap != null) {
			star3Bitmap.recycle();
			star3Bitmap = null;
		}
		star3Bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.start_3);

		if (star4Bitmap != null) {
			star4Bitmap.recycle();
			star4Bitmap = null;
		}
		star4Bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.start_4);

		if (star5Bitmap != null) {
			star5Bitmap.recycle();
			star5Bitmap = null;
		}
		star5Bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.start_5);

		paint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		switch (mCount) {
		case 1:
			// Each image is drawn at x 0 and y 5; onMeasure adds those 5 px to the height.
			canvas.drawBitmap(star1Bitmap, 0, 5, paint);
			break;
		case 2:
			canvas.drawBitmap(star2Bitmap, 0, 5, paint);
			break;
		case 3:
			canvas.drawBitmap(star3Bitmap, 0, 5, paint);
			break;
		case 4:
			canvas.drawBitmap(star4Bitmap, 0, 5, paint);
			break;
		case 5:
			canvas.drawBitmap(star5Bitmap, 0, 5, paint);
			break;

		default:
			break;
		}
	}

	public void setCount(int count) {
		// Only the upper bound is capped: 7 becomes 5, while 0 or a negative count is stored as is
		// and falls to the default case.
		if (count > 5) {
			count = 5;
		}
		this.mCount = count;
		// Only a redraw is requested; the measured size does not depend on the count.
		this.invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		int width = 0;
		int height = 0;
		int desired = 0;
		if (widthMode == View.MeasureSpec.EXACTLY) {
			// we were told how big to be
			width = widthSize;
			System.out.println("start view >>> width" + width);
		} else {
			// Width is horizontal padding plus the star1 width. With no padding and a 100 px
			// bitmap that gives 100, and an AT_MOST limit of 80 trims it to 80.
			desired = getPaddingLeft() + getPaddingRight() + (star1Bitmap != null ? star1Bitmap.getWidth() : 0);
			width = Math.max(0, desired);
			if (widthMode == View.MeasureSpec.AT_MOST) {
				width = Math.min(desired, widthSize);
			}
			System.out.println("start view >>> width" + width + "  desired >>" + desired);
		}
		// Measure Height
		if (heightMode == View.MeasureSpec.EXACTLY) {
			// We were told how big to be
			height = heightSize;
			System.out.println("start view >>> height" + height);
		} else {
			// Same rule for height: vertical padding plus the star1 height and its 5 px draw offset,
			// capped by the AT_MOST size.
			desired = getPaddingTop() + getPaddingBottom() + star1Bitmap.getHeight() + 5;
			height = Math.max(0, desired);
			if (heightMode == View.MeasureSpec.AT_MOST) {
				height = Math.min(desired, heightSize);
			}
			System.out.println("start view >>> height" + height + "  desired >>" + desired);
		}
		setMeasuredDimension(width, height);
	}

}
