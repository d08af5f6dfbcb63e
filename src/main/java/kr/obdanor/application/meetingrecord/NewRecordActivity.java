/*
 * Screen for starting a new recording. It pre-fills a title from today's date and a location from
 * the application, and lets the user pick a participant count from a spinner. Choosing a count
 * enables that many person slots in a grid of up to nine buttons, plus slot 0, which holds a fixed
 * "Multi" entry, and keeps personList the same length as the enabled slots. Tapping an enabled
 * slot opens a NameChangeDialog whose icon buttons rename that person and change their icon, both
 * in personList and on the slot button. The REC button checks the title and location, then passes
 * the record, location and person list to the "action.RECORD" activity and closes this screen.
 */
package kr.obdanor.application.meetingrecord;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import kr.obdanor.application.meetingrecord.Utins.Utils;
import kr.obdanor.application.meetingrecord.application.ObdanorApplication;
import kr.obdanor.application.meetingrecord.view.NameChangeDialog;
import kr.obdanor.application.meetingrecord.vo.LocationVo;
import kr.obdanor.application.meetingrecord.vo.PersonVo;
import kr.obdanor.application.meetingrecord.vo.RecordVo;

public class NewRecordActivity extends Activity{

		private Context mContext;
		private ObdanorApplication application;
		private NameChangeDialog dialog;
		
		private TableLayout personsLayout;
		/**
		 * Slot buttons in grid order: index 0 is the shared Multi slot, and 1 to 8 are the
		 * individual persons, matching User01Button to User08Button.
		 */
		private Button[] buttons;
		private int buttonsCount = 9;
		private EditText titleEditText;
		private EditText locationEditText;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        mContext = this;
	        buttons = new Button[buttonsCount];
	        setContentView(R.layout.new_record);
	        
	        application = (ObdanorApplication)this.getApplicationContext();
	        
	        personsLayout = (TableLayout)findViewById( R.id.PersonsLayout );
	        titleEditText = (EditText)findViewById( R.id.TitleEditText );
	        locationEditText = (EditText)findViewById( R.id.LocationEditText );
	        
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
	        
	        // The default title is the current day formatted as yyyy.MM.dd with REC appended.
	        titleEditText.setText(sdf.format(new Date(System.currentTimeMillis()))+"REC");
	        locationEditText.setText(application.getLocationString());

	         // get buttons
	        int parentsSize = personsLayout.getChildCount();
	        
	        for(int i=0;i<parentsSize;i++){
	        	
	        	View iconListView = personsLayout.getChildAt(i);
	        	
	        	int childSize = ((ViewGroup)iconListView).getChildCount();
	        	
	        	for(int j=0;j<childSize;j++){
	        		
	        		// Flattens the grid with three buttons per row, so row 1, column 2 gives slot
	        		// 5. The layout must therefore hold at most three buttons per row and nine in
	        		// total, or an index would land on another slot or past the array.
	        		int index = i * 3 + j;
	        		
	        		buttons[index] = (Button)((ViewGroup)iconListView).getChildAt(j);
	    		
	        		// Slots start disabled, and the spinner listener enables the ones in use.
	        		buttons[index].setClickable(false);
	        	}
	        }
	        
	        personsLayout = (TableLayout)findViewById( R.id.PersonsLayout );
	        
