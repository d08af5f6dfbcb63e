/*
 * Maps the app's value objects to rows of the Record, Location, Person and PersonSeekTime tables
 * and back, through the helper returned by DatabaseHelper.getInstance and query strings held in
 * SQLQuery. Inserts build a ContentValues keyed by column name. Deletes and updates filter with a
 * WHERE clause made by concatenating a numeric ID. Reads start a Cursor at its first row, copy
 * columns by name into new value objects, and close the cursor before returning. deleteRecord
 * empties the child tables before removing the Record row, and close() passes close on to the
 * helper.
 */
package kr.obdanor.application.meetingrecord.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import kr.obdanor.application.meetingrecord.constans.Constants;
import kr.obdanor.application.meetingrecord.vo.LocationVo;
import kr.obdanor.application.meetingrecord.vo.PersonSeekTimeVo;
import kr.obdanor.application.meetingrecord.vo.PersonVo;
import kr.obdanor.application.meetingrecord.vo.RecordVo;

/**
 * <pre>
 * 데이터베이스 Query Data Access Object
 * </pre>
 */
public class DataDao{

	/**
	 * Obtained once in the constructor; every insert, update, delete and query in this class goes
	 * through it, and the DAO keeps no other state.
	 */
	private DatabaseHelper db;
	
	/**
	 * 생성자
	 * @param context
	 */
	public DataDao(Context context){

		db= DatabaseHelper.getInstance(context);

	}
	
	/**
	 * SQL Helper Close(종료)
	 */
	public void close(){
		
		db.close();
		
	}
	
	/**
	 * Record 객체를 이용하여 데이터베이스에 Record를 저장한다.
	 * @param recordVo
	 * @return
	 */
	public long insertRecord(RecordVo recordVo){
		long result = 0;
		ContentValues cValues = new ContentValues();
		
		cValues.put("RecordTitle"	 		, recordVo.getRecordTitle());
		cValues.put("RecordCreateDate"		, recordVo.getRecordCreateDate());
		cValues.put("RecordingTotalTime" 	, recordVo.getRecordingTotalTime());
		cValues.put("RecordFileName"		, recordVo.getRecordFileName());
		
    	// The helper's insert result is passed back unchanged. RecordID is not put into the
    	// values, so any ID already set in recordVo is ignored.
    	result = db.insert("Record", cValues);
		 
		return result;
	}
	
	
	/**
	 * Location 객체를 이용하여 데이터베이스에 Location을 저장한다.
	 * @param locationVo
	 * @return
	 */
	public long insertLocation(LocationVo locationVo){
		long result = 0;
		ContentValues cValues = new ContentValues();
		
		// RecordID ties this row to its Record; deleteRecord and updateLocation both find Location
		// rows by this column.
		cValues.put("RecordID"	, locationVo.getRecordID());
		cValues.put("Address"	, locationVo.getAddress());
		cValues.put("Latitude" 	, locationVo.getLatitude());
		cValues.put("Longitude"	, locationVo.getLongitude());
		
    	result = db.insert("Location", cValues);
		 
		return result;
	}
	
	/**
	 * Person 객체를 이용하여 데이터베이스에 Person을 저장한다.
	 * @param personVo
	 * @return
	 */
	public long insertPerson(PersonVo personVo){
		long result = 0;
		ContentValues cValues = new ContentValues();
		
		cValues.put("RecordID"	 		, personVo.getRecordID());
		cValues.put("PersonName"		, personVo.getPersonName());
		cValues.put("IconResName" 		, personVo.getIconResName());
		
    	result = db.insert("Person", cValues);
		 
		return result;
	}
	
	 
	/**
	 * ArrayList를 이용하여  PersonVo List를  데이터베이스에 Person을 저장한다.
	 * @param RecordID
	 * @param personVoList
	 * @return
	 */
	public long insertPersonList(long RecordID, ArrayList<PersonVo> personVoList){
		// Uses the RecordID argument for every row and ignores any RecordID inside each PersonVo.
		// An empty list inserts nothing.
		ContentValues cValues;
		
		for(PersonVo personVo : personVoList){
			cValues = new ContentValues();
			
	        cValues.put("RecordID"	 		, RecordID);
	        cValues.put("PersonName"		, personVo.getPersonName());
	        cValues.put("IconResName" 		, personVo.getIconResName());	        
					
			// The helper's insert result is dropped here, so the outcome of a single row is not
			// passed on to the caller.
			db.insert("Person",cValues);
		}
	
		// Returns 0 in every case, whatever the number of rows inserted.
		return 0;
	}
	
