/*
 * Drives the menu canvas by keys and touches. The focus moves through eight entries: 0 the top ad
 * bar, 1 START, 2 INFO, 3 EXIT, 4 POLICY, 5 the sound toggle, 6 the music toggle and 7 the bottom
 * ad bar, and it wraps at both ends. Each test shows the menu, waits for it and clears the log,
 * then reads the focus array and the current screen by reflection and checks clicks against logged
 * page requests.
 */
package com.belvelio.essentials;

import static com.belvelio.essentials.Phone.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ScreenUtil;
import unnamed.Settings;

public class MenuTest {
    /**
     * The message the emulator logs when the promo page is requested.
     */
    static final String PROMO = "handle the following URL: http://promo.example/page";
    static Midlet midlet;

    @BeforeClass
    public static void startPhone() throws Exception {
        midlet = start();
    }

    @Before
    public void showMenu() throws Exception {
        midlet.Display_Canvas_Menu();
        await("the menu", () -> display().getCurrent() == midlet.cm);
        sync();
        log.clear();
    }

    static int focused() {
        // focus holds one flag per entry; the index of the first set flag is the focused entry, or
        // -1 with none set.
        boolean[] focus = (boolean[]) get(midlet.cm, "focus");
        for (int i = 0; i < focus.length; i++) {
            if (focus[i]) {
                return i;
            }
        }
        return -1;
    }

    static int screen() {
        // currentScreen is static on MenuCanvas: 1 is the menu, 2 the info screen.
        return (Integer) get(MenuCanvas.class, "currentScreen");
    }

    /** A point in the middle of menu entry i (0 START, 1 INFO, 2 EXIT, 3 POLICY). */
    static void touchEntry(int i) throws Exception {
        int h = ScreenUtil.screenHeight;
        // Entries start h/2 - h/10 - 2 bold-line heights down and are h/10 apart, and h/20 reaches
        // the middle; with h 320 and a 16-pixel font, entry 1 is at 96 + 32 + 16 = 144.
        touch(ScreenUtil.screenWidth / 2, h / 2 - h / 10 - 2 * midlet.fontBoldL.getHeight() + i * (h / 10) + h / 20);
    }

    @Test
    public void keysMoveTheFocusWithWrapAndSelectRunsTheEntry() throws Exception {
        assertEquals("START has the focus", 1, focused());
        for (int i = 2; i <= 7; i++) {
            key(-2);
            assertEquals(i, focused());
        }
        key(-2);
        assertEquals("down from the bottom ad wraps to the top ad", 0, focused());
        key(-1);
        assertEquals("up from the top ad wraps to the bottom ad", 7, focused());
        key(-5);
        await("the bottom ad clicked", () -> logged(PROMO));

        // Three steps up from the bottom ad reach POLICY at 4.
        for (int i = 7; i > 4; i--) {
            key(-1);
        }
        assertEquals(4, focused());
        key(-5);
        await("the policy page", () -> logged("privacy-policy.html"));
        // Two more steps up reach INFO at 2.
        key(-1);
        key(-1);
        key(-5);
        assertEquals("INFO opens the info screen", 2, screen());
    }

    @Test
    public void touchesRunEntriesClickAdBarsAndToggleProfileHalves() throws Exception {
        boolean sound = Settings.soundOn;
        boolean music = Settings.musicOn;
        // Touches at x 10, 5 pixels above and below the middle, toggle sound and music; the two
        // touches after the checks put both flags back.
        touch(10, ScreenUtil.screenHeight / 2 - 5);
        assertEquals("upper half toggles sound", !sound, Settings.soundOn);
        assertEquals(music, Settings.musicOn);
        touch(10, ScreenUtil.screenHeight / 2 + 5);
        assertEquals("lower half toggles music", !music, Settings.musicOn);
        assertEquals(!sound, Settings.soundOn);
        touch(10, ScreenUtil.screenHeight / 2 - 5);
        touch(10, ScreenUtil.screenHeight / 2 + 5);

        // y 2 lies in the top ad bar, height minus 2 in the bottom one.
        touch(ScreenUtil.screenWidth / 2, 2);
        await("the top bar clicks the ad", () -> logged(PROMO));
        log.clear();
        touch(ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight - 2);
        await("the bottom bar clicks the ad", () -> logged(PROMO));
        touchEntry(3);
        await("the policy page", () -> logged("privacy-policy.html"));
        touchEntry(1);
        assertEquals("INFO opens the info screen", 2, screen());
        showMenu();
        touchEntry(0);
        await("START opens the game", () -> display().getCurrent() == midlet.obj_game);
    }

    @Test
    public void soundToggleFlipsTheFlagAndSilencesTheCar() throws Exception {
        // Four steps down from START reach the sound toggle; one more reaches music, and a second
        // select turns music back on.
        for (int i = 0; i < 4; i++) {
            key(-2);
        }
        key(-5);
        assertFalse(Settings.soundOn);
        key(-2);
        key(-5);
        assertFalse(Settings.musicOn);
        key(-5);
        assertTrue(Settings.musicOn);

        // With help first, the release below leaves help and starts play, the point where the car
        // sound would start.
        GameCanvas.screenState = 1; // help first, as in the first game
        midlet.Display_Canvas_Game();
        sounds.clear();
        display().keyReleased(-5);
        await("play", () -> GameCanvas.screenState == GameCanvas.screenGame);
        sync();
        assertFalse("no car sound with sound off", sounds.contains("carSound start"));

        showMenu();
        // Sound is turned back on so later tests hear the car.
        for (int i = 0; i < 4; i++) {
            key(-2);
        }
        key(-5);
        assertTrue(Settings.soundOn);
    }

    @Test
    public void infoScreenComesBackFromTheMidAdAndGoesBackByKeyOrButton() throws Exception {
        // One step down reaches INFO; select shows the mid ad, which returns to the menu canvas on
        // the info screen.
        key(-2);
        key(-5);
        assertSame("the mid ad hands back to the menu canvas", midlet.cm, midlet.vservDisplayableMidWrapper);
        assertSame(midlet.cm, display().getCurrent());
        assertEquals(2, screen());
        key(-1);
        // On the info screen keys other than -7 click the ad.
        await("other keys click the ad", () -> logged(PROMO));
        log.clear();
        touch(ScreenUtil.screenWidth / 2, 2);
        await("the top bar clicks the ad", () -> logged(PROMO));
        key(-7);
        assertEquals("-7 returns to the menu", 1, screen());

        key(-2);
        key(-5);
        assertEquals(2, screen());
        touch(ScreenUtil.screenWidth - 2, ScreenUtil.screenHeight - 2);
        assertEquals("the back button returns to the menu", 1, screen());
    }

    @Test
    public void sizeChangeInBothDimensionsUnalignsUntilTheFirstSizeComesBack() throws Exception {
        int w = midlet.cm.getWidth();
        int h = midlet.cm.getHeight();
        // A change in one dimension keeps the menu aligned, swapped dimensions unalign it, and
        // while unaligned the menu ignores keys until the first size comes back.
        midlet.cm.sizeChanged(w + 10, h);
        assertTrue("one dimension is not a turn", ScreenUtil.aligned);
        midlet.cm.sizeChanged(h, w);
        assertFalse(ScreenUtil.aligned);
        key(-2);
        assertEquals("the menu waits while not aligned", 1, focused());
        midlet.cm.sizeChanged(w, h);
        assertTrue(ScreenUtil.aligned);
        key(-2);
        assertEquals(2, focused());
    }
}
