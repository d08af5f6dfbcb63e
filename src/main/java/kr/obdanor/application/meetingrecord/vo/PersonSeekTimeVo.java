/*
 * A plain mutable holder for one interval of one attendee within a recording: the record, person
 * and interval ids, and the start and end seek times. It also holds a second start/end pair, the
 * current end, and the next interval's start and end. Nothing here computes or checks the values.
 * Every field is a long that stays 0 until set, and no ordering between start and end is enforced.
 */
package kr.obdanor.application.meetingrecord.vo;

public class PersonSeekTimeVo {
	//Record ID
	private long recordID;
	//Person ID(해당 참석자의 ID)
	private long personID;
	//해당 참석자의 특정 구간 Seek Time ID (or Seek Time Index)
	private long seekTimeID;
	//해당 참석자의 해당 구간 시작 Seek Time
	private long startSeekTime;
	//해당 참석자의 해당 구간 종료 Seek Time
	private long endSeekTime;

	/**
	 * This pair is stored apart from startSeekTime and endSeekTime; no code in this class links
	 * the two pairs, so callers must set each one themselves.
	 */
	private long startSeekTimeForView;
	private long endSeekTimeForView;

	/**
	 * These three values are independent of the fields above; no setter derives one value from
	 * another.
	 */
	private long currentEndSeekTime;
	private long nextStartSeekTime;
	private long nextEndSeekTime;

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

	public long getSeekTimeID() {
		return seekTimeID;
	}

	public void setSeekTimeID(long seekTimeID) {
		this.seekTimeID = seekTimeID;
	}

	public long getStartSeekTime() {
		return startSeekTime;
	}

	public void setStartSeekTime(long startSeekTime) {
		this.startSeekTime = startSeekTime;
	}

	public long getEndSeekTime() {
		return endSeekTime;
	}

	public void setEndSeekTime(long endSeekTime) {
		this.endSeekTime = endSeekTime;
	}

	public long getStartSeekTimeForView() {
		return startSeekTimeForView;
	}

	public void setStartSeekTimeForView(long startSeekTimeForView) {
		this.startSeekTimeForView = startSeekTimeForView;
	}

	public long getEndSeekTimeForView() {
		return endSeekTimeForView;
	}

	public void setEndSeekTimeForView(long endSeekTimeForView) {
		this.endSeekTimeForView = endSeekTimeForView;
	}

	public long getCurrentEndSeekTime() {
		return currentEndSeekTime;
	}

	public void setCurrentEndSeekTime(long currentEndSeekTime) {
		this.currentEndSeekTime = currentEndSeekTime;
	}

	public long getNextStartSeekTime() {
		return nextStartSeekTime;
	}

	public void setNextStartSeekTime(long nextStartSeekTime) {
		this.nextStartSeekTime = nextStartSeekTime;
	}

	public long getNextEndSeekTime() {
		return nextEndSeekTime;
	}

	public void setNextEndSeekTime(long nextEndSeekTime) {
		this.nextEndSeekTime = nextEndSeekTime;
	}


}
