package com.yixia.live.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.garvoza.base.bean.MemberBean;

public class AvatarLoader {
    public static void showAvatar(MemberBean bean, SimpleDraweeView imageView) {
        // A null or empty avatar falls back to a resource chosen by sex. 2 gets one image and any
        // other value gets the other.
        if (bean.getAvatar() == null || TextUtils.isEmpty(bean.getAvatar())) {
            if (bean.getSex() == 2) {
                imageView.setImageURI(Uri.parse("res:///2130840127"));
            } else {
                imageView.setImageURI(Uri.parse("res:///2130840126"));
            }
        } else {
            imageView.setImageURI(Uri.parse(bean.getAvatar()));
        }
    }
}
