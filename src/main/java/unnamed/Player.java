package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class Player {
	public Sprite sprite;
	
	public int speed = 3;
	
	public int laneIndex = 1;
	public int y;
	public int x;
	public int frameCols = 2;
	public int frameRows = 2;
	public int[] idleFrames = {2};
	public int[] leftFrames = {0};
	public int[] rightFrames = {1};
	
	private int hitCount = 0;
	/**
	 * With directionStay update() moves nothing; 0 moves left and directionRight moves right.
	 */
	public int directionStay = 1;
	public int directionRight = 2;
	public int direction;
	
	private Effects trail = new Effects();

	public final void draw(Graphics graphics) {
		int trailY = 0;
		// Update the position of the player
		sprite.setPosition(x, y);
		
		// Draw Tailing
		trailY = y + sprite.getHeight();
		// The trail is centred under the sprite's bottom edge.
		trail.draw(graphics, x + sprite.getWidth() / 2, trailY);
		
   		// Draw the player
   		sprite.paint(graphics);
	}

	public final void update() {
		if(direction == 0) {
			// Move player to the left lane
			if(x > 0) {
				// Each update moves a third of the sprite width, clamped to 0..screenWidth minus
				// sprite width; a 30-pixel sprite moves 10 pixels.
				x = Math.max(0, x - sprite.getWidth() / 3);
			}
		} else if(direction == directionRight) {
			// Move player to the right lane
			if(x < (ScreenUtil.screenWidth - sprite.getWidth())) {
				x = Math.min(ScreenUtil.screenWidth - sprite.getWidth(), x + sprite.getWidth() / 3);
			}
		}
		
		// Update the player animation frames
		sprite.nextFrame();
		
		// Update the tailings
		trail.advance();
	}
}
