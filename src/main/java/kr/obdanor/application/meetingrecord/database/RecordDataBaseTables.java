/*
 * Holds the table and column names for the four tables the SQLQuery strings read, with one nested
 * holder per table, so code that builds ContentValues or reads cursors can share the same
 * constants. Each getColumnNames builds a fresh array on every call, so a caller may change the
 * array it gets without affecting other callers.
 */
package kr.obdanor.application.meetingrecord.database;

public class RecordDataBaseTables {

	public RecordDataBaseTables() {

	}

	public static final class RecordTable {

		public RecordTable() {

		}
		
		/**
		 * Can be passed as the table argument of DatabaseHelper insert, update and delete.
		 */
		public static final String TABLE_NAME = "Record";

		public static final String RecordID = "RecordID";
		public static final String RecordCreateDate = "RecordCreateDate";
		public static final String RecordingTotalTime = "RecordingTotalTime";
		public static final String RecordTitle = "RecordTitle";
		public static final String RecordFileName = "RecordFileName";

		public static String[] getColumnNames() {
			String[] columnNames = { 
					RecordID, 
					RecordCreateDate,
					RecordingTotalTime, 
					RecordTitle,
					RecordFileName
					};
			return columnNames;
		}

	 	
	}
	
	public static final class PersonTable {

		public PersonTable() {

		}
		
		public static final String TABLE_NAME = "Person";
		
		public static final String RecordID = "RecordID";
		public static final String PersonID = "PersonID";
		public static final String PersonName = "PersonName";
		public static final String IconResName = "IconResName";

		public static String[] getColumnNames() {
			String[] columnNames = { 
					RecordID, 
					PersonID,
					PersonName, 
					IconResName,
					};
			return columnNames;
		}

	 	
	}	


	public static final class PersonSeekTimeTable {

		public PersonSeekTimeTable() {

		}
		
		public static final String TABLE_NAME = "PersonSeekTime";
		
		public static final String RecordID = "RecordID";
		public static final String PersonID = "PersonID";
		public static final String SeekTimeID = "SeekTimeID";
		public static final String StartSeekTime = "StartSeekTime";
		public static final String EndSeekTime = "EndSeekTime";
		/**
		 * These three names match the aliases that PERSON_NEXT_SEEKTIME gives its result columns.
		 */
		public static final String CurrentEndSeekTime = "CurrentEndSeekTime";
		public static final String NextStartSeekTime = "NextStartSeekTime";
		public static final String NextEndSeekTime = "NextEndSeekTime";
		
		/**
		 * These two names match the clipped-time aliases computed by PERSON_SEEKTIME_LIST and
		 * PERSON_SEEKTIME_LIST2.
		 */
		public static final String StartSeekTimeForView = "StartSeekTimeForView";
		public static final String EndSeekTimeForView = "EndSeekTimeForView";
		

		/**
		 * Returns six names: RecordID and the three next-seek aliases are left out, while the two
		 * view aliases are included.
		 */
		public static String[] getColumnNames() {
			String[] columnNames = { 
					PersonID, 
					SeekTimeID,
					StartSeekTime, 
					EndSeekTime,
					StartSeekTimeForView,
					EndSeekTimeForView,
					};
			return columnNames;
		}

	 	
	}
	
	public static final class LocationTable {

		public LocationTable() {

		}
		
		public static final String TABLE_NAME = "Location";
		
		public static final String RecordID = "RecordID";
		public static final String Address = "Address";
		public static final String Latitude = "Latitude";
		public static final String Longitude = "Longitude";
		public static final String LocationID = "LocationID";
		
						

		/**
		 * Returns four names; LocationID is not in the array even though the LOCATION query
		 * selects it.
		 */
		public static String[] getColumnNames() {
			String[] columnNames = { 
					RecordID, 
					Address,
					Latitude, 
					Longitude,
					};
			return columnNames;
		}

	 	
	}	

}
