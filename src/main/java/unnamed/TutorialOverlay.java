package unnamed;

import com.belvelio.essentials.GameCanvas;

import javax.microedition.lcdui.Image;

/**
 * Restart overlay: "TOUCH OR PRESS ANY KEY TO RESTART"
 */
public final class TutorialOverlay {
	public GameCanvas canvas;
	public Image image;

	public TutorialOverlay(GameCanvas canvas) {
		this.canvas = canvas;
	}

	// A key was released over the overlay
	public final void show() {
		canvas.resetGame();
	}

	// The overlay was touched
	public final void hide() {
		canvas.resetGame();
	}
}
