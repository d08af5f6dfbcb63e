/*
 * Stores two records straight through DataDao, an older "Weekly" and a newer "Budget", each with
 * rows in all four tables. Tests then open RecordListActivity. List rows are read after the main
 * looper idles. Long presses and taps go straight to the list's listeners, and hold sends real
 * touch events. Deletions are checked with per-table COUNT queries. The last test changes the
 * phone's call state to check that the list is started again.
 */
package kr.obdanor.application.meetingrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import kr.obdanor.application.meetingrecord.application.ObdanorApplication;
import kr.obdanor.application.meetingrecord.database.DataDao;
import kr.obdanor.application.meetingrecord.database.DatabaseHelper;
import kr.obdanor.application.meetingrecord.vo.LocationVo;
import kr.obdanor.application.meetingrecord.vo.PersonSeekTimeVo;
import kr.obdanor.application.meetingrecord.vo.PersonVo;
import kr.obdanor.application.meetingrecord.vo.RecordVo;

/**
 * The record list, on records stored through DataDao, and reopening it after a call.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordListActivityTest {
	private ObdanorApplication application;
	private DataDao dao;
	/**
	 * The ids are kept so deletions can be checked table by table, for one record and not the
	 * other.
	 */
	private long firstID, secondID;

	@Before
	public void setUp() {
		application = (ObdanorApplication) RuntimeEnvironment.getApplication();
		dao = new DataDao(application);
		// GregorianCalendar months count from 0, so 0 is January, and Budget is one day newer than
		// Weekly. 3725000 ms is 1 h 2 min 5 s, shown as 01:02:05. 65000 ms shows as 00:01:05.
		firstID = store("Weekly", "Room 1", new GregorianCalendar(2011, 0, 2, 9, 0).getTimeInMillis(), 3725000);
		secondID = store("Budget", "Room 2", new GregorianCalendar(2011, 0, 3, 9, 0).getTimeInMillis(), 65000);
	}

	@After
	public void tearDown() {
		dao.close();
	}

	/** A record with its location, two people and a segment, as the recording screen stores them. */
	private long store(String title, String address, long date, long totalTime) {
		RecordVo recordVo = new RecordVo();
		recordVo.setRecordTitle(title);
		recordVo.setRecordCreateDate(date);
		recordVo.setRecordingTotalTime(totalTime);
		// The file name comes from the creation time. No audio file is created here, so a tap
		// finds a file only when a test makes one.
		recordVo.setRecordFileName("/" + date + ".amr");
		long recordID = dao.insertRecord(recordVo);
		LocationVo locationVo = new LocationVo();
		locationVo.setRecordID(recordID);
		locationVo.setAddress(address);
		dao.insertLocation(locationVo);
		ArrayList<PersonVo> people = new ArrayList<PersonVo>();
		// Two empty people. The segment goes to the second, ending at 1000 ms, so Record,
		// Location, Person and PersonSeekTime each get at least one row for the record.
		people.add(new PersonVo());
		people.add(new PersonVo());
		dao.insertPersonList(recordID, people);
		PersonSeekTimeVo segment = new PersonSeekTimeVo();
		segment.setRecordID(recordID);
		segment.setPersonID(dao.getPersonList(recordID).get(1).getPersonID());
		segment.setEndSeekTime(1000);
		dao.insertPersonSeekTime(segment);
		return recordID;
	}

	private int count(String table, long recordID) {
		// The table name is joined into the SQL text; only the fixed names from the tests are
		// passed in.
		Cursor cursor = DatabaseHelper.getInstance(application).get("SELECT COUNT(*) FROM " + table + " WHERE RecordID = ?",
				new String[] { String.valueOf(recordID) });
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	private RecordListActivity start() {
		return Robolectric.buildActivity(RecordListActivity.class).setup().get();
	}

	private View row(RecordListActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.RecordList);
		// Idling lets the list lay out its children. getChildAt counts from the first visible row,
		// so it matches the position only while the list is not scrolled.
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void longPress(RecordListActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.RecordList);
		// Calls the listener directly, without touch events, passing the position as the id too.
		list.getOnItemLongClickListener().onItemLongClick(list, row(activity, position), position, position);
	}

	private void tap(RecordListActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.RecordList);
		list.getOnItemClickListener().onItemClick(list, row(activity, position), position, position);
	}

	/** A finger held on a row for that long, then lifted. */
	private void hold(RecordListActivity activity, int position, long millis) {
		ListView list = (ListView) activity.findViewById(R.id.RecordList);
		View row = row(activity, position);
		// The centre of the row, in the list's coordinates.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// The finger is held past the tap and long-press timeouts, so the list's own long-press
		// detection fires before the lift.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// The idle lets the dialog's posted click work finish before the test checks the database
		// or the list.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTheRecordsNewestFirstWithTitleLocationDateAndLength() {
		RecordListActivity activity = start();

		assertEquals(2, ((ListView) activity.findViewById(R.id.RecordList)).getAdapter().getCount());
		View newest = row(activity, 0);
		assertEquals("Budget", text(newest, R.id.rowTitleTextView));
		assertEquals("Room 2", text(newest, R.id.rowLocationTextView));
		// The date column shows the weekday, month and day, with no year.
		assertEquals("Mon,Jan 3", text(newest, R.id.CreateDateTextView));
		assertEquals("00:01:05", text(newest, R.id.RecordingTimeTextView));
		assertEquals("Weekly", text(row(activity, 1), R.id.rowTitleTextView));
		assertEquals("01:02:05", text(row(activity, 1), R.id.RecordingTimeTextView));
	}

	@Test
	public void longPressThenConfirmRemovesTheRecordWithAllItsRowsAndCancelKeepsIt() {
		RecordListActivity activity = start();

		longPress(activity, 0);
		assertEquals(activity.getString(R.string.list_delete), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Negative keeps the record; positive, below, deletes it.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, dao.getRecordList().size());

		longPress(activity, 0);
		answer(DialogInterface.BUTTON_POSITIVE);

		assertEquals(1, dao.getRecordList().size());
		assertEquals(1, ((ListView) activity.findViewById(R.id.RecordList)).getAdapter().getCount());
		assertEquals("Weekly", text(row(activity, 0), R.id.rowTitleTextView));
		// Every table loses the deleted record's rows and keeps the other record's rows.
		for (String table : new String[] { "Record", "Location", "Person", "PersonSeekTime" }) {
			assertEquals(table, 0, count(table, secondID));
			assertTrue(table, count(table, firstID) > 0);
		}
	}

	@Test
	public void holdingARowOnlyAsksToDeleteIt() {
		RecordListActivity activity = start();

		// A tap would act on Budget, which has no audio file, and show an error alert. The latest
		// alert being the delete question shows that the lift was not also taken as a tap.
		hold(activity, 0, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);

		assertEquals(activity.getString(R.string.list_delete), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aScrolledListStaysWhereItWasScrolledTo() {
		for (int i = 0; i < 20; i++) {
			// Twenty more records make the list long enough to scroll.
			store("Daily", "Room 3", new GregorianCalendar(2011, 1, i + 1, 9, 0).getTimeInMillis(), 1000);
		}
		// A finger on the screen puts it in touch mode
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		RecordListActivity activity = start();
		ListView list = (ListView) activity.findViewById(R.id.RecordList);
		// Scrolling one and a half rows puts row 1 first. The layout request and idle check that
		// re-laying out keeps that position.
		list.scrollListBy(row(activity, 0).getHeight() * 3 / 2);
		list.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, list.getFirstVisiblePosition());
	}

	@Test
	public void aTapOnARecordWithItsAudioOpensThePlayer() throws Exception {
		File audio = new File(application.getDataFilePath() + dao.getRecord(secondID).getRecordFileName());
		// The file name starts with "/" and is appended to the data path. mkdirs creates the
		// folder, since createNewFile fails without one.
		audio.getParentFile().mkdirs();
		audio.createNewFile();
		RecordListActivity activity = start();

		// Position 0 is the newest record, Budget, whose file now exists.
		tap(activity, 0);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("action.RECORDPLAYER", next.getAction());
		assertEquals(secondID, next.getLongExtra("recordID", -1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aTapOnARecordWithoutItsAudioShowsTheErrorAndOffersToDeleteIt() {
		RecordListActivity activity = start();

		// Position 1 is Weekly, which has no file. The error alert offers deletion on its neutral
		// button, and afterward only Budget is left in the list.
		tap(activity, 1);
		assertEquals(activity.getString(R.string.error_file_not_found), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(activity).getNextStartedActivity());
		answer(DialogInterface.BUTTON_NEUTRAL);

		assertEquals(0, count("Record", firstID));
		assertEquals("Budget", text(row(activity, 0), R.id.rowTitleTextView));
		assertEquals(1, ((ListView) activity.findViewById(R.id.RecordList)).getAdapter().getCount());
	}

	@Test
	public void infoAndNewOpenTheirScreens() {
		RecordListActivity activity = start();
		activity.findViewById(R.id.InfoButton).performClick();
		assertEquals("action.INFORMATION", shadowOf(activity).getNextStartedActivity().getAction());
		// Opening the information menu clears the static isListActivity flag.
		assertFalse(ObdanorApplication.isListActivity);

		activity = start();
		activity.findViewById(R.id.NewRecordButton).performClick();
		assertEquals("action.NEWRECORD", shadowOf(activity).getNextStartedActivity().getAction());
		// New record finishes the list; info above does not assert that.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backAsksBeforeClosingAndCancelKeepsTheList() {
		RecordListActivity activity = start();

		activity.onBackPressed();
		assertEquals(activity.getString(R.string.alert_shutdown_body), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Negative keeps the list open.
		answer(DialogInterface.BUTTON_NEGATIVE);

		assertFalse(activity.isFinishing());
	}

	@Test
	public void theListStartsAgainWhenACallEndsWhileItIsTheCurrentScreen() {
		TelephonyManager telephony = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
		ActivityController<RecordListActivity> list = Robolectric.buildActivity(RecordListActivity.class).setup();
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		application.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// The ringing state is set and broadcast, then the list is paused as a call screen would
		// cover it; nothing has started yet.
		list.pause();
		assertNull(shadowOf(application).getNextStartedActivity());

		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);

		// The intent is started from the application context, not an activity, so Android requires
		// FLAG_ACTIVITY_NEW_TASK.
		Intent next = shadowOf(application).getNextStartedActivity();
		assertEquals("action.RECORDLIST", next.getAction());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Another screen is current: the end of a call starts nothing.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// The restart above was already consumed, so null here means the second ringing-to-idle
		// cycle started nothing.
		assertNull(shadowOf(application).getNextStartedActivity());
	}
}
