/*
 * Runs one meeting recording session. onResume reads the record, location and attendee list from
 * the launching intent and stores them through DataDao. It then lays out up to nine attendee
 * buttons and prepares a MediaRecorder that writes an AMR file. The record button starts capture
 * and two Handler loops: one refreshes the elapsed time every 500 ms, the other redraws a
 * microphone level bar every 100 ms. While recording, tapping an attendee closes the current
 * speaker's seek-time row and opens a new one, which builds a who-spoke-when timeline; long-clicks
 * open a dialog to rename or add attendees. onPause releases the recorder and either deletes the
 * unstarted session or stores the final duration read back from the audio file.
 */
package kr.obdanor.application.meetingrecord;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;

import kr.obdanor.application.meetingrecord.Utins.SoundManager;
import kr.obdanor.application.meetingrecord.Utins.Utils;
import kr.obdanor.application.meetingrecord.application.ObdanorApplication;
import kr.obdanor.application.meetingrecord.database.DataDao;
import kr.obdanor.application.meetingrecord.view.EditDialog;
import kr.obdanor.application.meetingrecord.view.NameChangeDialog;
import kr.obdanor.application.meetingrecord.vo.LocationVo;
import kr.obdanor.application.meetingrecord.vo.PersonSeekTimeVo;
import kr.obdanor.application.meetingrecord.vo.PersonVo;
import kr.obdanor.application.meetingrecord.vo.RecordVo;

public class MeetingRecord extends Activity {
	
	private static final String LOG_TAG = "MeetingRecord";
	
	/**
	 * Created and prepared on each onResume, started once in startRecording, and released and
	 * nulled in onPause.
	 */
	private MediaRecorder mRecorder = null;
	
	/* UI Components */
	private Context mContext;
	private TextView titleTextView;
	private TextView locationTextView;
	private TextView elapsedTimeTextView;
	private LinearLayout powerLevelLayout;
	private TableLayout personsLayout;
	private Button recordButton;
	
	private SoundManager soundManager;
	
	private Handler timerHandler = new Handler();
	private Handler amplitudeHandler = new Handler();
	
	/**
	 * After onResume this holds the data directory followed by mFileName, which is a slash, the
	 * current time in milliseconds and ".amr".
	 */
	private String mFilePath = "";
	private String mFileName = "";
	
	/**
	 * Set when recording starts; every seek time and the elapsed time are offsets from it.
	 */
	private long startTime = 0L;
	private long elapsedTime = 0L;
	private long personElapsedTime = 0L;
	
	/* 입력된 참석자의 수 */
	private int personCount = 0;
	
	/* Buttons */
	private int buttonsCount = 9;
	/**
	 * Filled row by row from personsLayout; each index matches the same index in personList. The
	 * Boolean tag marks the highlighted current speaker.
	 */
	private Button[] buttons = new Button[buttonsCount];
	
	/* 현재 발언자의 인덱스 */
	private int currentPersonIndex = 0;
	
	/* 녹음 여부 */
	boolean isRecording = false;
	
	int currentGauge = 0;
	/**
	 * Number of lit cells drawn in the previous amplitude frame, kept so the bar can fall
	 * gradually during silence.
	 */
	int beforeGauge = 0; 
	private int cellsSize;
	private View cellView;
	private int cellIndex;
	/**
	 * Row id of the open speaking interval; its end offset is written when the speaker changes or
	 * in onPause.
	 */
	private long currentPersonSeekTimeID;
	
	/* 사람 선택 창에서 이미지를 선택하기 위한 Button Name 리스트 */
	private int iconListIndex = 0;
	/**
	 * Indexed by the numeric tag of the icon clicked in the name dialog; its 14 entries match the
	 * 14 dialog button slots.
	 */
	private String[] iconButtonNameList = { 
			"rec_btn_male01", "rec_btn_male02", "rec_btn_male03", "rec_btn_male04",
			"rec_btn_male05", "rec_btn_male06", "rec_btn_male07",
			
			"rec_btn_female01", "rec_btn_female02", "rec_btn_female03", "rec_btn_female04",
			"rec_btn_female05", "rec_btn_female06", "rec_btn_female07" 
	};
	
	/* Content Values */
	private PersonVo personVo;
	private PersonSeekTimeVo personSeekTimeVo;
	private DataDao dao;
	/**
	 * Re-read from the database after insertion so each entry carries its ids; list order equals
	 * button order.
	 */
	private ArrayList<PersonVo> personList;
	
