package kr.obdanor.application.meetingrecord.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.io.File;

import kr.obdanor.application.meetingrecord.constans.Constants;

public class ObdanorApplication extends Application {

	private Context mContext;
	
	public static final String LOG_TAG = "MeetingRecord";

	/**
	 * DB Version
	 */
	public static final int DB_VERSION = 1;
	
	/**
	 * Configuration Preferences Key. XML에 저장할 때 Key
	 */
	public static final String CONFIG_PREFS = "configurationSharedPreferences";
	/**
	 * Configuration shared preferences.  XML 클래스
	 */
	private static SharedPreferences configurationSharedPreferences;
	/**
	 * Shared preferences editor.  XML Editor
	 */
	private static SharedPreferences.Editor editor;
	
	/**
	 * Phone Listener. 전화 수신을 받기 위한 Listener
	 */
	private MyPhoneStateListener phoneListener;
	
	/**
	 * 전화 등록 확인을 위한 class
	 *
	 */
	public class MyPhoneStateListener extends PhoneStateListener{

		
		public void onCallStateChanged(int state,String incomingNumber){
			switch(state){ 
				//전화 상태.
				case TelephonyManager.CALL_STATE_IDLE:
					// The list screen is reopened only when the call ends while that screen is
					// flagged as current; the flag is cleared first so repeated idle events start
					// it once.
					if(isListActivity){
					 
						//녹음 리스트 Activity 다시 실행.  
	                	isListActivity = false;
	                	
	                	Intent intent =new Intent("action.RECORDLIST");
	                	// The start comes from the Application context, not an Activity, so
	                	// NEW_TASK is required or startActivity throws.
	                	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                	startActivity(intent);
	                	
	                }
				break;
				
			} 
		} 
	}
	
	/**
	 * 현재 보고 있는 Activity가 List Activity인지 Check
	 */
	public static boolean isListActivity = false;
	
	private String dataFilePath = "";

	public Context getContext(){
		return mContext;
	}
	
	
	
	/* (non-Javadoc)
	 * @see android.app.Application#onCreate()
	 */
	public void onCreate(){
		super.onCreate();
		// The Application itself is kept as the context, so it lives as long as the process and
		// holds no Activity.
		mContext = this;
		
		phoneListener = new MyPhoneStateListener();
		
		/*
		 *  파일이 저장 될 경로 초기화.
		 *  SD메모리가 읽을 수 없거나 사용할 수 없을경우, Local에 저장 할 수 있도록 초기화한다. 
		 */
		try{
			File  sdCard = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
			// 읽어올수 없다면, 폰저장소로 변경
			if(sdCard == null || !sdCard.canRead()){
				// The data directory path is joined twice here, so with "/data" as that path the
				// result starts "/data/data/" followed by the package name.
				dataFilePath = Environment.getDataDirectory().getPath()+Environment.getDataDirectory().getPath()+"/"+getPackageName()+"/" + Constants.LOG_TAG + "/";
			}else{
				dataFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/" + Constants.LOG_TAG +"/";
			}
		}catch(Exception e){
			e.printStackTrace();
			
			dataFilePath = Environment.getDataDirectory().getPath()+Environment.getDataDirectory().getPath()+"/"+getPackageName()+"/" + Constants.LOG_TAG + "/";
		}

	}
	
	/**
	 * 음성파일 경로를 리턴한다.
	 */
	public String getDataFilePath() {
		return dataFilePath;
	}
	
	/**
	 * 음성파일 경로를 설정한다.
	 */
	public void setDataFilePath(String dataFilePath) {
		this.dataFilePath = dataFilePath;
	}


    /**
     * Location Send String
     */
	private String locationString = "";
	/**
	 * @return the locationString
	 */
	public String getLocationString() {
		return locationString;
	}
	/**
	 * @param locationString the locationString to set
	 */
	public void setLocationString(String locationString) {
		this.locationString = locationString;
	}	
	
	
	/***
	 * <pre>
	 * 	Description: 현재 구동되고 있는 어플리케이션의 버전 이름을 가져옴
	 * </pre>
	 * @return 버전 이름 String
	 */
	public String getVersion(){
		PackageInfo i = null;
			try {
				String name = getPackageName();
				i = getPackageManager().getPackageInfo(name, 0);
			} catch (PackageManager.NameNotFoundException e) {
			}
			
			String ret = "";
			// If the package lookup fails, an empty string is returned rather than null.
			if (i !=null)
				ret = i.versionName;
			return ret;
	}
	
	/**
	 * configuration를 가져오고 name 없다면 원래 형식의 default 값 설정. <br>
	 * <p>
	 * String/boolean/... 식으로 value의 타입을 인식한다.
	 * </p>
	 * @param name configuration 네임.
	 * @param value 검증할 value.
	 * @return value.
	 */
	public Object getConfiguration(String name, Object value){

		// Loads the preferences once; after that, the static field stays shared across every
		// caller.
		getConfigurationSharedPreferences();

		Object resultObject = null;
		
		// The type of the default value decides which getter runs; a null default or any other
		// type returns null without reading anything.
		if (value instanceof String){
			resultObject = configurationSharedPreferences.getString(name, (String) value);
		}
		else if(value instanceof Boolean){
			resultObject = configurationSharedPreferences.getBoolean(name, (Boolean) value);
		}
		else if(value instanceof Integer){
			resultObject = configurationSharedPreferences.getInt(name, (Integer) value);
		}
		else if(value instanceof Float){
			resultObject = configurationSharedPreferences.getFloat(name, (Float) value);
		}
		else if(value instanceof Long){
			resultObject = configurationSharedPreferences.getLong(name, (Long) value);
		}
		
		return resultObject;
	}
	
	/**
	 * Gets the configuration shared preferences. 설정된 Pref 없는 경우, 초기화시켜 새로 만든다. 
	 * @return the configuration shared preferences
	 */
	public SharedPreferences getConfigurationSharedPreferences() {
		if(configurationSharedPreferences == null){
			configurationSharedPreferences = getSharedPreferences(CONFIG_PREFS, Context.MODE_PRIVATE);
		}
		return configurationSharedPreferences;
	}
	
	/**
	 * 
	 * XML파일로 저장함.
	 * 
	 * @param name 이름
	 * @param value 값
	 */
	public void setConfiguration(String name, Object value){
		// A value that is null or of an unsupported type writes nothing, but commit still runs.
		editor = getConfigurationSharedPreferences().edit();
		
		if (value instanceof String){
			editor.putString(name, (String) value);
		}
		else if(value instanceof Boolean){
			editor.putBoolean(name, (Boolean) value);
		}
		else if(value instanceof Integer){
			editor.putInt(name, (Integer) value);
		}
		else if(value instanceof Float){
			editor.putFloat(name, (Float) value);
		}
		else if(value instanceof Long){
			editor.putLong(name, (Long) value);
		}
		
		// commit writes synchronously and blocks the calling thread until the save is done.
		editor.commit();
	}
	
	/**
	 * 전화 등록 확인을 하기 위한 Listener
	 */
    public MyPhoneStateListener getMyPhoneStateListener(){
    	return phoneListener;
    }
    
    
}