			 final Spinner personSpinner = (Spinner) findViewById(R.id.PersonsSpinner);
			 
			 ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.persons, android.R.layout.simple_spinner_item);

			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			personSpinner.setAdapter(adapter);
			personSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				 @Override
				 public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
					 
					 // Spinner position 0 means one person. The loop then enables slots 0 through
					 // persons, which is persons + 1 slots counting Multi.
					 persons = position + 1;
					 
					 if( personList == null ){
						 personList = new ArrayList<PersonVo>();
					 }
					 
					 for( int index=0; index<buttonsCount; index++ ){
						
						 // With persons = 3, slots 0 to 3 are enabled and filled, and slots 4 to 8
						 // are cleared.
						 if(index <= persons){
						
							 if( index == 0 ){
								 
								// Slot 0 reuses an existing Multi entry; a new one is created only
								// when the list is empty.
								if( index < personList.size() ){
									 
									personVo = personList.get(index);

								} else {
									
									personVo = new PersonVo();
									personVo.setPersonName("Multi");
									personVo.setIconResName("rec_btn_all");

									personList.add(personVo);
									
								}
								
								buttons[index].setBackgroundResource(R.drawable.rec_btn_all_on);
									 
								personList.set(index, personVo);
							 } else {
								 
								// Existing entries keep their chosen name and icon across count
								// changes. A newly enabled slot gets a Guest name such as Guest4
								// and the default male icon, appended at its own index because the
								// slots fill in order.
								if( index < personList.size() ){
									
									personVo = personList.get(index);

									buttons[index].setBackgroundResource(Utils.getResIDFromName(mContext, personVo.getIconResName()+ "_on"));
									
									personList.set(index, personVo);
								} else {
									
									personVo = new PersonVo();
									personVo.setPersonName("Guest"+index);
									personVo.setIconResName("rec_btn_male01");
									buttons[index].setBackgroundResource(R.drawable.rec_btn_male01_on);
									
									personList.add(personVo);
									
								}
							 }						 
							 buttons[index].setClickable(true);
						 } else {
							 
							int size = personList.size();
							
							// Removes one trailing entry per disabled slot until the list holds
							// persons + 1 entries. Going from 3 persons (size 4) to 1, slots 2 and
							// 3 each remove one, leaving Multi and Guest1.
							if( size > persons+1){
								personList.remove(size - 1);
							}
							// The dropped entry's name goes with it, so a slot enabled again shows none
			    			buttons[index].setText("");
			    			buttons[index].setBackgroundResource(R.drawable.rec_btn_none);
			    			buttons[index].setClickable(false);
						 }
					 }
				 }
				

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			// The dialog must exist before any slot can be tapped. Selecting position persons - 1
			// (2 by default) lets the listener build the initial list: Multi plus three guests.
			setDialog();
			personSpinner.setSelection(persons-1);
		}

		@Override
		protected void onResume() {
			
			super.onResume();
		}
		
	     // set dialog
	     private EditText userNameEditText;
	     
	     /**
	      * Slot being edited in the name dialog, copied from the dialog when the user confirms.
	      */
	     private int personIndex = 0;
	     /**
	      * Current participant count, not counting the Multi slot; it stays 3 until the spinner
	      * reports a selection.
	      */
	     private int persons = 3;
	     	     
	     /**
	      * Scratch reference shared by the spinner listener and the dialog handler; it means
	      * something only right after it is assigned.
	      */
	     private PersonVo personVo;
	 	 /**
	 	  * Index n holds the person shown on slot button n. It is created by the first spinner
	 	  * selection.
	 	  */
	 	 private ArrayList<PersonVo> personList = null;

	     public void setDialog(){
	    	 
	    	// Sized to the fourteen icon names in iconButtonNameList.
	    	Button[] dialogButtons = new Button[14];
 	        
	 		dialog = new NameChangeDialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	 		dialog.setContentView(R.layout.name_change);
	 		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	 		    
	         LinearLayout iconListLayout = (LinearLayout)dialog.findViewById( R.id.IconListLayout );
	         userNameEditText = (EditText)dialog.findViewById( R.id.UserNameEditText );

	         // get buttons
	         int parentsSize = iconListLayout.getChildCount();
	         
	         for(int i=0;i<parentsSize;i++){
	         	
	         	View iconListView = iconListLayout.getChildAt(i);
	         	
	         	int childSize = ((ViewGroup)iconListView).getChildCount();
	         	
	         	for(int j=0;j<childSize;j++){
	         		
	         		// Assumes every row holds the same number of icons, so the row-major index
	         		// matches each button's tag.
	         		iconListIndex = i * childSize + j;
	         		
	         		dialogButtons[iconListIndex] = (Button)((ViewGroup)iconListView).getChildAt(j);
	     		
	         		dialogButtons[iconListIndex].setOnClickListener(new View.OnClickListener() {
	         			
	 					@Override
	 					public void onClick(View v) {
	 						
	 						if( isDialogValidation() ){
	 							
	 							// buttonClickHandler stored this index and PersonVo in the dialog
	 							// when it opened it.
	 							personIndex = dialog.getPersonIndex();
	 							personVo = dialog.getPersonVo();
	 							personVo.setPersonName(userNameEditText.getEditableText().toString());
	 							// The tag must be a decimal string from 0 to 13 that indexes
	 							// iconButtonNameList; a non-numeric tag makes parseInt throw.
	 							personVo.setIconResName(iconButtonNameList[Integer.parseInt((String)v.getTag())]);
	 							personList.set(personIndex, personVo);
	 					    
	 							buttons[personIndex].setText(personVo.getPersonName());
	 							// Slot backgrounds use the icon name with _on appended, looked up
	 							// as a drawable id by name.
	 							buttons[personIndex].setBackgroundResource(Utils.getResIDFromName(mContext, personVo.getIconResName()+ "_on"));
	 							
	 							dialog.dismiss();
	 						}
	 				}});
	         	}
	         }
	     }
	     
	     /**
	      * Icon resource base names; each position equals the tag number on the dialog's icon
	      * buttons.
	      */
	     private String[] iconButtonNameList = {"rec_btn_male01","rec_btn_male02","rec_btn_male03","rec_btn_male04","rec_btn_male05","rec_btn_male06","rec_btn_male07",
	    			                            "rec_btn_female01","rec_btn_female02", "rec_btn_female03","rec_btn_female04","rec_btn_female05","rec_btn_female06","rec_btn_female07",};
	     
	     private int iconListIndex = 0;
			
		/**
		 * Handles clicks for the screen's buttons, chosen by view id. User01Button to User08Button
		 * map to slots 1 to 8. A slot is clickable only when it is enabled, so personList has that
		 * index by then; slot 0 has no case here.
		 */
		public void buttonClickHandler(View target){
			
	 		switch(target.getId()){
	 			
	 			case R.id.BackButton:
	 				// back to RecordListActivity
	 				onBackPressed();
	 				break;
	 			case R.id.User01Button:
	 				dialog.setPersonIndex(1);
	 				// Fills the name field with the slot's current name before the dialog is
	 				// shown.
	 				userNameEditText.setText(personList.get(1).getPersonName());
	 				dialog.setPersonVo(personList.get(1));
	 				dialog.show();
	 				break;
	 			case R.id.User02Button:
	 				dialog.setPersonIndex(2);
	 				userNameEditText.setText(personList.get(2).getPersonName());
	 				dialog.setPersonVo(personList.get(2));
	 				dialog.show();
	 				break;
	 			case R.id.User03Button:
	 				dialog.setPersonIndex(3);
	 				userNameEditText.setText(personList.get(3).getPersonName());
	 				dialog.setPersonVo(personList.get(3));
	 				dialog.show();
	 				break;
	 			case R.id.User04Button:
	 				dialog.setPersonIndex(4);
	 				userNameEditText.setText(personList.get(4).getPersonName());
	 				dialog.setPersonVo(personList.get(4));
	 				dialog.show();
	 				break;
	 			case R.id.User05Button:
	 				dialog.setPersonIndex(5);
	 				userNameEditText.setText(personList.get(5).getPersonName());
	 				dialog.setPersonVo(personList.get(5));
	 				dialog.show();
	 				break;
	 			case R.id.User06Button:
	 				dialog.setPersonIndex(6);
	 				userNameEditText.setText(personList.get(6).getPersonName());
	 				dialog.setPersonVo(personList.get(6));
	 				dialog.show();
	 				break;
	 			case R.id.User07Button:
	 				dialog.setPersonIndex(7);
	 				userNameEditText.setText(personList.get(7).getPersonName());
	 				dialog.setPersonVo(personList.get(7));
	 				dialog.show();
	 				break;
	 			case R.id.User08Button:
	 				dialog.setPersonIndex(8);
	 				userNameEditText.setText(personList.get(8).getPersonName());
	 				dialog.setPersonVo(personList.get(8));
	 				dialog.show();
	 				break;
	 			case R.id.RECButton:
	 				
	 				if( isValidation() ){

		 				// go to Record
		 				Bundle bundle = new Bundle();
		 				
		 				RecordVo recordVo = new RecordVo();
		 				// The creation time is taken when REC is pressed, in epoch milliseconds.
		 				recordVo.setRecordCreateDate(Calendar.getInstance().getTimeInMillis());
		 				recordVo.setRecordTitle(titleEditText.getEditableText().toString());
		 				
		 				LocationVo locationVo = new LocationVo();
		 				locationVo.setAddress(locationEditText.getEditableText().toString());
		 				
		 				bundle.putParcelable("recordVo", recordVo);
		 				bundle.putParcelable("locationVo", locationVo);
		 				// The list is sent with Multi at index 0. Its element type must be
		 				// Parcelable to go into a Bundle.
		 				bundle.putParcelableArrayList("personList", personList);
		 				
		 				// Implicit action string, so the target activity must declare a matching
		 				// intent filter.
		 				Intent intent = new Intent ( "action.RECORD");
		 				intent.putExtras(bundle);

		 				startActivity(intent);
		 				overridePendingTransition(R.anim.fade_in, R.anim.hold);
		 				// Finishing keeps this screen off the back stack once recording starts.
		 				finish();
	 				}
	 				break;
	 			
	 		}
		}

		@Override
		public void onBackPressed(){
				
			// RecordListActivity
			Intent intent = new Intent ( "action.RECORDLIST");
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.hold);
			finish();
		}
		
		// input data validation check
		public boolean isDialogValidation(){
			boolean returnValue = true;
			
			// Only an empty name fails; a name of only spaces passes.
			if(!"".equals(userNameEditText.getEditableText().toString())){
				returnValue = true;
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				// The alert cannot be cancelled, and its button returns focus to the name field.
				// Returning false keeps the name dialog open.
				builder.setMessage(getString(R.string.input_name))
				       .setCancelable(false)
				       .setPositiveButton(R.string.btn_done, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   userNameEditText.requestFocus();
				        	   dialog.dismiss();				        	   
				           }
				       });
				
				AlertDialog alert = builder.create();
				alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
				alert.show();
				
				returnValue = false;
			}
			
			return returnValue;
		}
		
		public boolean isValidation(){
			boolean returnValue = true;
			
			// The title is checked before the location, so at most one alert appears per press,
			// and recording starts only when both are filled.
			if("".equals(titleEditText.getEditableText().toString())){
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage(getString(R.string.input_title))
				       .setCancelable(false)
				       .setPositiveButton(R.string.btn_done, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   titleEditText.requestFocus();
				        	   dialog.dismiss();				        	   
				           }
				       });
				
				AlertDialog alert = builder.create();
				alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
				alert.show();
				
				returnValue = false;
			} else if("".equals(locationEditText.getEditableText().toString())){
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage(getString(R.string.input_location))
				       .setCancelable(false)
				       .setPositiveButton(R.string.btn_done, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   locationEditText.requestFocus();
				        	   dialog.dismiss();				        	   
				           }
				       });
				
				AlertDialog alert = builder.create();
				alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
				alert.show();
				
				returnValue = false;
			}
		
			return returnValue;
			
		}
}
