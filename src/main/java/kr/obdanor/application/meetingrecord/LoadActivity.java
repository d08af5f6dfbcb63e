/*
 * Shows a loading screen while it tries to turn a GPS fix into an address string. It stores that
 * string, or an empty one, on the application and then moves on. The next screen is the record
 * list when the "isHowToDoNot" setting is true, and otherwise the walkthrough with "fromLoading"
 * set. Location and GPS status callbacks, the handler and two timers all end in this same move,
 * guarded by isMoved. GPS starts 100 ms after each resume through gpsUtils.init, and onDestroy
 * stops it through gpsUtils.disable.
 */
package kr.obdanor.application.meetingrecord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import kr.obdanor.application.meetingrecord.application.ObdanorApplication;
import kr.obdanor.application.meetingrecord.lib.GPSUtils;

public class LoadActivity extends Activity {
	protected ObdanorApplication application;
	
	private Handler loadingHandler;
	
	private GPSUtils gpsUtils;
	private Context mContext;
	
	private LocationListener listener;
	private GpsStatus.Listener gpsListener;
	
	private String result = "";
	
	/**
	 * Several paths race to leave this screen: a location fix, GPS stopping, a failed start, and
	 * the 10 s timeout. This flag lets only the first one navigate, and none once the screen is
	 * destroyed. All of them run on the main thread, so a plain boolean is enough.
	 */
	boolean isMoved = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.loading);
        
        application = (ObdanorApplication) getApplicationContext();
        
        mContext =  this;
        
        gpsUtils = new GPSUtils(mContext);
		
		listener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(Location location) {
				Bundle bundle = new Bundle();
				
				result = gpsUtils.getGPSAddress(location);
				
				// Only a non-empty address is passed on. An empty one keeps the screen waiting for
				// a later fix, a GPS stop or a timer.
				if (!"".equals(result)) {
					bundle.putString("JUSO", gpsUtils.getGPSAddress(location));
					
					// The address reaches the handler under the "JUSO" key, where handleMessage
					// stores it on the application and navigates.
					Message msg = loadingHandler.obtainMessage();
					msg.setData(bundle);
					
					loadingHandler.sendMessage(msg);
				}
			}
		};
		
		gpsListener = new GpsStatus.Listener() {
			
			@Override
			public void onGpsStatusChanged(int event) {
				switch(event) {
					case GpsStatus.GPS_EVENT_FIRST_FIX:
						break;
					case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
						break;
					case GpsStatus.GPS_EVENT_STARTED:
						break;
					case GpsStatus.GPS_EVENT_STOPPED:
						// GPS stopped without a fix: continue without an address
						if (isMoved == false) {
							isMoved = true;
							gpsUtils.disable();
							application.setLocationString("");
							
							if ((Boolean) application.getConfiguration("isHowToDoNot", false)) {
								startActivity(new Intent("action.RECORDLIST"));
							} else {
								Intent i = new Intent("action.HOWTO");
								i.putExtra("fromLoading", true);
								
								startActivity(i);
							}
							
							overridePendingTransition(R.anim.fade_in, R.anim.hold);
							
							finish();
						}
						
						break;
				}
			}
		};
		
		// Built in onCreate, before onResume can start GPS, so the handler exists before any
		// location callback sends to it.
		loadingHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (isMoved == false) {
					isMoved = true;
					
					gpsUtils.disable();
					
					application.setLocationString(message.getData().getString("JUSO"));
					
					if ((Boolean) application.getConfiguration("isHowToDoNot", false)) {
						startActivity(new Intent("action.RECORDLIST"));
					} else {
						Intent i = new Intent("action.HOWTO");
						i.putExtra("fromLoading", true);
						
						startActivity(i);
					}
					overridePendingTransition(R.anim.fade_in, R.anim.hold);
					
					finish();
				}
			}
		};
    }
	
	public void onDisable() {
		listener = null;
		gpsListener = null;
		loadingHandler = null;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Leaving this screen, by back or by moving on, lets no pending move run and stops GPS
		isMoved = true;
		gpsUtils.disable();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The 100 ms start delay and the 10 s timer below are both scheduled on every resume;
		// isMoved lets only the first finishing path act.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				// A false return means GPS did not start. The move with an empty location string
				// then follows about 2.1 s after resume, with no GPS to disable.
				if (gpsUtils.init(listener, gpsListener) == false) {
					// GPS could not be started: move on shortly without an address
					new Handler().postDelayed(new Runnable(){
						@Override
						public void run() {
							
							if (isMoved == false) {
								isMoved = true;
								application.setLocationString("");
								
								if ((Boolean) application.getConfiguration("isHowToDoNot", false)) {
									startActivity(new Intent("action.RECORDLIST"));
								} else {
									Intent i = new Intent("action.HOWTO");
									i.putExtra("fromLoading", true);
									
									startActivity(i);
								}
								
								overridePendingTransition(R.anim.fade_in, R.anim.hold);
								
								finish();
							}
						}
					}, 2000);
				}
			}
		}, 100);
		
		
		// Time limit for finding a location before moving on without one
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				// Counted from onResume, so with GPS running the wait lasts about 10 s at most. If
				// a fix, GPS stop or failed start has already moved on, this does nothing.
				if (isMoved == false) {
					isMoved = true;
					gpsUtils.disable();
					application.setLocationString("");
					
					if ((Boolean) application.getConfiguration("isHowToDoNot", false)) {
						startActivity(new Intent("action.RECORDLIST"));
					} else {
						Intent i = new Intent("action.HOWTO");
						i.putExtra("fromLoading", true);
						
						startActivity(i);
					}
					
					overridePendingTransition(R.anim.fade_in, R.anim.hold);
					
					finish();
				}
			}
		}, 10000);
	}
}
