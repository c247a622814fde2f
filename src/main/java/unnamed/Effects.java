/*
 * Draws a trail of wave images below a moving point. draw records the head x and paints each frame
 * at its stored x, stacked downward from y with a scrolling offset, and advance shifts every x one
 * place back along the chain. Calls alternate draw then advance, and reset parks all frames off
 * screen.
 */
package unnamed;

import com.belvelio.essentials.GameCanvas;

import javax.microedition.lcdui.Graphics;

public final class Effects
{
	private int tick;
	private int headX;
	private int baseY;
	private int spacing = 3;
	/**
	 * Sized for at most ten wave frames.
	 */
	private int[] xPositions = new int[10];
	private int[] yPositions = new int[10];
	
	public final void reset() {
		int thisIndex = 0;
		
		tick = 0;
		
		while(thisIndex < GameCanvas.waveFrames.length) {
			xPositions[thisIndex] = -ScreenUtil.screenWidth; 
			yPositions[thisIndex] = -ScreenUtil.screenHeight; 
			
			thisIndex++;
		}
	}
	
	public final void draw(Graphics graphics, int x, int y) {
		int thisIndex = 0;
		
		// Update head position
		headX = x;
		baseY = y + tick;
		
		// Draw trail
		while(thisIndex < GameCanvas.waveFrames.length) {
			if((tick > 0) && (thisIndex == 0)) {
				graphics.drawImage(GameCanvas.waveFrames[thisIndex], xPositions[thisIndex], baseY - GameCanvas.waveFrames[0].getHeight() / spacing, Graphics.VCENTER | Graphics.HCENTER);
			}
			
			graphics.drawImage(GameCanvas.waveFrames[thisIndex], xPositions[thisIndex], baseY + (thisIndex * GameCanvas.waveFrames[0].getHeight() / spacing), Graphics.VCENTER | Graphics.HCENTER);

			thisIndex++;
		}
	}
	
	public final void advance() {
		int thisIndex = GameCanvas.waveFrames.length - 1;
		
		// Update Tick
		tick++;
		
		// Update Horizontal positions
		while(thisIndex >= 0) {
			if(thisIndex == 0) {
				xPositions[thisIndex] = headX;
			} else {
				xPositions[thisIndex] = xPositions[thisIndex - 1];
			}
			
			thisIndex--;
		}
		
		// Reset the Trail;
		if(tick >= (GameCanvas.waveFrames[0].getHeight() / spacing)) {
			// With frames 30 high and spacing 3, tick runs from 0 to 9, scrolling the stack 10
			// pixels and then snapping back.
			tick = 0;
		}
	}
}
