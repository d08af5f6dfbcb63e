package kr.obdanor.application.meetingrecord;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (mvn test -Dtest=Start): launches the app as a phone's launcher would, on
 * Robolectric, and prints the screen that its first activity moved on to.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launch() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first activity matching the launcher intent is used; get(0) throws if the manifest
		// declares none.
		ResolveInfo main = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
		Activity activity = Robolectric.buildActivity(Class.forName(main.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
		System.out.println("Started " + main.activityInfo.name);

		// Runs the main looper, a second at a time, until the activity moves on.
		for (int seconds = 0; seconds < 30 && !activity.isFinishing(); seconds++) {
			// At most 30 simulated seconds pass, so an activity that never finishes cannot loop
			// forever.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		Intent next = shadowOf(activity).getNextStartedActivity();
		ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
		System.out.println("Moved on to " + screen.activityInfo.name + " (" + next.getAction() + ")");
	}
}
