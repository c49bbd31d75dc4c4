/*
 * Plain data holder for one remote-control key: an id, a power value and a display name, all kept
 * as strings with no checks. toString lists the three fields for logging.
 */
package com.belvelio.control.household.bean;

public class RcKey {
	private String keyId;
	private String keyPower;
	private String keyDisplayName;
	
	/**
	 * Leaves all three fields null until the setters are called.
	 */
	public RcKey(){}
	
	public RcKey(String keyId, String keyPower, String keyDisplayName) {
		super();
		this.keyId = keyId;
		this.keyPower = keyPower;
		this.keyDisplayName = keyDisplayName;
	}
	public String getKeyId() {
		return keyId;
	}
	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}
	public String getKeyPower() {
		return keyPower;
	}
	public void setKeyPower(String keyPower) {
		this.keyPower = keyPower;
	}
	public String getKeyDisplayName() {
		return keyDisplayName;
	}
	public void setKeyDisplayName(String keyDisplayName) {
		this.keyDisplayName = keyDisplayName;
	}

	@Override
	public String toString() {
		return "RcKey{" +
				"keyId='" + keyId + '\'' +
				", keyPower='" + keyPower + '\'' +
				", keyDisplayName='" + keyDisplayName + '\'' +
				'}';
	}
}