	/**
	 * PersonSeekTime 객체를 이용하여 데이터베이스에 PersonSeekTime을 저장한다.
	 * @param personSeekTimeVo
	 * @return
	 */
	public long insertPersonSeekTime(PersonSeekTimeVo personSeekTimeVo){
		long result = 0;
		ContentValues cValues = new ContentValues();
		
		cValues.put("RecordID"	 		, personSeekTimeVo.getRecordID());
		cValues.put("PersonID"		 	, personSeekTimeVo.getPersonID());
		cValues.put("StartSeekTime"		, personSeekTimeVo.getStartSeekTime());
		cValues.put("EndSeekTime"		, personSeekTimeVo.getEndSeekTime());
		
		// Start and end times are stored as given; updatePersonSeekTime can later overwrite
		// EndSeekTime by SeekTimeID.
		result = db.insert("PersonSeekTime", cValues);
		
		return result;
	}
	
	
	
	/**
	 * Record를 삭제하면 Record에 해당하는 관련된 정보도 삭제한다.(PersonSeekTime / Person / Location / Record)
	 * @param RecordID
	 */
	public int deleteRecord(long RecordID){
		
		// Removes the child rows first, in the order PersonSeekTime, Person, Location, and only
		// then the Record. A long ID concatenated into the clause gives text such as RecordID =
		// 42.
		db.delete("PersonSeekTime", "RecordID = " + RecordID);
		db.delete("Person"		  , "RecordID = " + RecordID);
		db.delete("Location"	  , "RecordID = " + RecordID);
	
    	// Only the result of the Record delete is returned; rows removed from the child tables are
    	// not counted in it.
    	return db.delete("Record", "RecordID = " + RecordID);

	}
	
	/**
	 * Record에 해당하는 Person과 관련된 정보를 삭제한다.(PersonSeekTime / Person)
	 * @param recordID
	 * @return
	 */
	public int deletePerson(long recordID){
		
		// Seek times are removed before the persons they belong to. The Record and Location rows
		// are kept.
		db.delete("PersonSeekTime", "RecordID = " + recordID);
    
		return db.delete("Person", "RecordID = " + recordID);

	}

	
	/**
	 * Record를 업데이트한다.
	 * @param cValues
	 * @param recordID
	 * @return
	 */
	public int updateRecord(ContentValues cValues, long recordID){
		
		// The caller builds the column values; they are written to the Record rows whose RecordID
		// matches.
		return db.update("Record", cValues, "RecordID = " + recordID);

	}

	/**
	 * Location을 업데이트한다.
	 * @param cValues
	 * @param recordID
	 * @return
	 */
	public int updateLocation(ContentValues cValues, long recordID){
		
		// Matches by RecordID rather than LocationID, so every Location row of that record
		// receives the same values.
		return db.update("Location", cValues, "RecordID = " + recordID);

	}
	
	/**
	 * Person을 업데이트한다.
	 * @param personVo
	 * @return
	 */
	public int updatePerson(PersonVo personVo){
		
		ContentValues cValues = new ContentValues();
		
		cValues.put("RecordID"	 		, personVo.getRecordID());
		// PersonID is also used as the match key below. RecordID is rewritten from the value
		// object as well, so it must carry the person's current record.
		cValues.put("PersonID"			, personVo.getPersonID());
		cValues.put("PersonName"		, personVo.getPersonName());
		cValues.put("IconResName" 		, personVo.getIconResName());
		
		return	db.update("Person", cValues, "PersonID = " + personVo.getPersonID());
		
	}
	
