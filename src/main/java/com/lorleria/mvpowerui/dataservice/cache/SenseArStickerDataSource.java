/*
 * Supplies sticker categories and per-category sticker items from the SenseAR material service,
 * plus locally cached stickers, to the StickerDataSource cache. loadCategoriesRemote and
 * loadItemsRemote start fetches through ServiceHub's edit core. Listener results are posted
 * through a Handler to the thread that built this object, where deliverCategories and deliverItems
 * hand them to the SenseArCategoryList or SenseArItemEntry held by the base class. Those rebuild
 * their lists, stamp the fetch time, clear the pending flag and notify the callback that the base
 * class stored. Every item entry writes into the one item map owned by the base class.
 */
package com.lorleria.mvpowerui.dataservice.cache;

import android.content.Context;
import android.os.Handler;

import com.sensetime.sensear.SenseArMaterial;
import com.sensetime.sensear.SenseArMaterialGroupId;
import com.sensetime.sensear.SenseArMaterialService;
import com.lorleria.mvpowerui.dataservice.info.InfoRequestResult;
import com.lorleria.mvpowerui.dataservice.info.ItemInfoBase;
import com.lorleria.mvpowerui.dataservice.info.LocalStickerCategoryInfo;
import com.lorleria.mvpowerui.dataservice.info.NoStickerInfo;
import com.lorleria.mvpowerui.dataservice.info.SenseStickerCategoryInfo;
import com.lorleria.mvpowerui.dataservice.info.StickerCategoryInfoBase;
import com.lorleria.mvpowerui.dataservice.info.StickerItemInfo;
import com.lorleria.mvpowerui.dataservice.info.StickerMaterialInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUStickerInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SenseArStickerDataSource extends StickerDataSource {

	protected static class SenseArCategoryList extends CategoryList {

		public SenseArCategoryList() {
		}

		/**
		 * Maps the fetch code to a request result. -1 gives NetworkInvalid, and any code other
		 * than -1 and 0 gives Failed. A 0 with a non-null list rebuilds the categories and
		 * restamps the expiry. A 0 with a null list keeps what was loaded before, so it counts as
		 * Success only if earlier categories exist; for example, a first fetch that returns null
		 * gives Failed because getCategoryCount() is 0.
		 */
		public void onFetched(int result, List<SenseArMaterialGroupId> groups) {
			InfoRequestResult requestResult;
			switch (result) {
				case -1:
					requestResult = InfoRequestResult.NetworkInvalid;
					break;
				case 0:
					if (groups != null) {
						populateCategories(groups);
						setExpiryMillis(System.currentTimeMillis());
						requestResult = InfoRequestResult.Success;
					}
					else {
						requestResult = getCategoryCount() > 0? InfoRequestResult.Success:
								InfoRequestResult.Failed;
					}

					break;
				default:
					requestResult = InfoRequestResult.Failed;
			}
			// Clears the in-flight flag set by loadCategories before the callback runs, so a
			// callback that loads again starts a new fetch instead of only replacing the callback.
			setLoaded(false);
			notifyResult(requestResult);
		}

		private void populateCategories(List<SenseArMaterialGroupId> groups) {
			MVUStickerInterceptor interceptor = ServiceHub.getAppConfigure().getSupportCenter().getStickerInterceptor();
			if (groups != null) {
				List<StickerCategoryInfoBase> categories = new ArrayList<>();
				Map<String, StickerCategoryInfoBase> map = new HashMap<>();
				// The local category is added before any remote group, so it sits at index 0 even
				// when every remote group is filtered out.
				StickerCategoryInfoBase localCategory = new LocalStickerCategoryInfo(true);
				categories.add(localCategory);
				map.put(localCategory.getCategoryId(), localCategory);
				StickerCategoryInfoBase category;
				for (SenseArMaterialGroupId groupId: groups) {
					if (interceptor == null) {
						// without an interceptor, unnamed and test groups are skipped
						if ((groupId.mName == null) || (groupId.mName.toLowerCase().contains("test"))) {
							continue;
						}
						category = new SenseStickerCategoryInfo(groupId);

					}
					else {
						SenseStickerCategoryInfo senseCategory = new SenseStickerCategoryInfo(groupId);
						// With an interceptor, only its verdict decides; unnamed or "test" groups
						// are not filtered in this branch.
						if (!interceptor.isValidStickerCategory(senseCategory)) {
							continue;
						}
						category = senseCategory;
					}
					categories.add(category);
					// A later group whose id is already in the map replaces the earlier one in the
					// map, while the list keeps both.
					map.put(category.getCategoryId(), category);
				}
				setCategories(categories, map);
			}
		}
	}
	private static class SenseArItemEntry extends CategoryEntry {

		public SenseArItemEntry(Map<String, ItemInfoBase> itemMap) {
			super(itemMap);
		}

		/**
		 * Uses the same result mapping as the category list: a 0 with a null list keeps the
		 * previous items and counts as Success only if some exist.
		 */
		public void onFetched(int result, List<StickerMaterialInfo> materials) {
			InfoRequestResult requestResult;
			switch (result) {
				case -1:
					requestResult = InfoRequestResult.NetworkInvalid;
					break;
				case 0:
					if (materials != null) {
						populateItems(materials);
						setExpiryMillis(System.currentTimeMillis());
						requestResult = InfoRequestResult.Success;
					}
					else {
						requestResult = getItemCount() > 0?
								InfoRequestResult.Success:
								InfoRequestResult.Failed;
					}
					break;
				default:
					requestResult = InfoRequestResult.Failed;
			}
			setLoaded(false);
			notifyResult(requestResult);
		}

		private void populateItems(List<StickerMaterialInfo> materials) {
			if (materials != null) {
				List<ItemInfoBase> items = new ArrayList<>();
				// This is the map shared by every entry of the data source, so items from all
				// groups accumulate in it and getItem looks them up there; this method removes no
				// old ids.
				Map<String, ItemInfoBase> map = getItemMap();
				// the "no sticker" entry always comes first
				ItemInfoBase no = new NoStickerInfo();
				items.add(no);
				// Only the first NoStickerInfo goes into the map; later rebuilds keep that one in
				// the map but put a new instance in the list.
				if (map.get(no.getId()) == null) {
					map.put(no.getId(), no);
				}
				StickerItemInfo item;
				for (StickerMaterialInfo material: materials) {
					item = new StickerItemInfo(material);
					items.add(item);
					map.put(material.getId(), item);
				}
				setItems(items);
			}
		}
	}

	private Handler handler;
	private StickerInfoCache source;


	public SenseArStickerDataSource(@SuppressWarnings("unused") Context context,
									LocalListCache source) {
		super(new SenseArCategoryList());
		// new Handler() binds to the Looper of the constructing thread, so construction must
		// happen on a thread that has a Looper, and every delivery runs on that thread.
		handler = new Handler();
		// The cast requires the passed cache to be a StickerInfoCache; a null source stays null
		// and yields an empty local list.
		this.source = (StickerInfoCache) source;
	}

	@Override
	protected void loadCategoriesRemote(
			ListCallback<StickerCategoryInfoBase> callback) {
		// Results reach the caller through the callback that loadCategories stored on the category
		// list.
		ServiceHub.getInstance().getEditCore().fetchGroups(
			new SenseArMaterialService.FetchGroupsListener() {
				@Override
				public void onSuccess(final List<SenseArMaterialGroupId> groups) {
					deliverCategories(0, groups);
				}

				@Override
				public void onFailure(final int resultCode, final String message) {
					// The null list makes onFetched decide from the code alone, so -1 becomes
					// NetworkInvalid and other non-zero codes Failed.
					deliverCategories(resultCode, null);
				}
			});
	}

	@Override
	protected CategoryEntry createEntry(Map<String, ItemInfoBase> items) {
		return new SenseArItemEntry(items);
	}

	@Override
	protected void loadItemsRemote(String groupId, ListCallback<ItemInfoBase> callback) {
		// Local groups are served from the cache without a network call, but are still posted
		// through the handler, so the result arrives asynchronously like a remote one.
		if (LocalStickerCategoryInfo.isLocalId(groupId)) {
			final List<StickerMaterialInfo> stickers = source != null?
					source.getItems(): new ArrayList<>();
			deliverItems(groupId, 0, stickers);
		}
		else {
			ServiceHub.getInstance().getEditCore().fetchMaterials(
				groupId, new SenseArMaterialService.FetchMaterialListener() {
				@Override
				public void onSuccess(List<SenseArMaterial> materials) {
					List<StickerMaterialInfo> stickers = new ArrayList<>();
					// A null material list becomes an empty list, so the entry ends up holding
					// only the no-sticker item and reports Success.
					if (materials != null) {
						for (SenseArMaterial material: materials) {
							stickers.add(new StickerMaterialInfo(material));
						}
					}
					deliverItems(groupId, 0, stickers);
				}

				@Override
				public void onFailure(final int resultCode, final String message) {
					deliverItems(groupId, resultCode, null);
				}
			});
		}
	}

	private void deliverCategories(final int result, List<SenseArMaterialGroupId> groups) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				SenseArCategoryList list = (SenseArCategoryList) getCategoryList();
				if (list != null) {
					list.onFetched(result, groups);
				}
			}
		});
	}
	private void deliverItems(String groupId,
							  final int result, List<StickerMaterialInfo> materials) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The entry is looked up when the runnable runs, keyed by the captured group id;
				// if no entry is registered then, the result is dropped.
				SenseArItemEntry entry =  (SenseArItemEntry) getEntry(groupId);
				if (entry != null) {
					entry.onFetched(result, materials);
				}
			}
		});
	}


}
