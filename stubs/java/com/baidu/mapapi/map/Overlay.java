// Stand-in for the Baidu map SDK: something shown on the map, with the caller's extra data.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
	private Bundle extraInfo;

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
