/*
 * Shows a flat list of albums two to a list row, so the list looks like a two-column grid.
 * getCount and getAlbumRow split the albums into pairs. getView fills a two-cell row layout from
 * one pair, hides the unused cell on a short last row, and makes each cell open that album's
 * content screen. Row height comes from half the screen width.
 */
package com.yixia.xiaokaxiu.musiclib.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.libs.android.utils.DensityUtils;
import com.yixia.support.AnalyticsEvent;
import com.yixia.musiclib.R;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibCategoryAlbumContentActivity;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibItemAlbumsCategoryModel;
import com.yixia.xiaokaxiu.utils.fresco.FrescoDataSubscriber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumGridAdapter extends BaseAdapter {
	private List<MusicLibItemAlbumsCategoryModel> albums;
	private Context context;
	/**
	 * Half the screen width minus 2dp, in pixels, used as each row's height so a cell is about as
	 * tall as it is wide. On a 1080px screen where 2dp is 6px, (1080 - 6) / 2 = 537.
	 */
	private int itemWidth;

	private String from;

	public AlbumGridAdapter(Context context,
			List<MusicLibItemAlbumsCategoryModel> albums, String from) {
		this.context = context;
		WindowManager wm = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		itemWidth = (wm.getDefaultDisplay().getWidth() - DensityUtils
				.dip2px(this.context, 2.0F)) / 2;
		this.albums = albums;
		this.from = from;
	}

	@Override
	public int getCount() {
		// Rows of two, rounded up: 5 albums give ceil(2.5) = 3 rows, 4 give 2, and an empty list
		// gives 0.
		return (int) Math.ceil( (albums.size() +0d) / 2);
	}

	@Override
	public Object getItem(int position) {
		return getAlbumRow(position);
	}

	/**
	 * Returns the albums at index position*2 and position*2+1, with the end clipped to the list
	 * size; with 5 albums, row 2 yields only album 4. A new list is built on each call.
	 */
	public List<MusicLibItemAlbumsCategoryModel> getAlbumRow(int position) {
		List<MusicLibItemAlbumsCategoryModel> list = new ArrayList<MusicLibItemAlbumsCategoryModel>();
		int start = position * 2;
		int end = position * 2 + 2;
		if (end > albums.size()) {
			end = albums.size();
		}
		for (int i = start; i < end; i++) {
			list.add(albums.get(i));
		}
		return list;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int idx, View convertView, ViewGroup parent) {
		AlbumViewHolder holder = null;
		if (convertView == null) {
			holder = new AlbumViewHolder();
			convertView = View.inflate(context,
					R.layout.item_category_album_list, null);
			holder.titles = new TextView[2];
			holder.covers = new SimpleDraweeView[2];
			holder.containers = new RelativeLayout[2];
			holder.titles[0] = (TextView) convertView
					.findViewById(R.id.tv_name0);
			holder.covers[0] = (SimpleDraweeView) convertView
					.findViewById(R.id.image0);
			holder.containers[0] = (RelativeLayout) convertView
					.findViewById(R.id.layout0);
			holder.titles[1] = (TextView) convertView
					.findViewById(R.id.tv_name1);
			holder.covers[1] = (SimpleDraweeView) convertView
					.findViewById(R.id.image1);
			holder.containers[1] = (RelativeLayout) convertView
					.findViewById(R.id.layout1);
			// The row height is fixed only when a view is first inflated; recycled views keep the
			// height they already have.
			convertView.findViewById(R.id.ll_content).setLayoutParams(
					new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, itemWidth));
			convertView.setTag(holder);
		} else {
			holder = (AlbumViewHolder) convertView.getTag();
		}
		final List<MusicLibItemAlbumsCategoryModel> albumRow = getAlbumRow(idx);
		// Cells past the row's album count are made INVISIBLE rather than GONE, so the lone album
		// on a short last row keeps its half-width slot. Recycled views need this because an
		// earlier full row left both cells visible.
		if(holder.containers.length>albumRow.size()){
			for (int i = holder.containers.length; i > albumRow.size(); i--) {
				holder.containers[i - 1].setVisibility(View.INVISIBLE);
			}
		}
		for (int i = 0; i < albumRow.size(); i++) {
			holder.containers[i].setVisibility(View.VISIBLE);
			FrescoDataSubscriber.loadImage(holder.covers[i], albumRow.get(i).getCover());
			holder.titles[i].setText(albumRow.get(i).getName());
			final int row = i;
			// A new listener is set on every bind so it captures this row's albums, not those of
			// the row the view last showed. The model is put into the bundle through a cast to
			// Serializable, so it must implement that interface or the cast throws.
			holder.containers[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (context != null) {
						Intent intent = new Intent(context,
								MusicLibCategoryAlbumContentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("MUSIC_LIB_FROM", from);
						bundle.putSerializable("MusicLibCategoryAlbumModel",
								(Serializable) albumRow.get(row));
						bundle.putInt("XIAOKAXIU_VISIT_FROM", 5);
						intent.putExtras(bundle);
						context.startActivity(intent);

						AnalyticsEvent.logEvent(context, "MusicLibCategoryAlbumList", "MusicLibCategoryAlbumList");

					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches each cell's cover, title and container, index 0 for the left cell and 1 for the
	 * right.
	 */
	private class AlbumViewHolder {
		SimpleDraweeView[] covers;
		TextView[] titles;
		RelativeLayout[] containers;
	}
}
