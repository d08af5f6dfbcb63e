/*
 * Carries one attendee of a recording, with its record id, person id, name and icon resource name,
 * and implements Parcelable so it can be passed between Android components.
 */
package kr.obdanor.application.meetingrecord.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p> 참석자의 저장 Object </p>
 */
public class PersonVo implements Parcelable {
	/**
	 * The framework uses this to rebuild instances and arrays when unparcelling; createFromParcel
	 * delegates to the Parcel constructor.
	 */
	public static final Creator CREATOR = new Creator() {
		@Override
		public PersonVo createFromParcel(Parcel in) {
			return new PersonVo(in);
		}

		@Override
		public PersonVo[] newArray(int size) {
			return new PersonVo[size];
		}
	};
	private long recordID; //저장된 녹음 ID
	private long personID; //참석자 ID
	private String personName; //참석자 이름
	private String iconResName;
	/**
	 * isPlay is not written to the Parcel, so a copy rebuilt from one always starts as false.
	 */
	private boolean isPlay = false; //Play 중 여부.

	public PersonVo() {

	}

	public PersonVo(Parcel in) {
		readFromParcel(in);
	}

	public long getRecordID() {
		return recordID;
	}

	public void setRecordID(long recordID) {
		this.recordID = recordID;
	}

	public long getPersonID() {
		return personID;
	}

	public void setPersonID(long personID) {
		this.personID = personID;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getIconResName() {
		return iconResName;
	}

	public void setIconResName(String iconResName) {
		this.iconResName = iconResName;
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them: two longs, then two strings.
	 * Changing one side without the other shifts every later field.
	 */
	private void readFromParcel(Parcel in) {
		recordID = in.readLong();
		personID = in.readLong();
		personName = in.readString();
		iconResName = in.readString();
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeLong(recordID);
		parcel.writeLong(personID);
		parcel.writeString(personName);
		parcel.writeString(iconResName);
	}
}
