/*
 * Plays a short sideways shake on a view.
 */
package com.selbelia.bcpoffline.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class ViewUtils
{
	//抖动动画
	public static void startPromtView(View view)
	{
		// One pass plus three reversed repeats of 100 ms each sweep the view from -20 to 20 px and
		// back, 400 ms in all, and the view then returns to its place.
		TranslateAnimation trans = new TranslateAnimation(-20f, 20f, 0, 0);
		trans.setDuration(100);
		trans.setRepeatCount(3);
		trans.setRepeatMode(Animation.REVERSE);
		view.startAnimation(trans);
	}

}
