/*
 * Parcelable holder for one record's place: the record id, the location id, the address text and
 * the coordinates. It passes between screens in intent extras. The CREATOR rebuilds an instance
 * through the Parcel constructor, which reads the fields in the same order writeToParcel wrote
 * them.
 */
package kr.obdanor.application.meetingrecord.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p> 녹음 장소의 저장 Object </p>
 */
public class LocationVo implements Parcelable {
	/**
	 * Android finds this public static field by its name when a parcel is read back, as with
	 * getParcelable("locationVo") on an intent's extras.
	 */
	public static final Creator CREATOR = new Creator() {
		@Override
		public LocationVo createFromParcel(Parcel in) {
			return new LocationVo(in);
		}

		@Override
		public LocationVo[] newArray(int size) {
			return new LocationVo[size];
		}
	};
	private long recordID; //저장된 녹음 ID
	private long locationID; //장소 ID
	private String address; //주소
	private double latitude;
	private double longitude;

	/**
	 * Leaves both ids at 0, the address null and both coordinates at 0.0 until the setters are
	 * called.
	 */
	public LocationVo() {

	}

	public LocationVo(Parcel in) {
		readFromParcel(in);
	}

	public long getRecordID() {
		return recordID;
	}

	public void setRecordID(long recordID) {
		this.recordID = recordID;
	}

	public long getLocationID() {
		return locationID;
	}

	public void setLocationID(long locationID) {
		this.locationID = locationID;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The read order must match writeToParcel exactly: two longs, a string, then two doubles.
	 */
	private void readFromParcel(Parcel in) {
		recordID = in.readLong();
		locationID = in.readLong();
		address = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Changing, adding or reordering a write here needs the same change in readFromParcel. A
		// null address is written and read back as null.
		parcel.writeLong(recordID);
		parcel.writeLong(locationID);
		parcel.writeString(address);
		parcel.writeDouble(latitude);
		parcel.writeDouble(longitude);
	}
}
