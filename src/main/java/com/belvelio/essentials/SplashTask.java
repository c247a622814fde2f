package com.belvelio.essentials;

import java.util.TimerTask;

final class SplashTask extends TimerTask {
	// Timer task for controlling the splash screen image floatations.

	// lastSequenceNumber: the last sequence up to which the logo float
	// 'animation' takes place.
	private int lastSequenceNumber = 2;
	private int sequenceNumber = 0;
	private SplashCanvas splashCanvas;

	/**
	 * The constructor replaces the initial 2 with 2000 / refreshInterval, e.g. 40 ticks at 50 ms,
	 * about two seconds.
	 */
	SplashTask(SplashCanvas sc) {
		this.splashCanvas = sc;
		// Number of sequences to be played (limited to last sequence number).
		lastSequenceNumber = 2000 / this.splashCanvas.refreshInterval;
	}

	public final void run() {
		// Increment the sequence number.
		if(sequenceNumber < lastSequenceNumber) {
			sequenceNumber++;
		} else {
			// When the float 'animation' is complete, the splash screen ends.
			splashCanvas.splashReady = true;
		}

		// Repaint the splash screen.
		splashCanvas.repaint();
		// Repaints on every tick, including after splashReady is set. serviceRepaints waits for
		// the paint to finish.
		splashCanvas.serviceRepaints();
	}

}// class SplashTask
