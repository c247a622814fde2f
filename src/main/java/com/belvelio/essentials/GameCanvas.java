/*
 * Runs the playable game screen on a full-screen canvas. The constructor loads and scales its
 * images once, resetGame sets up positions, score and timer for a new run, paint draws each frame,
 * and the key and pointer handlers turn input into player movement, pause, ad clicks and a return
 * to the menu. Two static values steer everything: gameState (playing or restart) and screenState
 * (the help image first, then the game). A three-entry selection array stands for the top ad bar,
 * the play area and the bottom ad bar, and selecting either bar pauses play. A java.util.Timer
 * runs a GameLoopTask every tickInterval milliseconds, and addScore shortens that interval as the
 * score grows.
 */
package com.belvelio.essentials;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Background;
import unnamed.Bullet;
import unnamed.Effects;
import unnamed.Enemy;
import unnamed.Player;
import unnamed.Preferences;
import unnamed.ScreenUtil;
import unnamed.TutorialOverlay;

public final class GameCanvas extends Canvas {

    public Midlet midlet;

    // GAME STATE
    public static int gameState;
    /**
     * gameState holds 0, neither of these values, until resetGame sets it. paint draws the
     * orientation image for any value other than these two.
     */
    public static int statePlaying = 1;
    private static int stateRestart = 2;

    // SCREEN STATE
    private static int screenHelp = 1;
    public static int screenGame = 2;
    /**
     * The first key or pointer release on the help image switches to the game screen. Nothing in
     * this class sets it back to help.
     */
    public static int screenState = screenHelp;

    /**
     * These index menuSelection the way paint and the pointer code place them: first is the top ad
     * bar, middle is the play area and last is the bottom ad bar.
     */
    private int firstIndex = 0;
    private int middleIndex = 1;
    private int lastIndex = 2;

    private int upAction = 1;
    private int downAction = 2;
    /**
     * Exactly one entry is true. moveSelection and resetGame both keep that single-true rule, and
     * the middle entry being true means normal play.
     */
    private boolean[] menuSelection = {false, true, false};

    //CLASS INSTANCES
    private Timer timer = null;

    // IMAGES    
    private Sprite pauseSprite;
    private static Image scoreFrameRight;
    private static Image scoreFrameLeft;
    private static Image helpImage;

    public Player player;
    private TutorialOverlay tutorialOverlay;
    public Background background;

    /**
     * Hands ScreenUtil the dimensions it holds now together with the new ones. The stored width
     * and height fields are not written in this method.
     */
    protected final void sizeChanged(int w, int h) {
        ScreenUtil.updateSize(
                ScreenUtil.screenWidth,
                ScreenUtil.screenHeight,
                w, h);
    }

    /**
     * Moves the single selected entry one step, wrapping at the ends. Up scans from index 0 and
     * marks the entry before the selected one; that index was already passed, so the scan does not
     * hit it again. From the first entry it marks the last one and pushes a past the end, so the
     * loop stops instead of meeting its own mark. Down mirrors this from the top. Example:
     * {false,true,false} up gives {true,false,false}, and up again gives {false,false,true}.
     */
    private void moveSelection(int type) {
        //UP
        if (type == upAction) {
            for (int a = 0; a <= lastIndex; a++) {
                if (menuSelection[a]) {
                    menuSelection[a] = false;
                    if (a != firstIndex) {
                        menuSelection[a - 1] = true;
                    } else {
                        a = lastIndex + 1;
                        menuSelection[lastIndex] = true;
                    }
                } else {
                    menuSelection[a] = false;
                }
            }
        }
        //DOWN
        if (type == downAction) {
            for (int a = lastIndex; a >= 0; a--) {
                if (menuSelection[a]) {
                    menuSelection[a] = false;
                    if (a != lastIndex) {
                        menuSelection[a + 1] = true;
                    } else {
                        a = -1;
                        menuSelection[firstIndex] = true;
                    }
                } else {
                    menuSelection[a] = false;
                }
            }
        }
    }

