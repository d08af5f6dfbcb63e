package kr.obdanor.application.meetingrecord.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import kr.obdanor.application.meetingrecord.application.ObdanorApplication;

/**
 * <p> 수신 시 애플리케이션의 통화 상태 리스너를 등록하는 Broadcast Receiver </p>
 */
public class ServiceReceiver extends BroadcastReceiver {

	/**
	 * Re-registers the application's shared call-state listener on every broadcast. The cast
	 * requires the application class to be ObdanorApplication.
	 */
	@Override
    public void onReceive(final Context context, final Intent intent) {
		TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		mTelephonyManager.listen(((ObdanorApplication) context.getApplicationContext()).getMyPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
    }
}
