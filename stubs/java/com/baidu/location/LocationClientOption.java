// Stand-in for the Baidu location SDK: what a LocationClient reports and how often.
package com.baidu.location;

public class LocationClientOption {

	/** setPriority: prefer a GPS fix. */
	public static final int GpsFirst = 1;
	/** setPriority: prefer a network fix. */
	public static final int NetWorkFirst = 2;

	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;
	boolean isNeedAddress;
	boolean isNeedLocationDescribe;
	boolean openGps;
	int priority;

	public LocationClientOption() {
	}

	/** Without effect: the stand-in reports the platform's last known location whatever the mode. */
	public void setLocationMode(LocationMode mode) {
	}

	/** The fixes are reported as the platform gives them (WGS84), whatever the type named here. */
	public void setCoorType(String coorType) {
	}

	/** @param scanSpan interval (ms) of repeated reports; below 1000 only one report per start() */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** Fill in province, city and district. */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	/** Fill in the location description. */
	public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
		this.isNeedLocationDescribe = isNeedLocationDescribe;
	}

	/** Without effect: the stand-in has no points of interest. */
	public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
	}

	/** Whether GPS fixes may be used. */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Without effect: the stand-in reports every scanSpan ms only. */
	public void setLocationNotify(boolean locationNotify) {
	}

	/** @param priority GpsFirst or NetWorkFirst: whose fix to report when both have one */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/** Without effect: the stand-in runs in the app's own process. */
	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
	}
}
