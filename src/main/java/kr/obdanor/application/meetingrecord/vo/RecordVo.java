/*
 * Carries one saved recording's metadata: its id, creation value, total recording time, title,
 * location address text and file name. It implements Parcelable so it can travel in Intents or
 * Bundles. The parcel layout is three longs followed by three strings, written and read in the
 * same order.
 */
package kr.obdanor.application.meetingrecord.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordVo implements Parcelable{
	private long recordID;
	private long recordCreateDate;
	private long recordingTotalTime;
	private String recordTitle;
	private String locationAddress;
	private String recordFileName;

	public long getRecordID() {
		return recordID;
	}

	public void setRecordID(long recordID) {
		this.recordID = recordID;
	}

	public long getRecordCreateDate() {
		return recordCreateDate;
	}

	public void setRecordCreateDate(long recordCreateDate) {
		this.recordCreateDate = recordCreateDate;
	}

	public long getRecordingTotalTime() {
		return recordingTotalTime;
	}

	public void setRecordingTotalTime(long recordingTotalTime) {
		this.recordingTotalTime = recordingTotalTime;
	}

	public String getRecordTitle() {
		return recordTitle;
	}

	public void setRecordTitle(String recordTitle) {
		this.recordTitle = recordTitle;
	}

	public String getLocationAddress() {
		return locationAddress;
	}

	public void setLocationAddress(String locationAddress) {
		this.locationAddress = locationAddress;
	}

	public String getRecordFileName() {
		return recordFileName;
	}

	public void setRecordFileName(String recordFileName) {
		this.recordFileName = recordFileName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fills every field straight from the Parcel. CREATOR calls this, so the Parcel must be
	 * positioned at data that writeToParcel wrote.
	 */
	public RecordVo(Parcel in) {
		readFromParcel(in);
	}
	public RecordVo() {
	}

	/**
	 * This is the framework entry point for unparcelling. newArray returns an array of the
	 * requested size whose elements are all null.
	 */
	public static final Creator CREATOR = new Creator() {
		@Override
		public RecordVo createFromParcel(Parcel in) {
			return new RecordVo(in);
		}

		@Override
		public RecordVo[] newArray(int size) {
			return new RecordVo[size];
		}
	};

	/**
	 * The read order must mirror writeToParcel exactly; swapping the title and address reads, for
	 * example, would silently exchange their text.
	 */
	private void readFromParcel(Parcel in) {
		recordID = in.readLong();
		recordCreateDate = in.readLong();
		recordingTotalTime = in.readLong();
		recordTitle = in.readString();
		locationAddress = in.readString();
		recordFileName = in.readString();
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeLong(recordID);
		parcel.writeLong(recordCreateDate);
		parcel.writeLong(recordingTotalTime);
		parcel.writeString(recordTitle);
		parcel.writeString(locationAddress);
		parcel.writeString(recordFileName);
	}
}
