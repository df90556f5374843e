/*
 * Walks a signed-in member through profile editing and checks what the local API server's store
 * keeps. The helpers chain together: memberPage opens the home screen and follows its head icon to
 * the member page, and profileScreen goes on from there to the profile editor. pickAvatar answers
 * the picker and crop requests with files it writes, and nickname runs the editor screen and hands
 * its result back. Results reach the screens only through ShadowActivity.receiveResult, while
 * waitFor pumps the main looper so server answers land. The second and third tests start from a
 * member written by StoredMember instead of a login.
 */
package tv.yixia.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.live.activity.MemberInfoActivity;
import com.yixia.live.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import loopback.ApiServer;
import loopback.Store;
import start.StoredMember;
import tv.garvoza.base.bean.MemberBean;
import tv.yixia.login.activity.EditInfoActivity;
import tv.yixia.login.activity.LoginByPhoneNumberActivity;
import tv.yixia.login.activity.RegistProfileActivity;

/**
 * A member signed in with a password edits the profile from the home screen's head icon and the own member page: picks and crops an avatar (uploaded twice),
 * types a nickname, picks a birthday, and saves; the server stand-in keeps what was saved and serves the avatar,
 * and the member page shows the saved birthday's age and sign. A member stored by an
 * earlier run (no login in this run) saves its edit too.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @Test
    public void avatarNicknameBirthdaySavedToTheServer() throws Exception {
        ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Store.Member stored = ApiServer.store.newMember("13900002222");
        stored.password = "secret1";
        // Logs in through the password screen first so that the profile edits run as that member.
        // waitFor returns once that screen is finishing.
        Activity signIn = Robolectric.buildActivity(LoginByPhoneNumberActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.phone_edit)).setText(stored.phone);
        ((EditText) signIn.findViewById(R.id.password_edit)).setText(stored.password);
        signIn.findViewById(R.id.ok_btn).performClick();
        waitFor(signIn::isFinishing);
        // Grants camera and storage reading up front, so the avatar click goes straight to the
        // picker.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity profile = profileScreen(stored);
        Uri output = pickAvatar(profile);
        // Waits for the latest dialog to exist and be hidden again, which means the upload it
        // covered has ended.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());

        nickname(profile, "river fox");

        // Birthday 1999-03-25 (Aries).
        profile.findViewById(R.id.birthday_layout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate counts months from zero, so 2 here is March.
        picker.updateDate(1999, 2, 25);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the date callback has run before the save.
        shadowOf(Looper.getMainLooper()).idle();

        profile.findViewById(R.id.save_data).performClick();
        waitFor(profile::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertEquals("river fox", stored.nickname);
        // The saved avatar must be an address on the local server's /files/ path at
        // ApiServer.PORT. The value itself is the failure message.
        assertTrue(stored.avatar, stored.avatar.startsWith("http://127.0.0.1:" + ApiServer.PORT + "/files/"));
        assertEquals(stored.avatar, MemberBean.getInstance().getAvatar());
        // GregorianCalendar also counts months from zero. Midnight of that day in the default time
        // zone, divided by 1000, gives the seconds the store holds.
        assertEquals(new java.util.GregorianCalendar(1999, 2, 25).getTimeInMillis() / 1000, stored.birthday);
        assertEquals(profile.getString(R.string.YXLOCALIZABLESTRING_1766), MemberBean.getInstance().getConstellation());

        // The avatar's address answers the uploaded picture; the member page shows the saved birthday's age and sign.
        assertArrayEquals(Files.readAllBytes(Paths.get(output.getPath())), fetch(stored.avatar));
        Activity page = memberPage(stored);
        TextView sign = page.findViewById(tv.garvoza.live.R.id.constellation_tv);
        // Waits until the sign label shows the expected text, since the page fills it only after
        // its request returns.
        waitFor(() -> profile.getString(R.string.YXLOCALIZABLESTRING_1766).contentEquals(sign.getText()));
        // Counts whole years from 25 March 1999 to today. For example, on 24 March 2025 this is
        // 25, and on 25 March 2025 it is 26.
        int age = java.time.Period.between(java.time.LocalDate.of(1999, 3, 25), java.time.LocalDate.now()).getYears();
        assertEquals(age + page.getString(tv.garvoza.live.R.string.age),
                ((TextView) page.findViewById(tv.garvoza.live.R.id.age_sex_tv)).getText().toString());
        assertEquals(profile.getString(R.string.YXLOCALIZABLESTRING_1766), sign.getText().toString());
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void aMemberStoredByAnEarlierRunSavesItsEdit() throws Exception {
        // This member comes from StoredMember rather than a login in this run. Its avatar and
        // birthday are set and written back before any screen opens.
        Store.Member stored = StoredMember.store("13900002223");
        stored.avatar = "http://127.0.0.1:" + ApiServer.PORT + "/files/earlier.png"; // the profile made in that run
        stored.birthday = 946684800L;
        StoredMember.write(stored);
        Activity profile = profileScreen(stored);
        nickname(profile, "lake owl");
        profile.findViewById(R.id.save_data).performClick();
        waitFor(profile::isFinishing);
        // Only the nickname is checked, read from the store's member object after the save
        // finished.
        assertEquals("lake owl", stored.nickname);
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void aRefusedAvatarUploadClosesTheProgress() throws Exception {
        Store.Member stored = StoredMember.store("13900002224");
        // Overrides the upload route with one that always throws a refusal with status 500, and
        // keeps the Route the call returned.
        ApiServer.Route upload = ApiServer.route("/common/api/upload_file", (p, store) -> {
            throw new Store.Refused(500, "storage full");
        });
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
            pickAvatar(profileScreen(stored));
            // The progress dialog is showing right after the crop result, before the refusal comes
            // back.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the screen is usable again
        } finally {
            // Registers the kept Route again in finally, so the override does not outlast this
            // test even when an assertion fails.
            ApiServer.route("/common/api/upload_file", upload);
        }
    }

    /** Avatar: the host's picker answers a picture, the crop answers its square (at the address it gives back). */
    private static Uri pickAvatar(Activity profile) throws Exception {
        ShadowActivity screen = shadowOf(profile);
        profile.findViewById(R.id.modify_avatar_layout).performClick();
        // The picker request must be a GET_CONTENT intent. Its answer carries a file URI of a new
        // picture in the cache directory.
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = picture(new File(profile.getCacheDir(), "picked.png"));
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        // The crop intent names its output URI. No crop runs here, so a picture is written at that
        // path before the test answers with the same URI.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(output.getPath()));
        screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        // Returns the crop output so that callers can compare it with what the server serves.
        return output;
    }

    /** From the home screen's head icon through the own member page to the profile editor. */
    private static Activity profileScreen(Store.Member stored) throws Exception {
        Activity page = memberPage(stored);
        page.findViewById(tv.garvoza.live.R.id.modify_im).performClick();
        // The edit icon's started intent must target RegistProfileActivity. Building the activity
        // with that same intent keeps its extras.
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(RegistProfileActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(RegistProfileActivity.class, open).setup().get();
    }

    /** The own member page, opened from the home screen's head icon. */
    private static Activity memberPage(Store.Member stored) throws Exception {
        Activity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // The head icon may not be in the tree right after setup, so the loop waits for it before
        // clicking.
        waitFor(() -> home.findViewById(tv.garvoza.live.R.id.head_icon) != null);
        home.findViewById(tv.garvoza.live.R.id.head_icon).performClick();
        Intent toPage = shadowOf(home).getNextStartedActivity();
        // Skips any other intents the home screen started until one targets MemberInfoActivity.
        while (!MemberInfoActivity.class.getName().equals(toPage.getComponent().getClassName())) {
            toPage = shadowOf(home).getNextStartedActivity();
        }
        Activity page = Robolectric.buildActivity(MemberInfoActivity.class, toPage).setup().get();
        // Waits until some text on the page contains the member id, which shows the page has
        // loaded this member.
        waitFor(() -> shows(page.getWindow().getDecorView(), String.valueOf(stored.memberid)));
        return page;
    }

    private static byte[] fetch(String url) throws Exception {
        // Reads the whole response body of a plain URL request, and try-with-resources closes the
        // stream.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The nickname, typed in the editor screen the profile opens. */
    private static void nickname(Activity profile, String name) {
        ShadowActivity screen = shadowOf(profile);
        profile.findViewById(R.id.nickname_layout).performClick();
        ShadowActivity.IntentForResult edit = screen.getNextStartedActivityForResult();
        // The editor is built from the intent the profile screen started, so it gets the same
        // extras.
        Activity editor = Robolectric.buildActivity(EditInfoActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.edit_info_value)).setText(name);
        editor.findViewById(R.id.edit_info_done).performClick();
        // Hands the editor's own result code and intent back to the profile screen, as the system
        // would on finish.
        screen.receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /**
     * A depth-first search that stops at the first TextView whose text contains the string. Other
     * leaf views give false.
     */
    private static boolean shows(android.view.View view, String text) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText().toString().contains(text);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes a 64 by 64 PNG filled with one colour, creating parent directories first. PNG is
     * lossless, so the quality of 100 has no effect. Returns the same file.
     */
    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Polls up to 200 times, 25 ms apart with a main looper idle each time, then returns silently.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
