/*
 * Shows a white full-screen splash: the logo centred until splashReady becomes true, then a
 * full-screen splash image. startTimer schedules a SplashTask every refreshInterval ms, and once
 * the splash is ready a pointer release or the -5 key opens the menu through the midlet. stopTimer
 * cancels and clears the timer so it can be started again.
 */
package com.belvelio.essentials;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ScreenUtil;

public final class SplashCanvas extends Canvas {

    private Midlet midlet;

    public int refreshInterval = 50;
    private Timer timer;
    public boolean splashReady = false;

    private Image splashImage;
    private Image logoImage;

    // SIZE CHANGE
    protected final void sizeChanged(int w, int h) {
        // Hands ScreenUtil the dimensions it holds now together with the new ones.
        ScreenUtil.updateSize(
                ScreenUtil.screenWidth,
                ScreenUtil.screenHeight, w, h);
    }

    public SplashCanvas(Midlet midlet) {
        this.midlet = midlet;
        this.setFullScreenMode(true);
        ScreenUtil.screenWidth = getWidth();
        ScreenUtil.screenHeight = getHeight();
        loadImages();
    }

    private void loadImages() {
        try {
            logoImage = Image.createImage("/images/essentials/logo.png");
            // The logo is scaled to a square half the screen width wide; the splash image is
            // stretched to the full screen.
            logoImage = ScreenUtil.scaleImage(logoImage,
                    (int) (ScreenUtil.screenWidth * 0.5),
                    (int) (ScreenUtil.screenWidth * 0.5));

            splashImage = Image.createImage("/images/essentials/splash.png");
            splashImage = ScreenUtil.scaleImage(splashImage,
                    ScreenUtil.screenWidth,
                    ScreenUtil.screenHeight);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void startTimer() {
        if (timer == null) {
            timer = new Timer();
            // The task receives this canvas and first runs after 50 ms. A second call while a
            // timer exists is ignored.
            timer.schedule(new SplashTask(this), 50, refreshInterval);
        }
    }

    public final void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    protected final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (!splashReady) {
            g.drawImage(logoImage,
                    ScreenUtil.screenWidth / 2,
                    ScreenUtil.screenHeight / 2,
                    Graphics.VCENTER | Graphics.HCENTER);

        } else {
            g.drawImage(splashImage,
                    ScreenUtil.screenWidth / 2,
                    ScreenUtil.screenHeight / 2,
                    Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    protected final void pointerPressed(int x, int y) {
    }

    protected final void pointerReleased(int x, int y) {
        // Taps before splashReady are ignored, so the menu cannot open while only the logo is
        // shown.
        if (splashReady) {
            midlet.Display_Canvas_Menu();
        }
    }

    protected final void keyPressed(int keyCode) {
        // Only -5 acts, and only when the screen is aligned and the splash is ready; the other
        // listed codes are swallowed.
        if (ScreenUtil.aligned) {
            switch (keyCode) {
                case -5:
                    if (splashReady) {
                        midlet.Display_Canvas_Menu();
                    }
                    break;
                case -7:
                    break;
                case -4:
                    break;
                case -3:
                    break;
                case -2:
                    break;
                case -1:
                    break;
            }
        }
    }

    protected final void hideNotify() {
        super.hideNotify();
    }
}
