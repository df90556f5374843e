/*
 * Lists voice items as MusicLibView rows and coordinates their playback and downloads. Each row
 * gets this adapter as its state listener and the same shared download list. That lets onVoicePlay
 * reset the previous voice before recording a new one, and lets releaseAll stop the listed
 * downloads and the audio player.
 */
package com.yixia.xiaokaxiu.musiclib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.audio.player.AudioPlayerHelper;
import com.yixia.download.DownloadFileGroupRequest2;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.view.MusicLibView;
import com.yixia.xiaokaxiu.view.musiclib.BaseMusicLibView;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音列表数据适配器
 */
public class VoiceListAdapter extends BaseAdapter implements BaseMusicLibView.VoiceStateChangeListener {

	private Context context;

	private List<VoiceModel> voices;
	// 正在播放的那个语音
	private VoiceModel playingVoice;
	// 下载语音
	private List<DownloadFileGroupRequest2> downloadTasks = new ArrayList<DownloadFileGroupRequest2>();

	private int viewType;
	private String from;

	/**
	 * Applied only when a row view is created, so it must be set before the first getView; from,
	 * by contrast, is applied on every bind.
	 */
	private int fromType;

	public VoiceListAdapter(Context context, List<VoiceModel> voices, int v_type) {
		this.context = context;
		this.voices = voices;
		this.viewType = v_type;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	@Override
	public int getCount() {
		return voices.size();
	}

	@Override
	public Object getItem(int position) {
		return getVoice(position);
	}

	public VoiceModel getVoice(int position) {
		// Returns null when the list is null or the position is past its end.
		return (voices != null && voices.size() > position) ? voices
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MusicLibView musicLibView;
		if (convertView == null) {
			musicLibView = new MusicLibView(context, viewType);
			musicLibView.setFromType(fromType);
		} else {
			musicLibView = (MusicLibView) convertView;
		}
		musicLibView.setFrom(from);
		musicLibView.setLastItem(position==voices.size()-1);
		musicLibView.setModel(getVoice(position), position);
		musicLibView.setItemColor(Color.parseColor("#262630"));
		// Every row gets the same list instance, and releaseDownloads stops whatever requests are
		// in it.
		musicLibView.setDownloadFileGroupRequests(downloadTasks);
		musicLibView.setVoiceStateChangeListener(this);
		return musicLibView;
	}

	private void releaseDownloads() {
		for (int i = 0; i < downloadTasks.size(); i++) {
			downloadTasks.get(i).stopAll();
		}
		downloadTasks.clear();
	}

	@Override
	public void onVoicePlay(VoiceModel voice) {
		// Only one voice is tracked as playing: the old one is reset before the new one is
		// recorded.
		stopPlayingVoice();
		playingVoice = voice;
	}

	private void stopPlayingVoice() {
		// Sets the voice to not playing with state 0 and redraws, but only when it is playing or
		// has a nonzero state, so a call with nothing active causes no redraw.
		if (playingVoice != null
				&& (playingVoice.isPlaying() || playingVoice.getVoiceState() != 0)) {
			playingVoice.setPlaying(false);
			playingVoice.setVoiceState(0);
			notifyDataSetChanged();
		}
	}

	public void releaseAll() {
		stopPlayingVoice();
		releaseDownloads();
		AudioPlayerHelper.getInstance().stop();

	}
	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

}
