package kr.obdanor.application.meetingrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A gallery whose fling moves exactly one page, to the left or to the right, whatever its speed.
 */
public class GalleryForOneFling extends Gallery {

	public GalleryForOneFling(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling to the right shows the previous page, a fling to the left the next one.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		// Super's fling is never called, so no momentum scroll runs, and velocityY is ignored.
		return true;
	}
}