    /**
     * The objects must exist before loadImages runs, because it reads bullets[0] frame counts and
     * attaches sprites and images to the player, enemies, bullets and overlay. The arrays were
     * already sized by field initializers, which run before this body.
     */
    public GameCanvas(Midlet midlet) {
        this.midlet = midlet;
        this.setFullScreenMode(true);

        // INIT CLASSES
        player = new Player();
        effects = new Effects();
        tutorialOverlay = new TutorialOverlay(this);
        background = new Background();

        for (int i = 0; i < enemyCount; i++) {
            enemies[i] = new Enemy();
        }
        for (int i = 0; i < bulletCount; i++) {
            bullets[i] = new Bullet(this);
        }

        // GET SIZE
        ScreenUtil.screenWidth = getWidth();
        ScreenUtil.screenHeight = getHeight();
        // minDimension is the shorter screen side; a 240x320 screen gives 240. Wave and bullet
        // sizes are derived from it.
        if (ScreenUtil.screenHeight < ScreenUtil.screenWidth) {
            minDimension = ScreenUtil.screenHeight;
        } else {
            minDimension = ScreenUtil.screenWidth;
        }
        loadImages();
    }

    /**
     * Scales each asset from the current screen size. Order matters: the blast block reads
     * player.sprite, and the bullet sprites use pointsImage. A single outer catch means an
     * exception at any step leaves the assets after it unset.
     */
    private void loadImages() {
        try {
            // Initialize Expanding Wave Particle Animation frames.
            {
                Image baseWave = Image.createImage("/images/game/wave_partical.png");
                // The base wave is 20% of minDimension wide and half that tall; with 240 that is
                // 48x24.
                baseWave = ScreenUtil.scaleImage(baseWave,
                        (int) (minDimension * 0.2),
                        (int) (minDimension * 0.2) / 2);
                for (int i = 0; i < waveFrames.length; i++) {
                    // Frame i loses (10 - i) times 5% of the base width. With a base of 48, frame
                    // 0 is 48-24 = 24x12 and frame 9 is 48-2 = 46x23, so no frame reaches the full
                    // base width.
                    waveFrames[i] = ScreenUtil.scaleImage(baseWave,
                            baseWave.getWidth() - (int) ((waveFrames.length - i) * (baseWave.getWidth() * 0.05)), // increment width by 5% per frame
                            (baseWave.getWidth() - (int) ((waveFrames.length - i) * (baseWave.getWidth() * 0.05))) / 2); // keep the image proportional
                }
            }

            // Load and Scale Pause Image to make a Sprite.
            {
                Image pauseButton = Image.createImage("/images/game/pause.png");
                // The image is twice the ad bar height wide and one bar high, then split into two
                // square frames: paint shows frame 0 while running and frame 1 while paused.
                pauseButton = ScreenUtil.scaleImage(pauseButton, Midlet.V_Advert_H << 1, Midlet.V_Advert_H);
                pauseSprite = new Sprite(pauseButton, pauseButton.getWidth() / 2, pauseButton.getHeight());
            }

            scoreFrameRight = Image.createImage("/images/game/frame.png");
            // Each score frame spans half the screen and is two letter widths tall in the midlet
            // font. paint puts the current score in the right frame and the high score in the
            // left.
            scoreFrameRight = ScreenUtil.scaleImage(scoreFrameRight,
                    ScreenUtil.screenWidth / (2),
                    midlet.font.stringWidth("A") * 2);

            scoreFrameLeft = Image.createImage("/images/game/frame.png");
            scoreFrameLeft = ScreenUtil.scaleImage(scoreFrameLeft,
                    ScreenUtil.screenWidth / (2),
                    midlet.font.stringWidth("A") * 2);

            helpImage = Image.createImage("/images/game/help.png");
            helpImage = ScreenUtil.scaleImage(helpImage,
                    ScreenUtil.screenWidth,
                    ScreenUtil.screenHeight);

            pointsImage = Image.createImage("/images/game/points.png");
            // Each cell of the bullet sheet is 10% of minDimension square, multiplied out by the
            // bullet frame grid; with 240, every cell is 24 pixels.
            pointsImage = ScreenUtil.scaleImage(pointsImage,
                    (int) (minDimension * 0.1) * bullets[0].frameCols,
                    (int) (minDimension * 0.1) * bullets[0].frameRows);

            {
                // Landscape screens derive this reference width from their height, portrait
                // screens from their width. The factor is 1.5 above 400 or 320 pixels and 1.7 at
                // or below. A 240x320 portrait screen gives (int)(1.7*240) = 408.
                int baseWidth = (ScreenUtil.screenHeight < ScreenUtil.screenWidth)
                        ? ((ScreenUtil.screenHeight > 400)
                        ? (int) (1.5 * ScreenUtil.screenHeight)
                        : (int) (1.7 * ScreenUtil.screenHeight))
                        : ((ScreenUtil.screenWidth > 320)
                        ? (int) (1.5 * ScreenUtil.screenWidth)
                        : (int) (1.7 * ScreenUtil.screenWidth));

                // The casts and integer division truncate before the 0.005 step. Height 320 gives
                // (int)32 / 2 = 16, so 0.05 + 0.08 = 0.13; every further 20 pixels of height adds
                // 0.005.
                double sizeFactor = 0.05 + (int) (ScreenUtil.screenHeight * 0.1) / 2 * 0.005;
                try {
                    // Each player cell is baseWidth*sizeFactor square, (int)(408*0.13) = 53 pixels
                    // in the example above, and the sheet is that cell times the player frame
                    // grid.
                    Image playerscaled = ScreenUtil.scaleImage(
                            Image.createImage("/images/game/player.png"),
                            (int) (baseWidth * sizeFactor) * player.frameCols,
                            (int) (baseWidth * sizeFactor) * player.frameRows);

                    // Dividing the sheet by the same grid gives back the cell size used above.
                    player.sprite = new Sprite(playerscaled,
                            playerscaled.getWidth() / player.frameCols,
                            playerscaled.getHeight() / player.frameRows);
                    // The player starts on the idle animation; the input handlers switch it to
                    // left, right and back to idle.
                    player.sprite.setFrameSequence(player.idleFrames);
                } catch (IOException e) {
                }
            }

            {
                // The blast sheet is sized from the player sprite, so this block needs the player
                // block above. It holds three square frames, each as wide as the player.
                int wd = player.sprite.getWidth();
                Image sprite = ScreenUtil.scaleImage(
                        Image.createImage("/images/game/blast.png"),
                        wd * 3, wd);
                blastSprite = new Sprite(sprite, sprite.getWidth() / 3, sprite.getHeight());
                blastSprite.setFrameSequence(blastFrames);
            }

            {
                try {
                    // Only background 1 is loaded. It is stretched to the full screen so paint can
                    // stack two copies vertically.
                    background.image = Image.createImage("/images/game/" + "1" + ".png");
                    background.image = ScreenUtil.scaleImage(background.image,
                            ScreenUtil.screenWidth, ScreenUtil.screenHeight);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            for (int i = 0; i < enemyCount; i++) {
                Enemy enm = enemies[i];
                int d = i + 1;
                // This is the same reference width as in the player block, computed again for each
                // enemy.
                int baseWidth = (ScreenUtil.screenHeight < ScreenUtil.screenWidth)
                        ? ((ScreenUtil.screenHeight > 400)
                        ? (int) (1.5 * ScreenUtil.screenHeight)
                        : (int) (1.7 * ScreenUtil.screenHeight))
                        : ((ScreenUtil.screenWidth > 320)
                        ? (int) (1.5 * ScreenUtil.screenWidth)
                        : (int) (1.7 * ScreenUtil.screenWidth));
                try {
                    // Enemy files are named by 1-based index, enemy1 to enemy3 for the three
                    // enemies.
                    enm.image = Image.createImage("/images/game/enemy" + d + ".png");
                    // The image is first scaled to 17.6% of baseWidth, then rescaled to the player
                    // cell size. With baseWidth 408 that is 71 and then 53 pixels square.
                    enm.image = ScreenUtil.scaleImage(enm.image,
                            (int) (baseWidth * 0.176),
                            (int) (baseWidth * 0.176));

                    double sizeFactor = 0.05 + (int) (ScreenUtil.screenHeight * 0.1) / 2 * 0.005;
                    enm.image = ScreenUtil.scaleImage(
                            enm.image,
                            (int) (baseWidth * sizeFactor),
                            (int) (baseWidth * sizeFactor));

                } catch (IOException e) {
                }
            }

            {
                // The overlay reuses the menu frame image. It is made wide enough for the padded
                // prompt in the large bold font and four of that font's lines tall.
                tutorialOverlay.image = ScreenUtil.scaleImage(MenuCanvas.frameImage,
                        midlet.fontBoldL.stringWidth("  TOUCH OR PRESS OK  "),
                        midlet.fontBoldL.getHeight() * 4);
            }

            for (int i = 0; i < bulletCount; i++) {
                // All bullets share one sheet image, but each has its own Sprite, so frame and
                // position stay separate per bullet.
                bullets[i].sprite = new Sprite(pointsImage,
                        pointsImage.getWidth() / bullets[i].frameCols,
                        pointsImage.getHeight() / bullets[i].frameRows);
                bullets[i].sprite.setFrameSequence(bullets[i].frames);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Prepares a new run. It reads sprite and frame sizes set by loadImages, so it only works
     * after construction has loaded them.
     */
    public final void resetGame() {
        for (int a = 0; a < menuSelection.length; a++) {
            if (a == middleIndex) {
                menuSelection[a] = true;
            } else {
                menuSelection[a] = false;
            }
        }

        // SET SIZE
        ScreenUtil.screenHeight = getHeight();
        ScreenUtil.screenWidth = getWidth();

        //SET STATE
        gameState = statePlaying;
        running = true;
        // On the help screen the sound waits; the release handlers start it when the player leaves
        // help.
        if (screenState == screenGame) {
            midlet.sound.play(1);
        }

        // INIT
        effects.reset();

        { // RANDOM OFFSET FOR ALL BULLETS AROUND A RANGE
            // One offset is shared by all bullets. It keeps them at least one bullet width from
            // the left and two from the right, and each bullet also receives its index.
            int offset = ScreenUtil.randomInRange(
                    bullets[0].sprite.getWidth(),
                    ScreenUtil.screenWidth - (bullets[0].sprite.getWidth() * 2));

            // Places the bullets above the screen. With height 320 and 24-pixel bullets, the start
            // lies between -344 and -640.
            int offsetY = -ScreenUtil.screenHeight - ScreenUtil.randomInRange(
                    bullets[0].sprite.getHeight(),
                    ScreenUtil.screenHeight);

            for (int i = 0; i < bulletCount; i++) {
                bullets[i].init(offset, offsetY, i);
            }
        }

        // CENTER PLAYER SPRITE
        {
            // Centres the sprite: on a 240-wide screen with a 53-pixel player, x is 120 - 26 = 94.
            player.x = (ScreenUtil.screenWidth / 2) - (player.sprite.getWidth() / 2);
            // Leaves five smallest wave frames of room below the player. With 12-pixel frames, the
            // sprite's bottom sits 60 pixels above the screen bottom.
            player.y = ScreenUtil.screenHeight - player.sprite.getHeight() - (5 * waveFrames[0].getHeight());
            player.direction = player.directionStay;
        }

        {
            // The scroll step is 5% of the height, 16 pixels on a 320-high screen.
            background.scrollStep = (int) (ScreenUtil.screenHeight * 0.05);
            background.scrollY = 0;
        }

        for (int i = 0; i < enemyCount; i++) {
            Enemy enm = enemies[i];
            // Enemies stack upwards three image heights apart. With 53-pixel images they start at
            // 0, -159 and -318, and because they are drawn centred the first one is half visible.
            enm.y = (-(i * 3 * enm.image.getHeight())); // offset each enemy by sprite height
            // The right limit shrinks by half an image per index, so later enemies can start only
            // further left.
            enm.x = ScreenUtil.randomInRange(enm.image.getWidth() / 2,
                    ScreenUtil.screenWidth - (i * enm.image.getWidth() / 2)); // random x position
        }

        currentScore = 0;
        alive = true;

        // SET HIGHSCORE
        String Score;
        // The high score is stored as text; an empty value starts it at 0.
        if ((Score = Preferences.load("highScore").trim()) != null && !Score.equals("")) {
            highScore = Integer.parseInt(Score);
        } else {
            highScore = 0;
        }

        frameCounter = 0;

        //START AT THE FIRST SPEED
        stopTimer();
        tickInterval = 120;
        startTimer();
    }

    /**
     * Creates a timer only when none exists. The GameLoopTask first runs after 100 ms and then
     * every tickInterval ms. The interval is read only here, so changing it needs stopTimer
     * followed by startTimer.
     */
    public final void startTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new GameLoopTask(this), 100, tickInterval);
        }
    }

    public final void stopTimer() {
        if (timer != null) {
            // A cancelled java.util.Timer cannot schedule again, so the field is cleared and the
            // next start builds a new timer.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Clears to black and draws nothing more unless ScreenUtil.aligned is true. Draw order sets
     * layering: background, bullets, enemies and player first, then ads, selection highlight,
     * scores, back button, pause text and icon, and last the restart overlay or the game-over
     * blast.
     */
    protected final void paint(Graphics g) {
        g.setColor(0x00000000);
        g.fillRect(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
        if (ScreenUtil.aligned) {
            // GAME STATE
            if (gameState == statePlaying || gameState == stateRestart) {
                //SELECT INSTRUCTION
                if (screenState == screenHelp) {
                    g.drawImage(helpImage, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2,
                            Graphics.VCENTER | Graphics.HCENTER);

                } else {
                    // DRAW BACKGROUND
                    {
                        // The TOP anchor puts the image's top edge at scrollY and the BOTTOM
                        // anchor puts its bottom edge there. The second copy therefore fills the
                        // space above as scrollY grows, so the background loops vertically.
                        g.drawImage(
                                background.image, 0, background.scrollY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(
                                background.image, 0, background.scrollY, Graphics.BOTTOM | Graphics.LEFT);

                    }

                    // DRAW BULLET
                    for (int i = 0; i < bulletCount; i++) {
                        // The sprite takes its position from the bullet's own x and y on every
                        // frame.
                        bullets[i].sprite.setPosition(bullets[i].x, bullets[i].y);
                        bullets[i].sprite.paint(g);
                    }

                    // DRAW ENEMIES
                    for (int i = 0; i < enemyCount; i++) {
                        Enemy enm = enemies[i];
                        // Enemies are drawn centred, so their x and y mark the image centre,
                        // unlike bullets, which use the top-left corner.
                        g.drawImage(enm.image, enm.x, enm.y, Graphics.VCENTER | Graphics.HCENTER);
                    }

                    // DRAW PLAYER SPRITE
                    {
                        player.draw(g);
                    }

                    // DRAW AD
                    midlet.ShowAd(g, FIRST_BAR);
                    midlet.ShowAd(g, THIRD_BAR);

                    // DRAW SCORES FRAMES 
                    {
                        // Highlights the selected ad bar: the top highlight hangs just below the
                        // top bar, and the bottom one sits just above the bottom bar. Nothing
                        // extra is drawn when the play area is selected.
                        if (menuSelection[firstIndex]) {
                            g.drawImage(midlet.adOnFocus,
                                    ScreenUtil.screenWidth / 2, Midlet.V_Advert_H,
                                    Graphics.TOP | Graphics.HCENTER);
                        } else if (menuSelection[lastIndex]) {
                            g.drawImage(midlet.adOnFocus,
                                    ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight - Midlet.V_Advert_H,
                                    Graphics.BOTTOM | Graphics.HCENTER);

                        }
                        // Both score frames sit below the top bar plus the highlight height, with
                        // the high score in the left half and the current score in the right half.
                        g.drawImage(
                                scoreFrameRight, ScreenUtil.screenWidth / 2,
                                Midlet.V_Advert_H + midlet.adOnFocus.getHeight(),
                                Graphics.TOP | Graphics.LEFT);
                        g.drawImage(
                                scoreFrameLeft, 0,
                                Midlet.V_Advert_H + midlet.adOnFocus.getHeight(),
                                Graphics.TOP | Graphics.LEFT);

                        g.setColor(255, 255, 255);
                        // An anchor of 0 is treated as TOP|LEFT. The text starts one letter width
                        // into its frame and 1/16 of the frame height down.
                        g.drawString(
                                "" + currentScore,
                                ScreenUtil.screenWidth / 2 + (midlet.font.stringWidth("A")),
                                Midlet.V_Advert_H + midlet.adOnFocus.getHeight()
                                + (scoreFrameRight.getHeight() / 16), 0);
                        g.drawString(
                                "" + highScore, midlet.font.stringWidth("A"),
                                Midlet.V_Advert_H + midlet.adOnFocus.getHeight()
                                + (scoreFrameRight.getHeight() / 16), 0);
                    }

                    // DRAW BACK COMMAND ICON
                    drawBackButton(g);

                    // DRAWS GAME PAUSED IF NOT IN RUNNING STATE
                    {
                        if (!running) {
                            g.setFont(midlet.fontBoldL); // LARGE FONT
                            g.setColor(0, 0, 0);
                            // The BOTTOM anchor puts GAME just above the centre line and TOP puts
                            // PAUSED just below it. The restart prompt and GAME OVER use the same
                            // split.
                            g.drawString(
                                    "GAME",
                                    getWidth() / 2,
                                    getHeight() / 2,
                                    Graphics.BOTTOM | Graphics.HCENTER);
                            g.drawString(
                                    "PAUSED",
                                    getWidth() / 2,
                                    getHeight() / 2,
                                    Graphics.TOP | Graphics.HCENTER);
                        }
                    }

                    // DRAW PAUSE IMAGE
                    {
                        if (!running) {
                            // Frame 1 of the pause sheet shows while paused and frame 0 while
                            // running, always at the bottom-left corner.
                            pauseSprite.setFrame(1);
                            pauseSprite.setPosition(0, ScreenUtil.screenHeight - pauseSprite.getHeight());
                            pauseSprite.paint(g);
                        } else {
                            pauseSprite.setFrame(0);
                            pauseSprite.setPosition(0, ScreenUtil.screenHeight - pauseSprite.getHeight());
                            pauseSprite.paint(g);
                        }
                    }

                    //DRAW RESTART OVERLAY  
                    {
                        // In the restart state the overlay replaces the game-over drawing. Ads and
                        // the back button are drawn again so they stay on top of the overlay.
                        if (gameState == stateRestart) {
                            {
                                g.drawImage(tutorialOverlay.image,
                                        getWidth() / 2,
                                        getHeight() / 2,
                                        Graphics.VCENTER | Graphics.HCENTER);
                                g.setColor(255, 255, 255);
                                g.setFont(midlet.fontBoldL);
                                g.drawString(
                                        "TOUCH OR PRESS ANY",
                                        getWidth() / 2,
                                        getHeight() / 2,
                                        Graphics.BOTTOM | Graphics.HCENTER);
                                g.drawString(
                                        "KEY TO RESTART",
                                        getWidth() / 2,
                                        getHeight() / 2,
                                        Graphics.TOP | Graphics.HCENTER);
                            }
                            //DRAWS AD 
                            midlet.ShowAd(g, FIRST_BAR);
                            midlet.ShowAd(g, THIRD_BAR);

                            // DRAW BACK FRAME
                            drawBackButton(g);
                        } else {
                            // IF NOT ALIVE DRAW BLAST
                            {
                                if (!alive) {
                                    { // PLAYER BLAST ANIMATION
                                        // The blast is drawn with its top-left corner at the
                                        // player's position, over the player sprite.
                                        blastSprite.setPosition(player.x, player.y);
                                        blastSprite.paint(g);
                                        g.setFont(midlet.fontBoldL);
                                        g.setColor(0, 0, 0);
                                        g.drawString(
                                                "GAME",
                                                getWidth() / 2,
                                                getHeight() / 2,
                                                Graphics.BOTTOM | Graphics.HCENTER);
                                        g.drawString(
                                                "OVER",
                                                getWidth() / 2,
                                                getHeight() / 2,
                                                Graphics.TOP | Graphics.HCENTER);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // DRAWS SCREEN ORIENTATION MESSAGE
                g.setColor(0x00000000);
                // Reached when the screen is aligned but gameState is neither playing nor restart,
                // such as the 0 it holds before resetGame.
                g.fillRect(0, 0, getWidth(), getHeight());
                g.drawImage(midlet.orientation, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2,
                        Graphics.VCENTER | Graphics.HCENTER);
            }
        }
    }

    /**
     * Anchored to the bottom-right corner, which is the back area that pointerReleased tests.
     */
    private void drawBackButton(Graphics g) {
        g.drawImage(midlet.image_back_button, ScreenUtil.screenWidth, ScreenUtil.screenHeight,
                Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Ignored unless the screen is aligned, the game is playing and the game screen is shown. The
     * keystroke that leaves the help screen therefore does not also steer or pause. 53 is
     * Canvas.KEY_NUM5 and acts the same as -5.
     */
    protected final void keyPressed(int keyCode) {
        if (ScreenUtil.aligned && gameState == statePlaying && screenState == screenGame) {
            switch (keyCode) {
                case -7:
                    //MIDLET
                    midlet.sound.stop(1);
                    midlet.Display_Canvas_Menu();
                    break;
                case -6:
                    //PAUSE
                    togglePause();
                    break;
                case -5:
                    activateSelection();
                    break;
                case 53:
                    activateSelection();
                    break;
                case -4:
                    // Direction keys act only while running. -3 sets direction to the literal 0,
                    // which the pointer code also uses for left.
                    if (running) {
                        player.direction = player.directionRight;
                        player.sprite.setFrameSequence(player.rightFrames);
                    }
                    break;
                case -3:
                    if (running) {
                        player.direction = 0;
                        player.sprite.setFrameSequence(player.leftFrames);
                    }
                    break;
                //down
                case -2:
                    // Moving onto an ad bar pauses and silences the game. Landing on the play area
                    // always resumes and plays sound, even if the pause key had paused it.
                    moveSelection(downAction);
                    if (menuSelection[firstIndex] || menuSelection[lastIndex]) {
                        running = false;
                        midlet.sound.stop(1);
                    } else {
                        running = true;
                        midlet.sound.play(1);
                    }
                    break;
                //up
                case -1:
                    moveSelection(upAction);
                    if (menuSelection[firstIndex] || menuSelection[lastIndex]) {
                        running = false;
                        midlet.sound.stop(1);
                    } else {
                        running = true;
                        midlet.sound.play(1);
                    }
                    break;

            }
        }
    }

    /**
     * Releasing a direction key stops the player and restores the idle animation. On the help
     * screen any released key opens the game screen, and in the restart state a release shows the
     * tutorial overlay.
     */
    protected final void keyReleased(int keyCode) {
        if (ScreenUtil.aligned) {
            if (gameState == statePlaying) {
                // SELECT
                if (screenState == screenGame) {
                    if (running) {
                        switch (keyCode) {
                            case -3:
                                {
                                    if (running) {
                                        player.direction = player.directionStay;
                                        player.sprite.setFrameSequence(player.idleFrames);
                                    }
                                }
                                break;
                            case -4:
                                {
                                    if (running) {
                                        player.direction = player.directionStay;
                                        player.sprite.setFrameSequence(player.idleFrames);
                                    }
                                }
                                break;
                        }
                    }
                } // INSTRUCTION
                else if (screenState == screenHelp) {
                    // INSTRUCTION TO GAME SCREEN
                    screenState = screenGame;
                    midlet.sound.play(1);
                }
            } else if (gameState == stateRestart) {
                (tutorialOverlay).show();
            }
        }
    }

    /**
     * Only the ad bars react to the select key, and both call ClickAd.
     */
    private void activateSelection() {
        if (menuSelection[firstIndex]) {
            midlet.ClickAd();
        } else if (menuSelection[middleIndex]) {
            // the pause entry is toggled with the soft key instead
        } else {
            if (menuSelection[lastIndex]) {
                midlet.ClickAd();
            }
        }
    }

    /**
     * Acts only while the play area is selected, so the pause key does nothing while an ad bar has
     * focus. The game sound follows the running flag.
     */
    private void togglePause() {
        if (menuSelection[middleIndex]) {
            if (running) {
                running = false;
                midlet.sound.stop(1);
            } else {
                running = true;
                midlet.sound.play(1);
            }
        }

    }

    /**
     * A press steers only if it lies between the ad bars, clear of the back button, and the game
     * is running; the left half steers left and the right half steers right. The bounds are
     * strict, so a press exactly on the centre column (x = 120 on a 240-wide screen) or on a bar
     * edge does nothing.
     */
    protected final void pointerPressed(int x, int y) {
        if (ScreenUtil.aligned) {
            if (gameState == statePlaying) {
                if (screenState == screenGame) {
                    //GAME SCREEN
                    if (y >= Midlet.V_Advert_H) {
                        //AVOID AD Area
                        if (x <= ScreenUtil.screenWidth - (midlet.image_back_button.getWidth())
                                || y <= ScreenUtil.screenHeight - (Midlet.V_Advert_H)) {
                            //AVOID SLIDE BAR
                            if (y <= ScreenUtil.screenHeight - Midlet.V_Advert_H) {
                                if (running) {
                                    // LEFT PRESS
                                    if (x < ScreenUtil.screenWidth / 2
                                            && y > Midlet.V_Advert_H
                                            && y < ScreenUtil.screenHeight - Midlet.V_Advert_H) {
                                        player.direction = 0;
                                        player.sprite.setFrameSequence(player.leftFrames);

                                    } // RIGHT PRESS
                                    else if (x > ScreenUtil.screenWidth / 2
                                            && y > Midlet.V_Advert_H
                                            && y < ScreenUtil.screenHeight - Midlet.V_Advert_H) {
                                        player.direction = player.directionRight;
                                        player.sprite.setFrameSequence(player.rightFrames);

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Release zones are tested in order: top ad bar, back button corner, pause icon, the rest of
     * the bottom bar, then the play area. The back and pause zones lie inside the bottom bar, so
     * they must be checked before the general bar test or they would count as ad clicks.
     */
    protected final void pointerReleased(int x, int y) {
        if (ScreenUtil.aligned) {
            if (gameState == statePlaying) {
                if (screenState == screenGame) {
                    //AD Area
                    if (y < Midlet.V_Advert_H) {
                        midlet.ClickAd();
                        midlet.sound.stop(1);
                    } //BACK Area
                    else if (x > (ScreenUtil.screenWidth - (midlet.image_back_button.getWidth()))
                            && y > (ScreenUtil.screenHeight - (Midlet.V_Advert_H))) {
                        midlet.Display_Canvas_Menu();
                        midlet.sound.stop(1);
                    } //PAUSE AREA
                    else if (x < pauseSprite.getWidth()
                            && y > ScreenUtil.screenHeight - Midlet.V_Advert_H) {
                        //PAUSE
                        togglePause();
                    } //SLIDE BAR
                    else if (y > (ScreenUtil.screenHeight - Midlet.V_Advert_H)) {
                        midlet.ClickAd();
                        midlet.sound.stop(1);
                    } else if (running) {
                        // Any release in the play area stops movement, ending the steering that
                        // pointerPressed started.
                        player.direction = player.directionStay;
                        player.sprite.setFrameSequence(player.idleFrames);
                    }
                } //INSTRUCTION
                else if (screenState == screenHelp) {
                    //GAME
                    screenState = screenGame;
                    midlet.sound.play(1);
                }
            } else if (gameState == stateRestart) {
                (tutorialOverlay).hide();
            }
        }
    }

    protected final void hideNotify() {
        super.hideNotify();
        if (running) {
            // Pausing on hide goes through togglePause, so it takes effect only while the play
            // area is selected.
            togglePause();
        }
    }

    protected final void showNotify() {
        super.showNotify();
    }

    /**
     * enemyCount and bulletCount size the arrays declared below them, and field initializers run
     * in textual order, so these must stay above those arrays.
     */
    public int enemyCount = 3;
    private int[] blastFrames = {0, 1, 2};

    /**
     * resetGame sets this to 0; nothing else in this class changes it.
     */
    public int frameCounter;
    public Enemy[] enemies = new Enemy[enemyCount];
    public static Image pointsImage;
    /**
     * This static flag is false while paused or while an ad bar has focus, and the handlers check
     * it before moving the player.
     */
    public static boolean running = true;
    /**
     * resetGame sets this to true. While it is false, paint draws the blast and GAME OVER.
     */
    public static boolean alive;
    public Sprite blastSprite;

    public int bulletCount = 6;
    public Bullet[] bullets = new Bullet[bulletCount];

    /**
     * resetGame sets this to 120 and addScore lowers it to no less than 40. A new value only takes
     * effect after a stop and start.
     */
    public static int tickInterval = 120; // milliseconds    
    private Effects effects;
    private int minDimension;

    private static int currentScore = 0;
    private static int highScore = 0;

    public static Image[] waveFrames = new Image[10]; // holds wave particle frames from smallest to biggest
    /**
     * These indexes are passed to ShowAd for the top and bottom bars.
     */
    private static final int FIRST_BAR = 0;
    private static final int THIRD_BAR = 2;

    /**
     * Raises the score and saves the high score each time it is beaten. The speed-up fires only
     * when the total lands exactly on a multiple of 500, so a jump from 495 to 505 skips it. Each
     * speed-up cuts 5 ms while the interval is above 40, giving 16 steps from 120 down to 40.
     */
    public final void addScore(int val) {
        currentScore += val;
        if (currentScore > highScore) {
            highScore = currentScore;
            Preferences.save("highScore", "" + highScore);
        }
        //INCREASE SPEED
        if (currentScore % 500 == 0) {
            if (tickInterval > 40) {
                stopTimer();
                tickInterval -= 5;
                startTimer();
            }
        }
    }

    public final void showGameOver() {
        // Switches paint and the release handlers to the restart state, then asks the midlet for
        // its billboard.
        gameState = GameCanvas.stateRestart;
        midlet.showMidBillboard();
    }

    // FORCES SCREEN TO PAINT INSTANTLY
    public final void refresh() {
        // serviceRepaints blocks until the pending paint has finished, so the caller continues
        // only after the frame is drawn.
        repaint();
        serviceRepaints();
    }

}
