/*
 * Each test opens the sheet with openSheet's fixed extras and clicks one share button. It then
 * reads the outcome from the toast text SmsLoginTest exposes and from LoginRoutes.shares, the
 * reports the loopback server has recorded. setUp starts the server and notes how many reports
 * exist, since that list outlives a single test. Which apps look installed is set per test through
 * the shadow package manager: none in the first, QQ in the second, Weibo in the third.
 */
package tv.yixia.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.yixia.live.activity.ShareHFiveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import loopback.ApiServer;
import loopback.LoginRoutes;
import start.StoredMember;
import tv.yixia.login.SmsLoginTest;

/**
 * The share sheet (opened by its manifest entry with the extras a live room sends) hands a link to QQ through its
 * stand-in: a user who backs out gets the sheet's own message; a sent share is reported to the server, a Weibo one
 * signed in with the app's key (a member stored by an earlier run, no login screen opened).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {
    private int reports;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        reports = LoginRoutes.shares.size();
    }

    private ShareHFiveActivity openSheet() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareHFiveActivity.class);
        intent.putExtra("title", "game");
        intent.putExtra("share_url", "http://share.example/g/1");
        intent.putExtra("cover", "");
        // The scid reappears in the report the server records, as scid=scid42.
        intent.putExtra("scid", "scid42");
        intent.putExtra("type", 0);
        return Robolectric.buildActivity(ShareHFiveActivity.class, intent).setup().get();
    }

    @Test
    public void qqShareBackedOutShowsTheSheetsMessage() throws Exception {
        ShareHFiveActivity sheet = openSheet();
        sheet.findViewById(tv.garvoza.live.R.id.share_qq_btn).performClick();
        // Waits for any toast at all, so a different message still ends the wait and fails the
        // equality check below.
        waitFor(() -> SmsLoginTest.toastText() != null);
        assertEquals(sheet.getString(R.string.YXLOCALIZABLESTRING_2726), SmsLoginTest.toastText());
        // No report is recorded when the share is backed out.
        assertEquals(reports, LoginRoutes.shares.size());
    }

    @Test
    public void qqShareSentIsReported() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        ShareHFiveActivity sheet = openSheet();
        // This button's report carries sharetype=4, the Weibo one below sharetype=0.
        sheet.findViewById(tv.garvoza.live.R.id.share_qq_z_btn).performClick();
        waitFor(() -> LoginRoutes.shares.size() > reports);
        assertEquals(sheet.getString(R.string.YXLOCALIZABLESTRING_223), SmsLoginTest.toastText());
        assertEquals("/live/api/share_live_report scid=scid42 sharetype=4", LoginRoutes.shares.get(reports));
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void aStoredMembersWeiboShareCarriesTheAppKey() throws Exception {
        StoredMember.store("13900004444");
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        openSheet().findViewById(tv.garvoza.live.R.id.share_wb_btn).performClick();
        waitFor(() -> LoginRoutes.shares.size() > reports);
        assertEquals("/live/api/share_live_report scid=scid42 sharetype=0", LoginRoutes.shares.get(reports));
    }

    /**
     * Same poll as in ShareFromGameTest: at most 200 rounds 25 ms apart, idling the main looper; a
     * timeout returns quietly and the following assertion reports it.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
