// Stand-in for the Baidu map SDK: a change of the map's status, handed to BaiduMap.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
