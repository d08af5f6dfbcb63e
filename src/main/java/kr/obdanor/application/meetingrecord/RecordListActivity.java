/*
 * Shows saved meeting recordings as an animated list and routes the user to playback, a new
 * recording or an info screen. onResume opens a DataDao and loads its records into the inner
 * ListAdapter, and onPause closes it, so the click handlers can only use the dao between those two
 * calls. A tap checks that the record's audio file exists and then either opens the player with
 * the record ID or offers to delete the orphaned entry. A long press asks before deleting. Rows
 * reuse ViewHolder objects kept in their view tags, and these also carry each row's record ID.
 */
package kr.obdanor.application.meetingrecord;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import kr.obdanor.application.meetingrecord.application.ObdanorApplication;
import kr.obdanor.application.meetingrecord.database.DataDao;
import kr.obdanor.application.meetingrecord.vo.RecordVo;

public class RecordListActivity extends Activity {
    /**
     * Recreated on every resume and closed on every pause, so it only works while the activity is
     * in the foreground.
     */
    private DataDao dao;
    protected ObdanorApplication application;
    /**
     * Created once here, but its list stays null until onResume calls setList, which is also when
     * it is attached to the ListView.
     */
    private ListAdapter  adapter;
    private ListView    listView;
    private Context     mContext;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.record_listview);
        application = (ObdanorApplication) getApplicationContext();
        adapter = new ListAdapter(mContext);
        listView = (ListView) findViewById(R.id.RecordList);
        // Each row fades in over 150 ms while sliding down from one row-height above its slot over
        // 100 ms. The 0.5 delay is a fraction of the set's 150 ms duration, so each row starts
        // about 75 ms after the one before it.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(150);
        set.addAnimation(animation);
    
        animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(100);
        set.addAnimation(animation);
    
        LayoutAnimationController controller =
                new LayoutAnimationController(set, 0.5f);
    
        listView.setLayoutAnimation(controller);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
            public boolean onItemLongClick(AdapterView<?> a, final View v, final int position, long id) {
                AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                builder.setMessage(getString(R.string.list_delete))
                .setCancelable(false).setPositiveButton(R.string.btn_done,new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int id){
                        // The ID comes from the row's ViewHolder, which setRowView filled for this
                        // position. The database row goes first and then the in-memory entry,
                        // keeping the two in step.
                        dao.deleteRecord(((ViewHolder)v.getTag()).recordID);
                        adapter.delListItem(position);
                    }
                })
                .setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int id){
                        dialog.cancel();
                    }
                });
                AlertDialog alert=builder.create();
                // Blurs the list behind the confirmation dialog.
                alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                alert.show();
                // Consumed, so releasing the long press does not also open the record
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                final RecordVo recordVo = adapter.getRecordVo(position);
                // The stored file name is appended straight onto the application's data path, with
                // no separator added here.
                File file = new File(application.getDataFilePath()+recordVo.getRecordFileName());
                // A missing file leaves two choices: drop the orphaned record the same way the
                // long-press delete does, or keep it.
                if(!file.exists()){
                    new AlertDialog.Builder(mContext)
                    .setTitle(R.string.error_title)
                    .setMessage(R.string.error_file_not_found)
                    .setNeutralButton(R.string.btn_done,new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dao.deleteRecord(recordVo.getRecordID());
                            adapter.delListItem(position);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel,new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).show();
                }else{
                    // The player is reached through a custom action string and gets only the
                    // record ID. Finishing removes this list from the back stack.
                    Intent i = new Intent("action.RECORDPLAYER");
                    i.putExtra("recordID", ((ViewHolder)v.getTag()).recordID);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in, R.anim.hold);
                    finish();
                }
            }
        });
    }

    protected void onResume() {
        super.onResume();
        // Static flag set while the list is in front; buttonClickHandler clears it before leaving
        // for another screen.
        ObdanorApplication.isListActivity = true;
        dao = new DataDao(mContext);
        // Reloads from the database on every resume. setList invalidates the old data before the
        // adapter is attached again.
        adapter.setList(dao.getRecordList());
        listView.setAdapter(adapter);
    }

    protected void onPause() {
        // Closed before super.onPause, pairing with the open in onResume.
        dao.close();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back does not just leave. Confirming finishes the activity and then ends the process.
        new AlertDialog.Builder(this)
        .setTitle(R.string.alert_shutdown_title)
        .setMessage(R.string.alert_shutdown_body)
        .setNeutralButton(R.string.btn_done,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
                requestKillProcess(mContext);
            }
        })
        .setNegativeButton(R.string.btn_cancel,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();
    }
    public void requestKillProcess(Context context){
        // Build.VERSION.SDK is a string, so it is parsed to compare against API level 8. Below 8
        // the package is restarted through ActivityManager; otherwise System.exit(0) ends the
        // process.
        int sdkVersion=Integer.parseInt(Build.VERSION.SDK);
        ActivityManager mActivityManager=(ActivityManager)getSystemService(ACTIVITY_SERVICE);
        if(sdkVersion<8){
            mActivityManager.restartPackage(getPackageName());
        }else{
            System.exit(0);
            mActivityManager.killBackgroundProcesses(getPackageName());
        }     
    }
    /**
     * Dispatches on the clicked view's ID. Both known buttons clear the list flag, open their
     * screen by action string with a fade, and finish this activity. Any other ID does nothing.
     */
    public void buttonClickHandler(View target) {

        switch (target.getId()) {
        case R.id.InfoButton:
            ObdanorApplication.isListActivity = false;
            startActivity(new Intent("action.INFORMATION"));
            overridePendingTransition(R.anim.fade_in, R.anim.hold);
            finish();
            break;
        case R.id.NewRecordButton:
            ObdanorApplication.isListActivity = false;
            startActivity(new Intent("action.NEWRECORD"));
            overridePendingTransition(R.anim.fade_in, R.anim.hold);
            finish();
            break;
        default:
        }
    }

    /**
     * Backs the rows with a list of RecordVo. Positions are indices into that list, and getItem
     * and getItemId return the position itself, so callers fetch records through getRecordVo.
     */
    public class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<RecordVo> list;
        private SimpleDateFormat dateFormat;
    
        public ListAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dateFormat = new SimpleDateFormat("EEE,MMM d", Locale.ENGLISH);
        }
    
        /**
         * Needs setList to have run first, since the list starts as null.
         */
        public int getCount() {
            return list.size();
        }
    
        public RecordVo getRecordVo(int position){
            return list.get(position);
        }
        public Object getItem(int position) {
            return position;
        }
    
        public long getItemId(int position) {
            return position;
        }
    
        public View getView(int position, View view, ViewGroup parent) {
            View v = view;
            ViewHolder holder;
    
            // A recycled row already holds its ViewHolder in the tag, so the findViewById lookups
            // run only once per inflated view.
            if (v == null) {
                v = mInflater.inflate(R.layout.record_listrow, null);
                holder = new ViewHolder(v);
                v.setTag(holder);
            }else {
                holder = (ViewHolder) v.getTag();
            }
            setRowView(holder, list.get(position));
            return v;
        }

        public void setRowView(ViewHolder holder, RecordVo recordVo){
            // The ID is stored on the holder so the click handlers can read it from the row view.
            holder.recordID = recordVo.getRecordID();
            holder.titleTextView.setText(recordVo.getRecordTitle());
            holder.createDateTextView.setText(convertStringFromDate(recordVo.getRecordCreateDate()));
            holder.locationTextView.setText(recordVo.getLocationAddress());
            holder.recordingTimeTextView.setText(secToHHMMSS((recordVo.getRecordingTotalTime())));
        }
        /**
         * The adapter keeps the caller's list itself, so later deletions change that same list
         * object.
         */
        public void setList(ArrayList<RecordVo> list) {
            this.list = list;
            notifyDataSetInvalidated();
        }
        public void delListItem(int position){
            // The position must be a valid index; removal shifts every later row up by one.
            list.remove(position);
            notifyDataSetInvalidated();
        }
        public void addListItem(RecordVo recordVo){
            list.add(recordVo);
            notifyDataSetInvalidated();
            // Only an added record moves the list to its end; rendering rows leaves it where it is
            listView.setSelection(getCount());
        }
        /**
         * Takes epoch milliseconds and formats them with English day and month names, such as
         * "Mon,Jan 5".
         */
        public String convertStringFromDate(long date){
            return dateFormat.format(new Date(date));
        }
        /**
         * Whole seconds are split into hours, minutes and seconds, and leftover milliseconds are
         * dropped. For example, 3,725,000 ms is 3725 s, which gives 01:02:05. Hours are not capped
         * at 24.
         */
        public String secToHHMMSS(long millisec){
            int secs = (int) (millisec/1000);
            int sec = secs % 60;
            int min = secs / 60 % 60;
            int hour = secs / 3600;
            return String.format("%02d:%02d:%02d",hour,min,sec);
        }
    }
    /**
     * Caches a row's four text views along with the ID of the record it currently shows. base is
     * the inflated row view.
     */
    class ViewHolder{
        long recordID;
        TextView titleTextView;
        TextView locationTextView;
        TextView createDateTextView;
        TextView recordingTimeTextView;
        View base;
    
        public ViewHolder(View base){
            this.base = base;
            titleTextView = (TextView)base.findViewById(R.id.rowTitleTextView);
            locationTextView = (TextView)base.findViewById(R.id.rowLocationTextView);
            createDateTextView = (TextView)base.findViewById(R.id.CreateDateTextView);
            recordingTimeTextView = (TextView)base.findViewById(R.id.RecordingTimeTextView);
        }
    }
}
