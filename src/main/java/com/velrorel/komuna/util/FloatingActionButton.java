package com.velrorel.komuna.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The round button floating over the map and the QR list; it shows the image given to setDrawable.
 */
public class FloatingActionButton extends ImageButton {

	/**
	 * This two-argument constructor is the one Android uses when inflating the button from a
	 * layout.
	 */
	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Same effect as setImageDrawable.
	 */
	public void setDrawable(Drawable drawable) {
		setImageDrawable(drawable);
	}
}
