/*
 * Envelope for a client request, written to JSON by Gson under the annotated keys and then gzipped
 * into a binary frame by WebSocketClient.sendMessage. The body is itself a JSON string, so it is
 * nested as an escaped string rather than as an object.
 */
package com.valvivio.im.data;

import com.google.gson.annotations.SerializedName;
import com.valvivio.im.utils.JsonUtils;

import java.io.Serializable;

public class WebsocketRequest implements Serializable {

	private static final long serialVersionUID = 2109135402066761596L;

	/** 版本号 **/
	@SerializedName("clientVersion")
	private int clientVersion;

	/** 此次请求的命令编号 **/
	@SerializedName("cmdId")
	private int cmdId;
	
	/** 是否压缩 **/
	@SerializedName("isZip")
	private int isZip = 1;
	
	/** json串 **/
	@SerializedName("body")
	private String body;

	public int getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(int clientVersion) {
		this.clientVersion = clientVersion;
	}

	public int getCmdId() {
		return cmdId;
	}

	public void setCmdId(int cmdId) {
		this.cmdId = cmdId;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * Gson reads the field, not this accessor, so the key stays "isZip" with default 1.
	 */
	public int isZip() {
		return isZip;
	}

	public void setZip(int isZip) {
		this.isZip = isZip;
	}

	@Override
	public String toString() {
		return JsonUtils.toJson(this);
	}
}
