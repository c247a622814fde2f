package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Image with a position
 */
public final class Background {
  /**
   * Plain mutable holder; nothing checks or ties these fields together.
   */
  public int posX;
  public int scrollY;
  public int scrollStep;
  public Image image;
}
