/*
 * Plays back one recorded meeting and lets the user hear it whole, one person at a time, or one
 * speaking segment at a time. onResume loads the record and its people through DataDao and
 * prepares a MediaPlayer. Once views are measured, onWindowFocusChanged fills the person list;
 * each row shows that person's segments as buttons placed on a 30000 ms page. MediaControlManager
 * owns the player and a 100 ms polling task, displayControl, which moves the time texts, seek bar
 * and time line, turns the page when the position crosses a 30000 ms boundary, and pauses or hops
 * to the person's next segment once playEndSeekTime is reached. The main, person-line and segment
 * buttons share the selection fields beforePersonID, beforePersonSeekTimeID, playEndSeekTime and
 * isJumping, where -1 means nothing selected or no stop point.
 */
package kr.obdanor.application.meetingrecord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.FileInputStream;
import java.util.ArrayList;

import kr.obdanor.application.meetingrecord.Utins.Utils;
import kr.obdanor.application.meetingrecord.application.ObdanorApplication;
import kr.obdanor.application.meetingrecord.database.DataDao;
import kr.obdanor.application.meetingrecord.view.PlayTimeLineView;
import kr.obdanor.application.meetingrecord.vo.PersonSeekTimeVo;
import kr.obdanor.application.meetingrecord.vo.PersonVo;
import kr.obdanor.application.meetingrecord.vo.RecordVo;

/**
 * Leaving this screen in any way ends it: onPause routes to onBackPressed, which opens the record
 * list and finishes.
 */
public class RecordPlayerActivity extends Activity {
	protected ObdanorApplication application;
	private LinearLayout playTimeLineLayout, tempLayout, cellLayout;
	private TextView titleTextView, locationTextView;
	private ImageButton mainButton;
	private TextView playTimeTextView, remainTimeTextView, personNameTextView;
	private Context mContext;
	private SeekBar mSeekBar;
	private DataDao dao;
	private RecordVo recordVo;
	private ArrayList<PersonVo> personList;
	private ArrayList<PersonSeekTimeVo> personSeekTimeVoList;
	private PersonSeekTimeVo personSeekTimeVo;
	/**
	 * timeUnit is pixels per millisecond across one 30000 ms page of the cell area; all three
	 * values stay 0 until onWindowFocusChanged sets them.
	 */
	private float cellLayoutWidth = 0, cellLayoutHeight = 0, timeUnit = 0;
	/**
	 * beforePersonID is the person whose line button is selected, or -1 when none; recordID comes
	 * from the launching intent.
	 */
	private long recordID, beforePersonID = -1;
	/**
	 * lineButton and cellButton point at the currently selected line and segment buttons so a
	 * later click, tick or completion can reset their look.
	 */
	private ImageButton lineButton, cellButton;

	private MediaControlManager controlManager;
	private ListView listView;
	private ListAdapter adapter;
	private PlayTimeLineView playTimeLineView;
	/**
	 * personImageView, lineMask and personNameTextView belong to the selected person's row and are
	 * always swapped together with lineButton.
	 */
	private ImageView personImageView;
	private View lineMask;
	/**
	 * currentPageIndex is position / 30000, and oldCurrentPageIndex holds its previous value so
	 * row binding can tell it runs for a new page; playEndSeekTime is where displayControl stops
	 * or hops, -1 for none.
	 */
	private int oldCurrentPageIndex = 0, playEndSeekTime = -1;
	/**
	 * Seek time ID of the selected segment button, -1 when none.
	 */
	private long beforePersonSeekTimeID = -1;

	/**
	 * Set before finish() so the onPause that follows does not call onBackPressed a second time.
	 */
	boolean isBack = false;

