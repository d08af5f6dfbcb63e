/*
 * Wraps the system LocationManager so a caller can receive periodic location fixes and GPS status
 * events, and can turn a fix into a short street-level address. init must run before the other
 * methods: it stores both listeners, picks the best enabled low-power provider, registers the
 * listeners and creates the Geocoder. getGPSAddress then reverse-geocodes a Location that the
 * caller passes in. disable undoes what init registered.
 */
package kr.obdanor.application.meetingrecord.lib;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GPSUtils {
	private Context mContext = null;
	private LocationListener listener = null;
	private GpsStatus.Listener gpsListener = null;
	private GnssStatus.Callback gnssCallback = null;

	private LocationManager locManager = null;
	private String best;
	private Geocoder geoCoder = null;

	private double latPoint = 0;
	private double lngPoint = 0;

	private boolean isActivity = true;

	public GPSUtils(Context context) {
		mContext = context;
	}

	public void disable() {
		if (locManager != null) {
			locManager.removeUpdates(listener);
			// gnssCallback is set only on the SDK above 30 path, so whether it is null tells which
			// of the two status registrations to undo.
			if (gnssCallback != null) {
				locManager.unregisterGnssStatusCallback(gnssCallback);
				gnssCallback = null;
			} else {
				locManager.removeGpsStatusListener(gpsListener);
			}

			// Clearing locManager makes a second disable call do nothing.
			locManager = null;
			listener = null;
		}

		if(geoCoder != null) {
			geoCoder = null;
		}
	}
	
	public boolean init(LocationListener locL, GpsStatus.Listener gpsL) {
		this.listener = locL;
		this.gpsListener = gpsL;

		Criteria criteria = new Criteria();

		criteria.setAccuracy(Criteria.NO_REQUIREMENT);
		criteria.setPowerRequirement(Criteria.POWER_LOW);

		locManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		// With enabledOnly set to true, getBestProvider returns null when no enabled provider
		// fits; that marks the helper inactive, and getGPSAddress then returns an empty string.
		best = locManager.getBestProvider(criteria, true);

		if (best == null) {
			isActivity = false;
		} else {
			// The update interval is 60000 ms and the minimum distance is 10000 m, so fixes arrive
			// at most once a minute and only after a large move.
			locManager.requestLocationUpdates(best,// 조건
					60000,// 간격
					10000.0f, listener);

			// Above SDK 30 the GpsStatus calls are refused, so the GNSS status is handed on to
			// the same listener as the GpsStatus events it stands for.
			if (Integer.parseInt(Build.VERSION.SDK) > 30) {
				// Only the start, first-fix and stop events are forwarded; the time-to-first-fix
				// value and satellite status updates are dropped.
				gnssCallback = new GnssStatus.Callback() {
					@Override
					public void onStarted() {
						gpsListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
					}

					@Override
					public void onFirstFix(int ttffMillis) {
						gpsListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
					}

					@Override
					public void onStopped() {
						gpsListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
					}
				};
				locManager.registerGnssStatusCallback(gnssCallback);
			} else {
				locManager.addGpsStatusListener(gpsListener);
			}

			geoCoder = new Geocoder(mContext, Locale.getDefault());
		}
		return isActivity;
	}


	public String getGPSAddress(Location myLocation) {
		
		StringBuilder jusoBuilder = new StringBuilder();
		String juso = "";

		if (isActivity && myLocation != null) {
			latPoint = myLocation.getLatitude();
			lngPoint = myLocation.getLongitude();
			try {
				// At most one result is requested. An empty list makes get(0) throw, and so does a
				// null geoCoder when init has not run; both land in the generic catch and yield an
				// empty string.
				List<Address> addr = geoCoder.getFromLocation(latPoint,
						lngPoint, 1);

				// The result is the thoroughfare, a space, then the feature name; StringBuilder
				// appends a missing part as the text "null".
				jusoBuilder.append(addr.get(0).getThoroughfare());
				jusoBuilder.append(" ");
				jusoBuilder.append(addr.get(0).getFeatureName());
				juso = jusoBuilder.toString();
			} catch (IOException e) {
				juso = "";
				e.printStackTrace();
			} catch (Exception e) {
				juso = "";
				e.printStackTrace();
			}
		}

		return juso;
	}
}
