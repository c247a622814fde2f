/*
 * Timer task that, while the screen is aligned, starts the timer of the canvas for the page in
 * Midlet.Present and stops the other two; when not aligned it changes nothing. Each run repeats
 * these calls, so they reach the canvases on every tick.
 */
package unnamed;

import com.belvelio.essentials.GameCanvas;
import com.belvelio.essentials.Midlet;
import com.belvelio.essentials.MenuCanvas;
import com.belvelio.essentials.SplashCanvas;

import java.util.TimerTask;

public final class UpdateTask extends TimerTask {
	private SplashCanvas firstLayer;
	private MenuCanvas secondLayer;
	private GameCanvas thirdLayer;

	public UpdateTask(Midlet midlet, SplashCanvas first, MenuCanvas second, GameCanvas third) {
		firstLayer = first;
		secondLayer = second;
		thirdLayer = third;
	}

	// Timer task run method
	public final void run() {
		
		//Alignment Flag
		if(ScreenUtil.aligned) {
			// Run Active Layers
			if(Midlet.Present == Midlet.PREMENU_PAGE) {
				firstLayer.startTimer();
				secondLayer.stopTimer();
				thirdLayer.stopTimer();
			} else if(Midlet.Present == Midlet.MENU_PAGE) {
				secondLayer.startTimer();
				thirdLayer.stopTimer();
				firstLayer.stopTimer();
			}
			
			if(Midlet.Present == Midlet.GAME_PAGE) {
				thirdLayer.startTimer();
				firstLayer.stopTimer();
				secondLayer.stopTimer();
			}
		}
	}
}
