package com.nordaren.huaiyangmeishi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.ReplacementServer;

/**
 * Starts the app as a person would (not a test: surefire's default includes skip it). It starts the
 * replacement server (stubs/server) on the port the app's settings name, then the launcher activity that the manifest names, prints the screen it ends on and saves it as a PNG
 * (-Dapp.screenshot, default target/screen.png). -Dapp.clicks=a,b,id=text taps the views of those
 * id names in order, typing the text into the view first for an entry id=text, and prints each screen;
 * an entry tap:text taps the view or list row showing that text, link:text follows that link on the
 * page in the screen's web view, notification:title opens that notification, key:back presses back,
 * and id=sms:phone types the code of the last text message that the server sent to that phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class RunAppHost {

    @Test
    public void run() throws Exception {
        // The server must be up before launch(), since the app talks to it from the first screen.
        ReplacementServer server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT);
        AppDriver app = new AppDriver().launch();
        app.print();
        String clicks = System.getProperty("app.clicks", "");
        // An unset app.clicks splits into one empty entry, which is skipped. Entries cannot
        // contain commas.
        for (String click : clicks.split(",")) {
            if (click.trim().isEmpty()) continue;
            System.out.println("-- " + click.trim());
            if (click.startsWith("tap:")) {
                app.tap(click.substring(4));
            } else if (click.startsWith("link:")) {
                app.follow(click.substring(5));
            } else if (click.startsWith("notification:")) {
                app.openNotification(click.substring(13));
            } else if (click.trim().equals("key:back")) {
                app.back();
            } else {
                tapId(app, server, click);
            }
            app.print();
        }
        String out = System.getProperty("app.screenshot", "target/screen.png");
        app.png(out);
        System.out.println("screenshot: " + out);
        server.stop();
    }

    private static void tapId(AppDriver app, ReplacementServer server, String click) throws Exception {
        int eq = click.indexOf('=');
        // An entry starting with "=" has no id before it and is clicked as a whole.
        if (eq > 0) {
            String text = click.substring(eq + 1);
            // id=sms:PHONE: the code in the last text message that the server sent to that phone
            if (text.startsWith("sms:")) text = server.store().lastText(text.substring(4)).replaceAll("\\D", "");
            app.type(click.substring(0, eq).trim(), text);
            // The typed text is cut off so that only the id is clicked.
            click = click.substring(0, eq);
        }
        app.click(click.trim());
    }
}
