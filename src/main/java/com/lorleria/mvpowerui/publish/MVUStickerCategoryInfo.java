/*
 * Read-only accessors for a sticker category's id, name and extra info.
 */
package com.lorleria.mvpowerui.publish;

public interface MVUStickerCategoryInfo {
	public String getId();

	public String getName();

	public String getExtendInfo();
}
