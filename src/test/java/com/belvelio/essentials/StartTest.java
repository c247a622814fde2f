/*
 * Checks the splash canvas, which ignores select while its logo shows and opens the menu by select
 * or touch once its image is ready, and checks that the MIDlet, launched in a separate JVM with no
 * sound device, still gets as far as requesting its banner.
 */
package com.belvelio.essentials;

import static com.belvelio.essentials.Phone.*;
import static org.junit.Assert.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

public class StartTest {

    @Test
    public void splashShowsLogoThenImageAndOpensTheMenuBySelectOrTouch() throws Exception {
        Midlet midlet = start();
        await("the splash canvas", () -> display().getCurrent() == midlet.cpm);
        // splashReady stays false while the logo shows, and select leaves the splash in place.
        assertFalse("the logo shows first", midlet.cpm.splashReady);
        key(-5);
        assertSame("select does nothing over the logo", midlet.cpm, display().getCurrent());

        await("the splash image after about 2 s", () -> midlet.cpm.splashReady);
        key(-5);
        await("the menu after select", () -> display().getCurrent() == midlet.cm);

        midlet.Display_Canvas_PreMenu();
        await("the splash again", () -> display().getCurrent() == midlet.cpm);
        // After the first pass the splash is ready, so a touch opens the menu.
        touch(88, 110);
        await("the menu after a touch", () -> display().getCurrent() == midlet.cm);
    }

    @Test
    public void aPhoneWithNoSoundDeviceStartsTheGameSilent() throws Exception {
        // The banner request is the sign the game got past startup, so this server only counts
        // being asked and answers with no body.
        HttpServer adServer = HttpServer.create(new InetSocketAddress("localhost", 8642), 0);
        CountDownLatch asked = new CountDownLatch(1);
        adServer.createContext("/", exchange -> {
            asked.countDown();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        adServer.start();
        // A separate JVM is needed because the sound environment can't be changed for the running
        // one; it starts the MIDlet the same way as start does.
        ProcessBuilder phone = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), Headless.class.getName(),
                "--usesystemclassloader", "--propertiesjad", "Essentials.jad", Midlet.class.getName());
        phone.environment().put("ALSA_CONFIG_PATH", "/dev/null"); // no sound device
        // The child's output goes to a file for inspection after a failure.
        Process game = phone.redirectErrorStream(true).redirectOutput(new File("target/no-sound-device.log")).start();
        try {
            assertTrue("the started game asks for its banner", asked.await(20, TimeUnit.SECONDS));
        } finally {
            // Both are stopped in the finally, so neither the child process nor the port outlives
            // the test.
            game.destroy();
            adServer.stop(0);
        }
    }
}
