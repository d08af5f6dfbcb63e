/*
 * Builds a record with a title, a place and three people, and opens MeetingRecord with them as
 * intent extras. The activity stores them while it is being created. setUp finds the stored record
 * as the only entry in the fresh database's list. Tests click buttons, move the main looper's
 * clock to pass recording time, and read PersonSeekTime rows with raw SQL to check each speaker
 * segment.
 */
package kr.obdanor.application.meetingrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import kr.obdanor.application.meetingrecord.application.ObdanorApplication;
import kr.obdanor.application.meetingrecord.database.DataDao;
import kr.obdanor.application.meetingrecord.database.DatabaseHelper;
import kr.obdanor.application.meetingrecord.vo.LocationVo;
import kr.obdanor.application.meetingrecord.vo.PersonVo;
import kr.obdanor.application.meetingrecord.vo.RecordVo;

/**
 * The recording screen, started as the new record screen starts it. Its classes are instrumented
 * so that their System.currentTimeMillis follows the host's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "kr.obdanor.application.meetingrecord")
public class MeetingRecordTest {
	private ObdanorApplication application;
	private DataDao dao;
	private ActivityController<MeetingRecord> controller;
	private MeetingRecord activity;
	private long recordID;

	@Before
	public void setUp() {
		application = (ObdanorApplication) RuntimeEnvironment.getApplication();
		RecordVo recordVo = new RecordVo();
		recordVo.setRecordTitle("Budget");
		recordVo.setRecordCreateDate(System.currentTimeMillis());
		LocationVo locationVo = new LocationVo();
		locationVo.setAddress("Room 2");
		locationVo.setLatitude(37.5665);
		locationVo.setLongitude(126.978);
		ArrayList<PersonVo> people = new ArrayList<PersonVo>();
		// Each pair is a name and an icon resource name. The first goes to the AllButton slot, the
		// next two to User01Button and User02Button, so personID(0) is the all slot.
		String[][] named = { { "Multi", "rec_btn_all" }, { "Guest1", "rec_btn_male01" }, { "Guest2", "rec_btn_male01" } };
		for (String[] person : named) {
			PersonVo personVo = new PersonVo();
			personVo.setPersonName(person[0]);
			personVo.setIconResName(person[1]);
			people.add(personVo);
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable("recordVo", recordVo);
		bundle.putParcelable("locationVo", locationVo);
		bundle.putParcelableArrayList("personList", people);
		// setup() runs onCreate, where the record, location and people are stored, so the DAO can
		// read them on the next lines.
		controller = Robolectric.buildActivity(MeetingRecord.class, new Intent("action.RECORD").putExtras(bundle)).setup();
		activity = controller.get();
		dao = new DataDao(application);
		// The database holds only this record, so index 0 is it.
		recordID = dao.getRecordList().get(0).getRecordID();
	}

	@After
	public void tearDown() {
		dao.close();
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// 20 ms lets the click's posted work run. This is too little to change the whole seconds
		// that segments() reports.
		idle(20);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Each segment as PersonID:start-end, in the order they were stored. */
	private String segments() {
		// Rows are ordered by SeekTimeID, which is insertion order. Dividing by 1000 turns
		// milliseconds into whole seconds, so a segment from 2000 to 5000 ms reads "id:2-5".
		Cursor cursor = DatabaseHelper.getInstance(application).get(
				"SELECT PersonID, StartSeekTime, EndSeekTime FROM PersonSeekTime WHERE RecordID = ? ORDER BY SeekTimeID",
				new String[] { String.valueOf(recordID) });
		StringBuilder result = new StringBuilder();
		while (cursor.moveToNext()) {
			result.append(cursor.getLong(0)).append(':').append(cursor.getLong(1) / 1000).append('-').append(cursor.getLong(2) / 1000).append(' ');
		}
		cursor.close();
		return result.toString().trim();
	}

	private long personID(int index) {
		return dao.getPersonList(recordID).get(index).getPersonID();
	}

	/** Long-presses a person's slot, types the name and picks an icon in the dialog. */
	private Dialog edit(int slot, String name) {
		// Picking an icon with a non-empty name applies the name and closes the dialog.
		activity.findViewById(slot).performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.UserNameEditText)).setText(name);
		((LinearLayout) dialog.findViewById(R.id.IconListLayout)).findViewWithTag("9").performClick();
		return dialog;
	}

	@Test
	public void theRecordItsLocationAndItsPeopleAreStored() {
		RecordVo stored = dao.getRecord(recordID);
		assertEquals("Budget", stored.getRecordTitle());
		assertEquals("Room 2", stored.getLocationAddress());
		// getLocation takes an int, so the id is narrowed.
		assertEquals(37.5665, dao.getLocation((int) recordID).getLatitude(), 0);
		assertEquals(126.978, dao.getLocation((int) recordID).getLongitude(), 0);
		assertEquals(3, dao.getPersonList(recordID).size());
		assertEquals("Guest2", dao.getPersonList(recordID).get(2).getPersonName());
		assertEquals("Budget", text(R.id.TitleTextView));
		assertEquals("Guest1", text(R.id.User01Button));
	}

	@Test
	public void recordingRunsTheClockAndEachTapOnAnotherSpeakerClosesOneSegmentAndOpensTheNext() {
		// Recording opens a segment for the all slot at 0 s. After 2000 ms the clock shows
		// 00:00:02.
		click(R.id.RecordButton);
		idle(2000);
		assertEquals("00:00:02", text(R.id.ElapsedTimeTextView));

		// Tapping another speaker closes the open segment at 2 s (0-2) and opens Guest1's.
		click(R.id.User01Button);
		idle(3000);
		// A second tap on the speaker who is already talking neither closes nor opens a segment.
		click(R.id.User01Button);
		click(R.id.User02Button);
		idle(1000);
		click(R.id.AllButton);

		// Trace: all 0-2, Guest1 2-5, Guest2 5-6, then all again from 6. That last segment is
		// still open and is stored with an end of 0.
		assertEquals(personID(0) + ":0-2 " + personID(1) + ":2-5 " + personID(2) + ":5-6 " + personID(0) + ":6-0", segments());
	}

	@Test
	public void anEditedOrAddedSpeakersLaterSegmentsCarryTheirOwnPersonID() {
		click(R.id.RecordButton);
		// Renaming during recording keeps the person's row and id. The new name is stored at list
		// index 1 and shown on the slot.
		edit(R.id.User01Button, "Lee");
		assertEquals("Lee", text(R.id.User01Button));
		assertEquals("Lee", dao.getPersonList(recordID).get(1).getPersonName());
		// User03Button has no person among the three, so its dialog takes the add title and stores
		// a fourth person.
		Dialog add = edit(R.id.User03Button, "Park");
		assertEquals(activity.getString(R.string.add_user_title), ((TextView) add.findViewById(R.id.UserDialogTitle)).getText().toString());
		assertEquals(4, dao.getPersonList(recordID).size());

		idle(1000);
		click(R.id.User01Button);
		idle(1000);
		click(R.id.User03Button);

		// Trace: all 0-1, Lee 1-2 with the renamed person's old id, then Park from 2 with the new
		// fourth id, still open with end 0.
		assertEquals(personID(0) + ":0-1 " + personID(1) + ":1-2 " + personID(3) + ":2-0", segments());
	}

	@Test
	public void editChangesTheTitleAndLocationAndRefusesAnEmptyOne() {
		click(R.id.EditButton);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.TitleEditText)).setText("Budget 2");
		((EditText) dialog.findViewById(R.id.LocationEditText)).setText("");
		// An empty location is refused with the input_location alert. The dialog stays open and
		// the stored title is unchanged, so the same dialog is used again below.
		dialog.findViewById(R.id.OKButton).performClick();
		assertEquals(activity.getString(R.string.input_location), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("Budget", dao.getRecord(recordID).getRecordTitle());

		((EditText) dialog.findViewById(R.id.LocationEditText)).setText("Hall");
		dialog.findViewById(R.id.OKButton).performClick();

		assertEquals("Budget 2", dao.getRecord(recordID).getRecordTitle());
		assertEquals("Hall", dao.getRecord(recordID).getLocationAddress());
		assertEquals("Hall", text(R.id.LocationTextView));
	}

	@Test
	public void stopReturnsToTheListWithTheAudioFilesLengthAsTheTotalTime() throws Exception {
		File audio = new File(application.getDataFilePath() + dao.getRecord(recordID).getRecordFileName());
		audio.createNewFile();
		// The empty file has to exist for the length to be read. Every media source reports 65000
		// ms, so the total time comes from the file, not from the 3000 ms that passed on the
		// clock.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
		click(R.id.RecordButton);
		idle(3000);

		click(R.id.RecordButton);
		assertEquals("action.RECORDLIST", shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
		// Pausing after finish runs the leave path. The null below shows it starts no second list
		// screen.
		controller.pause();

		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(65000, dao.getRecord(recordID).getRecordingTotalTime());
		// The open all-slot segment is closed at the file's length: 0-65.
		assertEquals(personID(0) + ":0-65", segments());
	}

	/** A microphone that another app holds: the recorder cannot be prepared. */
	@Implements(MediaRecorder.class)
	public static class BusyMicrophone extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void prepare() {
			throw new IllegalStateException("microphone busy");
		}
	}

	@Test
	@Config(shadows = BusyMicrophone.class)
	public void aRecorderThatCannotBePreparedGoesBackToTheListAndDiscardsTheRecord() {
		// setUp runs under this test's Config, so the failure happened in onCreate, before this
		// line.
		assertEquals("action.RECORDLIST", shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
		controller.pause();

		assertEquals(0, dao.getRecordList().size());
	}

	@Test
	public void leavingBeforeRecordingDeletesTheRecord() {
		// Back before the record button is pressed, then pause; the record and its people are gone
		// afterward.
		activity.onBackPressed();
		controller.pause();

		assertEquals(0, dao.getRecordList().size());
		assertEquals(0, dao.getPersonList(recordID).size());
	}
}
