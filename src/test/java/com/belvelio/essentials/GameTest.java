/*
 * Plays the game through the emulator's display, sharing one MIDlet, game canvas and car across
 * all tests. Most tests show the menu, start a new game and leave its help screen, then drive the
 * car by keys and touches and place stars and enemies by hand, reading private score fields by
 * reflection. Static game state such as screenState, gameState, running, alive and tickInterval
 * carries from one test to the next, so tests that change the tick or screen size put them back.
 * The game loop runs on its own timer, so checks wait with await on the frame counter or on fields
 * the loop updates.
 */
package com.belvelio.essentials;

import static com.belvelio.essentials.Phone.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Bullet;
import unnamed.Enemy;
import unnamed.Player;
import unnamed.Preferences;
import unnamed.ScreenUtil;

public class GameTest {
    static Midlet midlet;
    static GameCanvas game;
    static Player car;

    @BeforeClass
    public static void startPhone() throws Exception {
        midlet = start();
        game = midlet.obj_game;
        car = game.player;
        midlet.Display_Canvas_Menu();
        await("the menu", () -> display().getCurrent() == midlet.cm);
        // The first game is started and played for a few ticks before any test, and the score
        // check confirms no star was in the car's path at the start.
        newGame();
        display().keyReleased(-5);
        await("a few ticks of the first game", () -> game.frameCounter > 3);
        assertEquals("no star has reached the car yet", 0, score());
    }

    @Before
    public void showMenu() throws Exception {
        midlet.Display_Canvas_Menu();
        await("the menu", () -> display().getCurrent() == midlet.cm);
        // sync makes sure the menu's show events are handled before the test sends input.
        sync();
    }

    /** START from the menu: the game is reset and shows its help screen (as in the first game). */
    static void newGame() throws Exception {
        // Setting screenState to 1 before select makes the new game open on its help screen.
        GameCanvas.screenState = 1;
        display().keyPressed(-5);
        await("the game canvas", () -> display().getCurrent() == game);
        sync();
    }

    /** Puts every enemy and star far above the screen, so that nothing meets the car by chance. */
    static void clearRoad() {
        for (Enemy enemy : game.enemies) {
            enemy.y = -100000;
        }
        for (Bullet star : game.bullets) {
            star.y = -100000;
            // The sprite position is set along with y, since the two are stored separately.
            star.sprite.setPosition(0, star.y);
        }
    }

    /** Leaves the help screen by a key release; the game plays. */
    static void play() throws Exception {
        clearRoad();
        display().keyReleased(-5);
        sync();
        // screenGame means the help screen is gone and play has begun.
        assertEquals(GameCanvas.screenGame, GameCanvas.screenState);
    }

    static int score() {
        // currentScore is a private static field, so it is read on the class.
        return (Integer) get(GameCanvas.class, "currentScore");
    }

    @Test
    public void startShowsHelpThenAKeyReleaseOrATouchPlaysWithTheCarSound() throws Exception {
        newGame();
        assertEquals("help first", 1, GameCanvas.screenState);
        assertEquals(GameCanvas.statePlaying, GameCanvas.gameState);
        // Clearing the sound log first lets carPlaying judge only the calls this release causes.
        sounds.clear();
        display().keyReleased(-5);
        sync();
        assertEquals(GameCanvas.screenGame, GameCanvas.screenState);
        assertTrue("the car sound plays", carPlaying());

        showMenu();
        newGame();
        // The second new game leaves help by a touch in the middle instead of a key.
        touch(ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2);
        assertEquals(GameCanvas.screenGame, GameCanvas.screenState);
    }

    @Test
    public void carSteersByKeysAndTouchesRestsOnReleaseAndStaysOnTheScreen() throws Exception {
        newGame();
        play();
        int x = car.x;
        display().keyPressed(-3);
        // While the key stays down the car keeps moving, then stays clamped at x 0.
        await("the car moves left", () -> car.x < x);
        await("and stops at the left edge", () -> car.x == 0);
        display().keyReleased(-3);
        sync();
        assertEquals(car.directionStay, car.direction);

        display().keyPressed(-4);
        await("the car moves right", () -> car.x > 0);
        // The right limit is the screen width minus the sprite width, so the sprite never crosses
        // the edge.
        await("and stops at the right edge", () -> car.x == ScreenUtil.screenWidth - car.sprite.getWidth());
        display().keyReleased(-4);
        sync();
        int rest = car.x;
        // Three ticks with no key down must leave x unchanged.
        Thread.sleep(3 * GameCanvas.tickInterval);
        assertEquals("the car rests after the release", rest, car.x);

        int y = ScreenUtil.screenHeight / 2;
        // x 10 lies in the left half, x width minus 10 in the right half.
        display().pointerPressed(10, y);
        await("a touch on the left half steers left", () -> car.x < rest);
        display().pointerReleased(10, y);
        sync();
        assertEquals(car.directionStay, car.direction);
        display().pointerPressed(ScreenUtil.screenWidth - 10, y);
        sync();
        assertEquals("a touch on the right half steers right", car.directionRight, car.direction);
        display().pointerReleased(ScreenUtil.screenWidth - 10, y);
        sync();
        assertEquals(car.directionStay, car.direction);
    }

