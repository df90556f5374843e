/*
 * Publish screen variant whose upload step only hides the setting and option views and the
 * placeholder.
 */
package com.yixia.publish;

import android.view.View;

public class ThirdPublishFragment extends BasePublishFragment {

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void startUpload() {
		// Does not call super, so no inherited upload start runs; the placeholder is made
		// INVISIBLE, so it keeps its layout space while the other two views give theirs up.
		settingView.setVisibility(View.GONE);
		optionView.setVisibility(View.GONE);
		placeholderView.setVisibility(View.INVISIBLE);
	}

}
