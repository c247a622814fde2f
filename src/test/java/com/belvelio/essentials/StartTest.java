package com.belvelio.essentials;

import static com.belvelio.essentials.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashShowsLogoThenImageAndOpensTheMenuBySelectOrTouch() throws Exception {
        Midlet midlet = start();
        await("the splash canvas", () -> display().getCurrent() == midlet.cpm);
        assertFalse("the logo shows first", midlet.cpm.splashReady);
        key(-5);
        assertSame("select does nothing over the logo", midlet.cpm, display().getCurrent());

        await("the splash image after about 2 s", () -> midlet.cpm.splashReady);
        key(-5);
        await("the menu after select", () -> display().getCurrent() == midlet.cm);

        midlet.Display_Canvas_PreMenu();
        await("the splash again", () -> display().getCurrent() == midlet.cpm);
        touch(88, 110);
        await("the menu after a touch", () -> display().getCurrent() == midlet.cm);
    }
}
