package kr.obdanor.application.meetingrecord.constans;

/**
 * <pre>
 * 프로그램 전체에서 공용으로 사용하는 변수를 정리 
 * </pre>
 */

public class Constants {
	
	/**
	 * 전역으로 사용되는 Log Tag 이름
	 */
	public static final String LOG_TAG = "MeetingRecord";
	
	
	/**
	 * DB Version
	 */
	public static final int DB_VERSION = 1;
	
}
