/*
 * Shows a full-screen, swipeable walkthrough of seven images and keeps a row of page dots in step
 * with the image on screen. The checkbox writes the "isHowToDoNot" setting to the application
 * configuration. LoadActivity reads that setting to choose between opening this walkthrough and
 * going straight to the record list. Views and the adapter are built in onCreate, and the
 * selection and checkbox listeners are attached in onResume. Leaving, by back key or back button,
 * opens another screen chosen by the "fromLoading" extra and finishes this one.
 */
package kr.obdanor.application.meetingrecord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kr.obdanor.application.meetingrecord.application.ObdanorApplication;
import kr.obdanor.application.meetingrecord.view.GalleryForOneFling;

public class HowToActivity extends Activity {
	protected ObdanorApplication application;
	
	GalleryForOneFling gallery;
	Context mContext;
	LayoutInflater mInflater;
	ViewAdapter viewAdapter;
	/**
	 * Page order of the walkthrough. The adapter's count, and so the number of gallery pages,
	 * comes from this array's length.
	 */
	Integer[] mViewIds = {R.drawable.howto_img01,
						 R.drawable.howto_img02,
						 R.drawable.howto_img03,
						 R.drawable.howto_img04,
						 R.drawable.howto_img05,
						 R.drawable.howto_img06,
						 R.drawable.howto_img07};
	LinearLayout pageNaviLayout;
	CheckBox howtoCheckBox;
	
	/**
	 * Only ever read, never changed, so every resume reselects the first page.
	 */
	int currentIndex = 0;
	int totalIndex = 0;
	
	Boolean isHowToDoNot = false;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        application = (ObdanorApplication) getApplicationContext();
        
        // The stored value comes back as an Object with false as the default, hence the cast.
        isHowToDoNot = (Boolean) application.getConfiguration("isHowToDoNot", false);
        
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.how_to);
        
        mContext = this;
        mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        
        gallery = (GalleryForOneFling) findViewById(R.id.GalleryForOneFling);
        
        viewAdapter = new ViewAdapter(mContext);
        
        pageNaviLayout = (LinearLayout) findViewById(R.id.PageNavigationLayout);
        howtoCheckBox = (CheckBox) findViewById(R.id.HowtoCheckBox);
        
        viewAdapter.setViewIds(mViewIds);
        gallery.setAdapter(viewAdapter);
        
        
        // This runs before onResume registers the change listener, so restoring the stored value
        // does not write it straight back.
        howtoCheckBox.setChecked(isHowToDoNot);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	totalIndex = gallery.getAdapter().getCount();
    	
    	
    	
    	gallery.setSelection(currentIndex, true);
    	
    	// Each selection repaints the dots, so the indicator follows the page the user has swiped
    	// to.
    	gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    		
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				view.setSelected(true);
				
				setPageNavigation(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
    	
    	howtoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Saved on every toggle. When checked, later launches from the loading screen skip
				// this walkthrough.
				application.setConfiguration("isHowToDoNot", isChecked);
			}
		});
    }
    
    
    
    public class ViewAdapter extends BaseAdapter {
    	private ImageView imageView;
    	private Integer[] mViewIds;
    	
    	/**
    	 * The argument is ignored; getView builds its images with the enclosing activity's
    	 * mContext.
    	 */
    	public ViewAdapter(Context mContext) {}
    	
    	public void setViewIds(Integer[] viewIds) {
    		mViewIds = viewIds;
    	}
    	
    	@Override
    	public int getCount() {
    		return mViewIds.length;
    	}
    	
    	@Override
    	public Object getItem(int position) {
    		return position;
    	}
    	
    	@Override
    	public long getItemId(int position) {
    		return position;
    	}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// An ImageView is created and loaded only when no recycled view is passed in. A passed
			// view is returned unchanged.
			if (convertView == null) {
				imageView = new ImageView(mContext);
				imageView.setImageResource(mViewIds[position]);
				convertView = imageView;
			}
			
	    	return convertView;
		}
    	
    }
    
    /**
     * Paints dot i black when i equals currentPosition and gray otherwise; position 2 with seven
     * dots turns the third dot black. Every child of the navigation layout must be an ImageView. A
     * position at or past the child count leaves all dots gray.
     */
    public void setPageNavigation(int currentPosition) {
    	int size = pageNaviLayout.getChildCount();
    	
    	
    	for (int i = 0 ; i < size ; i++) {
    		if (currentPosition == i) {
    			((ImageView) pageNaviLayout.getChildAt(i)).setImageResource(R.drawable.howto_point_black);
    		} else {
    			((ImageView) pageNaviLayout.getChildAt(i)).setImageResource(R.drawable.howto_point_gray);
    		}
    	}
    }
    
    
    
    @Override
    public void onBackPressed() {
    	Intent i;
    	// When opened from the loading screen, back continues to the record list; otherwise it
    	// goes to the information screen.
    	if (getIntent().getBooleanExtra("fromLoading", false)) {
			i = new Intent("action.RECORDLIST");
		} else {
			i = new Intent("action.INFORMATION");
		}
		startActivity(i);
		// Called after startActivity so the fade applies to this transition, and finish then drops
		// this screen from the back stack.
		overridePendingTransition(R.anim.fade_in, R.anim.hold);
    	
    	finish();
    }
    
    
    public void buttonClickHandler(View target) {
    	switch (target.getId()) {
    		// Only the back button is routed; clicks with any other id have no effect.
    		case R.id.BackButton:
    			onBackPressed();
    			
    			break;
    	}
    }
}
