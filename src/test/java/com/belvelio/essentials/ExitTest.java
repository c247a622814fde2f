/*
 * Opens the exit alert from the menu and checks both of its commands: No shows the menu canvas
 * again, and Yes ends the MIDlet.
 */
package com.belvelio.essentials;

import static com.belvelio.essentials.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitAsksNoReturnsToTheMenuYesEndsTheMidlet() throws Exception {
        Midlet midlet = start();
        midlet.Display_Canvas_Menu();
        // Two steps down from START reach EXIT, which select opens.
        key(-2);
        key(-2);
        key(-5);
        await("the exit alert", () -> display().getCurrent() instanceof Alert);
        Alert alert = (Alert) display().getCurrent();
        assertEquals("Leave Game?", alert.getTitle());

        // The commands are private fields of the menu canvas, read by reflection and fired as if
        // chosen on the alert.
        display().commandAction((Command) get(midlet.cm, "noCommand"), alert);
        await("No returns to the menu", () -> display().getCurrent() == midlet.cm);

        key(-5);
        await("the exit alert", () -> display().getCurrent() instanceof Alert);
        display().commandAction((Command) get(midlet.cm, "yesCommand"), display().getCurrent());
        // The MIDlet counts as ended once the emulator's current MIDlet is another object.
        await("Yes ends the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
