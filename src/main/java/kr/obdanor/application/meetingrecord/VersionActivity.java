/*
 * Shows the application's version text in a full-screen layout with no title bar. The text is read
 * once in onCreate from the ObdanorApplication object. The back key and the layout's back button
 * both start the "action.INFORMATION" activity with a fade-in and finish this screen.
 */
package kr.obdanor.application.meetingrecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import kr.obdanor.application.meetingrecord.application.ObdanorApplication;

/**
 * Version screen, opened from the information menu; shows the application's version name, and
 * back returns to that menu.
 */
public class VersionActivity extends Activity {
	/**
	 * Set in onCreate and not changed afterwards.
	 */
	protected ObdanorApplication application;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature must run before setContentView, and findViewById only finds
        // VersionTextView after setContentView, so these steps must keep this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.version);
        
        // The cast throws ClassCastException if the application context is not an
        // ObdanorApplication.
        application = (ObdanorApplication) getApplicationContext();
        
        ((TextView) findViewById(R.id.VersionTextView)).setText(application.getVersion());
    }
    
    @Override
    public void onBackPressed() {
    	startActivity(new Intent("action.INFORMATION"));
		overridePendingTransition(R.anim.fade_in, R.anim.hold);
    	
    	finish();
    }
    
    /**
     * Ids other than BackButton are ignored.
     */
    public void buttonClickHandler(View target) {
    	switch (target.getId()) {
    		case R.id.BackButton:
    			onBackPressed();
    			
    			break;
    	}
    }
}
