package com.yixia.live.activity;

import android.app.Activity;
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
import tv.garvoza.play.util.NetworkUtil;

/**
 * Coin top-up: shows the member's coin balance. No payment service is reachable from this build,
 * so a top-up is refused and the balance stays as the server has it.
 */
public class PopCoinPayActivity extends Activity {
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
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(PopCoinPayActivity.this, R.string.live_pay_unavailable);
            }
        });
        root.addView(payButton);
        setContentView(root);
        new WalletRequest() {
            @Override
            public void onFinish(boolean success, String msg, WalletBean wallet) {
                if (success && wallet != null) {
                    balanceText.setText(CoinFormatter.format(wallet.getPopcoin()));
                } else {
                    ToastUtil.show(PopCoinPayActivity.this, msg);
                }
            }
        }.start(MemberBean.getInstance().getMemberid(), NetworkUtil.getNetworkType(this));
    }
}
