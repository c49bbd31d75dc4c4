/*
 * A Bluetooth device's name and address, set in the constructor and only read afterwards, since
 * there are no setters.
 */
package com.belvelio.control.map.Bean;

/**
 * 蓝牙设备
 */
public class DeviceScannBean {
	private String deviceName;
	private String deviceAddress;

	public DeviceScannBean(String deviceName, String deviceAddress) {
		this.deviceName = deviceName;
		this.deviceAddress = deviceAddress;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}
}
