package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class Player {
	public Sprite sprite;
	
	public int speed = 3;
	
	public int laneIndex = 1;
	public int posY;
	public int posX;
	public int[] frameSetA = {2};
	public int[] frameSetB = {0};
	public int[] frameSetC = {1};
	
	private int hitCount = 0;
	public int directionStay = 1;
	public int directionRight = 2;
	public int direction;
	
	private Effects trail = new Effects();

	public final void render(Graphics graphics) {
		int trailY = 0;
		// Update the position of the player
		sprite.setPosition(posX, posY);
		
		// Draw Tailing
		trailY = posY + sprite.getHeight();
		trail.draw(graphics, posX + sprite.getWidth() / 2, trailY);
		
   		// Draw the player
   		sprite.paint(graphics);
	}

	public final void move() {
		if(direction == 0) {
			// Move player to the left lane
			if(posX > 0) {
				posX -= (sprite.getWidth() / 3);
			}
		} else if(direction == directionRight) {
			// Move player to the right lane
			if(posX < (ScreenUtil.screenWidth - sprite.getWidth())) {
				posX += (sprite.getWidth() / 3);
			}
		}
		
		// Update the player animation frames
		sprite.nextFrame();
		
		// Update the tailings
		trail.advance();
	}
}
