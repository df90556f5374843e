/*
 * Reads the product from its extras, shows a one-line summary, and on a button tap builds a WeChat
 * PayReq that carries the product id in extData. The pay answer does not return to this screen
 * directly. The screen listens on the default EventBus, registered at the end of onCreate and
 * released in onDestroy, and turns event 276 into a success, cancel or failure text.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yixia.base.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.live.R;

/**
 * The gold-coin pay dialog: shows the product of its extras (productid, payMoney, totalSycee, showSycee) and pays for it
 * through WeChat, whose answer comes back as EventBusBean 276 from WXPayEntryActivity and is shown here.
 */
public class SyceeDialogPayActivity extends Activity {
    /**
     * Written only by the event handler. It is found before registration, so an event never sees
     * it null.
     */
    private TextView answerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sycee_dialog_pay);
        // A missing extra gives 0, which still goes into extData. The summary format takes
        // totalSycee, showSycee and payMoney in that order, each 0 when absent.
        final int productid = getIntent().getIntExtra("productid", 0);
        ((TextView) findViewById(R.id.tv_sycee_product)).setText(getString(R.string.live_sycee_product,
                getIntent().getLongExtra("totalSycee", 0), getIntent().getLongExtra("showSycee", 0),
                getIntent().getLongExtra("payMoney", 0)));
        answerText = findViewById(R.id.tv_pay_answer);
        findViewById(R.id.btn_sycee_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
                PayReq req = new PayReq();
                req.appId = "YOUR_WECHAT_APP_ID";
                req.extData = String.valueOf(productid);
                // The unavailable toast shows only when sendReq returns false.
                if (!api.sendReq(req)) {
                    ToastUtil.show(SyceeDialogPayActivity.this, R.string.live_pay_unavailable);
                }
            }
        });
        // Registered last, once the views exist, so the handler always finds answerText.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean busBean) {
        // Other ids on the same bus are ignored. Data "SUCCESS" shows success and "CANCEL" shows
        // cancel; any other value, null included, shows failure.
        if (busBean.getId() == 276) {
            answerText.setText("SUCCESS".equals(busBean.getData()) ? R.string.live_pay_success
                    : "CANCEL".equals(busBean.getData()) ? R.string.live_pay_cancel : R.string.live_pay_failed);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so the destroyed screen gets no more events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
