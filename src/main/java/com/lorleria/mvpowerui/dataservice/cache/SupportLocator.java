/*
 * Resolves the host app's optional support implementations from the MVUConfigure support center.
 * Each getter wraps the lookup in a catch-all. When anything throws, including a call on a null
 * support center, it prints the stack trace and returns null.
 */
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

public class SupportLocator {

	/**
	 * Returns null when the host supplies no music support, because this getter has no built-in
	 * fallback.
	 */
	public static MVUMusicSupport getMusicSupport() {
		MVUMusicSupport support = null;
		try {
			support = getSupportCenter().getMusicSupport();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return support;
	}

	public static MVUProjectSupport getProjectSupport() {
		MVUProjectSupport support = null;
		try {
			support = getSupportCenter().getProjectSupport();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return support;
	}

	public static MVUEditActivityAccessorySupport getEditActivityAccessorySupport() {
		MVUEditActivityAccessorySupport support = null;
		try {
			support = getSupportCenter().getEditActivityAccessorySupport();

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return support;
	}
	public static MVUActivityJumpSupport getActivityJumpSupport() {
		MVUActivityJumpSupport support = null;
		try {
			support = getSupportCenter().getActivityJumpSupport();

			// A null from the host is replaced by the built-in singleton, but if the lookup
			// throws, the fallback is skipped and null is returned.
			if (support == null) {
				support = ActivityJumpSupportImpl.getInstance();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return support;
	}

	public static MVUTraceLogSupport getTraceLogSupport() {
		MVUTraceLogSupport support = null;
		try {
			support = getSupportCenter().getTraceLogSupport();
			if (support == null) {
				support = TraceLogSupportImpl.getInstance();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return support;
	}
	public static MVUSenseARInitializer getSenseARInitializer() {
		MVUSenseARInitializer support = null;
		try {
			support = getSupportCenter().getSenseARInitializer();
			if (support == null) {
				support = MVUSenseARSimpleInitializer.getInstance();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return support;
	}

	/**
	 * It is declared to throw Exception, so each getter's catch covers any failure in reaching the
	 * configuration.
	 */
	private static MVUSupportCenter getSupportCenter() throws Exception {
		return MVUConfigure.getInstance().getSupportCenter();
	}
}
