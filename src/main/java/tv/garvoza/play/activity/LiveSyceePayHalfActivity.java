/*
 * Shows a list anchored to the bottom and fills it from a product list request. A tap launches the
 * pay activity by class name with the product's id, price and coins, then finishes. The products
 * list and the adapter's strings are appended in the same order, so a row position indexes
 * straight into products.
 */
package tv.garvoza.play.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.yixia.base.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.bean.ProductBean;
import tv.garvoza.play.bean.ProductLBean;
import tv.garvoza.play.request.pay.ProductListRequest;
import tv.garvoza.play.util.NetworkUtil;

/**
 * Half-screen gold-coin shop over a live game: lists the products of the pay channel and opens
 * the pay dialog (SyceeDialogPayActivity) for the one picked, as the game page does.
 */
public class LiveSyceePayHalfActivity extends Activity {
    private final List<ProductBean> products = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position matches the list index because rows are only ever added
                // together with their products.
                ProductBean product = products.get(position);
                Intent intent = new Intent();
                // The pay activity is named by a string inside this app's package, so renaming
                // that class is not caught at compile time.
                intent.setComponent(new ComponentName(getPackageName(), "com.yixia.live.activity.SyceeDialogPayActivity"));
                intent.putExtra("productid", product.getProductid());
                intent.putExtra("payMoney", product.getPrice());
                intent.putExtra("totalSycee", product.getGoldcoin());
                startActivity(intent);
                // The shop closes as soon as the pay screen opens.
                finish();
            }
        });
        setContentView(listView);
        new ProductListRequest() {
            @Override
            public void onFinish(boolean isSuccess, String message, Object result) {
                // The base callback hands over an untyped result, which is cast and passed on to
                // onResult, where the display logic runs.
                onResult(isSuccess, message, (ProductLBean) result);
            }

            @Override
            public void onResult(boolean isSuccess, String message, ProductLBean results) {
                // A failure, or an answer without a list, shows the server's message as a toast;
                // an empty list shows nothing.
                if (isSuccess && results != null && results.getList() != null) {
                    products.addAll(results.getList());
                    for (ProductBean product : results.getList()) {
                        // Row text is the coins, then the price; for example, 600 coins at 60
                        // shows as "600 / 60".
                        adapter.add(product.getGoldcoin() + " / " + product.getPrice());
                    }
                } else {
                    ToastUtil.show(LiveSyceePayHalfActivity.this, message);
                }
            }
        }.start(MemberBean.getInstance().getMemberid(), "alipay", NetworkUtil.getNetworkType(LiveSyceePayHalfActivity.this), 2);
    }
}
