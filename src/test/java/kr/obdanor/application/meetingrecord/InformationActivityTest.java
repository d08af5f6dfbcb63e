/*
 * Robolectric tests that start each screen by resolving its intent action through the package
 * manager. Each test clicks buttons and follows the action of the intent that the finishing
 * activity starts. setUp turns off the "isHowToDoNot" setting, so every test begins with the
 * how-to checkbox unticked.
 */
package kr.obdanor.application.meetingrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.obdanor.application.meetingrecord.application.ObdanorApplication;
import kr.obdanor.application.meetingrecord.view.GalleryForOneFling;

/**
 * The information menu and the how-to, about and version screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {
	private ObdanorApplication application;

	@Before
	public void setUp() {
		application = (ObdanorApplication) RuntimeEnvironment.getApplication();
		application.setConfiguration("isHowToDoNot", false);
	}

	/** Starts the activity that handles the intent, as the system would resolve it. */
	private Activity open(Intent intent) throws Exception {
		// This depends on the manifest's intent filters, not on class names. resolveActivity
		// returns null for an action that no activity declares, and the field access then throws
		// NullPointerException.
		String name = application.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		// setup() drives the activity through create, start and resume, so its views exist when
		// the test uses them.
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
	}

	private String clickAndFollow(Activity activity, int buttonID) {
		activity.findViewById(buttonID).performClick();
		assertTrue(activity.isFinishing());
		// getNextStartedActivity removes the intent it returns from the queue, so each intent is
		// read only once.
		return shadowOf(activity).getNextStartedActivity().getAction();
	}

	@Test
	public void theMenuOpensEachScreenAndBackFromEachReturnsToIt() throws Exception {
		// buttons and screens are parallel arrays: the button at index i must open the activity
		// whose simple class name is at index i.
		int[] buttons = { R.id.HowToButton, R.id.AboutUsButton, R.id.VersionButton };
		String[] screens = { "HowToActivity", "AboutUsActivity", "VersionActivity" };
		for (int i = 0; i < buttons.length; i++) {
			// A new menu is opened on each pass, because the click on the previous pass finished
			// the old one.
			Activity menu = open(new Intent("action.INFORMATION"));
			Intent next = new Intent(clickAndFollow(menu, buttons[i]));
			Activity screen = open(next);
			assertEquals(screens[i], screen.getClass().getSimpleName());

			assertEquals("action.INFORMATION", clickAndFollow(screen, R.id.BackButton));
		}
		// Back from the menu itself leaves for the record list.
		assertEquals("action.RECORDLIST", clickAndFollow(open(new Intent("action.INFORMATION")), R.id.BackButton));
	}

	@Test
	public void backFromAHowToOpenedByTheStartGoesToTheList() throws Exception {
		// With the fromLoading extra, back goes to the list and not to the menu, as the assertion
		// below checks.
		Activity howTo = open(new Intent("action.HOWTO").putExtra("fromLoading", true));

		howTo.onBackPressed();

		assertEquals("action.RECORDLIST", shadowOf(howTo).getNextStartedActivity().getAction());
	}

	/**
	 * Runs the gallery's scroll one step at a time: each step posts the next at once, so the clock
	 * has to move between them.
	 */
	private void scroll() {
		// Each of the 200 steps moves the clock 10 ms, about 2 seconds in all, and runs one posted
		// task.
		for (int i = 0; i < 200; i++) {
			SystemClock.sleep(10);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	private int dot(LinearLayout navigation, int index) {
		// getCreatedFromResId gives the drawable resource each dot was made from, so black and
		// gray dots can be told apart.
		return shadowOf(((ImageView) navigation.getChildAt(index)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theHowToShowsSevenPagesWithTheSelectedDotBlackAndAFlingMovesOnePage() throws Exception {
		Activity howTo = open(new Intent("action.HOWTO"));
		GalleryForOneFling gallery = (GalleryForOneFling) howTo.findViewById(R.id.GalleryForOneFling);
		LinearLayout navigation = (LinearLayout) howTo.findViewById(R.id.PageNavigationLayout);
		assertEquals(7, gallery.getAdapter().getCount());

		// A negative x velocity is a leftward fling. GalleryForOneFling turns it into DPAD_RIGHT,
		// so the gallery moves one page, from 0 to 1. The null events are fine because onFling
		// does not read them.
		gallery.onFling(null, null, -5000f, 0f);
		scroll();

		assertEquals(1, gallery.getSelectedItemPosition());
		for (int i = 0; i < 7; i++) {
			// Only the dot for the selected page, index 1, is black; the other six are gray.
			assertEquals(i == 1 ? R.drawable.howto_point_black : R.drawable.howto_point_gray, dot(navigation, i));
		}

		// A positive velocity becomes DPAD_LEFT and goes back one page, to 0.
		gallery.onFling(null, null, 5000f, 0f);
		scroll();
		assertEquals(0, gallery.getSelectedItemPosition());
		assertEquals(R.drawable.howto_point_black, dot(navigation, 0));
	}

	@Test
	public void tickingDontShowAgainIsSavedAndShownOnTheNextVisit() throws Exception {
		Activity howTo = open(new Intent("action.HOWTO"));
		assertFalse(((CheckBox) howTo.findViewById(R.id.HowtoCheckBox)).isChecked());

		((CheckBox) howTo.findViewById(R.id.HowtoCheckBox)).performClick();

		// The click saves the setting at once, and a new how-to screen reads it back on creation.
		assertTrue((Boolean) application.getConfiguration("isHowToDoNot", false));
		assertTrue(((CheckBox) open(new Intent("action.HOWTO")).findViewById(R.id.HowtoCheckBox)).isChecked());
	}

	@Test
	public void theVersionScreenShowsTheManifestsVersionName() throws Exception {
		Activity version = open(new Intent("action.VERSION"));

		// "1.0" must match the versionName the manifest declares.
		assertEquals("1.0", ((TextView) version.findViewById(R.id.VersionTextView)).getText().toString());
	}
}
