/*
 * Tests the ways LoadActivity moves on: an address from a fix, GPS stopping, GPS unable to start,
 * back, and no fix within ten seconds. setUp sets the location string to "unset", so a later "" or
 * address shows what LoadActivity wrote. movedTo also checks that exactly one activity was
 * started.
 */
package kr.obdanor.application.meetingrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import kr.obdanor.application.meetingrecord.application.ObdanorApplication;

/**
 * The start: LoadActivity looks for an address, then moves on once to the how-to or the list.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {
	private ObdanorApplication application;
	private LocationManager locationManager;

	@Before
	public void setUp() {
		application = (ObdanorApplication) RuntimeEnvironment.getApplication();
		application.setConfiguration("isHowToDoNot", false);
		// Any value LoadActivity writes replaces "unset", so an assertion on "" shows it stored an
		// empty address.
		application.setLocationString("unset");
		locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
	}

	private LoadActivity start() {
		LoadActivity activity = Robolectric.buildActivity(LoadActivity.class).setup().get();
		// These 200 ms count toward the timeouts. The two-second test reaches 200 + 1500 = 1700 ms
		// unfinished, then 2200 ms finished. The ten-second test reaches 9200 ms unfinished, then
		// 10200 ms finished.
		idle(200);
		return activity;
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private String movedTo(LoadActivity activity) {
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		// A second, empty poll proves the activity moved on only once.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Yields, for example, "action.HOWTO fromLoading" when the flag is set, or just the action
		// when it is not.
		return next.getAction() + (next.getBooleanExtra("fromLoading", false) ? " fromLoading" : "");
	}

	/** A fix whose address the geocoder that GPSUtils made knows. */
	private Location fix(LoadActivity activity) {
		Address address = new Address(Locale.getDefault());
		address.setThoroughfare("Teheran-ro");
		address.setFeatureName("152");
		// This reaches the private fields gpsUtils, geoCoder and best by name, so renaming any of
		// them breaks this helper.
		Object gpsUtils = ReflectionHelpers.getField(activity, "gpsUtils");
		shadowOf((Geocoder) ReflectionHelpers.getField(gpsUtils, "geoCoder")).setFromLocation(Collections.singletonList(address));
		// The location takes the provider named in best, so that simulateLocation delivers it to
		// listeners for that provider.
		Location location = new Location((String) ReflectionHelpers.getField(gpsUtils, "best"));
		location.setLatitude(37.5);
		location.setLongitude(127.03);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	@Test
	public void aFixWithAnAddressStoresItAndMovesOnToTheHowTo() {
		LoadActivity activity = start();
		shadowOf(locationManager).simulateLocation(fix(activity));
		idle(100);

		// The stored address joins the thoroughfare and the feature name with one space.
		assertEquals("Teheran-ro 152", application.getLocationString());
		assertEquals("action.HOWTO fromLoading", movedTo(activity));
	}

	@Test
	public void gpsStoppingMovesOnWithoutAnAddressAndSkipsTheHowToOnceItIsTicked() {
		// With don't-show-again set, LoadActivity skips the how-to and goes straight to the list.
		application.setConfiguration("isHowToDoNot", true);
		LoadActivity activity = start();
		shadowOf(locationManager).simulateGnssStatusStarted();
		// Starting and a first fix without any location do not move on; the assertion below checks
		// this.
		shadowOf(locationManager).simulateGnssStatusFirstFix(1000);
		idle(100);
		assertFalse(activity.isFinishing());

		shadowOf(locationManager).simulateGnssStatusStopped();
		idle(100);

		assertEquals("", application.getLocationString());
		assertEquals("action.RECORDLIST", movedTo(activity));
	}

	@Test
	public void gpsThatCannotStartMovesOnAfterTwoSeconds() {
		// With location disabled, only the two-second wait moves the activity on.
		shadowOf(locationManager).setLocationEnabled(false);
		LoadActivity activity = start();
		idle(1500);
		assertFalse(activity.isFinishing());

		idle(500);

		assertEquals("", application.getLocationString());
		assertEquals("action.HOWTO fromLoading", movedTo(activity));
	}

	@Test
	public void backBeforeMovingOnLeavesForGood() {
		ActivityController<LoadActivity> controller = Robolectric.buildActivity(LoadActivity.class).setup();
		idle(200);
		controller.get().onBackPressed();
		// The activity is destroyed after back. The next 10000 ms pass every timeout the other
		// tests use, and still nothing starts.
		controller.pause().stop().destroy();

		idle(10000);

		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void noFixWithinTenSecondsMovesOnWithoutAnAddress() {
		LoadActivity activity = start();
		idle(9000);
		assertFalse(activity.isFinishing());

		idle(1000);

		assertEquals("", application.getLocationString());
		assertEquals("action.HOWTO fromLoading", movedTo(activity));
	}
}
