/*
 * Starts the game's MIDlet in MicroEmulator's headless mode inside the test JVM and gives the
 * tests shared helpers to drive and inspect it. Emulator log messages are collected through a
 * Logger appender, and the three sound players are swapped for proxies that record each call.
 * Input goes through the display access as pressed and released pairs, and sync then waits until
 * those events are handled by queuing a callSerially task behind them. Private fields are read and
 * written by reflection.
 */
package com.belvelio.essentials;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.log.Logger;

/** Starts the MIDlet in MicroEmulator's Headless mode in this JVM, as the host does, and drives it. */
final class Phone {
    /** What the emulator and the stand-ins logged: page and dial requests, sent SMS. */
    static final List<String> log = new Vector<>();
    /** The calls the game made on its three sound players, as "carSound start". */
    static final List<String> sounds = new Vector<>();
    /**
     * The MIDlet from the latest start, whose display sync uses.
     */
    static Midlet midlet;

    static Midlet start() throws Exception {
        // Removing the other appenders sends every message to log alone.
        Logger.removeAllAppenders();
        Logger.addAppender(event -> log.add(event.getMessage()));
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "Essentials.jad",
                Midlet.class.getName()});
        midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
        // Each player field is replaced by a proxy that records the method name, so no audio
        // device is used and tests can read the calls.
        for (String name : new String[] {"carSound", "blastSound", "gemSound"}) {
            set(midlet.sound, name, Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {Player.class},
                    (proxy, method, args) -> {
                        sounds.add(name + " " + method.getName());
                        return null;
                    }));
        }
        return midlet;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Waits until the events sent so far have been handled. */
    static void sync() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after the events queued before it; the wait gives up after five
        // seconds.
        Display.getDisplay(midlet).callSerially(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }

    static void key(int code) throws InterruptedException {
        display().keyPressed(code);
        display().keyReleased(code);
        sync();
    }

    static void touch(int x, int y) throws InterruptedException {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        sync();
    }

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms and fails with the description after 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what);
            }
        }
    }

    static boolean logged(String text) {
        // Locking the Vector keeps appends out while the stream reads it.
        synchronized (log) {
            return log.stream().anyMatch(line -> line.contains(text));
        }
    }

    static boolean carPlaying() {
        synchronized (sounds) {
            // The car plays when its last start comes after its last stop; with neither, both
            // indexes are -1 and it does not play.
            return sounds.lastIndexOf("carSound start") > sounds.lastIndexOf("carSound stop");
        }
    }

    static Object get(Object target, String name) {
        try {
            return field(target, name).get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        // A Class target names a static field of that class; any other target is searched in its
        // own class only, so inherited fields are not found.
        Field field = (target instanceof Class ? (Class<?>) target : target.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
