package com.belvelio.essentials;

import java.util.TimerTask;

import unnamed.ScreenUtil;
import unnamed.Background;

final class GameLoopTask extends TimerTask {
	private GameCanvas game;
	private int frameCounter = 0;
	private int frameLimit = 10;
	
	GameLoopTask(GameCanvas g) {
		game = g;
		// With a 50 ms tick this gives 40 ticks. Integer division drops any remainder, and a
		// tickInterval of 0 would throw ArithmeticException.
		frameLimit = 2000 / GameCanvas.tickInterval; // Wait 2 seconds 
													 // for the blast animation
													 // to finish.
	}
	
	public final void run() {
		
		/* Only run the game while game is still running and player has not died. */
		if(GameCanvas.running && 
		   GameCanvas.screenState == GameCanvas.screenGame && 
		   GameCanvas.gameState == GameCanvas.statePlaying) {
			if(!GameCanvas.alive) {
				// Uses <=, so the blast plays frameLimit + 1 ticks before game over. The counter
				// is then reset so the next death waits again.
				if(frameCounter <= frameLimit) {
					// Increment frame counter, wait for animation to finish.
					frameCounter++;
					game.blastSprite.nextFrame();
				} else {
					frameCounter = 0;
					game.showGameOver();
				}
				/* Do not disturb the animation by redrawing the other sprites */
			} else {
				/* Player is still alive, run game objects normally. */
				
				// Scroll the background.
				Background background = game.background;
				// Wraps before scrollY would reach screenHeight, so scrollY stays in [0,
				// screenHeight).
				if(ScreenUtil.screenHeight > background.scrollY + background.scrollStep) {
  	              background.scrollY += background.scrollStep;
  	            } else {
  	              background.scrollY  = 0;
  	            }

				// Update the plane.
				game.player.update();

				// Move enemies.
				for(int i = 0; i < game.enemyCount; i++) {
					// Enemies fall a twentieth of the screen height per tick, e.g. 16 px on a 320
					// px screen.
					game.enemies[i].y = game.enemies[i].y + ScreenUtil.screenHeight/20;
					// Enemy y is its centre, as the collision test below shows. min keeps it at
					// least half an image above the top, and higher when ten image heights exceed
					// the screen: height 40 on 320 gives min(-80, -20) = -80.
					if (game.enemies[i].y > ScreenUtil.screenHeight) {
						// Back above the screen, however tall it is.
						game.enemies[i].y = Math.min(ScreenUtil.screenHeight - 10 * game.enemies[i].image.getHeight(), -game.enemies[i].image.getHeight()/2);
						game.enemies[i].x = ScreenUtil.randomInRange(game.enemies[i].image.getWidth()/2, ScreenUtil.screenWidth - game.enemies[i].image.getWidth()/2);
					}
				}

				// Move star bullets
				for(int i = 0; i < game.bulletCount; i++) {
					// Move star bullet
					game.bullets[i].y = game.bullets[i].y
							+ game.bullets[i].sprite.getWidth() / 2;
					
					// Move bullet back to random spot, above screen, when it has reach the end
					if (game.bullets[i].y > ScreenUtil.screenHeight) {
						// Restarts between one sprite height and one screen height above the top,
						// at a random x that keeps the sprite on screen.
						game.bullets[i].reset(ScreenUtil.randomInRange(0, ScreenUtil.screenWidth - game.bullets[i].sprite.getWidth()),
								-ScreenUtil.randomInRange(game.bullets[i].sprite.getHeight(), ScreenUtil.screenHeight),
								game.bullets[i].speed);
					}

					// Move cycle animation
					game.bullets[i].sprite.nextFrame();

					// Has star bullet touched the player?
					if (game.bullets[i].sprite.collidesWith(game.player.sprite,
							true)) {
						// Add some score
						game.bullets[i].game.addScore(10);
						
						// Play a sound for the pickup.
						game.bullets[i].game.midlet.sound.play(3);

						// Put bullet back to random spot above screen.
						game.bullets[i].x = -game.bullets[i].sprite
								.getHeight();
						game.bullets[i].reset(ScreenUtil.randomInRange(0, ScreenUtil.screenWidth
								- game.bullets[i].sprite.getWidth()),
								-ScreenUtil.randomInRange(game.bullets[i].sprite
										.getHeight(), ScreenUtil.screenHeight),
								game.bullets[i].speed);
					}
				}

				// Has player crashed?
				if (10 < game.frameCounter) {
					for (int i = 0; i < game.enemyCount; i++) {
						// Enemy x and y are centres, so half the image size is subtracted to get
						// the top-left corner for the pixel-level test.
						if (game.player.sprite.collidesWith(game.enemies[i].image, 
						    game.enemies[i].x - game.enemies[i].image.getWidth()/2, 
						    game.enemies[i].y - game.enemies[i].image.getHeight()/2, true)) {
							GameCanvas.alive = false;
	
							// Play a sound for the crash.
							game.midlet.sound.play(2);
	
							// Stop sound 1.
							game.midlet.sound.stop(1);
						}
					}
				} else {
					// Add to frame counter to wait for initial game objects 
					// translate onto the screen.
					game.frameCounter++;
				}
			}
		}
		
		// Refresh runs on every tick, even when the game is not in the playing state.
		game.refresh();
	}
}
