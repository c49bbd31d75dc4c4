package com.belvelio.control.alarm.modelbean;

/**
 * A recorded voice clip of an alarm: its file path (or uploaded URL) and its length in seconds.
 */
public class AlarmVoiceBean {

	private String path;
	private long timeLength;

	public AlarmVoiceBean() {
	}

	public AlarmVoiceBean(String path, long timeLength) {
		this.path = path;
		this.timeLength = timeLength;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(long timeLength) {
		this.timeLength = timeLength;
	}

	@Override
	public String toString() {
		return "AlarmVoiceBean{path='" + path + "', timeLength=" + timeLength + "}";
	}
}