	/* Dialog */
	private NameChangeDialog nameDialog;
	private EditText userNameEditText;
	private int personIndex = 0;
	
	/* Intent Values */
	Bundle bundle;
	RecordVo recordVo;
	LocationVo locationVo;
	long endTime;
	/**
	 * Row id from insertRecord. It keys the location, attendee and seek-time rows, and the record
	 * is deleted again if recording never starts.
	 */
	private long recordID;
	
	private EditDialog dialog;
	File recordDir;
	
	protected ObdanorApplication application;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record);
        
        // The cast requires the manifest's application class to be ObdanorApplication.
        application = (ObdanorApplication) getApplicationContext();
        
        // 화면 꺼짐 방지 - 녹음중 화면 꺼짐 방지
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        mContext = this;
        
        titleTextView = (TextView) findViewById(R.id.TitleTextView);
        locationTextView = (TextView) findViewById(R.id.LocationTextView);
        elapsedTimeTextView = (TextView) findViewById(R.id.ElapsedTimeTextView);
        powerLevelLayout = (LinearLayout) findViewById(R.id.PowerLevelLayout);
        personsLayout = (TableLayout) findViewById(R.id.PersonsLayout);
        recordButton = (Button) findViewById(R.id.RecordButton);
    }
    
    @Override
	public void onBackPressed() {
		// Opens the record list through an implicit action and finishes; stopRecording, a failed
		// prepare() and onPause all leave through here.
		Intent intent = new Intent("action.RECORDLIST");
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.hold);
		finish();
	}

    @Override
	protected void onResume() {
        super.onResume();

        // The DAO and sound manager are recreated on every resume, as is the whole session below.
        dao = new DataDao(mContext);
        soundManager = new SoundManager(mContext);
        soundManager.addSFXSound(0, R.raw.rec_sound);
        
        // getExtras() is null when the intent has no extras; personList, recordVo and locationVo
        // must all be present for the steps below.
        bundle = getIntent().getExtras();

        personList = bundle.getParcelableArrayList("personList");
        recordVo = bundle.getParcelable("recordVo");
        locationVo = bundle.getParcelable("locationVo");
        
        // 로컬 경로에 파일 저장.
        mFilePath = application.getDataFilePath();
        // A new file name is made on every resume, so coming back to this screen starts a fresh
        // file and a fresh record row.
        mFileName = "/" + Calendar.getInstance().getTimeInMillis() + ".amr";
        
        recordDir =  new File(mFilePath);
        if(!recordDir.exists()) {
        	recordDir.mkdirs();
        }
        mFilePath += mFileName;
        
        recordVo.setRecordFileName(mFileName);
        // Order matters: the record is inserted first because its id is needed by the location and
        // attendee rows, and the attendees are re-read so they carry database ids.
        recordID = dao.insertRecord(recordVo);
        locationVo.setRecordID(recordID);
        dao.insertLocation(locationVo);
        dao.insertPersonList(recordID, personList);
        personList = dao.getPersonList(recordID);
        
        personCount = personList.size();
        
        titleTextView.setText(recordVo.getRecordTitle());
        locationTextView.setText(locationVo.getAddress());
        
        int parentsSize = personsLayout.getChildCount();
		int i, j;
		int childSize;
		int index;
		View childView;
		
		for(i = 0; i < parentsSize; i++) {
			childView = personsLayout.getChildAt(i);
			childSize = ((ViewGroup)childView).getChildCount();
			
			for(j = 0; j < childSize; j++) {
				// Assumes every row has the same number of children; with three rows of three, row
				// 2 column 1 gives index 2*3+1 = 7. More than nine cells would exceed the buttons
				// array.
				index = i * childSize + j;
				
				buttons[index] = (Button) ((ViewGroup)childView).getChildAt(j);
				buttons[index].setSingleLine(true);
				buttons[index].setEllipsize(TextUtils.TruncateAt.END);
			
				if(index < personCount) {
					personVo = personList.get(index);
					buttons[index].setClickable(true);
					
					// Entry 0 starts as the current speaker: highlighted and tagged true, with no
					// text set and no long-click editor.
					if(index == 0) {
						buttons[index].setBackgroundResource(
								Utils.getResIDFromName(mContext, personVo.getIconResName() + "_on"));
						buttons[index].setTag(Boolean.valueOf(true));
					}
					else {
						buttons[index].setText(personVo.getPersonName());
						buttons[index].setBackgroundResource(
								Utils.getResIDFromName(mContext, personVo.getIconResName()));
						buttons[index].setTag(Boolean.valueOf(false));
						setPersonEdit(index, personVo.getPersonName(), true, personVo);
					}
				}
				else {
					// Slots beyond the attendees stay blank and unclickable, except the one "+"
					// slot added below.
					buttons[index].setClickable(false);
					buttons[index].setBackgroundResource(R.drawable.rec_btn_none);
				}
			}
		}
        
		// One "+" slot goes right after the last attendee; with 4 attendees, slot 4 is offered
		// with the default name "Guest4".
		if(personCount < 9) {
			setPersonEdit(personCount, "Guest" + personCount, false, null);
		}
		
		setDialog();
		
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setOutputFile(mFilePath);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		
		// Build.VERSION.SDK is a string, so it is parsed before being compared with API level 8.
		if(Integer.parseInt(Build.VERSION.SDK) >= 8) {	// SDK 08 부터 파라미터 설정 가능
			mRecorder.setAudioChannels(1);
			mRecorder.setAudioEncodingBitRate(128000);		/* 녹음 파라미터 설정 */
			mRecorder.setAudioSamplingRate(8000);
		}
		
		// If prepare() fails, nothing can be recorded: the error is logged and the screen goes back
		// to the record list, which discards the session in onPause.
		try {
			mRecorder.prepare();
		} catch(Exception e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "prepare() failed");
			onBackPressed();
		}
    }
    
    /**
     * Makes a slot clickable and attaches a long-click that sets up the shared nameDialog. With
     * isUpdate true, the dialog edits the given personVo; with false, it fills a new PersonVo with
     * the default name.
     */
    public void setPersonEdit(final int index, final String personName, final boolean isUpdate, final PersonVo personVo) {
		buttons[index].setClickable(true);
		
		if(!isUpdate) {
			// In update mode the caller has already set the icon background, so it is left alone.
			buttons[index].setBackgroundResource(R.drawable.rec_btn_plus);
		}
		
		buttons[index].setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				nameDialog.setPersonIndex(index);
				
				nameDialog.setUpdate(isUpdate);
				
				if(isUpdate) {
					userNameEditText.setText(personVo.getPersonName());
					nameDialog.setPersonVo(personVo);
					((TextView)nameDialog.findViewById(R.id.UserDialogTitle)).setText(R.string.dialog_name_title);
				}
				else {
					nameDialog.setPersonVo(new PersonVo());
					userNameEditText.setText(personName);
					((TextView)nameDialog.findViewById(R.id.UserDialogTitle)).setText(R.string.add_user_title);
				}
				
				nameDialog.show();
				return false;
			}
		});
	}
    
    /**
     * 인원을 추가/수정하기 위한 Dialog의 버튼 눌렀을 때 이벤트 등록
     */
    public void setDialog() {
    	// One slot per entry of iconButtonNameList.
    	Button[] dialogButtons = new Button[14];
		
		// NameDialog DB 저장을 위한 DialogValues
    	nameDialog = new NameChangeDialog(
				this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    	nameDialog.setContentView(R.layout.name_change);
		nameDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, 
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
		LinearLayout iconListLayout = (LinearLayout) nameDialog.findViewById(R.id.IconListLayout);
		userNameEditText = (EditText) nameDialog.findViewById(R.id.UserNameEditText);
		
		int parentsSize = iconListLayout.getChildCount();
		int i, j;
		int childSize;
		View childView;
		
		for(i = 0; i < parentsSize; i++) {
			childView = iconListLayout.getChildAt(i);
			childSize = ((ViewGroup)childView).getChildCount();
			
			for(j = 0; j < childSize; j++) {
				// Reuses the iconListIndex field as the flat index, computed the same way as the
				// attendee grid in onResume.
				iconListIndex = i * childSize + j;
				dialogButtons[iconListIndex] = (Button) ((ViewGroup)childView).getChildAt(j);
				// Each icon button both picks the icon and confirms the dialog; nothing is saved
				// unless the name is non-empty.
				dialogButtons[iconListIndex].setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						if(isDialogValidation()) {
							personIndex = nameDialog.getPersonIndex();
							personVo = nameDialog.getPersonVo();
							
							personVo.setPersonName(userNameEditText.getEditableText().toString());
							// The clicked button's tag must be a numeric string that indexes
							// iconButtonNameList.
							personVo.setIconResName(iconButtonNameList[Integer.parseInt((String) v.getTag())]);
							personVo.setRecordID(recordID);
							
							// An update replaces the entry at its index. An insert stores the new
							// id and puts the person at personIndex, which is the "+" slot equal
							// to the list size, so the person is appended.
							if(nameDialog.isUpdate()) {
								// 1. 사람 정보 수정 후 바뀐사람 인덱스에 저장
								dao.updatePerson(personVo);
								
								/* UI에 Personlist를 갱신 */
								personList.set(personIndex, personVo);
							}
							else {
								// 1. 사람 정보 입력 후 바뀐사람 인덱스에 저장
								personVo.setPersonID(dao.insertPerson(personVo));
								
								/* UI에 Personlist를 갱신 */
								personList.add(personIndex, personVo);
							}
							personCount = personList.size();
							
							// 2. 버튼의 문구 수정
							buttons[personIndex].setText(personVo.getPersonName());
							// Keeps the highlighted icon if this slot is the current speaker;
							// otherwise it is marked as not speaking.
							if(buttons[personIndex].getTag() != null
									&& (Boolean) buttons[personIndex].getTag()) {
								buttons[personIndex].setBackgroundResource(
										Utils.getResIDFromName(mContext, personVo.getIconResName() + "_on"));
							}
							else {
								buttons[personIndex].setTag(Boolean.valueOf(false));
								buttons[personIndex].setBackgroundResource(
										Utils.getResIDFromName(mContext, personVo.getIconResName()));
							}
							// Re-registers the long-click in update mode with the saved personVo,
							// so later edits target the stored row.
							setPersonEdit(personIndex, personVo.getPersonName(), true, personVo);
							
							// 3. 버튼의 수가 9개 미만이라면 '+' 버튼 추가
							if(personCount < buttons.length) {
								setPersonEdit(personCount, "Guest" + personCount, false, null);
							}
							
							nameDialog.dismiss();
						}
					}
				});
			}
		}
    }
    
    /**
	 * Database에 저장하기전 Validation
	 */
	public boolean isDialogValidation() {
		// Only a completely empty name is rejected, so whitespace passes. On rejection an alert is
		// shown and nameDialog stays open.
		boolean result = true;
		
		if("".equals(userNameEditText.getEditableText().toString())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			
			builder.setMessage(getString(R.string.input_name)).setCancelable(false)
					.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
		   				 
						public void onClick(DialogInterface dialog, int id) {
							userNameEditText.requestFocus();
							dialog.dismiss();
		   				 }
			});
			
			AlertDialog alertDialog = builder.create();
			alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, 
					WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			alertDialog.show();
			result = false;
		}

		return result;
	}
	
	private Runnable timerUpdateTask = new Runnable() {
		
		public void run() {
			// Reschedules itself every 500 ms until stopHandler removes it.
			elapsedTime = System.currentTimeMillis() - startTime;
			elapsedTimeTextView.setText(Utils.secToHHMMSS(elapsedTime));
			timerHandler.postDelayed(timerUpdateTask, 500);
		}
	};
	
	private Runnable amplitudeUpdateTask = new Runnable() {
		
		public void run() {
			cellsSize = powerLevelLayout.getChildCount();
			// getMaxAmplitude() gives the peak since the previous call, scaled so that 10000
			// lights every cell. With 10 cells, a peak of 2500 gives 10*2500/10000 = 2 lit cells;
			// peaks above 10000 light all of them.
			int currentGauge = cellsSize * mRecorder.getMaxAmplitude() / 10000;
			
			// During silence the bar falls by 3 per frame instead of dropping at once: 5, then 2,
			// then -1 (all cells dim); after that beforeGauge is not positive, so it stays at 0.
			if(currentGauge == 0 && beforeGauge > 0) {
				currentGauge = beforeGauge - 3;
			}
			
			for(cellIndex = 0; cellIndex < cellsSize; cellIndex++) {
				cellView = powerLevelLayout.getChildAt(cellIndex);
				
				// Cells at or above the gauge are drawn translucent, and cells below it are drawn
				// opaque.
				if(currentGauge <= cellIndex) {
					cellView.setBackgroundColor(Color.argb(90, 101, 103, 90));
				}
				else {
					cellView.setBackgroundColor(Color.rgb(101, 103, 90));
				}
			}
			
			beforeGauge = currentGauge;
			amplitudeHandler.postDelayed(amplitudeUpdateTask, 100);
		}
	};
	
	public void startHandler() {
		// Callbacks are removed before posting so that repeated calls never run two copies of a
		// loop.
		timerHandler.removeCallbacks(timerUpdateTask);
		timerHandler.postDelayed(timerUpdateTask, 10);
		
		amplitudeHandler.removeCallbacks(amplitudeUpdateTask);
		amplitudeHandler.postDelayed(amplitudeUpdateTask, 10);
	}
	
	public void stopHandler() {
		timerHandler.removeCallbacks(timerUpdateTask);
		amplitudeHandler.removeCallbacks(amplitudeUpdateTask);
	}
	
	/**
	 * 발언자 변경시 버튼 토글
	 */
	public void setButtonGroupToggle(int index, long tempElapsedTime) {
		// Ignored before recording starts, for slots without an attendee, and when the tapped
		// person is already speaking.
		if(!isRecording || index >= personCount || currentPersonIndex == index) {		// 녹음 시작 전이거나 갯수 외 일때
			return;
		}
		
		for(int i = 0; i < personCount; i++) {
			personVo = personList.get(i);
			
			// Walks every attendee: the tapped one is highlighted and the rest are reset. The tag
			// check stops an already highlighted slot from opening a second interval.
			if(i == index && !(Boolean) buttons[i].getTag()) {
				buttons[i].setBackgroundResource(
						Utils.getResIDFromName(mContext, personVo.getIconResName() + "_on"));
				buttons[i].setTag(Boolean.valueOf(true));
				currentPersonIndex = i;
				
				/* 테이블 수정 발언 종료 시간 수정 */
				dao.updatePersonSeekTime(currentPersonSeekTimeID, System.currentTimeMillis() - startTime);
				
				/* 발언 시작 */
				personSeekTimeVo = new PersonSeekTimeVo();
				personSeekTimeVo.setRecordID(personVo.getRecordID());
				personSeekTimeVo.setPersonID(personVo.getPersonID());
				personSeekTimeVo.setStartSeekTime(System.currentTimeMillis() - startTime);
				currentPersonSeekTimeID = dao.insertPersonSeekTime(personSeekTimeVo);
			}
			else {
				buttons[i].setBackgroundResource(
						Utils.getResIDFromName(mContext, personVo.getIconResName()));
				buttons[i].setTag(Boolean.valueOf(false));
			}
		}
	}
	
	/**
	 * 버튼 클릭하였을 때 이벤트 핸들러
	 */
	public void buttonClickHandler(View target) {
		int id = target.getId();
		// AllButton maps to slot 0, the first list entry, which is also the default speaker when
		// recording starts.
		personElapsedTime = System.currentTimeMillis() - startTime;
		
		switch(id) {
			case R.id.AllButton:
				setButtonGroupToggle(0, personElapsedTime);
				break;
			case R.id.User01Button:
				setButtonGroupToggle(1, personElapsedTime);
				break;
			case R.id.User02Button:
				setButtonGroupToggle(2, personElapsedTime);
				break;
			case R.id.User03Button:
				setButtonGroupToggle(3, personElapsedTime);
				break;
			case R.id.User04Button:
				setButtonGroupToggle(4, personElapsedTime);
				break;
			case R.id.User05Button:
				setButtonGroupToggle(5, personElapsedTime);
				break;
			case R.id.User06Button:
				setButtonGroupToggle(6, personElapsedTime);
				break;
			case R.id.User07Button:
				setButtonGroupToggle(7, personElapsedTime);
				break;
			case R.id.User08Button:
				setButtonGroupToggle(8, personElapsedTime);
				break;
			case R.id.RecordButton:
				// Pressing again while recording plays the sound at a different rate and leaves
				// through onBackPressed; onPause then writes the duration.
				if(isRecording) {
					soundManager.playSFXSound(0, 0.3f, 1, 2.0f);
					stopRecording();
				}
				else {
					// This is posted from a click handler, which already runs on the UI thread, so
					// the sound and the stop icon appear at once; the recording start is deferred
					// 10 ms on a new Handler.
					runOnUiThread(new Runnable() {
						
						public void run() {
							soundManager.playSFXSound(0, 0.3f);
							recordButton.setBackgroundResource(R.drawable.rec_btn_stop);
						}
					});
					new Handler().postDelayed(new Runnable() {
						
						public void run() {
							startRecording();
						}
					}, 10);
				}
				break;
			case R.id.EditButton:
				showDialog();
				break;
		}
	}
    
	public void showDialog() {
		// A new dialog is built on every call and pre-filled from the labels currently shown.
		dialog = new EditDialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.edit_dialog);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		((EditText)dialog.findViewById(R.id.TitleEditText)).setText(titleTextView.getText());
		((EditText)dialog.findViewById(R.id.LocationEditText)).setText(locationTextView.getText());
		
		
		((Button)dialog.findViewById(R.id.OKButton)).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(!isValidation((EditText)dialog.findViewById(R.id.TitleEditText),
						(EditText)dialog.findViewById(R.id.LocationEditText))) {
					return;
				}
				
				// The title and the address are stored by recordID, and the labels on screen are
				// updated only after both writes.
				ContentValues values = new ContentValues();
				values.put("RecordTitle", ((EditText)dialog.findViewById(R.id.TitleEditText)).getEditableText().toString());
				dao.updateRecord(values, recordID);
				
				ContentValues addressValues = new ContentValues();
				addressValues.put("Address", ((EditText)dialog.findViewById(R.id.LocationEditText)).getEditableText().toString());
				dao.updateLocation(addressValues, recordID);
				
				titleTextView.setText(((EditText)dialog.findViewById(R.id.TitleEditText)).getEditableText().toString());
				locationTextView.setText(((EditText)dialog.findViewById(R.id.LocationEditText)).getEditableText().toString());
				
				dialog.dismiss();
			}
		});
		
		((Button)dialog.findViewById(R.id.CancelButton)).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Expects at least two fields, the title first and the location second; only the first empty
	 * field is reported.
	 */
	public boolean isValidation(final EditText... editText) {
		boolean result = true;
		
		if("".equals(editText[0].getEditableText().toString())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			
			builder.setMessage(getString(R.string.input_title)).setCancelable(false)
					.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
		   				 
						public void onClick(DialogInterface dialog, int id) {
							editText[0].requestFocus();
							dialog.dismiss();
		   				 }
			});
			
			AlertDialog alertDialog = builder.create();
			alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, 
					WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			alertDialog.show();
			result = false;
		}
		else if("".equals(editText[1].getEditableText().toString())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			
			builder.setMessage(getString(R.string.input_location)).setCancelable(false)
					.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
		   				 
						public void onClick(DialogInterface dialog, int id) {
							editText[1].requestFocus();
							dialog.dismiss();
		   				 }
			});
			
			AlertDialog alertDialog = builder.create();
			alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, 
					WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			alertDialog.show();
			result = false;
		}
		
		return result;
	}
	
	private void startRecording() {
		isRecording = true;
		mRecorder.start();
		startHandler();
		// startTime is taken after the recorder starts, so offsets count from the start of
		// capture. The first interval opens at offset 0 for list entry 0, which requires
		// personList to be non-empty.
		startTime = System.currentTimeMillis();

		personVo = personList.get(0);
		personSeekTimeVo = new PersonSeekTimeVo();
		personSeekTimeVo.setRecordID(personVo.getRecordID());
		personSeekTimeVo.setPersonID(personVo.getPersonID());
		personSeekTimeVo.setStartSeekTime(System.currentTimeMillis() - startTime);
		currentPersonSeekTimeID = dao.insertPersonSeekTime(personSeekTimeVo);
	}
	
	private void stopRecording() {
		onBackPressed();
	}
	
	@Override
	public void onPause() {
		super.onPause();

		stopHandler();
		
		if(mRecorder != null) {
			// Releasing the recorder also ends capture, so the file is complete before its
			// duration is read below.
			mRecorder.release();
			mRecorder = null;
		}
        
        // Leaving before recording started discards the whole session: the audio file prepared and
        // the record row inserted in onResume are deleted again.
        if(!isRecording) {
        	if(recordDir.exists()) {
        		new File(mFilePath).delete();
        	}
        	
        	dao.deleteRecord(recordID);
        }
        else {
        	// The duration, in milliseconds, is read back from the written file rather than
        	// computed from startTime.
        	MediaPlayer player = new MediaPlayer();
        	player.setLooping(false);
        	try {
        		try (FileInputStream istr = 
        				new FileInputStream(application.getDataFilePath() + recordVo.getRecordFileName())) {
        			player.setDataSource(istr.getFD());
        		}
				player.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
        	endTime = player.getDuration();
        	player.release();
        	
        	// The file length closes the last open speaking interval and is stored as the record's
        	// total time.
        	dao.updatePersonSeekTime(currentPersonSeekTimeID, endTime);
        	ContentValues values = new ContentValues();
			values.put("RecordingTotalTime", Long.valueOf(endTime));
			dao.updateRecord(values, recordID);
        }
        

        // A session that was recording always ends on pause; the user is sent back to the record
        // list and this activity finishes, unless stop or back already did so.
        if(isRecording && !isFinishing()) {
        	onBackPressed();
        }
	}
}
