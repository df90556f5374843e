package com.yixia.live.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.live.R;

public class AvatarLoader {
    public static void showAvatar(MemberBean bean, SimpleDraweeView imageView) {
        // A null or empty avatar falls back to a default chosen by sex: 2 gets the female one and
        // any other value the male one.
        if (bean.getAvatar() == null || TextUtils.isEmpty(bean.getAvatar())) {
            if (bean.getSex() == 2) {
                imageView.setImageURI(Uri.parse("res:///" + R.drawable.default_avatar_female));
            } else {
                imageView.setImageURI(Uri.parse("res:///" + R.drawable.default_avatar_male));
            }
        } else {
            imageView.setImageURI(Uri.parse(bean.getAvatar()));
        }
    }
}
