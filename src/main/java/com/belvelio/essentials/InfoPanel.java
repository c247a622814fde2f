/*
 * Holds the menu's scrolling info image and its vertical offset, which restarts at mid-screen.
 */
package com.belvelio.essentials;

import javax.microedition.lcdui.Image;

import unnamed.ScreenUtil;

public final class InfoPanel {
	MenuCanvas menu;
	
	Image image;
	int scrollY = 0;

	public InfoPanel(MenuCanvas inputmenu) {
		menu = inputmenu;
	}

	public final void resetScroll() {
		scrollY = ScreenUtil.screenHeight/2;
	}
}
