package unnamed;

import com.belvelio.essentials.GameCanvas;

import javax.microedition.lcdui.game.Sprite;

/**
 * Falling star
 */
public final class Bullet {
	public GameCanvas game;
	public Sprite sprite;

	// Frame columns and rows of the star sheet
	public int frameCols = 2;
	public int frameRows = 2;
	public int[] frames = {0, 1, 2, 3};

	public int x;
	public int y;
	public int speed;

	public Bullet(GameCanvas game) {
		this.game = game;
	}

	// Place star i of a column at x = offset, above the screen from offsetY
	public final void init(int offset, int offsetY, int i) {
		x = offset;
		// Star i sits i sprite heights above offsetY: height 16, i 2, offsetY 0 gives y -32. The
		// sprite must be set first.
		y = offsetY - i * sprite.getHeight();
		sprite.setPosition(x, y);
	}

	public final void reset(int x, int y, int speed) {
		this.x = x;
		this.y = y;
		this.speed = speed;
	}
}