    @Test
    public void aStarOnTheCarScoresTenSavesTheHighScoreAndSpeedsUpAt500() throws Exception {
        newGame();
        for (Bullet star : game.bullets) {
            // New stars share one x and start above the screen, as Bullet.init places star i at
            // offsetY minus i sprite heights.
            assertEquals("the stars fall in a column", game.bullets[0].x, star.x);
            assertTrue("from above the screen", star.y < 0);
        }
        set(GameCanvas.class, "currentScore", 490);
        int tick = GameCanvas.tickInterval;
        play();
        sounds.clear();
        Bullet star = game.bullets[0];
        star.x = car.x;
        // Two sprite heights above the car, the star reaches it within a few ticks.
        star.y = car.y - 2 * star.sprite.getHeight();
        await("the star falls onto the car", () -> score() == 500);
        assertTrue("the star goes back above the screen", star.y < 0);
        assertTrue("the gem sound plays", sounds.contains("gemSound start"));
        // At 500 the tick shortens by 5 ms, and the high score is saved as the string "500".
        assertEquals("a faster tick at 500 points", tick - 5, GameCanvas.tickInterval);
        assertEquals("500", Preferences.load("highScore"));

        // With the tick already at 40, another step at 1000 points must leave it at 40.
        GameCanvas.tickInterval = 40;
        set(GameCanvas.class, "currentScore", 990);
        game.addScore(10);
        assertEquals("no faster than 40 ms", 40, GameCanvas.tickInterval);
        GameCanvas.tickInterval = tick;

        showMenu();
        newGame();
        assertEquals(0, score());
        // The 1000 reached by addScore above survives as the high score while the new game's score
        // starts at 0.
        assertEquals("the high score is there in the next game", 1000, get(GameCanvas.class, "highScore"));
    }

    /** Puts enemy 0 on the car, once crashes are checked, and waits for the game over. */
    static void crash() throws Exception {
        // The enemy is placed only after frame 10, when crashes are checked.
        await("crashes are checked", () -> game.frameCounter > 10);
        Enemy enemy = game.enemies[0];
        // Enemy positions are centres, so half the image is added to line it up with the car's
        // corner; y is then raised by a twentieth of the screen height.
        enemy.x = car.x + enemy.image.getWidth() / 2;
        enemy.y = car.y + enemy.image.getHeight() / 2 - ScreenUtil.screenHeight / 20;
        await("the crash", () -> !GameCanvas.alive);
        // gameState 2 is the restart overlay.
        await("the restart overlay", () -> GameCanvas.gameState == 2);
    }

    @Test
    public void aCrashEndsTheGameAndAKeyReleaseOrATouchRestarts() throws Exception {
        newGame();
        play();
        int tick = GameCanvas.tickInterval;
        set(GameCanvas.class, "currentScore", 490);
        game.addScore(10);
        // The timer running at the faster tick is kept, to show the restart makes a new one.
        Object fastTimer = get(game, "timer");
        sounds.clear();
        crash();
        assertTrue("the blast sounds", sounds.contains("blastSound start"));
        assertFalse("the car sound stops", carPlaying());
        // After the crash the mid ad returns to the game canvas, recorded by the MIDlet as the
        // wrapper's target.
        assertSame("the mid ad hands back to the game", game, midlet.vservDisplayableMidWrapper);
        assertSame(game, display().getCurrent());

        display().keyReleased(-5);
        sync();
        assertEquals(GameCanvas.statePlaying, GameCanvas.gameState);
        assertTrue(GameCanvas.alive);
        assertEquals(0, score());
        assertTrue(carPlaying());
        assertEquals("the new game starts at the first speed", tick, GameCanvas.tickInterval);
        assertNotSame(fastTimer, get(game, "timer"));

        // The road is cleared again so only the placed enemy causes the second crash.
        clearRoad();
        crash();
        touch(ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2);
        assertEquals(GameCanvas.statePlaying, GameCanvas.gameState);
        assertTrue(GameCanvas.alive);
    }

