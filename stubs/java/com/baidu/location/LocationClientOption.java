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

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	String coorType;
	int scanSpan;
	boolean isNeedAddress;
	boolean isNeedLocationDescribe;
	boolean isNeedLocationPoiList;
	boolean openGps;
	boolean locationNotify;
	int priority;
	boolean ignoreKillProcess;

	public LocationClientOption() {
	}

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	/** The fixes are reported as the platform gives them (WGS84), whatever the type named here. */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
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

	public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
		this.isNeedLocationPoiList = isNeedLocationPoiList;
	}

	/** Whether GPS fixes may be used. */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setLocationNotify(boolean locationNotify) {
		this.locationNotify = locationNotify;
	}

	/** @param priority GpsFirst or NetWorkFirst: whose fix to report when both have one */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
		this.ignoreKillProcess = ignoreKillProcess;
	}
}
