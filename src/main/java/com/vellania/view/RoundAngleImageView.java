/*
 * ImageView whose drawing is clipped to a rounded rectangle. The corner radii come from the layout
 * attributes roundWidth and roundHeight, which default to 0, giving square corners. onDraw
 * rebuilds the clip path from the current size on every draw, then lets ImageView draw inside it.
 */
package com.vellania.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellania.R;

/**
 * An ImageView clipped to rounded corners of roundWidth x roundHeight.
 */
public class RoundAngleImageView extends ImageView {
	private float roundWidth;
	private float roundHeight;
	private Path path = new Path();

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
		roundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, 0);
		roundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is reset and rebuilt each time, so a change of size moves the corners with the
		// view.
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), roundWidth, roundHeight, Path.Direction.CW);
		// save and restore keep the clip confined to this view's own drawing.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
