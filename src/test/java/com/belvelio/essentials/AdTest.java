/*
 * Drives banner loading and ad clicks through the running MIDlet: first with no ad server
 * reachable, then against a separate server process that answers from a temporary ad file each
 * step rewrites, and last through a bare AdLoader against an in-process HTTP server. One midlet is
 * started for the class, and every load waits for the banner loader's private running flag to
 * drop, read by reflection, before checking. Server requests are checked against the lines the
 * server prints, and clicks against the emulator's log, where each page, dial or SMS request
 * appears as a message.
 */
package com.belvelio.essentials;

import static com.belvelio.essentials.Phone.*;
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import unnamed.AdListener;
import unnamed.AdLoader;
import unnamed.MidletHolder;

/** Banner ads and ad clicks, with the ad-server stand-in of stubs/adserver as the peer. */
public class AdTest {
    /**
     * The server process, destroyed after all tests; null if no test started it.
     */
    static Process server;
    /**
     * Every output line of the server, appended by a reader thread; a Vector so appends from that
     * thread and reads from the test need no further locking.
     */
    static final List<String> requests = new Vector<>();
    static Midlet midlet;

    @BeforeClass
    public static void startPhone() throws Exception {
        midlet = start();
        // Starting the MIDlet already fires a banner request that fails with no server, and
        // waiting for it to end keeps it from racing the first test.
        await("the failed request", () -> !(Boolean) get(midlet.vservAdBanner, "running"));
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    static void startServer(Path adFile) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The server is a single-source java launch run by the same JVM binary as the tests, with
        // the ad file as its one argument.
        server = new ProcessBuilder(java, "stubs/adserver/AdServer.java", adFile.toString())
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Draining the output on its own thread keeps the server from blocking on a full pipe and
        // feeds the request assertions.
        new Thread(() -> out.lines().forEach(requests::add)).start();
        // Loading before the server prints its "Ad server on" line would fail to connect.
        await("the ad server", () -> requests.stream().anyMatch(line -> line.startsWith("Ad server on")));
    }

    static void load(Midlet midlet) throws Exception {
        midlet.VadRequest();
        // Uses the same running flag as startup, so the next assertion sees the finished load.
        await("the banner loader is done", () -> !(Boolean) get(midlet.vservAdBanner, "running"));
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte, so comparisons use plain RGB.
        return rgb[0] & 0xffffff;
    }

    @Test
    public void bannersLoadOverHttpAndClicksOpenCallOrText() throws Exception {
        // No server answered at startup, so serverAd is null and the click goes to the built-in
        // promo page.
        assertNull("with no server the in-house banner stays", midlet.serverAd);
        midlet.ClickAd();
        await("the promo page without a loaded ad", () -> logged("following URL: http://promo.example/page"));

        Path folder = Files.createTempDirectory("ads");
        Path ad = folder.resolve("ad.txt");
        // The banner image is put beside the ad file, and the load below must fetch it as
        // /banner.png.
        Files.copy(Paths.get("stubs/adserver/banner.png"), folder.resolve("banner.png"));
        Files.copy(Paths.get("stubs/adserver/image-ad.txt"), ad);
        startServer(ad);
        load(midlet);
        // The server prints method, path and body for each request; the ad request must be this
        // POST with this exact body.
        assertTrue(requests.toString(), requests.contains("POST /ad?ZONE_ID_PLACEHOLDER app=essentials"));
        // After the ad text, the loader must fetch the banner image and the three tracking paths.
        for (String fetched : new String[] {"/banner.png", "/impression", "/view", "/count"}) {
            assertTrue(fetched, requests.stream().anyMatch(line -> line.startsWith("GET " + fetched)));
        }
        assertNotNull(midlet.serverAd);
        int w = midlet.cm.getWidth();
        int h = midlet.cm.getHeight();
        Image screen = Image.createImage(w, h);
        midlet.Display_Canvas_Menu();
        midlet.cm.paint(screen.getGraphics());
        // Pixels two rows from the top and bottom edges, at the middle, must both have the
        // banner's colour, so the one ad fills both bars.
        assertEquals("the banner in the top bar", 0xfac828, pixel(screen, w / 2, 2));
        assertEquals("the banner in the bottom bar", 0xfac828, pixel(screen, w / 2, h - 2));
        midlet.ClickAd();
        await("the ad's page", () -> logged("following URL: http://localhost:8642/landing.html"));

        // Rewriting the file changes the next answer without restarting the server; the asserted
        // text comes from the fifth line and the click target from the third.
        Files.write(ad, "text\nx\ntel:5550100\n\nCall us\n".getBytes());
        load(midlet);
        assertEquals("a text ad arrives as text", "Call us", midlet.serverAdText);
        midlet.ClickAd();
        await("the dial request", () -> logged("following URL: tel:5550100"));

        // An sms: target with a body query is sent as an SMS, logged with number and body, not
        // opened as a page.
        Files.write(ad, "text\nx\nsms:5550199?body=JOIN\n\nText us\n".getBytes());
        load(midlet);
        midlet.ClickAd();
        await("the SMS", () -> logged("SMS to 5550199: JOIN"));
    }

    /** Loads an ad from adUrl with a loader that records what it tells its listener. */
    static List<String> loadFrom(String adUrl) throws Exception {
        // A Vector because the listener is called from the loader's own thread.
        List<String> told = new Vector<>();
        // The loader reads its URL from this static field, so it is set before the loader is built
        // and restored in the finally below.
        MidletHolder.adUrl = adUrl;
        AdLoader loader = new AdLoader(new AdListener() {
            public void vservAdReceived(Object ad) {
                // The object handed back is the loader itself, so its ad type is read with
                // getType.
                told.add("received " + ((AdLoader) ad).getType());
            }

            public void vservAdFailed(Object ad) {
                told.add("failed");
            }
        });
        loader.startLoading();
        await("the loader is done", () -> !(Boolean) get(loader, "running"));
        return told;
    }

    @Test
    public void theLoaderFollowsARedirectReadsAnswersOfUnknownLengthAndFailsOnAnError() throws Exception {
        // Port 0 lets the system choose a free port, read back into base.
        HttpServer peer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        String base = "http://localhost:" + peer.getAddress().getPort();
        byte[] banner = Files.readAllBytes(Paths.get("stubs/adserver/banner.png"));
        // The banner URL points back at this server, while the tracker URL points at port 1, so
        // the load must succeed past a failed tracker.
        String ad = "image\n" + base + "/banner.png\n\n\n\n\n\nhttp://localhost:1/impression\n";
        peer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/moved")) {
                exchange.getResponseHeaders().add("Location", base + "/ad");
                // The Location header sends the loader on to /ad; length -1 means no body.
                exchange.sendResponseHeaders(302, -1);
            } else if (path.equals("/gone")) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, 0); // chunked: no content length
                // The ad text and the banner both go out without a length, so the loader must read
                // until the stream ends.
                exchange.getResponseBody().write(path.equals("/ad") ? ad.getBytes() : banner);
            }
            exchange.close();
        });
        peer.start();
        try {
            assertEquals("the ad arrives, redirected, with no length, past a failed tracker", Arrays.asList("received image"),
                    loadFrom(base + "/moved?app=essentials"));
            // A 404 must give exactly one failed call and no received call.
            assertEquals(Arrays.asList("failed"), loadFrom(base + "/gone?app=essentials"));
        } finally {
            peer.stop(0);
            // Restoring the JAD's Ad-URL keeps later tests in this JVM loading from the configured
            // server.
            MidletHolder.adUrl = midlet.getAppProperty("Ad-URL");
        }
    }
}
