/*
 * Reuses AlbumListRequest's caching and parsing, only pointing at the album info endpoint.
 */
package com.yixia.xiaokaxiu.net.music;

import com.yixia.xiaokaxiu.AppConfig;

/**
 * 专辑详情
 *
 */
public class AlbumInfoRequest extends AlbumListRequest {

	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/newmusic/api/get_album_info";
	}

}
