/*
 * Adds a selection mode to the voice list. Each row from VoiceListAdapter gets a darker item
 * color, a checkbox that selectionMode shows or hides, and this adapter as its checkbox listener.
 * Checkbox changes are written by position into the map given to setSelectedMap. The number of
 * true entries is passed to the count listener when one is set.
 */
package com.yixia.xiaokaxiu.musiclib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.utils.SelectionUtils;
import com.yixia.xiaokaxiu.view.MusicLibView;

import java.util.HashMap;
import java.util.List;

public class CheckableVoiceListAdapter extends VoiceListAdapter implements MusicLibView.OnCheckBoxClickListener{

	// 是否可选择了
	private boolean selectionMode;

	// 选中项
	private HashMap<Integer, Boolean> selectedMap;

	/**
	 * 选中数改变监听
	 */
	private OnSelectedCountListener countListener;

	public CheckableVoiceListAdapter(Context context,
			List<VoiceModel> voiceList,int v_type) {
		super(context, voiceList,v_type);
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MusicLibView view = (MusicLibView) super.getView(position, convertView, parent);
		view.setItemColor(Color.parseColor("#1b1b23"));
		view.setOnClickCheckBoxListener(this);
		view.setSelectedList(selectedMap);
		if(selectionMode){
			view.showCheckBox();
		}else{
			view.hideCheckBox();
		}
		return view;
	}

	/**
	 * The caller's map is stored and written to directly, and every row is given it too. It must
	 * be set before any checkbox fires, or onCheckChanged throws on null.
	 */
	public void setSelectedMap(HashMap<Integer, Boolean> selectedMap) {
		this.selectedMap = selectedMap;
	}

	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
		notifyDataSetChanged();
	}

	@Override
	public void onCheckChanged(int index,boolean isChecked) {
		// Unchecking stores false rather than removing the key, so the count below includes only
		// keys mapped to true.
		selectedMap.put(index, isChecked);
		
		if(countListener!=null){
			int size = SelectionUtils.getKeysByValue(
					selectedMap, true).size();
			countListener.onSelectedCountChanged(size);
		}

	}

	public interface OnSelectedCountListener {
		public void onSelectedCountChanged(int count);
	}

	public void setCountListener(OnSelectedCountListener countListener) {
		this.countListener = countListener;
	}

}
