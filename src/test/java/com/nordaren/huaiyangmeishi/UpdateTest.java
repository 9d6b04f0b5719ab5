/*
 * Runs the start's update check against a ReplacementServer whose data is a copy of
 * stubs/server/data.json with verCode replaced. A version at or below the installed 1.0, or no
 * server at all, lets the launch go on to the introduction. A newer version stops on
 * WelcomeActivity with the update message. Choosing later continues to the introduction, while
 * choosing update downloads the apk and sends it out in a view intent for the package installer.
 */
package com.nordaren.huaiyangmeishi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ReplacementServer;

/** The update check of the start: the installed version is 1.0. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private ReplacementServer server;

    /**
     * The replace matches the exact text "verCode": "1.0". If the data file spaces it differently,
     * nothing changes and the server keeps 1.0. The property is set before start, and stopServer
     * clears it after each test.
     */
    private void startServer(String verCode) throws Exception {
        File data = File.createTempFile("data", ".json");
        String text = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
        Files.write(data.toPath(), text.replace("\"verCode\": \"1.0\"", "\"verCode\": \"" + verCode + "\"").getBytes(StandardCharsets.UTF_8));
        System.setProperty("server.data", data.getPath());
        server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        // server stays null in a test that never calls startServer.
        if (server != null) server.stop();
        System.clearProperty("server.data");
    }

    @Test
    public void anOlderVersionOrNoServerGoesOnWithoutAsking() throws Exception {
        // No server is running at this point, and the launch must still reach the introduction.
        assertEquals(AppIntroduceActivity.class, new AppDriver().launch().top().getClass());

        startServer("0.9");
        // 0.9 is below the installed 1.0, so no update is offered.
        assertEquals(AppIntroduceActivity.class, new AppDriver().launch().top().getClass());
    }

    @Test
    public void laterGoesOnToTheNextScreen() throws Exception {
        startServer("1.1");
        AppDriver app = new AppDriver().launch();
        assertEquals(WelcomeActivity.class, app.top().getClass());
        assertTrue(((TextView) app.find("update_update_message")).getText().toString().contains("修复已知问题"));

        app.click("update_update_later_btn");
        assertEquals(AppIntroduceActivity.class, app.top().getClass());
    }

    @Test
    public void updateDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        startServer("1.1");
        AppDriver app = new AppDriver().launch();
        app.click("update_update_btn");

        // The first intent recorded in the driver's outside list is the one handed to the
        // installer.
        Intent install = app.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        byte[] served;
        // Fetches the apk straight from the server so its bytes can be compared with the file that
        // the intent's data path points to.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/apk/huaiyangmeishi-1.0.apk").openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // Handing the file to the installer also finishes the start screen.
        assertTrue(app.top().isFinishing());
    }
}