	/**
	 * PersonSeekTime을 업데이트한다.
	 * @param seekTimeID
	 * @param endTime
	 * @return
	 */
	public int updatePersonSeekTime(long seekTimeID, long endTime){
		ContentValues cValue = new ContentValues();
		
		// Only EndSeekTime changes; the start time and owner columns keep their stored values.
		cValue.put("EndSeekTime", endTime);
		
		return db.update("PersonSeekTime", cValue, "SeekTimeID = " + seekTimeID);
		
	}
	
	
	/**
	 * 녹음 리스트를 가져온다.
	 * @return
	 */
	public ArrayList<RecordVo> getRecordList(){
		
		// RECORD_LIST takes no bind arguments. The loop reads an Address column, so that query's
		// result must include it along with the Record columns.
		Cursor cursor = db.get(SQLQuery.RECORD_LIST);
		ArrayList<RecordVo> resultList = new ArrayList<RecordVo>();
		
		// The row count drives the loop rather than the return value of moveToNext. With zero rows
		// the loop is skipped and an empty list is returned.
		int numRows= cursor.getCount();
		cursor.moveToFirst();
		
		for(int i= 0 ; i<numRows; i++){
			
			RecordVo recordVo= new RecordVo();
			
			recordVo.setRecordID(cursor.getLong(cursor.getColumnIndex("RecordID")));
			recordVo.setRecordCreateDate(cursor.getLong(cursor.getColumnIndex("RecordCreateDate")));
			recordVo.setRecordingTotalTime(cursor.getLong(cursor.getColumnIndex("RecordingTotalTime")));
			recordVo.setRecordTitle(cursor.getString(cursor.getColumnIndex("RecordTitle")));
			recordVo.setRecordFileName(cursor.getString(cursor.getColumnIndex("RecordFileName")));
			recordVo.setLocationAddress(cursor.getString(cursor.getColumnIndex("Address")));
			
			resultList.add(recordVo);
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return resultList;
		
	}	
	
	
	/**
	 * 녹음을 가져온다.
	 * @param recordID
	 * @return
	 */
	public RecordVo getRecord(long recordID){

		// Expects a matching row: moveToFirst's result is not checked before the first row is
		// read.
		Cursor	cursor = db.get(SQLQuery.RECORD, new String[] {String.valueOf(recordID)});
				cursor.moveToFirst();

		RecordVo recordVo = new RecordVo();
		recordVo.setRecordID(cursor.getLong(cursor.getColumnIndex("RecordID")));
		recordVo.setRecordCreateDate(cursor.getLong(cursor.getColumnIndex("RecordCreateDate")));
		recordVo.setRecordingTotalTime(cursor.getLong(cursor.getColumnIndex("RecordingTotalTime")));
		recordVo.setRecordFileName(cursor.getString(cursor.getColumnIndex("RecordFileName")));
		recordVo.setRecordTitle(cursor.getString(cursor.getColumnIndex("RecordTitle")));
		recordVo.setLocationAddress(cursor.getString(cursor.getColumnIndex("Address")));


		cursor.close();
		return recordVo;

	}
	
	
	
	/**
	 * Location을 가져온다.
	 * @param recordID
	 * @return
	 */
	public LocationVo getLocation(int recordID){
		// Takes an int ID, unlike the long used by the other methods; only the first matching
		// Location row is read.
		Cursor	cursor = db.get(SQLQuery.LOCATION, new String[] { String.valueOf(recordID)});
		cursor.moveToFirst();

		LocationVo locationVo = new LocationVo();
		locationVo.setRecordID(cursor.getLong(cursor.getColumnIndex("RecordID")));
		locationVo.setLocationID(cursor.getLong(cursor.getColumnIndex("LocationID")));
		locationVo.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
		locationVo.setLatitude(cursor.getDouble(cursor.getColumnIndex("Latitude")));
		locationVo.setLongitude(cursor.getDouble(cursor.getColumnIndex("Longitude")));

		cursor.close();

		return locationVo;
	}
	
	/**
	 * Person 리스트를 가져온다.
	 * @param recordID
	 * @return
	 */
	public ArrayList<PersonVo> getPersonList(long recordID){
		
		// One bind argument, the record ID; each row becomes a new PersonVo, in the order the
		// cursor returns them.
		Cursor cursor = db.get(SQLQuery.PERSON_LIST, new String[] {String.valueOf(recordID)});

		ArrayList<PersonVo> resultList = new ArrayList<PersonVo>();
		
		int numRows= cursor.getCount();
		cursor.moveToFirst();
		
		PersonVo personVo;
		
		for(int i= 0 ; i<numRows; i++){

			personVo = new PersonVo();
			
			personVo.setRecordID(cursor.getLong(cursor.getColumnIndex("RecordID")));
			personVo.setPersonID(cursor.getLong(cursor.getColumnIndex("PersonID")));
			personVo.setPersonName(cursor.getString(cursor.getColumnIndex("PersonName")));
			personVo.setIconResName(cursor.getString(cursor.getColumnIndex("IconResName")));
			
			resultList.add(personVo);
			cursor.moveToNext();
		}
	
		cursor.close();
		
		return resultList;
	}
	
	
	/**
	 * PersonSeekTime 리스트를 가져온다.
	 * @param personID
	 * @param index
	 * @return
	 */
	public ArrayList<PersonSeekTimeVo> getPersonSeekTimeVoList(long personID, int index){
		
		// Four bind arguments in this order: index, index, personID, index. The same index value
		// fills three placeholders.
		Cursor cursor = db.get(SQLQuery.PERSON_SEEKTIME_LIST, new String[] {String.valueOf(index),  String.valueOf(index),  String.valueOf(personID),  String.valueOf(index)});
	
		ArrayList<PersonSeekTimeVo> resultList = new ArrayList<PersonSeekTimeVo>();
		
		int numRows= cursor.getCount();
		cursor.moveToFirst();
		
		PersonSeekTimeVo personSeekTimeVo;
		for(int i= 0 ; i<numRows; i++){
			
			personSeekTimeVo = new PersonSeekTimeVo();
			
			personSeekTimeVo.setRecordID(cursor.getLong(cursor.getColumnIndex("RecordID")));
			personSeekTimeVo.setPersonID(cursor.getLong(cursor.getColumnIndex("PersonID")));
			personSeekTimeVo.setSeekTimeID(cursor.getLong(cursor.getColumnIndex("SeekTimeID")));
			
			personSeekTimeVo.setStartSeekTime(cursor.getLong(cursor.getColumnIndex("StartSeekTime")));
			personSeekTimeVo.setEndSeekTime(cursor.getLong(cursor.getColumnIndex("EndSeekTime")));
			
			// These two view columns are produced by the query. insertPersonSeekTime stores only
			// StartSeekTime and EndSeekTime.
			personSeekTimeVo.setStartSeekTimeForView(cursor.getLong(cursor.getColumnIndex("StartSeekTimeForView")));
			personSeekTimeVo.setEndSeekTimeForView(cursor.getLong(cursor.getColumnIndex("EndSeekTimeForView")));
			
			resultList.add(personSeekTimeVo);
			cursor.moveToNext();
		}
	
		cursor.close();
		
		return resultList;
	}
	
	
	/**
	 * 다음 PersonSeekTime을 가져온다.
	 * @param personID
	 * @param currentPosition
	 * @return
	 */
	public PersonSeekTimeVo getPersonNextSeekTimeVo(long personID, int currentPosition){
		
		// Five bind arguments in this order: personID, currentPosition, personID, currentPosition,
		// currentPosition.
		Cursor cursor = db.get(SQLQuery.PERSON_NEXT_SEEKTIME, new String[] {String.valueOf(personID),  String.valueOf(currentPosition),  String.valueOf(personID),  String.valueOf(currentPosition), String.valueOf(currentPosition)});
		
		int numRows= cursor.getCount();
		cursor.moveToFirst();
		
		// Stays null when the query returns no row, so callers get null in that case.
		PersonSeekTimeVo personSeekTimeVo = null;
		
		// Each row replaces the object built from the previous one, so with several rows only the
		// last is returned.
		for(int i= 0 ; i<numRows; i++){
			
			personSeekTimeVo = new PersonSeekTimeVo();
			
			personSeekTimeVo.setRecordID(cursor.getLong(cursor.getColumnIndex("RecordID")));
			personSeekTimeVo.setPersonID(cursor.getLong(cursor.getColumnIndex("PersonID")));
			personSeekTimeVo.setSeekTimeID(cursor.getLong(cursor.getColumnIndex("SeekTimeID")));
			
			personSeekTimeVo.setNextStartSeekTime(cursor.getLong(cursor.getColumnIndex("NextStartSeekTime")));
			personSeekTimeVo.setNextEndSeekTime(cursor.getLong(cursor.getColumnIndex("NextEndSeekTime")));
			personSeekTimeVo.setCurrentEndSeekTime(cursor.getLong(cursor.getColumnIndex("CurrentEndSeekTime")));
			
			cursor.moveToNext();
		}
	
		cursor.close();
		
		return personSeekTimeVo;
	}
	
	
	
	/**
	 * Utility method to log contents of Cursor
	 * Cursor 내용을 Logging
	 * @param c
	 */
	public void logCursorInfo(Cursor c){
		
		// Logs the row and column counts, then one line of column names, then one line per row
		// tagged with its cursor position.
		Log.i(Constants.LOG_TAG,"*** Cursor Begin *** Results:" + c.getCount() + " Colmns: " + c.getColumnCount());
		 
		 String rowHeaders = "|| ";
		    for (int i=0; i<c.getColumnCount(); i++){
		      rowHeaders = rowHeaders.concat(c.getColumnName(i) + " || "); 
		    }
		    Log.i(Constants.LOG_TAG,"COLUMNS "+rowHeaders);

		    // Moves the caller's cursor to the start and leaves it after the last row. The cursor
		    // is not closed here.
		    c.moveToFirst();
		    while (!c.isAfterLast()) {
		      String rowResults = "|| "; 
		      for (int i=0; i<c.getColumnCount(); i++){
		        // getString is used for every column. A SQL NULL comes back as a null String,
		        // which concatenation prints as the word null.
		        rowResults = rowResults.concat(c.getString(i) + " || ");  
		      }
		      Log.i(Constants.LOG_TAG,"Row " + c.getPosition() + ": "+rowResults);
		      c.moveToNext();
		    }
		    Log.i(Constants.LOG_TAG,"*** Cursor End ***");
		  }
  
	
}