    @Test
    public void pauseBySoftKeyPauseAreaAndAdBarSelection() throws Exception {
        newGame();
        play();
        // -6 pauses and resumes, stopping and starting the car sound.
        key(-6);
        assertFalse(GameCanvas.running);
        assertFalse(carPlaying());
        key(-6);
        assertTrue(GameCanvas.running);
        assertTrue(carPlaying());

        // A touch near the bottom-left corner hits the pause area.
        touch(2, ScreenUtil.screenHeight - 2);
        assertFalse("the pause area pauses", GameCanvas.running);
        touch(2, ScreenUtil.screenHeight - 2);
        assertTrue(GameCanvas.running);

        log.clear();
        // Down moves the focus to the bottom ad bar and pauses; 53 is the character code of '5'.
        key(-2);
        assertFalse("the bottom ad bar pauses", GameCanvas.running);
        assertFalse(carPlaying());
        key(53);
        await("'5' on the ad bar clicks the ad", () -> logged("http://promo.example/page"));
        key(-1);
        assertTrue("back to the middle resumes", GameCanvas.running);
        assertTrue(carPlaying());
        // Up from the middle reaches the top ad bar, which pauses again; down from there resumes.
        key(-1);
        assertFalse("the top ad bar pauses", GameCanvas.running);
        log.clear();
        key(-5);
        await("select on the ad bar clicks the ad", () -> logged("http://promo.example/page"));
        key(-2);
        assertTrue(GameCanvas.running);

        key(-6);
        showMenu();
        // Leaving a paused game for the menu must not resume it.
        assertFalse("hiding the paused game keeps it paused", GameCanvas.running);
        assertFalse(carPlaying());
    }

    @Test
    public void anEnemyPastTheBottomComesBackFromAboveTheScreenEvenOnATallOne() throws Exception {
        newGame();
        play();
        key(-6);
        ScreenUtil.aligned = false; // the layers' timers are left as they are
        // The game is paused and left for two GAME_SPEED periods, then its timer is stopped, so
        // the tick run by hand below is the only one.
        Thread.sleep(2 * Midlet.GAME_SPEED);
        game.stopTimer();
        // On a 1000-pixel screen an enemy at y 1000 is past the bottom; one tick must move its
        // centre at least half its image height above the top.
        ScreenUtil.screenHeight = 1000; // a tall, narrow screen
        Enemy enemy = game.enemies[0];
        enemy.y = ScreenUtil.screenHeight;
        // running is set so the hand-run tick takes the game as playing.
        GameCanvas.running = true;
        new GameLoopTask(game).run();
        int y = enemy.y;
        // Height and alignment are restored before the assertion, so a failure leaves them
        // unchanged for later tests.
        ScreenUtil.screenHeight = game.getHeight();
        ScreenUtil.aligned = true;
        assertTrue("above the screen: " + y, y <= -enemy.image.getHeight() / 2);
    }

    @Test
    public void backToTheMenuBySoftKeyOrBackButtonStopsTheCar() throws Exception {
        newGame();
        play();
        // -7 goes back to the menu, and the hidden game pauses.
        key(-7);
        await("-7 shows the menu", () -> display().getCurrent() == midlet.cm);
        assertFalse(carPlaying());
        assertFalse("the hidden game pauses", GameCanvas.running);

        newGame();
        play();
        assertTrue(carPlaying());
        // A touch near the bottom-right corner hits the back button.
        touch(ScreenUtil.screenWidth - 2, ScreenUtil.screenHeight - 2);
        await("the back button shows the menu", () -> display().getCurrent() == midlet.cm);
        assertFalse(carPlaying());
    }

    @Test
    public void preferencesKeepStringsByKeyAndGiveEmptyForAMissingKey() {
        // A missing key gives "", and a second save overwrites the first record instead of adding
        // one.
        assertEquals("", Preferences.load("noSuchKey"));
        Preferences.save("name", "first");
        Preferences.save("name", "second");
        assertEquals("second", Preferences.load("name"));
    }
}
