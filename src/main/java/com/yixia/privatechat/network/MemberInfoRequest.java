/*
 * Sends a member-info request to the "/member/api/get_member_info" path and stores the reply both
 * as raw JSON text and as a parsed ResponseBean holding a MemberBean. The numeric start overload
 * runs on a new thread, can wait first, and adds containlive=1. The string overload sends only the
 * member id, on the caller's thread. The class is abstract, so a subclass must be created to use
 * it.
 */
package com.yixia.privatechat.network;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseRequest;

/**
 * 获取用户信息的请求
 * 
 * 
 */
public abstract class MemberInfoRequest extends BaseRequest<MemberBean> {
	private String result;

	@Override
	public String getPath() {
		return "/member/api/get_member_info";
	}

	@Override
	public void onRequestResult(String result) {
		this.result = result;
		// The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
		// ResponseBean whose data is a MemberBean and not a raw map.
		Type type = new TypeToken<ResponseBean<MemberBean>>() {
		}.getType();
		responseBean = gson.fromJson(result, type);
	}

	/**
	 * Returns null until onRequestResult has run.
	 */
	public String getJsonElement() {
		return result;
	}

	/**
	 * 开始请求
	 * */
	public void start(final long memberId, final int sleep) {
		new Thread() {
			@Override
			public void run() {
				// The delay is in milliseconds and is skipped for zero or negative values. If the
				// sleep is interrupted, the request is still sent.
				if (sleep > 0) {
					try {
						sleep(sleep);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberid", String.valueOf(memberId));
				map.put("containlive", "1");
				startRequest(map);
			}
		}.start();
	}

	public void start(String memberId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberid", memberId);
		startRequest(map);
	}
}
