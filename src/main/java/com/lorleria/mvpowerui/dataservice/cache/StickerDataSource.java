/*
 * Holds a two-level cache of sticker categories and their items, and tracks sticker downloads.
 * Callers use loadCategories and loadItems. Each checks a pending flag and an expiry on the
 * CategoryList or on the per-group CategoryEntry. Only when a fetch is due does it store the
 * callback, set the flag and call the subclass's loadCategoriesRemote or loadItemsRemote. The
 * subclass later fills the list or entry, clears the flag and calls notifyResult, which gives the
 * stored callback the list on Success and null otherwise. All entries share one item map for
 * lookups by id, and a ListenerRegistry keyed by item id both routes download events and marks
 * which ids are downloading.
 */
package com.lorleria.mvpowerui.dataservice.cache;

import android.support.annotation.IntRange;

import com.lorleria.mvpowerui.dataservice.info.DownloadableItemInfo;
import com.lorleria.mvpowerui.dataservice.info.InfoRequestResult;
import com.lorleria.mvpowerui.dataservice.info.ItemInfoBase;
import com.lorleria.mvpowerui.dataservice.info.ListenerRegistry;
import com.lorleria.mvpowerui.dataservice.info.StickerCategoryInfoBase;
import com.lorleria.mvpowerui.dataservice.info.TimedExpiry;
import com.lorleria.mvpowerui.image.StickerDownloader;
import com.lorleria.mvpowerui.material.MaterialDownloader;
import com.lorleria.mvpowerui.publish.MVUDownloadListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class StickerDataSource {

	/**
	 * Receives the list only when the result is Success; any other result comes with null.
	 */
	public interface ListCallback<T> {
		void onResult(InfoRequestResult result, List<T> list);
	}
	protected static abstract class CategoryList {
		private TimedExpiry expiry;
		private List<StickerCategoryInfoBase> categories;
		private Map<String, StickerCategoryInfoBase> categoryMap;
		/**
		 * True from the moment a fetch is started until its result arrives, so it marks a request
		 * in flight rather than finished data.
		 */
		private boolean loaded;
		private ListCallback<StickerCategoryInfoBase> callback;
		public CategoryList() {
			// categories expire after one day
			expiry = new TimedExpiry(86400000L);
		}
		public boolean isLoaded() {
			return loaded;
		}
		public void setLoaded(boolean loaded) {
			this.loaded = loaded;
		}
		public void setCallback(ListCallback<StickerCategoryInfoBase> callback) {
			this.callback = callback;
		}

		public void setExpiryMillis(long expiryMillis) {
			expiry.setLastUpdated(expiryMillis);
		}
		public boolean isExpired() {
			return expiry.isExpired();
		}
		public List<StickerCategoryInfoBase> getCategories() {
			return categories;
		}
		public StickerCategoryInfoBase getCategory(String id) {
			if (categoryMap != null && id != null) return categoryMap.get(id);
			return null;
		}
		public int getCategoryCount() {
			return categories == null? 0: categories.size();
		}
		protected void setCategories(List<StickerCategoryInfoBase> categories,
									 Map<String, StickerCategoryInfoBase> categoryMap) {
			this.categories = categories;
			this.categoryMap = categoryMap;
		}
		/**
		 * Passes the live list, not a copy; nothing is sent when no callback was set.
		 */
		protected void notifyResult(InfoRequestResult result) {
			if (callback != null) callback.onResult(result,
					result == InfoRequestResult.Success? categories: null);
		}
	}
	protected static abstract class CategoryEntry {
		private TimedExpiry expiry;
		private List<ItemInfoBase> items;
		private Map<String, ItemInfoBase> itemMap;
		private boolean loaded;
		private ListCallback<ItemInfoBase> callback;
		/**
		 * The map passed in is the data source's shared item map, which subclasses fill through
		 * getItemMap.
		 */
		public CategoryEntry(Map<String, ItemInfoBase> itemMap) {
			this.itemMap = itemMap;
			// items of a category expire after one hour
			expiry = new TimedExpiry(3600000L);
		}
		public boolean isLoaded() {
			return loaded;
		}
		public void setLoaded(boolean loaded) {
			this.loaded = loaded;
		}
		public void setCallback(ListCallback<ItemInfoBase> callback) {
			this.callback = callback;
		}

		public void setExpiryMillis(long expiryMillis) {
			expiry.setLastUpdated(expiryMillis);
		}
		public boolean isExpired() {
			return expiry.isExpired();
		}
		public List<ItemInfoBase> getItems() {
			return items;
		}
		public int getItemCount() {
			return items == null? 0: items.size();
		}
		protected void setItems(List<ItemInfoBase> items) {
			this.items = items;
		}
		protected Map<String, ItemInfoBase> getItemMap() {
			return itemMap;
		}
		protected void notifyResult(InfoRequestResult result) {
			if (callback != null) callback.onResult(result,
					result == InfoRequestResult.Success? items: null);
		}
	}

	private CategoryList categoryList;
	private Map<String, CategoryEntry> entries;
	/**
	 * Maps item id to item across every group; getItem reads it, and the entries created by
	 * loadItems write to it.
	 */
	private Map<String, ItemInfoBase> items;
	/**
	 * Keyed by item id; a registered listener for an id is what isDownloading treats as a download
	 * in progress.
	 */
	private ListenerRegistry<String, MVUDownloadListener<DownloadableItemInfo>, DownloadableItemInfo> listeners;

	public StickerDataSource(CategoryList categoryList) {
		entries = new HashMap<>();
		items = new HashMap<>();
		listeners = new ListenerRegistry<>();
		this.categoryList = categoryList;
	}
	public List<StickerCategoryInfoBase> getCategories() {
		return categoryList.getCategories();
	}
	public StickerCategoryInfoBase getCategory(String id) {
		return categoryList.getCategory(id);
	}
	public boolean isCategoriesLoaded() {
		return categoryList.isLoaded();
	}
	public void loadCategories(ListCallback<StickerCategoryInfoBase> callback) {
		CategoryList categoryList = getCategoryList();
		// A fetch is already in flight, so only the callback is swapped, and the earlier caller no
		// longer hears the result.
		if (categoryList.isLoaded()) {
			categoryList.setCallback(callback);
			return;
		}
		// While still fresh, this returns without invoking the callback; the cached list stays
		// available through getCategories.
		if (!categoryList.isExpired()) {
			return;
		}
		categoryList.setCallback(callback);
		// The flag is set before the remote call, so a second loadCategories during the fetch
		// takes the branch above.
		categoryList.setLoaded(true);
		loadCategoriesRemote(callback);
	}

	public List<ItemInfoBase> getItems(String groupId) {
		CategoryEntry entry = getEntry(groupId);
		// Null for a group never requested, and also null for a requested group until its first
		// fetch sets items.
		return entry != null? entry.getItems(): null;
	}
	public ItemInfoBase getItem(String itemId) {
		return itemId == null? null: items.get(itemId);
	}
	public boolean isGroupLoaded(String groupId) {
		CategoryEntry entry = getEntry(groupId);
		return entry != null? entry.isLoaded(): false;
	}
	public void loadItems(String groupId, ListCallback<ItemInfoBase> callback) {
		Map<String, CategoryEntry> entries = getEntryMap();
		CategoryEntry entry = getEntry(groupId);
		Map<String, ItemInfoBase> items = getItemMap();
		// Entries are created lazily on first request, each wired to the shared item map.
		if (entry == null) {
			entry = createEntry(items);
			entries.put(groupId, entry);
		}
		if (entry.isLoaded()) {
			entry.setCallback(callback);
			return;
		}
		if (!entry.isExpired()) {
			return;
		}
		entry.setCallback(callback);
		entry.setLoaded(true);
		loadItemsRemote(groupId, callback);
	}

	public void startDownload(final DownloadableItemInfo sticker,
							  MVUDownloadListener<DownloadableItemInfo> listener) {
		if (sticker == null) return;
		String id = sticker.getId();
		// This is checked before registering the listener, so a call for an id that already has a
		// listener only registers this one and starts no second download.
		boolean downloading = isDownloading(id);
		listeners.putListener(id, listener);
		if (downloading) return;
		// A percent of exactly 1 selects the single-sticker downloader; any other value fetches
		// and downloads the material package.
		if (sticker.getPercent() == 1) {
			downloadSticker(sticker);
		}
		else {
			downloadPackage(sticker);
		}
	}
	public void downloadSticker(final DownloadableItemInfo sticker) {
		if (sticker == null) return;
		// Progress and results are routed by the sticker's id to whatever is registered in the
		// listener registry, not to one fixed listener.
		StickerDownloader downloader = new StickerDownloader(
				sticker, new MVUDownloadListener<DownloadableItemInfo>() {
			@Override
			public void onDownloadResult(Result result, DownloadableItemInfo info) {
				notifyResult(result, info);
			}
			@Override
			public void onDownloadProgress(int progress) {
				listeners.notifyProgress(sticker.getId(), progress);
			}
			public void notifyResult(Result result, DownloadableItemInfo info) {
				listeners.notifyResult(sticker.getId(), result, info);
			}
		});
		downloader.startDownload();
	}
	public void downloadPackage(final DownloadableItemInfo sticker) {
		MaterialDownloader downloader = new MaterialDownloader(
				sticker, new MVUDownloadListener<DownloadableItemInfo>() {
			@Override
			public void onDownloadResult(Result result, DownloadableItemInfo info) {
				notifyResult(result, info);
			}
			@Override
			public void onDownloadProgress(@IntRange(from = 0, to = 100) int progress) {
				listeners.notifyProgress(sticker.getId(), progress);
			}
			public void notifyResult(Result result, DownloadableItemInfo info) {
				listeners.notifyResult(sticker.getId(), result, info);
			}
		});
		downloader.fetchAndDownload();
	}
	public boolean isDownloading(String id) {
		return listeners.getListener(id) != null;
	}
	public void addDownloadListener(String id, MVUDownloadListener<DownloadableItemInfo> listener) {
		// Registers only while some listener already exists for the id, that is while
		// isDownloading(id) is true; otherwise the listener is ignored.
		if (listeners.getListener(id) != null) {
			listeners.putListener(id, listener);
		}
	}

	protected abstract void loadCategoriesRemote(ListCallback<StickerCategoryInfoBase> callback);
	protected abstract CategoryEntry createEntry(Map<String, ItemInfoBase> items);
	protected abstract void loadItemsRemote(String groupId, ListCallback<ItemInfoBase> callback);
	protected Map<String, ItemInfoBase> getItemMap() {
		return items;
	}
	protected Map<String, CategoryEntry> getEntryMap() {
		return entries;
	}
	protected CategoryList getCategoryList() {
		return categoryList;
	}
	protected CategoryEntry getEntry(String groupId) {
		return entries.get(groupId);
	}
}
