/*
 * Robolectric tests of the record player screen on a 60-second record. setUp saves the record, its
 * location, three people and the SEGMENTS times through DataDao. It then creates an empty audio
 * file and makes ShadowMediaPlayer report 60000 ms for any source before launching the activity
 * with the record ID. Each test drives the screen by clicks or through the seek bar listener,
 * advances the paused main looper with idle so playback and timers run, and reads the player from
 * the activity's private fields.
 */
package kr.obdanor.application.meetingrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import kr.obdanor.application.meetingrecord.application.ObdanorApplication;
import kr.obdanor.application.meetingrecord.database.DataDao;
import kr.obdanor.application.meetingrecord.vo.LocationVo;
import kr.obdanor.application.meetingrecord.vo.PersonSeekTimeVo;
import kr.obdanor.application.meetingrecord.vo.PersonVo;
import kr.obdanor.application.meetingrecord.vo.RecordVo;

/**
 * The player, on a 60-second record with three people whose segments cross two 30-second pages.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordPlayerActivityTest {
	/** Each person's segments, in seconds: Multi, Guest1 and Guest2 take turns. */
	private static final int[][][] SEGMENTS = {
			{ { 0, 5 }, { 35, 40 }, { 50, 60 } },
			{ { 5, 12 }, { 20, 35 } },
			{ { 12, 20 }, { 40, 50 } } };

	private DataDao dao;
	private RecordPlayerActivity activity;

	@Before
	public void setUp() throws Exception {
		ObdanorApplication application = (ObdanorApplication) RuntimeEnvironment.getApplication();
		dao = new DataDao(application);
		RecordVo recordVo = new RecordVo();
		recordVo.setRecordTitle("Budget");
		recordVo.setRecordFileName("/budget.amr");
		// This 60000 matches the duration the media provider reports, so the record spans two
		// 30-second pages.
		recordVo.setRecordingTotalTime(60000);
		long recordID = dao.insertRecord(recordVo);
		LocationVo locationVo = new LocationVo();
		locationVo.setRecordID(recordID);
		locationVo.setAddress("Room 2");
		dao.insertLocation(locationVo);
		ArrayList<PersonVo> people = new ArrayList<PersonVo>();
		for (String name : new String[] { "Multi", "Guest1", "Guest2" }) {
			PersonVo personVo = new PersonVo();
			personVo.setPersonName(name);
			personVo.setIconResName("rec_btn_male01");
			people.add(personVo);
		}
		dao.insertPersonList(recordID, people);
		for (int person = 0; person < 3; person++) {
			for (int[] segment : SEGMENTS[person]) {
				PersonSeekTimeVo seekTimeVo = new PersonSeekTimeVo();
				seekTimeVo.setRecordID(recordID);
				// The same index picks the person and the SEGMENTS row, so segments line up with
				// names only if getPersonList returns people in insertion order.
				seekTimeVo.setPersonID(dao.getPersonList(recordID).get(person).getPersonID());
				// Seconds become milliseconds, so {35, 40} is stored as 35000 to 40000.
				seekTimeVo.setStartSeekTime(segment[0] * 1000);
				seekTimeVo.setEndSeekTime(segment[1] * 1000);
				dao.insertPersonSeekTime(seekTimeVo);
			}
		}
		File audio = new File(application.getDataFilePath() + recordVo.getRecordFileName());
		// The parent directories are made first so that createNewFile does not fail on a missing
		// directory.
		audio.getParentFile().mkdirs();
		audio.createNewFile();
		// Every data source reports a 60000 ms duration and a 0 ms preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		activity = Robolectric.buildActivity(RecordPlayerActivity.class, new Intent("action.RECORDPLAYER").putExtra("recordID", recordID))
				.setup().windowFocusChanged(true).get();
		// Runs the main looper tasks that are already due after launch.
		idle(0);
	}

	@After
	public void tearDown() {
		dao.close();
	}

	private void idle(long millis) {
		// Moves the paused looper clock forward by millis and runs every task due by then, so
		// idle(0) runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private MediaPlayer player() {
		// Reads the private field player of the activity's controlManager field by name, so
		// renaming either field breaks these tests at run time.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "controlManager"), "player");
	}

	private View row(int person) {
		return ((ListView) activity.findViewById(R.id.PersonVoListView)).getChildAt(person);
	}

	/** The segment buttons on a person's row for the current page. */
	private ViewGroup cells(int person) {
		return (ViewGroup) row(person).findViewById(R.id.CellGroupLayout);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int image(View button) {
		return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheRecordAndOneRowPerPersonWithThatPersonsSegmentsOnThePage() {
		assertEquals("Budget", text(R.id.rowTitleTextView));
		assertEquals("Room 2", text(R.id.rowLocationTextView));
		assertEquals(3, ((ListView) activity.findViewById(R.id.PersonVoListView)).getChildCount());
		assertEquals("Guest1", ((TextView) row(1).findViewById(R.id.PersonNameTextView)).getText().toString());
		// Page one covers 0 to 30 s, so Multi shows {0,5}, Guest1 shows {5,12} and {20,35}, and
		// Guest2 shows {12,20}.
		assertEquals(1, cells(0).getChildCount());
		assertEquals(2, cells(1).getChildCount());
		assertEquals(1, cells(2).getChildCount());
		// At position 0 the whole 60 s remains.
		assertEquals("-00:01:00", text(R.id.RemainTimeTextView));
	}

	@Test
	public void theMainButtonPlaysAndPauses() {
		activity.findViewById(R.id.MediaButton).performClick();
		assertTrue(player().isPlaying());
		assertEquals(R.drawable.hear_btn_pause, image(activity.findViewById(R.id.MediaButton)));
		// Two seconds of looper time move the shown play time to 00:00:02.
		idle(2000);
		assertEquals("00:00:02", text(R.id.PlayTimeTextView));

		activity.findViewById(R.id.MediaButton).performClick();

		assertFalse(player().isPlaying());
		assertEquals(R.drawable.hear_btn_play, image(activity.findViewById(R.id.MediaButton)));
	}

	@Test
	public void movingTheSeekBarMovesPlaybackAndTheTimesAndRedrawsTheRowsForItsPage() {
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.PlaySeekBar);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
		// The listener calls follow the order of a real drag: start tracking, change progress,
		// stop tracking.
		listener.onStartTrackingTouch(seekBar);
		seekBar.setProgress(45000);
		listener.onProgressChanged(seekBar, 45000, true);
		listener.onStopTrackingTouch(seekBar);
		idle(0);

		assertEquals(45000, player().getCurrentPosition());
		assertEquals("00:00:45", text(R.id.PlayTimeTextView));
		// The remaining time is 60000 minus 45000, which is 15 s.
		assertEquals("-00:00:15", text(R.id.RemainTimeTextView));
		// Page two covers 30 to 60 s: Multi has {35,40} and {50,60}, Guest1 has {20,35}, which
		// crosses the page boundary, and Guest2 has {40,50}.
		assertEquals(2, cells(0).getChildCount());
		assertEquals(1, cells(1).getChildCount());
		assertEquals(1, cells(2).getChildCount());
	}

	@Test
	public void aSegmentsButtonPlaysJustThatSegment() {
		// Guest2's only cell on page one is the {12,20} segment.
		View segment = cells(2).getChildAt(0);
		segment.performClick();
		idle(0);
		assertEquals(12000, player().getCurrentPosition());
		assertEquals(R.drawable.hear_btn_sreplay, image(segment));

		// The 8 s segment plus 300 ms of slack, so playback stops within 300 ms past 20000.
		idle(8300);

		assertFalse(player().isPlaying());
		assertTrue(player().getCurrentPosition() >= 20000 && player().getCurrentPosition() < 20300);
		assertEquals(R.drawable.hear_btn_splay, image(segment));
	}

	@Test
	public void aPersonsButtonPlaysThatPersonsSegmentsOneAfterAnother() {
		row(1).findViewById(R.id.PersonMediaButton).performClick();
		idle(0);
		// Guest1's first segment starts at 5000.
		assertEquals(5000, player().getCurrentPosition());
		assertTrue(player().isPlaying());

		// Past the end of {5,12}, playback has jumped to the start of {20,35} and is still
		// playing.
		idle(7300);
		assertTrue(player().isPlaying());
		assertTrue(player().getCurrentPosition() >= 20000 && player().getCurrentPosition() < 20300);

		// Past 35000 the last segment has ended, so playback stops.
		idle(15300);

		assertFalse(player().isPlaying());
		assertTrue(player().getCurrentPosition() >= 35000 && player().getCurrentPosition() < 35300);
		assertEquals(R.drawable.hear_btn_sub_play, image(row(1).findViewById(R.id.PersonMediaButton)));
		// One cell means the row now shows page two, where Guest1 has only {20,35}.
		assertEquals(1, cells(1).getChildCount());
	}

	@Test
	public void backReturnsToTheRecordList() {
		activity.findViewById(R.id.BackButton).performClick();

		// Back starts the record list action and finishes this activity.
		assertEquals("action.RECORDLIST", shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
	}
}
