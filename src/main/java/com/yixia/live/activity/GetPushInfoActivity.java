/*
 * Turns a push or web link into a screen change and shows no UI of its own. onCreate reads the
 * "type" and "data" extras, parses type as an integer and dispatches to one open helper or an
 * EventBus post, then finishes at once. The game-list and member-info lookups are asynchronous and
 * keep running after finish, starting their screens from the stored context. finish is overridden
 * so that each call also posts an EventBusBean 200 ms later unless mode is modeDelayed.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.yixia.base.toast.ToastUtil;
import com.yixia.game.library.beans.GameBean;
import com.yixia.live.bean.GameListResponseBean;
import com.yixia.live.gameshop.HomeList;
import com.yixia.live.utils.GameLauncher2;
import com.yixia.liveshow.controllers.activtiy.HomeActivity;
import com.yixia.privatechat.bean.ChatGameMemberBean;
import com.yixia.privatechat.bean.ShowAddFriendPageEventBean;
import com.yixia.privatechat.bean.ShowMessageListEventBean;
import com.yixia.privatechat.network.ChatGameMemberInfoRequest;
import com.yixia.privatechat.util.MsgTypeUtil;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.security.SecurityUtil;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;

public class GetPushInfoActivity extends Activity {

    /**
     * Held for the anonymous request callbacks, which start activities after finish has already
     * been called.
     */
    private Context context;
    String data;
    private int modeNone = 0;
    private int modeDelayed = 1;
    private int modeImmediate = 2;
    /**
     * Starts at modeNone; finish only compares it with modeDelayed.
     */
    private int mode = modeNone;
    private boolean fromWeb = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        String strtype = getIntent().getStringExtra("type");
        data = getIntent().getStringExtra("data");
        fromWeb = getIntent().getBooleanExtra("isFromWeb",false);
        // An empty or missing type ends the activity without dispatching anything.
        if (TextUtils.isEmpty(strtype)) {
            finish();
            return;
        }
        int type = 0;
        // A type that is not an integer is logged, and onCreate returns without calling finish.
        try {
            type = Integer.valueOf(strtype);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        switch (type) {
            case 0://打开网页
                if (TextUtils.isEmpty(data)) {
                    finish();
                    return;
                } else {
                    openWeb(data);
                }
                break;
            case 3://打开会员详情
                openMemberProfile(data);
                break;
            case 26://打开首页
                openHome();
                break;
            case 33://打开抓娃娃
                openCatchDoll();
                break;
            // Opens a private chat with the member whose id is in data; see openMemberInfo.
            case 200:
                openMemberInfo(data);
                break;
            case 201://找人，当data不存在的时候，跳转到人群页面
                openFindMatch("");
                break;
            case 202:
                //    跳转到私信页面
                EventBus.getDefault().post(new ShowMessageListEventBean());
                break;
            case 203://跳转到添加朋友页面(添加好友)
                EventBus.getDefault().post(new ShowAddFriendPageEventBean());
                break;
            case 204://跳转到找特定人页面
                openFindMatch(data);
                break;
            case 205://打开游戏
                openGameByAppId(data);
                break;

            default:
                break;
        }
        // Runs after every case, including those whose requests are still pending.
        finish();
    }

    /**
     * Loads the home game list and starts the game whose getGameAppid equals appId. gtype "0" and
     * "2" launch it directly, "3" opens StartPKActivity with the bean, and any other value does
     * nothing.
     */
    private void openGameByAppId(final String appId) {
        new HomeList() {
            @Override
            public void onFinish(boolean isOk, String hint, GameListResponseBean result) {
                handleGameList(isOk, hint, (GameListResponseBean) result);
            }

            public void handleGameList(boolean isOk, String hint, GameListResponseBean gameListResponseBean) {
                // A failed or empty response shows hint as a toast. A list holding only sliders
                // passes this check, finds no game and returns without any message.
                if (isOk && gameListResponseBean != null && ((gameListResponseBean.getGames() != null && !gameListResponseBean.getGames().isEmpty())
                        || (gameListResponseBean.getSliders() != null && gameListResponseBean.getSliders().size() != 0))) {
                    GameBean gameBean = null;
                    // Later matches overwrite earlier ones, so with matching games at index 1 and
                    // 4 the one at index 4 is used.
                    for (int i = 0; gameListResponseBean.getGames() != null && i < gameListResponseBean.getGames().size(); i++) {
                        gameBean = gameListResponseBean.getGames().get(i).getGameAppid().equals(appId) ? gameListResponseBean.getGames().get(i) : gameBean;
                    }
                    if (gameBean == null) {
                        return;
                    }
                    String gtype = gameBean.getGtype();
                    if (gtype.equals("0")) {            //直接启动游戏
                        GameLauncher2.launchGame(context, gameBean);
                    } else if (gtype.equals("2")) {     //直接启动游戏
                        GameLauncher2.launchGame(context, gameBean);
                    } else if (gtype.equals("3")) {     //对战
                        Intent startPKIntent = new Intent(context,StartPKActivity.class);
                        startPKIntent.putExtra("bean",gameBean);
                        startActivity(startPKIntent);
                    }
                } else {
                    ToastUtil.show(context, hint);
                }
            }


            @Override
            public void onRequestResult(String response) {
                super.onRequestResult(response);
                if (!filterEnabled && responseBean != null && responseBean.getResult() == 1 && responseBean.getData() != null && responseBean.getData().getGames() == null) {
                }
            }
        }.loadHomeList(0,true);
    }

    private void openFindMatch(String data) {
        Intent intent = new Intent(GetPushInfoActivity.this,FindMatchActivity.class);
        if (!TextUtils.isEmpty(data)) {
            intent.putExtra("filterData",data);
        }
        startActivity(intent);
    }

    private void openCatchDoll() {
        startActivity(new Intent(GetPushInfoActivity.this,CatchDollActivity.class));
    }

    /**
     * secdata is joined with & or ? depending on whether a query already exists, so the result
     * always contains ?, which is why mid is added with &. Example: a URL ending in /b?x=1 becomes
     * /b?x=1&secdata=S&mid=42 for member 42, while one already carrying ?mid= or &mid= keeps its
     * own value.
     */
    private void openWeb(String data) {
        Intent intent = new Intent(context, WebActivity.class);
        if (data.contains("?")) {
            data = String.format("%s&secdata=%s", data, SecurityUtil.getSecData());
        } else {
            data = String.format("%s?secdata=%s", data, SecurityUtil.getSecData());
        }
        if (!data.contains("?mid=") && !data.contains("&mid=")) {
            data = String.format("%s&mid=%s", data, MemberBean.getInstance().getMemberid());
        }
        intent.putExtra("url", data);
        startActivity(intent);
    }

    /**
     * data must be a decimal member id, because Long.valueOf throws NumberFormatException for
     * anything else; an empty value only finishes.
     */
    private void openMemberProfile(String data) {
        if (TextUtils.isEmpty(data))
            finish();
        else
            GameLauncher2.openMemberInfo(context,Long.valueOf(data));
    }

    private void openMemberInfo(final String data) {

        // Nothing is requested when data is empty or equals the current member's own id.
        if (TextUtils.isEmpty(data) || data.equals(String.valueOf(MemberBean.getInstance().getMemberid())))
            finish();
        else {
            new ChatGameMemberInfoRequest() {
                @Override
                public void onFinish(boolean isOk, String hint, ChatGameMemberBean result) {
                    handleMemberInfo(isOk, hint, (ChatGameMemberBean) result);
                }

                public void handleMemberInfo(boolean isOk, String hint, ChatGameMemberBean chatGameMemberBean) {
                    // On failure nothing is shown.
                    if (isOk) {
                        GameLauncher2.openChat(context,chatGameMemberBean,MsgTypeUtil.MEETTYPE_DEFAULT,false);
                    }
                }
            }.start(data);
        }
    }

    private void openHome() {
        final Intent intent = new Intent(GetPushInfoActivity.this,HomeActivity.class);
        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // super.finish runs first; the post is delayed 200 ms through a new Handler bound to the
        // calling thread's looper.
        if (mode != modeDelayed) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new EventBusBean(768, ""));
                }
            },200L);
        }
    }
}
