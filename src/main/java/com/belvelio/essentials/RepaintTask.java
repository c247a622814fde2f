/*
 * Timer task that forces an immediate menu repaint on every tick.
 */
package com.belvelio.essentials;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {

	private MenuCanvas canvas;

	RepaintTask(MenuCanvas c) {
		canvas = c;
	}

	public final void run() {
		// Repaint the canvas
		canvas.repaintNow();
	}
}
