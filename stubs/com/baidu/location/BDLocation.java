package com.baidu.location;

/** Stand-in for the Baidu location SDK's fix (the SDK is not served anywhere): one latitude/longitude pair. */
public class BDLocation {
	private final double latitude;
	private final double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
