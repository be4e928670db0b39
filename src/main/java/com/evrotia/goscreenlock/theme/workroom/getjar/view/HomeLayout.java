/*
 * Root content layout. It places a blinds view centred at the top, 20 scaled px down, over a
 * full-size ClockLayout, then starts hidden and runs a LoadTask that fades it in once loading
 * finishes.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.evrotia.goscreenlock.theme.workroom.getjar.util.ScreenDensity;

/**
 * Content layout on Locker
 */
public final class HomeLayout extends LockFrameLayout {
	private BlindsView topView;
	private ClockLayout mainView;
	private LoadTask loadTask;

	public HomeLayout(Context context) {
		super(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL
						| Gravity.TOP);
		params.topMargin = (int) (20.0f * ScreenDensity.scaleY);
		topView = new BlindsView(context);
		addView(topView, params);

		LayoutParams params2 = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, Gravity.LEFT | Gravity.TOP);
		mainView = new ClockLayout(context);
		addView(mainView, params2);
		// Stays GONE until LoadTask.onPostExecute makes it visible.
		setVisibility(View.GONE);
		loadTask = new LoadTask(this);
		loadTask.execute();
	}

}