	/** Lays out the person rows and the play time line once the window has focus and the views are measured. **/
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Widths are 0 until layout, which is why this runs here instead of onCreate; it repeats
		// on every focus gain and rebuilds the list and time line each time.
		if (hasFocus) {
			int personSize = personList.size();
			cellLayoutWidth = cellLayout.getWidth();
			// Cells are placed at y = 10 in setRowView, so subtracting 20 leaves 10 px above and
			// below each cell.
			cellLayoutHeight = cellLayout.getHeight() - 20;
			// For example, a 600 px wide layout gives 0.02 px per ms, so a 3000 ms span is drawn
			// 60 px wide.
			timeUnit = cellLayoutWidth / 30000f; // get a time unit of Absolute set Cell view width
			tempLayout.removeAllViews();
			// setList must run before setAdapter, since getCount reads the list and would fail on
			// null.
			adapter.setList(personList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(null);
			playTimeLineLayout.removeAllViews();
			playTimeLineView = new PlayTimeLineView(mContext, timeUnit);
			// Height is one cell layout height plus 2 px per person, e.g. 3 people at 80 px give 3
			// * 80 + 3 * 2 = 246.
			playTimeLineLayout.addView(playTimeLineView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellLayout.getHeight() * personSize + personSize * 2));
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Polling stops before the player is stopped and released, so displayControl does not read
		// a released player.
		controlManager.stopHandler();
		controlManager.onMediaStop();
		// Pausing for any reason other than Back also leaves for the record list, so the screen
		// finishes rather than resuming with a released player.
		if (!isBack)
			onBackPressed();
	}

	@Override
	public void onBackPressed() {
		isBack = true;
		// Opens the record list by intent action with a fade-in animation, then finishes this
		// activity.
		startActivity(new Intent("action.RECORDLIST"));
		overridePendingTransition(R.anim.fade_in, R.anim.hold);
		finish();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The application object supplies the data file directory that mediaPlayerLoad prepends to
		// the record's file name.
		application = (ObdanorApplication) getApplicationContext();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mContext = RecordPlayerActivity.this;
		setContentView(R.layout.record_player);

		dao = new DataDao(mContext);

		controlManager = new MediaControlManager();
		adapter = new ListAdapter(mContext);
		// XML main View resource to variable binding //
		playTimeTextView = (TextView) findViewById(R.id.PlayTimeTextView);
		remainTimeTextView = (TextView) findViewById(R.id.RemainTimeTextView);
		tempLayout = (LinearLayout) findViewById(R.id.TempLinearLayout);
		cellLayout = (LinearLayout) findViewById(R.id.CellGroupLayout);
		playTimeLineLayout = (LinearLayout) findViewById(R.id.PlayTimeLineLayout);
		listView = (ListView) findViewById(R.id.PersonVoListView);
		mSeekBar = (SeekBar) findViewById(R.id.PlaySeekBar);
		titleTextView = (TextView) findViewById(R.id.rowTitleTextView);
		locationTextView = (TextView) findViewById(R.id.rowLocationTextView);
		mainButton = (ImageButton) findViewById(R.id.MediaButton);
	}

	/** When activity again starting call this class method. **/
	@Override
	protected void onResume() {
		super.onResume();
		// Gives -1 when the intent carries no recordID; the DAO is queried with it as is.
		recordID = getIntent().getLongExtra("recordID", -1);
		recordVo = dao.getRecord(recordID);
		personList = dao.getPersonList(recordID);
		titleTextView.setText(recordVo.getRecordTitle());
		locationTextView.setText(recordVo.getLocationAddress());
		// Order matters: both later calls use the player made here, and setSeekBar fills totalTime
		// through getTotalTime, which setTimeText reads, so setTimeText must come after it.
		controlManager.mediaPlayerLoad();// - for player load
		controlManager.setSeekBar();// - for media control seekBar set
		controlManager.setTimeText(0);// - for media time text create
		controlManager.setMainButton(); // - for media control main-Button set
	}

	/*
	 *  XML main View resource to event handler binding 
	 *  And event handler method in this class
	 */
	public void buttonClickHandler(View target) {
		// Only the Back button id is handled; any other id does nothing.
		switch (target.getId()) {
		case R.id.BackButton:
			onBackPressed();
			break;
		}
	}

