/*
 * Copies the current member's profile from the MemberBean singleton onto the SenseAr audience
 * client, maps sex codes to localized strings and adds the cached location. initAudience gets the
 * client from AudienceClientManager and does nothing when it is null. fillClientInfo also does
 * nothing when no MemberBean exists, so the client's fields keep their earlier values.
 */
package com.valvivio.sensetime.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sensetime.sensear.SenseArAudienceClient;
import com.sensetime.sensear.SenseArClient;
import com.valvivio.sensetime.R;
import com.valvivio.sensetime.audience.AudienceClientManager;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.location.LocationCache;
import tv.garvoza.base.util.DateUtil;
import tv.garvoza.base.util.ResUtil;

public class SenseArUserInfo {
    public static void initAudience(){
        SenseArAudienceClient client = AudienceClientManager.getInstance().getClient();
        if (client != null) {
            DebugLog.log("initAudienceClient");
            fillClientInfo(client);
        }
    }

    private static void fillClientInfo(@NonNull SenseArClient client) {
        MemberBean bean = MemberBean.getInstance();
        if (bean != null) {
            client.id = String.valueOf(bean.getMemberid());
            if (bean.getBirthday() > 0) {
                try {
                    // The birthday is held in seconds and scaled to milliseconds for DateUtil,
                    // e.g. 86400 becomes 86400000; the L suffix keeps the product in long range. A
                    // formatting failure stores "", and a birthday of zero or less leaves the
                    // field untouched.
                    client.birthday = DateUtil.formatDate(bean.getBirthday() * 1000L);
                } catch (Exception ignored) {
                    client.birthday = "";
                }
            }
            client.name = bean.getNickname();
            // Codes 1 and 2 each pick their own string; any other code, including 0, gets the
            // third string.
            if (bean.getSex() == 1) {
                client.gender = ResUtil.getString(R.string.YXLOCALIZABLESTRING_1);
            } else if (bean.getSex() == 2) {
                client.gender = ResUtil.getString(R.string.YXLOCALIZABLESTRING_2);
            } else {
                client.gender = ResUtil.getString(R.string.YXLOCALIZABLESTRING_1716);
            }
            client.followCount = bean.getFocustotal();
            client.fansCount = bean.getFanstotal();
            // Tags get the type name only when master progress is 0 and the name is non-empty;
            // otherwise "" is stored, never null.
            if (bean.getMaster_progress() == 0 && !TextUtils.isEmpty(bean.getYtypename())) {
                client.tags = bean.getYtypename();
            } else {
                client.tags = "";
            }
            client.email = TextUtils.isEmpty(bean.getEmail()) ? "" : bean.getEmail();
            client.latitude = (float) LocationCache.latitude;
            client.longitude = (float) LocationCache.longitude;
            client.channel = "yzb";
        }
    }
}
