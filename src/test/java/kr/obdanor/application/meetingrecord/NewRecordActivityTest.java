/*
 * Tests NewRecordActivity with the location string already set, as the start screen would leave
 * it. SLOTS maps slot index 0 to the all button and 1 to 8 to the guest buttons. rec() presses REC
 * and returns the started intent, or null when nothing was started. The intent carries a RecordVo,
 * a LocationVo and the PersonVo list as extras.
 */
package kr.obdanor.application.meetingrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import kr.obdanor.application.meetingrecord.application.ObdanorApplication;
import kr.obdanor.application.meetingrecord.vo.LocationVo;
import kr.obdanor.application.meetingrecord.vo.PersonVo;
import kr.obdanor.application.meetingrecord.vo.RecordVo;

/**
 * The new record screen: title, location, people, and on to the recording screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NewRecordActivityTest {
	private static final int[] SLOTS = { R.id.AllButton, R.id.User01Button, R.id.User02Button, R.id.User03Button,
			R.id.User04Button, R.id.User05Button, R.id.User06Button, R.id.User07Button, R.id.User08Button };

	private NewRecordActivity activity;

	@Before
	public void setUp() {
		((ObdanorApplication) RuntimeEnvironment.getApplication()).setLocationString("Teheran-ro 152");
		activity = Robolectric.buildActivity(NewRecordActivity.class).setup().get();
	}

	private Button slot(int index) {
		return (Button) activity.findViewById(SLOTS[index]);
	}

	private int background(View view) {
		// getCreatedFromResId names the drawable resource a background was made from.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private EditText edit(int id) {
		return (EditText) activity.findViewById(id);
	}

	/** Picks the person dialog's icon button with that tag, after typing the name. */
	private void choose(Dialog dialog, String name, int icon) {
		((EditText) dialog.findViewById(R.id.UserNameEditText)).setText(name);
		((LinearLayout) dialog.findViewById(R.id.IconListLayout)).findViewWithTag(String.valueOf(icon)).performClick();
	}

	private Intent rec() {
		activity.findViewById(R.id.RECButton).performClick();
		// Null when REC was refused, since nothing was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showsTodaysDateWithRecAndTheLocationTheStartFound() {
		// The default title is today's date in yyyy.MM.dd with "REC" appended.
		assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()) + "REC", edit(R.id.TitleEditText).getText().toString());
		assertEquals("Teheran-ro 152", edit(R.id.LocationEditText).getText().toString());
	}

	@Test
	public void choosingThreePeopleEnablesTheAllSlotAndThreeGuestsAndDisablesTheRest() {
		Spinner spinner = (Spinner) activity.findViewById(R.id.PersonsSpinner);
		// Choosing 5 and then 2 shows that shrinking also disables slots that were enabled. The
		// selection listener runs from the main looper, hence each idle.
		spinner.setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();
		spinner.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(R.drawable.rec_btn_all_on, background(slot(0)));
		for (int i = 1; i < 9; i++) {
			// Spinner position 2 gives three guests: slots 1 to 3 are clickable with the male
			// icon, and slots 4 to 8 are disabled with rec_btn_none.
			assertEquals(i <= 3, slot(i).isClickable());
			assertEquals(i <= 3 ? R.drawable.rec_btn_male01_on : R.drawable.rec_btn_none, background(slot(i)));
		}
		ArrayList<PersonVo> people = rec().getExtras().getParcelableArrayList("personList");
		// 4 is the all slot plus three guests, named Multi, Guest1, Guest2 and Guest3 in slot
		// order.
		assertEquals(4, people.size());
		String[] names = { "Multi", "Guest1", "Guest2", "Guest3" };
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], people.get(i).getPersonName());
		}
	}

	@Test
	public void thePersonDialogRenamesAndChangesTheIconAndRefusesAnEmptyName() {
		slot(2).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Guest2", ((EditText) dialog.findViewById(R.id.UserNameEditText)).getText().toString());

		choose(dialog, "", 8);
		assertEquals(activity.getString(R.string.input_name), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// A guest slot shows no text until a name is chosen for it, so "" means the refused name
		// was not applied.
		assertEquals("", slot(2).getText().toString());

		choose(dialog, "Kim", 8);

		// A non-empty name plus an icon closes the dialog. The slot then shows the name and the
		// icon's _on drawable, and the person list carries both.
		assertFalse(dialog.isShowing());
		assertEquals("Kim", slot(2).getText().toString());
		assertEquals(R.drawable.rec_btn_female02_on, background(slot(2)));
		PersonVo kim = (PersonVo) rec().getExtras().getParcelableArrayList("personList").get(2);
		assertEquals("Kim", kim.getPersonName());
		assertEquals("rec_btn_female02", kim.getIconResName());
	}

	@Test
	public void aRenamedSlotDroppedAndTakenBackShowsNoOldName() {
		slot(2).performClick();
		choose(ShadowDialog.getLatestDialog(), "Kim", 8);
		Spinner spinner = (Spinner) activity.findViewById(R.id.PersonsSpinner);
		// Position 0 leaves one guest, dropping slot 2. Position 2 takes it back, and the slot
		// comes back blank with the default name Guest2.
		spinner.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		spinner.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("", slot(2).getText().toString());
		assertEquals("Guest2", ((PersonVo) rec().getExtras().getParcelableArrayList("personList").get(2)).getPersonName());
	}

	@Test
	public void recRefusesAnEmptyTitleOrLocationAndElseOpensTheRecordingScreen() {
		edit(R.id.TitleEditText).setText("");
		// No intent is started for an empty title; the input_title alert is shown.
		assertEquals(null, rec());
		assertEquals(activity.getString(R.string.input_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		edit(R.id.TitleEditText).setText("Budget");
		edit(R.id.LocationEditText).setText("");
		// An empty location is refused in the same way, with the input_location alert.
		assertEquals(null, rec());
		assertEquals(activity.getString(R.string.input_location), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		edit(R.id.LocationEditText).setText("Room 2");
		Intent intent = rec();

		assertEquals("action.RECORD", intent.getAction());
		assertEquals("Budget", ((RecordVo) intent.getExtras().getParcelable("recordVo")).getRecordTitle());
		assertEquals("Room 2", ((LocationVo) intent.getExtras().getParcelable("locationVo")).getAddress());
		assertEquals(4, intent.getExtras().getParcelableArrayList("personList").size());
		// The new record screen finishes after it opens the recording screen.
		assertTrue(activity.isFinishing());
	}
}
