package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Falling enemy: image with a centre position
 */
public final class Enemy {
	public Image image;
	public int x;
	public int y;
}
