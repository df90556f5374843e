package com.lorleria.mvpowerui.dataservice.cache;

import com.lorleria.mvpowerui.mvuimpl.ActivityJumpSupportImpl;
import com.lorleria.mvpowerui.mvuimpl.TraceLogSupportImpl;
import com.lorleria.mvpowerui.publish.MVUConfigure;
import com.lorleria.mvpowerui.publish.MVUSenseARSimpleInitializer;
import com.lorleria.mvpowerui.publish.external_impl.MVUActivityJumpSupport;
import com.lorleria.mvpowerui.publish.external_impl.MVUEditActivityAccessorySupport;
import com.lorleria.mvpowerui.publish.external_impl.MVUMusicSupport;
import com.lorleria.mvpowerui.publish.external_impl.MVUProjectSupport;
import com.lorleria.mvpowerui.publish.external_impl.MVUSenseARInitializer;
import com.lorleria.mvpowerui.publish.external_impl.MVUSupportCenter;
import com.lorleria.mvpowerui.publish.external_impl.MVUTraceLogSupport;

/**
 * Every getter catches any exception, prints it and returns null. Callers must handle null.
 */
public class SupportLocator {

	/**
	 * There is no built-in fallback, so this is null whenever the support center provides none.
	 */
	public static MVUMusicSupport getMusicSupport2() {
		MVUMusicSupport support = null;
		try {
			support = getSupportCenter2().getMusicSupport();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return support;
	}

	public static MVUProjectSupport getProjectSupport2() {
		MVUProjectSupport support = null;
		try {
			support = getSupportCenter2().getProjectSupport();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return support;
	}

	public static MVUEditActivityAccessorySupport getEditActivityAccessorySupport2() {
		MVUEditActivityAccessorySupport support = null;
		try {
			support = getSupportCenter2().getEditActivityAccessorySupport();

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return support;
	}
	/**
	 * A built-in implementation is used only when the support center returns null. If the lookup
	 * itself throws, the result is null.
	 */
	public static MVUActivityJumpSupport getActivityJumpSupport2() {
		MVUActivityJumpSupport support = null;
		try {
			support = getSupportCenter2().getActivityJumpSupport();

			if (support == null) {
				support = ActivityJumpSupportImpl.getInstance();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return support;
	}

	public static MVUTraceLogSupport getTraceLogSupport2() {
		MVUTraceLogSupport support = null;
		try {
			support = getSupportCenter2().getTraceLogSupport();
			if (support == null) {
				support = TraceLogSupportImpl.getInstance();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return support;
	}
	public static MVUSenseARInitializer getSenseARInitializer2() {
		MVUSenseARInitializer support = null;
		try {
			support = getSupportCenter2().getSenseARInitializer();
			if (support == null) {
				support = MVUSenseARSimpleInitializer.getInstance();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return support;
	}

	private static MVUSupportCenter getSupportCenter2() throws Exception {
		return MVUConfigure.getInstance().getSupportCenter();
	}
}