	/**
	 * Directly ImageView to this class setting wrapper class
	 */
	public class LineViewData {
		/**
		 * Stored in the row's line button tag under R.id.line_view_data_id, so a click handler can
		 * reach the row's image, name and mask without view lookups.
		 */
		private ImageView personImageView;
		private TextView personNameTextView;
		private View lineMask;

		public LineViewData(ImageView personImageView, TextView personNameTextView, View lineMask) {
			this.personImageView = personImageView;
			this.personNameTextView = personNameTextView;
			this.lineMask = lineMask;
		}

		public ImageView getPersonImageView() {
			return personImageView;
		}

		public TextView getPersonNameTextView() {
			return personNameTextView;
		}

		public View getLineMask() {
			return lineMask;
		}
	}

	/**
	 * This class is main operator between data and row-view to each before every functions 
	 * 1. get each other records to select of data
	 * 2. binding data to matched view is displayed
	 */
	public class ListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		/**
		 * Set only through setList; it is null until onWindowFocusChanged calls it.
		 */
		private ArrayList<PersonVo> list;

		public ListAdapter(Context context) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the PersonVo; the person has to be read from list.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is given; a recycled row keeps its
			// holder in its tag, and setRowView clears and rebuilds its cells.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.person_row_time_cell, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			setRowView(holder, list.get(position));
			return convertView;
		}

		public void setRowView(ViewHolder holder, PersonVo personVo) {
			// Fetches this person's segments for the current 30000 ms page into the activity
			// fields personSeekTimeVoList and personSeekTimeVo, which every row bind overwrites.
			personSeekTimeVoList = dao.getPersonSeekTimeVoList(personVo.getPersonID(), controlManager.getCurrentPageIndex());
			int seekTimeCount = personSeekTimeVoList.size();
			// A recycled row still holds the previous person's cells, so they are removed before
			// this person's are added.
			holder.cellGroupLayout.removeAllViews();

			for (int i = 0; i < seekTimeCount; i++) {
				personSeekTimeVo = personSeekTimeVoList.get(i);
				ImageButton cellButton = new ImageButton(mContext);
				cellButton.setBackgroundResource(R.drawable.box_board);
				cellButton.setImageResource(R.drawable.hear_btn_splay);
				// The tag carries the PersonSeekTimeVo that setCellButton and its click handler
				// read back.
				cellButton.setTag(personSeekTimeVo);
				// AbsoluteLayout params are (width, height, x, y): width is the view span times
				// timeUnit plus 1, x is the view start times timeUnit minus 2, y is 10. With
				// timeUnit 0.02 and a span from 3000 to 6000, width = 60 + 1 = 61 px and x = 60 -
				// 2 = 58.
				cellButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (personSeekTimeVo.getEndSeekTimeForView() * timeUnit - personSeekTimeVo.getStartSeekTimeForView() * timeUnit) + 1, (int) cellLayoutHeight, (int) (personSeekTimeVo.getStartSeekTimeForView() * timeUnit) - 2, 10));
				// Binding before addView lets setCellButton restore the selected look when the
				// rows are rebuilt for a new page.
				controlManager.setCellButton(cellButton);
				holder.cellGroupLayout.addView(cellButton);
			}

			holder.personImageView.setBackgroundResource(Utils.getResIDFromName(mContext, personVo.getIconResName()));
			// Resets any selected look left on a recycled row; setLineHolder below reapplies it
			// when this is the selected person after a page change.
			holder.personImageView.setImageResource(0);
			holder.personNameTextView.setText(personVo.getPersonName());
			holder.personNameTextView.setVisibility(View.VISIBLE);
			holder.lineMediaButton.setImageResource(0);
			holder.lineMask.setVisibility(View.INVISIBLE);
			// The person ID is stored boxed as a Long and cast back with (Long) in setLineHolder
			// and its click handler.
			holder.lineMediaButton.setTag(R.id.person_id, personVo.getPersonID());
			holder.lineMediaButton.setTag(R.id.line_view_data_id, new LineViewData(holder.personImageView, holder.personNameTextView, holder.lineMask));
			holder.lineMediaButton.setClickable(true);
			controlManager.setLineHolder(holder.lineMediaButton);
		}

		public void refresh() {
			notifyDataSetChanged();
		}

		public void setList(ArrayList<PersonVo> list) {
			this.list = list;
			notifyDataSetInvalidated();
		}
	}

	/**
	 * Holds the views of a person row so getView can reuse them
	 */
	class ViewHolder {
		View base;
		ImageView personImageView;
		ImageButton lineMediaButton;
		AbsoluteLayout cellGroupLayout;
		TextView personNameTextView;
		View lineMask;

		public ViewHolder(View base) {
			this.base = base;
			personImageView = (ImageView) base.findViewById(R.id.PersonImageView);
			lineMediaButton = (ImageButton) base.findViewById(R.id.PersonMediaButton);
			personNameTextView = (TextView) base.findViewById(R.id.PersonNameTextView);
			// The row's own CellGroupLayout is an AbsoluteLayout, which the cells'
			// AbsoluteLayout.LayoutParams need.
			cellGroupLayout = (AbsoluteLayout) base.findViewById(R.id.CellGroupLayout);
			lineMask = base.findViewById(R.id.LineMaskview);
		}
	}

	/**
	 * Created in onCreate; mediaPlayerLoad, called from onResume, must run before any method that
	 * reads player.
	 */
	public class MediaControlManager {
		///////////////// Timer Handler ///////////////////////
		private Handler timerHandler;
		/**
		 * Runs displayControl and re-posts itself 100 ms later, so the display refreshes about ten
		 * times a second while posted.
		 */
		private Runnable timerUpdateTask;

		///////////////// Main Media Control Position Constants
		public final int MAIN_CONTROL = 0, LINE_CONTROL = 1, CELL_CONTROL = 2;
		public final int PLAY = 0, PAUSE = 1, STOP = 2;

		private MediaPlayer player;
		/**
		 * isJumping is true while a person's line button drives playback, so reaching
		 * playEndSeekTime hops to that person's next segment instead of only pausing.
		 */
		private Boolean isJumping;
		/**
		 * totalTime is the duration in milliseconds, cached by getTotalTime; currentPosition is
		 * the last position read by a tick, click or drag.
		 */
		private int totalTime = 0, currentPosition, currentPageIndex;

		public MediaControlManager() {
			timerHandler = new Handler();
			currentPosition = 0;
			currentPageIndex = 0;
			isJumping = false;
			timerUpdateTask = new Runnable() {
				@Override
				public void run() {
					displayControl();
					timerHandler.postDelayed(timerUpdateTask, 100);
				}
			};
		}

		/**
		 * startHandler schedules displayControl() every 100 ms; stopHandler cancels it
		 */
		public void startHandler() {
			// Removing first keeps a single pending post, so repeated starts do not stack extra
			// loops.
			timerHandler.removeCallbacks(timerUpdateTask);
			timerHandler.postDelayed(timerUpdateTask, 100);
		}

		public void stopHandler() {
			timerHandler.removeCallbacks(timerUpdateTask);
		}

		public int getCurrentPageIndex() {
			return currentPageIndex;
		}

		public void setMainButton() {
			mainButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears any line or segment selection and sets the stop point to the full
					// length, so the main button plays or pauses the whole record without stopping
					// at a segment end.
					if (beforePersonID != -1) {
						lineButton.setImageResource(0);
						personImageView.setImageResource(0);
						personNameTextView.setVisibility(View.VISIBLE);
						lineMask.setVisibility(View.INVISIBLE);
						beforePersonID = -1;
					}
					if (beforePersonSeekTimeID != -1) {
						cellButton.setImageResource(R.drawable.hear_btn_splay);
						cellButton.setBackgroundResource(R.drawable.box_board);
						beforePersonSeekTimeID = -1;
					}
					playEndSeekTime = totalTime;
					isJumping = false;
					setMainControl();
				}
			});
		}

		/**
		 * 1. This method toggles between playing and paused
		 * 2. Starting playback also starts the handler that calls displayControl
		 *  
		 * @see #displayControl()
		 */
		public void setMainControl() {
			setMainControl(player.getCurrentPosition());
		}

		public void setMainControl(int seekTime) {
			// Starts when paused, or when currentPosition already equals totalTime, seeking to
			// seekTime first; otherwise seeks and pauses. currentPosition is the last stored
			// value, not a fresh read.
			if (player.isPlaying() == false || currentPosition == totalTime) {
				mainButton.setImageResource(R.drawable.hear_btn_pause);
				player.seekTo(seekTime);
				player.start();

				startHandler();
			}
			else if (player.isPlaying() == true && currentPosition != totalTime) {
				mainButton.setImageResource(R.drawable.hear_btn_play);
				player.seekTo(seekTime);
				player.pause();

				stopHandler();
			}
		}

		public void setLineHolder(ImageButton target) {
			// Runs on every row bind. When rows are rebuilt for a new page and this row is the
			// selected person, the selection fields move to the new row's views, its selected look
			// is restored, and polling restarts if the player is playing.
			long personID = (Long) target.getTag(R.id.person_id);
			if (personID == beforePersonID && currentPageIndex != oldCurrentPageIndex) {
				LineViewData lineViewData = (LineViewData) target.getTag(R.id.line_view_data_id);
				lineButton = target;
				personImageView = lineViewData.getPersonImageView();
				personNameTextView = lineViewData.getPersonNameTextView();
				lineMask = lineViewData.getLineMask();
				if (player.isPlaying()) {
					lineButton.setImageResource(R.drawable.hear_btn_sub_pause);
					startHandler();
				}
				else {
					lineButton.setImageResource(R.drawable.hear_btn_sub_play);
					stopHandler();
				}
				personImageView.setImageResource(R.drawable.line_box);
				personNameTextView.setVisibility(View.INVISIBLE);
				lineMask.setVisibility(View.VISIBLE);
			}
			target.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					long personID = (Long) v.getTag(R.id.person_id);
					currentPosition = player.getCurrentPosition();
					// A result with a current end other than -1 plays on from the current position
					// to that end; otherwise play runs from the next segment's start to its end. A
					// null result sets playStartSeekTime to -1, and then no playback is started.
					PersonSeekTimeVo personSeekTimeVo = dao.getPersonNextSeekTimeVo(personID, currentPosition);
					LineViewData lineViewData = (LineViewData) v.getTag(R.id.line_view_data_id);
					int playStartSeekTime = currentPosition;

					if (personSeekTimeVo != null) {
						if (personSeekTimeVo.getCurrentEndSeekTime() != -1) {
							playEndSeekTime = (int) personSeekTimeVo.getCurrentEndSeekTime();
						}
						else {
							playStartSeekTime = (int) personSeekTimeVo.getNextStartSeekTime();
							playEndSeekTime = (int) personSeekTimeVo.getNextEndSeekTime();
						}
					}
					else
						playStartSeekTime = -1;

					// Acts only when currentPosition is before playEndSeekTime; after a null
					// result playEndSeekTime keeps its earlier value, so the previous stop point
					// decides.
					if (currentPosition < playEndSeekTime) {
						// No line selected yet: this row's views become the selection and the
						// player is paused, so setMainControl then starts at playStartSeekTime;
						// with nothing to play the row shows its stopped look.
						if (beforePersonID == -1) {
							lineButton = (ImageButton) v;
							personImageView = lineViewData.getPersonImageView();
							personNameTextView = lineViewData.getPersonNameTextView();
							lineMask = lineViewData.getLineMask();
							if (player.isPlaying()) {
								stopHandler();
								player.pause();
							}
							if (playStartSeekTime != -1) {
								lineButton.setImageResource(R.drawable.hear_btn_sub_pause);
								personImageView.setImageResource(R.drawable.line_box);
								personNameTextView.setVisibility(View.INVISIBLE);
								lineMask.setVisibility(View.VISIBLE);
								setMainControl(playStartSeekTime);
							}
							else {
								mainButton.setImageResource(R.drawable.hear_btn_play);
								lineButton.setImageResource(R.drawable.hear_btn_sub_play);
								personImageView.setImageResource(R.drawable.line_box);
								personNameTextView.setVisibility(View.INVISIBLE);
								lineMask.setVisibility(View.VISIBLE);
							}

						}
						else if (personID == beforePersonID) {
							if (player.isPlaying()) {
								lineButton.setImageResource(R.drawable.hear_btn_sub_play);
							}
							else {
								lineButton.setImageResource(R.drawable.hear_btn_sub_pause);
							}
							personImageView.setImageResource(R.drawable.line_box);
							personNameTextView.setVisibility(View.INVISIBLE);
							lineMask.setVisibility(View.VISIBLE);
							if (playStartSeekTime != -1) {
								if (player.isPlaying()) {
									lineButton.setImageResource(R.drawable.hear_btn_sub_play);
								}
								else {
									lineButton.setImageResource(R.drawable.hear_btn_sub_pause);
								}
								personImageView.setImageResource(R.drawable.line_box);
								personNameTextView.setVisibility(View.INVISIBLE);
								lineMask.setVisibility(View.VISIBLE);
								setMainControl(playStartSeekTime);
							}
							else {
								mainButton.setImageResource(R.drawable.hear_btn_play);
								lineButton.setImageResource(R.drawable.hear_btn_sub_play);
								personImageView.setImageResource(R.drawable.line_box);
								personNameTextView.setVisibility(View.INVISIBLE);
								lineMask.setVisibility(View.VISIBLE);
							}
						}
						else if (personID != beforePersonID) {
							lineButton.setImageResource(0);
							personImageView.setImageResource(0);
							personNameTextView.setVisibility(View.VISIBLE);
							lineMask.setVisibility(View.INVISIBLE);
							lineButton = (ImageButton) v;
							personImageView = lineViewData.getPersonImageView();
							personNameTextView = lineViewData.getPersonNameTextView();
							lineMask = lineViewData.getLineMask();
							if (player.isPlaying()) {
								stopHandler();
								player.pause();
							}
							if (playStartSeekTime != -1) {
								lineButton.setImageResource(R.drawable.hear_btn_sub_pause);
								personImageView.setImageResource(R.drawable.line_box);
								personNameTextView.setVisibility(View.INVISIBLE);
								lineMask.setVisibility(View.VISIBLE);
								setMainControl(playStartSeekTime);
							}
							else {
								mainButton.setImageResource(R.drawable.hear_btn_play);
								lineButton.setImageResource(R.drawable.hear_btn_sub_play);
								personImageView.setImageResource(R.drawable.line_box);
								personNameTextView.setVisibility(View.INVISIBLE);
								lineMask.setVisibility(View.VISIBLE);
							}
						}
						// A line selection replaces any segment selection, and isJumping lets
						// displayControl hop through this person's segments.
						if (beforePersonSeekTimeID != -1) {
							cellButton.setImageResource(R.drawable.hear_btn_splay);
							cellButton.setBackgroundResource(R.drawable.box_board);
						}
						beforePersonSeekTimeID = -1;
						isJumping = true;
						beforePersonID = personID;
					}
				}
			});
		}

		public void setCellButton(ImageButton target) {
			PersonSeekTimeVo tagSeekTimeVo = (PersonSeekTimeVo) target.getTag();
			long personSeekTimeID = tagSeekTimeVo.getSeekTimeID();
			// After a page change, a rebound cell matching the selected segment becomes cellButton
			// again and takes the playing or idle look from the player state.
			if (currentPageIndex != oldCurrentPageIndex && personSeekTimeID == beforePersonSeekTimeID) {
				cellButton = target;
				if (player.isPlaying()) {
					cellButton.setImageResource(R.drawable.hear_btn_sreplay);
					cellButton.setBackgroundResource(R.drawable.box_board_on);
				}
				else {
					cellButton.setImageResource(R.drawable.hear_btn_splay);
					cellButton.setBackgroundResource(R.drawable.box_board);
				}
			}

			target.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Plays just this segment: the line selection is dropped and the previous cell
					// reset, the player is paused so setMainControl restarts it at the segment
					// start, and isJumping false makes displayControl pause at getEndSeekTime.
					stopHandler();
					PersonSeekTimeVo personSeekTimeVo = (PersonSeekTimeVo) v.getTag();
					long personSeekTimeID = personSeekTimeVo.getSeekTimeID();
					if (beforePersonID != -1) {
						lineButton.setImageResource(0);
						personImageView.setImageResource(0);
						personNameTextView.setVisibility(View.VISIBLE);
						lineMask.setVisibility(View.INVISIBLE);
						beforePersonID = -1;
					}
					if (beforePersonSeekTimeID != -1) {
						cellButton.setImageResource(R.drawable.hear_btn_splay);
						cellButton.setBackgroundResource(R.drawable.box_board);
					}
					cellButton = (ImageButton) v;
					cellButton.setImageResource(R.drawable.hear_btn_sreplay);
					cellButton.setBackgroundResource(R.drawable.box_board_on);
					playEndSeekTime = (int) personSeekTimeVo.getEndSeekTime();
					if (player.isPlaying()) {
						stopHandler();
						player.pause();
					}
					setMainControl((int) personSeekTimeVo.getStartSeekTime());
					isJumping = false;
					beforePersonSeekTimeID = personSeekTimeID;
				}
			});
		}

		public MediaPlayer mediaPlayerLoad() {
			player = new MediaPlayer();
			player.setLooping(false);
			try {
				// The stream is closed once setDataSource returns, which MediaPlayer allows for a
				// file descriptor source.
				try (FileInputStream istr = new FileInputStream(application.getDataFilePath() + recordVo.getRecordFileName())) {
					player.setDataSource(istr.getFD());
				}
				player.prepare();

			} catch (Exception err) {
				// Any failure to open or prepare the file leaves for the record list.
				err.printStackTrace();
				onBackPressed();
			}
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning false makes MediaPlayer go on to call the completion listener
					// below.
					mp.stop();
					return false;
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Completion clears both selections, sets the stop point back to the full
					// length, shows the play icon and stops polling.
					if (beforePersonSeekTimeID != -1) {
						cellButton.setImageResource(R.drawable.hear_btn_splay);
						cellButton.setBackgroundResource(R.drawable.box_board);
						beforePersonSeekTimeID = -1;
					}
					if (beforePersonID != -1) {
						lineButton.setImageResource(0);
						personImageView.setImageResource(0);
						personNameTextView.setVisibility(View.VISIBLE);
						lineMask.setVisibility(View.INVISIBLE);
						beforePersonID = -1;
					}
					playEndSeekTime = totalTime;
					isJumping = false;
					mainButton.setImageResource(R.drawable.hear_btn_play);
					stopHandler();
				}
			});
			return player;
		}

		public int getTotalTime() {
			// The duration is read once and cached; a 0 result is read again on the next call.
			if (totalTime == 0) {
				totalTime = player.getDuration();
			}
			return totalTime;
		}

		public void setTimeText(int time) {
			playTimeTextView.setText(Utils.secToHHMMSS(time));
			// Remaining time is passed as time - totalTime, negative while time is below
			// totalTime, e.g. 10000 - 60000 = -50000.
			remainTimeTextView.setText(Utils.secToHHMMSS(time - totalTime));
		}

		/**
		 * @see #startHandler()
		 */
		public void displayControl() {
			currentPosition = player.getCurrentPosition();
			// Clamps the stop point so a value past the end cannot keep it from being reached.
			if (playEndSeekTime > totalTime) {
				playEndSeekTime = totalTime;
			}
			// Stop point reached during main or single-segment playback: the player pauses and the
			// segment gets its idle look, while beforePersonSeekTimeID stays set.
			if (playEndSeekTime != -1 && currentPosition >= playEndSeekTime && isJumping == false) {
				if (beforePersonSeekTimeID != -1) {
					cellButton.setImageResource(R.drawable.hear_btn_splay);
					cellButton.setBackgroundResource(R.drawable.box_board);
				}
				if (player.isPlaying()) {
					mainButton.setImageResource(R.drawable.hear_btn_play);
					player.pause();
					stopHandler();
				}
			}
			else if (playEndSeekTime != -1 && currentPosition >= playEndSeekTime && isJumping == true) {
				if (beforePersonSeekTimeID != -1) {
					cellButton.setImageResource(R.drawable.hear_btn_splay);
					cellButton.setBackgroundResource(R.drawable.box_board);
				}
				if (player.isPlaying()) {
					stopHandler();
					mainButton.setImageResource(R.drawable.hear_btn_play);
					player.pause();
				}
				PersonSeekTimeVo personSeekTimeVo = dao.getPersonNextSeekTimeVo(beforePersonID, currentPosition);
				if (personSeekTimeVo != null) {
					if (personSeekTimeVo.getCurrentEndSeekTime() != -1) {
						playEndSeekTime = (int) personSeekTimeVo.getCurrentEndSeekTime();
					}
					else {
						// Seeks only when there is no current end; otherwise playback continues
						// from the current position up to the new stop point.
						player.seekTo((int) personSeekTimeVo.getNextStartSeekTime());
						playEndSeekTime = (int) personSeekTimeVo.getNextEndSeekTime();
					}
					if (player.isPlaying() == false) {
						player.start();
						mainButton.setImageResource(R.drawable.hear_btn_pause);
						startHandler();
					}
				}
				else {
					if (player.isPlaying()) {
						stopHandler();
						player.pause();
						mainButton.setImageResource(R.drawable.hear_btn_play);
					}
					lineButton.setImageResource(R.drawable.hear_btn_sub_play);
					personImageView.setImageResource(R.drawable.line_box);
					personNameTextView.setVisibility(View.INVISIBLE);
					lineMask.setVisibility(View.VISIBLE);
				}
			}
			else {
				// Normal tick: moves the texts, seek bar and time line and computes the page as
				// position / 30000, e.g. 61500 ms is page 2. On a page change the rows are
				// refreshed so each shows that page's segments.
				setTimeText(currentPosition);
				mSeekBar.setProgress(currentPosition);
				playTimeLineView.onPlayTimeLineDraw(currentPosition);
				oldCurrentPageIndex = currentPageIndex;
				currentPageIndex = currentPosition / 30000;
				if (currentPageIndex != oldCurrentPageIndex) {
					stopHandler();
					adapter.refresh();
				}
			}
		}

		public void setSeekBar() {
			// getTotalTime fills totalTime here, before setTimeText in onResume uses it.
			mSeekBar.setMax(getTotalTime());
			mSeekBar.setProgress(0);
			mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekbar) {
					// Seeks to where the thumb was released and restarts polling, whether or not
					// the player is playing.
					player.seekTo(seekbar.getProgress());
					startHandler();
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekbar) {
					stopHandler();
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Only user drags update the display here, since ticks set progress
					// themselves; the player is not moved until onStopTrackingTouch.
					if (fromUser) {
						setTimeText(progress);
						currentPosition = progress;
						playTimeLineView.onPlayTimeLineDraw(progress);
						oldCurrentPageIndex = currentPageIndex;
						currentPageIndex = progress / 30000;
						if (currentPageIndex != oldCurrentPageIndex) {
							stopHandler();
							adapter.refresh();
						}
					}
				}
			});
		}

		public void onMediaStop() {
			// Stops and releases the player; if either call throws, the reference is set to null.
			if (player != null) {
				try {
					player.stop();
					player.release();
				} catch (Exception e) {
					player = null;
				}
			}
		}
	}
}
