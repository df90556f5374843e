/*
 * Checks that XlogWriter, with ShadowXlogWriter installed, writes exactly one non-empty .xlog file
 * into the folder passed to setConfig. setConfig must come before write, and close before the
 * folder is listed, so the data is on disk when it is measured.
 */
package com.valvivio.statistics;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXlogWriter.class)
public class XlogWriterTest {
    @Test
    public void writesLogIntoDir() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "xlogtest");
        dir.mkdirs();
        XlogWriter writer = XlogWriter.getInstance();
        writer.setConfig(false, dir.getPath(), 30);
        writer.write("t", "{\"a\":1}");
        writer.close();
        File[] logs = dir.listFiles((d, n) -> n.endsWith(".xlog"));
        assertTrue(logs != null && logs.length == 1 && logs[0].length() > 0);
    }
}
