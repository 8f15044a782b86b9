package com.baidu.location;

/** Stand-in for the Baidu location SDK's request options: keeps what the caller asks for. */
public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	public LocationMode mode = LocationMode.Hight_Accuracy;
	public String coorType = "gcj02";
	public boolean openGps;
	public boolean needAddress;

	/** Location mode. */
	public void a(LocationMode mode) {
		this.mode = mode;
	}

	/** Coordinate type ("bd09ll" ...). */
	public void a(String coorType) {
		this.coorType = coorType;
	}

	/** Open the GPS. */
	public void a() {
		openGps = true;
	}

	/** Ask for the address too. */
	public void c() {
		needAddress = true;
	}
}
