// Stand-in for the Baidu location SDK: one location result (a fix, or a failure told by getLocType()).
package com.baidu.location;

public class BDLocation {

	/** getLocType(): fix from GPS. */
	public static final int TypeGpsLocation = 61;
	/** getLocType(): no fix could be had (no provider has a location). */
	public static final int TypeCriteriaException = 62;
	/** getLocType(): fix from the network (any provider other than GPS). */
	public static final int TypeNetWorkLocation = 161;

	/** Latitude and longitude of a result without a fix. */
	static final double NO_VALUE = Double.MIN_VALUE;

	int locType = TypeCriteriaException;
	double latitude = NO_VALUE;
	double longitude = NO_VALUE;
	String province;
	String city;
	String district;
	String locationDescribe;

	BDLocation() {
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** @return the province, when the option asked for the address and it is known; else null */
	public String getProvince() {
		return province;
	}

	/** @return the city, when the option asked for the address and it is known; else null */
	public String getCity() {
		return city;
	}

	/** @return the district, when the option asked for the address and it is known; else null */
	public String getDistrict() {
		return district;
	}

	/** @return a description of the place (its address line), when the option asked for it and it is known; else null */
	public String getLocationDescribe() {
		return locationDescribe;
	}
}
