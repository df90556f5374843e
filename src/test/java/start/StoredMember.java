/*
 * Writes a logged-in member into the app's stored settings before the app starts, so the app
 * begins already holding that member. The member is made on the loopback ApiServer, and its JSON
 * is reshaped through MemberBean. The result is written as the "member" string in
 * preference_helper.xml under Robolectric's data directory for the app's package. Cached member
 * statics are then cleared, so the app reads the member from disk rather than from an earlier
 * test's memory. The file is only read if this runs before the Application is created.
 */
package start;

import com.google.gson.Gson;

import com.valvivio.framework.account.UserSession;
import com.yixia.base.bean.DeviceBean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import loopback.ApiServer;
import loopback.Store;
import tv.garvoza.base.bean.MemberBean;

/**
 * A member on the phone from an earlier run: made on the server stand-in (started first) and stored as the app
 * stores one (MemberBean.login: its record under "member" in PreferenceHelper's file), with no login in this run.
 * Runs before the Application is created (@LazyApplication(ON)), so the app's start restores the member.
 */
public final class StoredMember {
    private StoredMember() {
    }

    /**
     * Starts the server first so its store can make the member. The password is set before write,
     * so the serialized record is taken from the member as changed.
     */
    public static Store.Member store(String phone) throws Exception {
        ApiServer.start();
        Store.Member member = ApiServer.store.newMember(phone);
        member.password = "pw";
        write(member);
        return member;
    }

    /** Writes the member's record (its id and token as the server gave them) into the app's stored settings. */
    public static void write(Store.Member member) throws Exception {
        Gson gson = new Gson();
        // Serializes the member, parses that JSON as a MemberBean and serializes it again. Only
        // fields MemberBean declares are kept, in the form the app itself writes.
        String record = gson.toJson(gson.fromJson(gson.toJson(member), MemberBean.class));
        // The shared_prefs folder inside Robolectric's temporary data directory for the app's
        // package, created if it is not already there.
        File dir = RuntimeEnvironment.getTempDirectory().createIfNotExists("tv.garvoza.live-dataDir")
                .resolve("shared_prefs").toFile();
        dir.mkdirs();
        // Ampersands are escaped first, so the &lt;, &gt; and &quot; entities added afterwards are
        // not escaped a second time. A quote in the JSON becomes &quot; inside the string element.
        String xml = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n    <string name=\"member\">"
                + record.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                + "</string>\n</map>\n";
        try (FileOutputStream out = new FileOutputStream(new File(dir, "preference_helper.xml"))) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        // A new process holds no member yet; Robolectric keeps the JVM's statics from one test to the next.
        ReflectionHelpers.setStaticField(MemberBean.class, "instance", null);
        // Also drops the session's cached member, the second place an earlier test's login could
        // survive.
        ReflectionHelpers.setStaticField(UserSession.class, "cachedMember", null);
        // Clears the device's access token, so no token from an earlier login is sent alongside
        // the stored member.
        DeviceBean.getInstance().setAccessToken(null);
    }
}
