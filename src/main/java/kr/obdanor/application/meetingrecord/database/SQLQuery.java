/*
 * Holds the SQL text for reading recordings, their locations, their persons and each person's
 * seek-time spans, as constants whose ? placeholders are bound in order from an args array of the
 * kind DatabaseHelper.get(query, args) takes. The seek-time queries compare times against
 * 30-second segments (30*1000) numbered from zero. The next-seek query binds person, position,
 * person, position, position and returns at most one row: that person's lowest SeekTimeID whose
 * span contains the position or starts after it. CurrentEndSeekTime is the containing span's end,
 * or -1 if no span contains the position. With spans 1000–5000 and 8000–9000 (ids ascending),
 * position 6000 yields 8000, 9000, -1 and position 3000 yields 1000, 5000, 5000.
 */
package kr.obdanor.application.meetingrecord.database;

public class SQLQuery {

	/*************** 
	 * RECORD SQL Query : 녹음 List(RECORD_LIST), Record(RECORD), Record의 Location(LOCATION)
	 ***************/
	
	public static String RECORD_LIST = " SELECT record.RecordID as RecordID, " +
	"        record.RecordTitle as RecordTitle, " +
	"        record.RecordCreateDate as RecordCreateDate, " +
	"        record.RecordingTotalTime as RecordingTotalTime, " +
	"        record.RecordFileName as RecordFileName, " +
	"        location.Address as Address" +
	" FROM  Record record, Location location " +
	" WHERE record.RecordID = location.RecordID" +
	" ORDER BY record.RecordID DESC ";
	
	/**
	 * As in the list query before it, the comma join keeps only records that have a Location row.
	 * It binds one RecordID, and LIMIT 1 keeps a single row when several locations match.
	 */
	public static String RECORD = " SELECT record.RecordID as RecordID, " +
	"        record.RecordTitle as RecordTitle, " +
	"        record.RecordCreateDate as RecordCreateDate, " +
	"        record.RecordingTotalTime as RecordingTotalTime, " +
	"        record.RecordFileName as RecordFileName, " +
	"        location.Address as Address" +
	" FROM  Record record, Location location " +
	" WHERE record.RecordID = location.RecordID" +
	" AND    record.RecordID = ? " +
	" LIMIT 1 ";
	
	/**
	 * Binds one RecordID; when a record has several Location rows, the one LIMIT 1 returns is not
	 * fixed because there is no ORDER BY.
	 */
	public static String LOCATION = " SELECT location.RecordID as RecordID, " +
	"        location.Address as Address, " +	
	"        location.Latitude as Latitude, " +
	"        location.Longitude as Longitude, " +
	"        location.LocationID as LocationID" +
	" FROM  Location location " +
	" WHERE location.RecordID = ? " +
	" LIMIT 1 ";
	

	/*************** 
	 * PERSON SQL Query : 참석자 List(PERSON_LIST), 참석자의 발언 시간 List(PERSON_SEEKTIME_LIST)
	 ***************/
	
	
	public static String PERSON_LIST  = " SELECT person.RecordID as RecordID, " +
	"        person.PersonID as PersonID, " +
	"        person.PersonName as PersonName, " +
	"        person.IconResName as IconResName " +
	" FROM  Person person " +
	" WHERE person.RecordID = ? " +
	" ORDER BY person.PersonID ASC ";	
	
	/**
	 * Binds PersonID only and does not filter by RecordID; it returns whole, unclipped spans in
	 * SeekTimeID order.
	 */
	public static String PERSON_SEEKTIME_LIST1 = " SELECT personSeekTime.RecordID as RecordID, " +
	"        personSeekTime.PersonID as PersonID, " +
	"        personSeekTime.SeekTimeID as SeekTimeID, " +
	"        personSeekTime.StartSeekTime as StartSeekTime, " +
	"        personSeekTime.EndSeekTime as EndSeekTime " +
	" FROM  PersonSeekTime personSeekTime " +
	" WHERE personSeekTime.PersonID = ? " +
	" ORDER BY personSeekTime.SeekTimeID ASC ";
	
