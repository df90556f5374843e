/*
 * Shows the signed-in member's coin balance and a button that opens the gold-coin shop. onCreate
 * builds a vertical, centred column in code holding the balance text and the pay button. It then
 * starts one WalletRequest with the current member id and network type. When the request answers,
 * a successful, non-null wallet fills the balance through CoinFormatter. Any other answer only
 * shows the server message as a toast and leaves the balance text empty.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvivio.gift.request.WalletRequest;
import com.valvivio.gift.util.CoinFormatter;
import com.yixia.base.toast.ToastUtil;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.live.R;
import tv.garvoza.play.activity.LiveSyceePayHalfActivity;
import tv.garvoza.play.util.NetworkUtil;

/**
 * Coin top-up: shows the member's coin balance; a top-up opens the gold-coin shop (LiveSyceePayHalfActivity), as the
 * game page's top-up does, whose pay dialog pays through WeChat.
 */
public class PopCoinPayActivity extends Activity {
    /**
     * Set in onCreate before the wallet request starts, so the request callback always has a view
     * to write to.
     */
    private TextView balanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.live_popcoin_title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        balanceText = new TextView(this);
        root.addView(balanceText);
        TextView payButton = new TextView(this);
        payButton.setText(R.string.live_popcoin_title);
        payButton.setPadding(48, 24, 48, 24);
        // The button only starts the shop screen. Nothing here refreshes the balance when the
        // member comes back from it.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PopCoinPayActivity.this, LiveSyceePayHalfActivity.class));
            }
        });
        root.addView(payButton);
        setContentView(root);
        // The request runs once per onCreate, so recreating the activity (for example on rotation)
        // sends it again.
        new WalletRequest() {
            @Override
            public void onFinish(boolean success, String msg, WalletBean wallet) {
                // A success flag with a null wallet counts as a failure and shows msg instead.
                if (success && wallet != null) {
                    balanceText.setText(CoinFormatter.format(wallet.getPopcoin()));
                } else {
                    ToastUtil.show(PopCoinPayActivity.this, msg);
                }
            }
        }.start(MemberBean.getInstance().getMemberid(), NetworkUtil.getNetworkType(this));
    }
}
