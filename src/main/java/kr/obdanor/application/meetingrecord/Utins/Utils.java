/*
 * Helpers that turn a drawable name into its resource ID, and format a millisecond count as an
 * HH:MM:SS string with a leading minus when negative.
 */
package kr.obdanor.application.meetingrecord.Utins;

import android.content.Context;

public class Utils {
	/** 
	 * 
	 * @param mContext 	- Activity Context. 
	 * @param ImageName	- 파일명 
	 * @return Res ID
	 */
	public static int getResIDFromName(Context mContext,String ImageName){
		return mContext.getResources().getIdentifier(ImageName, "drawable", mContext.getPackageName());
	}

	public static String secToHHMMSS(float sec) {
		
		String	prefix = "";	
		float	round  = 0;   
		long	h,m,s;
		
		if(sec < 0) {
			prefix = "-";
			
			round = -sec;
		} else {
			// Rounds to the nearest whole second: 61500 gives Math.round(61.5) = 62, then 62000,
			// and finally 00:01:02.
			round = (Math.round(sec / 1000) * 1000L );
		}
		
		int secs = (int) (round / 1000);

		s = secs % 60;

		m = secs / 60 % 60;

		h = secs / 3600;
		
			return String.format(prefix + "%02d:%02d:%02d", h, m, s);

	}	
	
}
