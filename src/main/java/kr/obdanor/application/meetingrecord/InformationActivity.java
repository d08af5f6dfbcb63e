/*
 * Shows an information menu and moves to the chosen screen by implicit intent action. It finishes
 * itself on each move, so these screens replace rather than stack on one another. Back always
 * leads to the record list.
 */
package kr.obdanor.application.meetingrecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class InformationActivity extends Activity {
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.information);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onBackPressed() {
    	// Opens the record list by action name, not by returning, because this screen never stays
    	// on the back stack behind the others.
    	startActivity(new Intent("action.RECORDLIST"));
		overridePendingTransition(R.anim.fade_in, R.anim.hold);
    	
    	finish();
    }
    
    public void buttonClickHandler(View target) {
    	switch (target.getId()) {
    		case R.id.BackButton:
    			onBackPressed();
    			
    			break;
    		case R.id.HowToButton:
    			// Sent without the "fromLoading" extra, so back in the walkthrough leads to the
    			// information screen.
    			Intent i = new Intent("action.HOWTO");
    			startActivity(i);
    			overridePendingTransition(R.anim.fade_in, R.anim.hold);
    	    	finish();
    	    	
    			break;
    		case R.id.AboutUsButton:
    			startActivity(new Intent("action.ABOUTUS"));
    			overridePendingTransition(R.anim.fade_in, R.anim.hold);
    			finish();
    			
			break;
    		case R.id.VersionButton:
    			startActivity(new Intent("action.VERSION"));
    			overridePendingTransition(R.anim.fade_in, R.anim.hold);
    			finish();
    			
    			break;
    	}
    }
}
