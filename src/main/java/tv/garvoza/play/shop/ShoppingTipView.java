/*
 * Shows a short-lived text tip for a room when an op 29 message arrives from the
 * MessageDispatcher. The constructor registers the listener. Each message is reported to
 * ShoppingUtil with the room id, then its text is shown on the main thread and hidden 5000 ms
 * later through the handler. release clears pending hides and unregisters the listener, so it
 * belongs where the tip view goes away.
 */
package tv.garvoza.play.shop;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.valvivio.im.dispatch.MessageDispatcher;
import com.yzb.msg.bo.EBShoppingMsg;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import tv.garvoza.play.util.ShoppingUtil;

public class ShoppingTipView {
    private TextView tipView;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this object.
     */
    private Handler handler = new Handler();
    private long roomId;

    public ShoppingTipView(TextView tipView, long roomId) {
        this.tipView = tipView;
        this.roomId = roomId;
        MessageDispatcher.getInstance().register(29, shoppingListener);
    }

    private MessageDispatcher.MessageListener<EBShoppingMsg.EBShoppingMsgRequest> shoppingListener = new MessageDispatcher.MessageListener<EBShoppingMsg.EBShoppingMsgRequest>() {
        @Override
        public void onMessage(int op, EBShoppingMsg.EBShoppingMsgRequest data) {
            if (op == 29) {
                if (data == null) {
                    // A null message is dropped before ShoppingUtil is called, so nothing is
                    // reported or shown.
                    return;
                }
                ShoppingUtil.onShoppingMessage(String.valueOf(roomId));
                Observable.just(data.getMessage()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String message) throws Exception {
                        tipView.setVisibility(View.VISIBLE);
                        tipView.setText(message);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tipView.setVisibility(View.GONE);
                            }
                        }, 5000);
                    }
                });
            }
        }

        @Override
        public Class<EBShoppingMsg.EBShoppingMsgRequest> getMessageClass() {
            return EBShoppingMsg.EBShoppingMsgRequest.class;
        }
    };

    public void release() {
        if (handler != null) {
            // A null token removes every pending callback and message, including hides that have
            // not yet run.
            handler.removeCallbacksAndMessages(null);
        }
        MessageDispatcher.getInstance().unregister(29, shoppingListener);
    }
}
