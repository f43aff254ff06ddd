// Stand-in for the Baidu location SDK: one location result (without a fix, latitude and longitude are Double.MIN_VALUE).
package com.baidu.location;

public class BDLocation {

	/** Latitude and longitude of a result without a fix. */
	static final double NO_VALUE = Double.MIN_VALUE;

	double latitude = NO_VALUE;
	double longitude = NO_VALUE;
	String province;
	String city;
	String district;
	String locationDescribe;

	BDLocation() {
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