	// Seek times of a person touching the given 30-second segment, clipped to that segment.
	public static String PERSON_SEEKTIME_LIST2 = " SELECT personSeekTime.RecordID as RecordID, " +
	"        personSeekTime.PersonID as PersonID, " +
	"        personSeekTime.SeekTimeID as SeekTimeID, " +
	"        personSeekTime.StartSeekTime as StartSeekTime, " +
	"        personSeekTime.EndSeekTime as EndSeekTime," +
	"         CASE WHEN                   personSeekTime.StartSeekTime < ? *30*1000" +
	"              THEN ? *30*1000" +
	"         ELSE personSeekTime.StartSeekTime END AS StartSeekTimeForView," +
	"         CASE WHEN                   personSeekTime.EndSeekTime > (?+1) *30*1000" +
	"              THEN (?+1) *30*1000" +
	"         ELSE personSeekTime.EndSeekTime END AS EndSeekTimeForView" +
	" FROM  PersonSeekTime personSeekTime " +
	" WHERE personSeekTime.PersonID = ? " +
	" AND    ( " +
	"\t\t\t(               personSeekTime.StartSeekTime > ? * 30 * 1000 " +
	"\t\t       AND " +
	"\t\t\t   personSeekTime.StartSeekTime < (?+1) * 30 * 1000 " +
	"\t\t\t)  " +
	"\t\t OR (              personSeekTime.EndSeekTime > ? * 30 * 1000" +
	"               AND" +
	"               personSeekTime.EndSeekTime < (?+1) * 30 * 1000 )" +
	"       ) " +
	" ORDER BY personSeekTime.SeekTimeID ASC ";
	
	
	/**
	 * Binds segment, segment, PersonID, segment, and (?+0) turns a text-bound value into a number
	 * before the comparison. With integer times, t/(30*1000) is the segment index. A span is kept
	 * when the segment lies between its start and end indexes, so spans that pass fully over the
	 * segment are included. The view columns are offsets within the segment: a span of 45000–95000
	 * gives 15000 and 30000 at segment 1, and 0 and 30000 at segment 2.
	 */
	public static String PERSON_SEEKTIME_LIST = " SELECT RecordID as RecordID, " +
	"        PersonID as PersonID, " +
	"        SeekTimeID as SeekTimeID, " +
	"        StartSeekTime as StartSeekTime, " +
	"        EndSeekTime as EndSeekTime," +
	"         CASE WHEN                   StartSeekTime/(30*1000) < (?+0)" +
	"             THEN 0" +
	"         ELSE StartSeekTime - (StartSeekTime/(30*1000))*30*1000" +
	"        END AS StartSeekTimeForView," +
	"         CASE WHEN                   EndSeekTime/(30*1000) > (?+0)" +
	"              THEN 30*1000" +
	"         ELSE EndSeekTime - (EndSeekTime/(30*1000)*30*1000)" +
	"        END AS EndSeekTimeForView" +
	" FROM  PersonSeekTime personSeekTime " +
	" WHERE PersonID = ? " +
	" AND    (?+0) BETWEEN  StartSeekTime/(30*1000) AND EndSeekTime/(30*1000) " +
	" ORDER BY SeekTimeID ASC ";
	
	
	// Next seek time of a person from the given position; CurrentEndSeekTime is -1
	// when the position lies in none of the person's seek times.
	public static String PERSON_NEXT_SEEKTIME = " SELECT    RecordID,\t\t\t\t\t\t\t\t " +
	"\t\t\tPersonID,\t\t\t\t\t\t\t\t " +
	"\t\t\tSeekTimeID,\t\t\t\t\t\t\t\t     " +
	"\t\tCASE WHEN \t\t\t\t\t\t\t\t\t\t\t\t\t" +
	"CurrentEndSeekTime IS NULL \t\t\t\t\t\t\t" +
	"THEN -1 \t\t\t\t\t\t\t\t\t\t\t" +
	"ELSE CurrentEndSeekTime \t\t\t\t\t" +
	"END AS CurrentEndSeekTime, \t\t\t\t     " +
	"\t\tNextStartSeekTime,\t\t\t\t\t\t     " +
	"\t\tNextEndSeekTime\t\t\t\t\t\t\t" +
	" FROM (  \t\t\t\t\t\t\t\t\t\t\t " +
	"\t\tSELECT  RecordID, \t\t\t\t\t\t\t" +
	"           PersonID,        \t\t\t\t\t\t" +
	"           SeekTimeID, \t\t\t\t\t\t\t" +
	"           StartSeekTime as NextStartSeekTime, \t " +
	"\t        EndSeekTime as NextEndSeekTime,\t\t\t " +
	"\t          ( \t\t\t\t\t\t\t\t\t" +
	"              SELECT EndSeekTime \t\t\t\t\t " +
	"\t             FROM   PersonSeekTime \t\t\t\t " +
	"\t             WHERE  PersonID = ? \t\t\t\t " +
	"\t             AND    ? BETWEEN StartSeekTime \t\t\t\t\t\t\t\t" +
	"  AND EndSeekTime \t\t" +
	"         ) AS CurrentEndSeekTime \t\t\t\t\t " +
	"\t\tFROM   PersonSeekTime \t\t\t\t\t\t " +
	"\t\tWHERE  PersonID = ?  \t\t\t\t\t\t " +
	"\t\tAND    (\t\t\t\t\t\t\t\t\t\t\t\t\t\t" +
	"StartSeekTime >  ?\t\t\t\t\t\t\t\t\t" +
	"OR\t\t\t\t\t\t\t\t\t\t\t\t\t" +
	"? BETWEEN StartSeekTime \t\t\t\t\t\t\t\t" +
	"  AND EndSeekTime\t\t\t\t\t\t" +
	"   ) \t\t\t\t\t\t\t\t\t" +
	"  \t\tORDER BY SeekTimeID ASC \t\t\t\t\t " +
	"\t\tLIMIT 1 \t\t\t\t\t\t\t\t\t" +
	" ) \t\t\t\t\t\t\t\t\t\t\t\t";
	
}
