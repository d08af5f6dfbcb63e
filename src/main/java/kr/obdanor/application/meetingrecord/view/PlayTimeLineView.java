/*
 * Draws a thin red vertical playhead line. onPlayTimeLineDraw turns a playback position into an x
 * offset using the scale given at construction, and onDraw paints the line at that offset.
 */
package kr.obdanor.application.meetingrecord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class PlayTimeLineView extends View {
	private float x = 0;
	private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float timeUnit;

	public PlayTimeLineView(Context context, float timeunit) {
		super(context);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(1.5f);
		mLinePaint.setColor(Color.RED);
		
		timeUnit = timeunit;
		
	}
	
	/**
	 * 재생 시에 재생되는 시간의 라인 위치 계산
	 *
	 * @param playposition 현재 재생 위치
	 */
	public void onPlayTimeLineDraw(long playposition) {
		// The position, less one for each completed 30000 block, is wrapped into a 30000 window
		// and scaled. For example, 45000 with a timeUnit of 0.1 gives (44999 % 30000) * 0.1 - 1 =
		// 1498.9.
		x = ((playposition - (playposition / 30000L))
				% 30000L)
				* timeUnit - 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawLine( x, 0, x + 1.5f, canvas.getHeight(), mLinePaint);
		
		// Scheduling another draw keeps the view redrawing continuously, so a new x shows up even
		// though onPlayTimeLineDraw never invalidates the view.
		postInvalidate();
	}
}
