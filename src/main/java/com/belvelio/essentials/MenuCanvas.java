package com.belvelio.essentials;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.ScreenUtil;
import unnamed.Settings;

/**
 * Main menu with four text items, sound and music toggles, and top and bottom ad slots. Keys and
 * taps move a single focus flag.
 */
public final class MenuCanvas extends Canvas implements CommandListener {

	// Midlet the menu belongs to.
	public Midlet midlet;

	// Dialog box that is shown when the exit command is selected.
	private Alert alert;

	// Dialog box commands
	private Command yesCommand;
	private Command noCommand;

	private static int currentScreen;
	private static int menuScreen = 1;
	private static int itemSpacing;
	private static int infoScreen = 2;
	
	/**
	 * Indices into focus, in on-screen order from the top ad to the bottom ad. moveFocus needs
	 * them consecutive from 0 to 7, and items 1 to 4 map to menuLabels[index - 1].
	 */
	private int adFocusIndex = 0;
	private int startIndex = 1;
	private int infoIndex = 2;
	private int exitIndex = 3;
	private int policyIndex = 4;
	private int profileTopIndex = 5;
	private int profileBottomIndex = 6;
	private int adBottomIndex = 7;
	
	private int repaintPeriod = 500;
	
	private int upDirection = 1;
	private int downDirection = 2;
	
	/**
	 * Exactly one entry is true. START has focus at first.
	 */
	private boolean[] focus = { false, true, false, false, false, false, false, false };

	// Background image.
	private static Image backgroundImage;

	// Menu label background frames.
	public static Image frameImage;
	/**
	 * One scaled frame per menu label, matched by index.
	 */
	private static Image[] itemImages = new Image[4];

	// Dashboard sprite
	private static Sprite profileSprite;
	
	// Info panel
	private final InfoPanel infoPanel;

	// Menu labels.
	private String[] menuLabels = { "START", "INFO", "EXIT", "POLICY"};

	// Timer for periodic repainting
	private Timer timer;

	// Set the width and height of the screen, we need it for the animations.
	protected final void sizeChanged(int width, int height) {
		// Adjust width and height of screen if its changed
		ScreenUtil.updateSize(ScreenUtil.screenWidth, ScreenUtil.screenHeight, width, height);
	}

	/**
	 * Moves focus one step, wrapping between the top ad and the bottom ad. Pushing i past the end,
	 * or to -1, stops the scan, so the newly set flag is not moved again in the same call.
	 */
	private void moveFocus(int direction) {
		if (direction == upDirection) {
			for(int i = 0; i <= adBottomIndex; i++) {
				if (focus[i] == true) {
					focus[i] = false;
					
					if(i == adFocusIndex) {
						// Move to the bottom ad
						i = adBottomIndex + 1;
						focus[adBottomIndex] = true;
					} else {
						focus[i-1] = true;
					}
				} else {
					focus[i] = false;
				}
			}
		}

		if (direction == downDirection) {
			for (int i = adBottomIndex; i >= 0; i--) {
				if (focus[i] == true) {
					focus[i] = false;
					//if i is nt the last index
					if(i != adBottomIndex) {
						focus[i+1] = true;
					} else {
						// Move to first ad
						i = -1;
						focus[adFocusIndex] = true;
					}
				} else {
					focus[i] = false;
				}
			}
		}
	}
	
	/**
	 * An index outside 0 to 7 clears every flag.
	 */
	private void setFocus(int index) {
		for (int i = 0; i < focus.length; i++) {
			if(i == index) {
				focus[i] = true;
			} else {
				focus[i] = false;
			}			
		}		
	}

	public MenuCanvas(Midlet host) {
		// Assign Midlet.
		this.midlet = host;

		super.setFullScreenMode(true);

		// Create an info panel.
		infoPanel = new InfoPanel(this);// this

		// Store dimensions of the screen.
		ScreenUtil.screenWidth = this.getWidth();
		// Every canvas and task reads these statics, so they must be set before loadImages and
		// before Midlet.initAdLayout.
		ScreenUtil.screenHeight = this.getHeight();
		// Smaller ads on small screens.
		if (ScreenUtil.screenHeight < 240) {
			// Provisional value only. Midlet.initAdLayout and each ShowAd call overwrite it.
			Midlet.V_Advert_H = 35;
		} else {
			Midlet.V_Advert_H = 50;
		}
		// Load some images
		loadImages();
	}

	private void loadImages() {
		try {
			// Load some game images.
			// Background image
			backgroundImage = ScreenUtil.scaleImage(Image.createImage("/images/essentials/background.png"), ScreenUtil.screenWidth, ScreenUtil.screenHeight); 
			// Frame image
			MenuCanvas.frameImage = Image.createImage("/images/essentials/frame.png");
			// Scale frames
			for (int i = 0; i < 4; i++) {
				// Frame width is one font height per character plus one. With "START" and a 20 px
				// font that is 120 x 20.
				itemImages[i] = ScreenUtil.scaleImage(frameImage, (menuLabels[i].length()+1) * midlet.fontBoldL.getHeight(), midlet.fontBoldL.getHeight());
			}

			// Inhouse Ad sprite
			Image tempAdImage = ScreenUtil.scaleImage(Image.createImage("/images/essentials/inHouseAd.png"), ScreenUtil.screenWidth, Midlet.V_Advert_H);
			Sprite advertSprite = new Sprite(tempAdImage);
			// Dashboard sprite
			// Screen width and height.
			int screenwidth = ScreenUtil.screenWidth;
			int screenheight = ScreenUtil.screenHeight;
			// Frame size is a share of the screen width.
			int frame_width = (int) (screenwidth * 0.80);
			int frame_height = (int) (screenwidth * 0.40);
			// Make the frame width and height even.
			if(frame_width % 2 != 0) { frame_width -= frame_width % 2;  }
			if(frame_height % 2 != 0) { frame_height -= frame_height % 2; }
			Image tempImage = ScreenUtil.scaleImage(Image
					.createImage("/images/dashboard/profile.png"), frame_width,
					frame_height);
			// The sheet is cut into 4 x 2 frames. Paint uses 0 to 3 for the sound states and 4 to
			// 7 for the music states.
			profileSprite = new Sprite(tempImage, (tempImage.getWidth() / 4),
					(tempImage.getHeight() / 2));
			// Info sprite
			try {
				// A separate try, so a failure here is ignored and infoPanel.image stays null. The
				// image is as wide as the screen and twice as tall.
				infoPanel.image = ScreenUtil.scaleImage
						(Image.createImage("/images/dashboard/info.png"),
						   ScreenUtil.screenWidth, 2 * ScreenUtil.screenWidth);
			} catch (Exception e){}

		} catch (IOException e) { // Unable to load an image.
		}
	}

	/* Display the menu, set focus to the first menu item, and start the timer. */
	public final void show() {
		setFocus(startIndex);
		currentScreen = menuScreen;
		// Spacing is 10% of the screen height, e.g. 32 px on a 320 px screen.
		itemSpacing = (int)(ScreenUtil.screenHeight * 0.10);
		infoPanel.resetScroll();
		// startTimer does nothing if the timer already runs, so show can be called again from the
		// info screen.
		startTimer();
	}

	public final void startTimer() {
		if (timer == null) {
			// Start the repaint timer for the menu if its not running.
			this.timer = new Timer();
			// Repaints every 500 ms after 50 ms. The info image moves 5 px per paint, plus extra
			// paints from input.
			timer.schedule(new RepaintTask(this), 50, repaintPeriod);
		}
	}

	public final void stopTimer() {
		if (timer != null) {
			// A cancelled Timer cannot be rescheduled, so it is dropped and startTimer builds a
			// new one.
			timer.cancel();
			timer = null;
		}
	}

	// Paint the menu
	protected final void paint(Graphics g) {
		// clear the screen
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		// Only start to paint if all variables have been initialized.
		if(ScreenUtil.aligned) {
			// Draw game background
			g.drawImage(backgroundImage,
				ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2,
				Graphics.VCENTER | Graphics.HCENTER);
		}
	
		// aligned is set in Midlet.initAdLayout. Until then only the orientation image is drawn,
		// and keys and taps are ignored.
		if(ScreenUtil.aligned) {
			// Show regular menu
			if (currentScreen == menuScreen) {
				// Draw menu items.
				int yPos = ScreenUtil.screenHeight / 2 - itemSpacing - 2 * midlet.fontBoldL.getHeight();
				// The first item top is the centre minus one spacing minus two font heights: 160 -
				// 32 - 40 = 88 on a 320 px screen with a 20 px font.
				int xPos = ScreenUtil.screenWidth / 2;
				for (int i = 0; i < policyIndex; i++) {
					g.setColor(255, 255, 255);
					g.setFont(midlet.fontBoldL);
	
					// Draw button frame image if this item is focused.
					if (focus[i+1] == true) {
						// Uses focus[i + 1] because focus[0] is the top ad.
						g.drawImage(itemImages[i], xPos, yPos, Graphics.TOP | Graphics.HCENTER);
					}
					// Draw the menu item's string.
					g.drawString(menuLabels[i], xPos, yPos, Graphics.TOP | Graphics.HCENTER);
					// Go to next item position.
					yPos += itemSpacing;
				}
	
				// Draw profile.
				// Draw profile top.
				if(focus[profileTopIndex] == true) {
					if(Settings.soundOn == true) {
						profileSprite.setFrame(2); // Sound on frame is focused.
					} else {
						profileSprite.setFrame(3); // Sound off frame is focused.
					}
				} else if(focus[profileTopIndex] == false) {
					if(Settings.soundOn == true) {
						profileSprite.setFrame(0); // Sound on frame is not focused.
					} else {
						profileSprite.setFrame(1); // Sound off frame is not focused.
					}
				}
				// The top half of the profile sits just above the vertical centre and the bottom
				// half starts at the centre, both at the left edge.
				profileSprite.setPosition(0, ScreenUtil.screenHeight / 2 - profileSprite.getHeight());
				profileSprite.paint(g);
				// Draw profile bottom.
				if(focus[profileBottomIndex] == true) {
					if(Settings.musicOn == true) {
						profileSprite.setFrame(6); // Music on frame is focused.
					} else {
						profileSprite.setFrame(7); // Music off frame is focused.
					}
				} else if(focus[profileBottomIndex] == false) {
					if(Settings.musicOn == true) {
						profileSprite.setFrame(4); // Music on frame is not focused.
					} else {
						profileSprite.setFrame(5); // Music off frame is not focused.
					}
				}
				profileSprite.setPosition(0, ScreenUtil.screenHeight / 2);
				profileSprite.paint(g);
			}
	
			if (currentScreen == infoScreen) {
				// draw the info page
	
				// Paint screen black.
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenWidth);
				// Adjust the image to scrolling position and draw.
				g.drawImage(infoPanel.image, 0, infoPanel.scrollY, 0);
				// Draw another image to take place of the first when its off the
				// screen.
				g.drawImage(infoPanel.image, 0, infoPanel.image.getHeight()
						+ infoPanel.scrollY, 0);
	
				// Adjust position of image scrolling.
				if (infoPanel.scrollY > -infoPanel.image.getHeight()) {
					// Moves 5 px per paint. After a full image height it restarts at 0, where the
					// first copy fills the view again.
					infoPanel.scrollY -= 5;
				} else {
					infoPanel.scrollY = 0;
				}
			}
	
			// Draw the ads and adFocus.
			midlet.ShowAd(g, 0);
			// Each ShowAd call resets Midlet.V_Advert_H, so the focus bars and taps below use the
			// height of the ad drawn last.
			midlet.ShowAd(g, 2);
			if (focus[adFocusIndex]) {
				// The focus bar is drawn with its bottom edge on the lower edge of the top ad.
				g.drawImage(midlet.adOnFocus, ScreenUtil.screenWidth / 2, Midlet.V_Advert_H, Graphics.BOTTOM | Graphics.HCENTER);
			}
			if (focus[adBottomIndex]) {
				g.drawImage(midlet.adOnFocus, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight
					- Midlet.V_Advert_H, Graphics.TOP | Graphics.HCENTER);
			}
		
			// Back button
			if (currentScreen == infoScreen) {
				g.drawImage(midlet.image_back_button, ScreenUtil.screenWidth, ScreenUtil.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
			}
		} else { // Orientation
			// Paint screen black.
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			g.drawImage(midlet.orientation, ScreenUtil.screenWidth/2 , ScreenUtil.screenHeight/2 , Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	// Handle key presses (raw key codes: -1 up, -2 down, -5 select, -7 right soft key)
	protected final void keyPressed(int keyCode) {
		if(ScreenUtil.aligned) {
			if (currentScreen == menuScreen) {
				switch (keyCode) {
				case -1:
					moveFocus(upDirection);
					break;
				case -2:
					moveFocus(downDirection);
					break;
				case -5:
					activateFocus();
					break;
				case -7:
				// These codes and any other key do nothing on the menu.
				case -4:
				case -3:
					break;
				}
			} else if (currentScreen == infoScreen) {
				switch (keyCode) {
				case -7:
					infoPanel.menu.show();
					break;
				// On the info screen, any key other than -7 counts as an ad click.
				default:
					infoPanel.menu.midlet.ClickAd();
				}
			}
		}
	}

	/**
	 * Acts only on the first true flag, checked from the top ad downward.
	 */
	private void activateFocus() {
		// Show Ad.
		if (focus[adFocusIndex]) {
			midlet.ClickAd();
		} else if (focus[startIndex]) {
			midlet.Display_Canvas_Game();
		} else if (focus[infoIndex]) {
			infoPanel.resetScroll();
			currentScreen = infoScreen;
			midlet.showMidBillboard();
		} else if (focus[exitIndex]) {
			// Show dialog box.
			alert = new Alert("Leave Game?", "Are you sure you want to exit?",
					null, AlertType.WARNING);
			yesCommand = new Command("Yes", Command.EXIT, 1);
			alert.addCommand(yesCommand);
			noCommand = new Command("No", Command.SCREEN, 2);
			alert.addCommand(noCommand);
			// Passing this as the next displayable returns the menu after the alert closes. The
			// listener routes Yes and No to commandAction.
			Display.getDisplay(midlet).setCurrent(this.alert, this);
			alert.setCommandListener(this);
		} else if (focus[policyIndex]) {
			   // open web page
			try{
				// If the platform cannot open the page, the exception is swallowed and nothing
				// happens.
				midlet.platformRequest("http://games.example/privacy-policy.html" );
			} catch (ConnectionNotFoundException e) {			}
		} else if (focus[profileTopIndex]) {
			Settings.toggleSound();
		} else if (focus[profileBottomIndex]) {
			Settings.toggleMusic();
		} else if (focus[adBottomIndex]) {
			midlet.ClickAd();
		}
	}

	// Handle pointer presses
	protected final void pointerPressed(int x, int y) {
		// A press only repaints. All actions happen on release.
		repaintNow();
	}

	// Handle pointer releases
	protected final void pointerReleased(int x, int y) {
		if(ScreenUtil.aligned) {
			if (currentScreen == menuScreen) {
				// Show Ad.
				if (y < Midlet.V_Advert_H) {
					midlet.ClickAd();
				} else if (y > ScreenUtil.screenHeight - Midlet.V_Advert_H) {
					midlet.ClickAd();
				}
	
				// Handle option selection.
				int pointerX = x;
				int pointerY = y;
				// The ad taps above do not return, so a tap in an ad strip is still tested against
				// the items below.
				int yPos = ScreenUtil.screenHeight / 2 - itemSpacing - 2 * midlet.fontBoldL.getHeight();
				int xPos = ScreenUtil.screenWidth / 2;
				
				//profile top
				if (pointerX < profileSprite.getWidth()
						&& pointerY > ScreenUtil.screenHeight / 2 - profileSprite.getHeight()
						&& pointerY <= ScreenUtil.screenHeight / 2) {
						setFocus(profileTopIndex);
						activateFocus();
					}
				//profile bottom
				else if (pointerX < profileSprite.getWidth()
						&& pointerY <= ScreenUtil.screenHeight / 2 + profileSprite.getHeight()
						&& pointerY > ScreenUtil.screenHeight / 2) {
					
					setFocus(profileBottomIndex);
					activateFocus();
				}				
				else {//Options 
					for (int i = 0; i < 4; i++) {
						// Every row uses the width of "POLICY", the longest label, so all rows
						// share one hit box: a 20 px font gives 60 px either side of centre. Rows
						// are itemSpacing tall, as painted.
						if (pointerX > xPos - menuLabels[3].length()*midlet.fontBoldL.getHeight()/2
								&& pointerX < xPos + menuLabels[3].length() *midlet.fontBoldL.getHeight()/2
								&& pointerY > yPos
								&& pointerY < yPos + itemSpacing) {
	
							setFocus(i+1);
							activateFocus();
						}
	
						// Go to next position
						yPos += itemSpacing;
					}
	
				}
		
			} else if (currentScreen == infoScreen) {
				// Back button.
				if (y < Midlet.V_Advert_H) {
					infoPanel.menu.midlet.ClickAd();
				}else if (x > ScreenUtil.screenWidth - infoPanel.menu.midlet.image_back_button.getWidth()
						&& y >= ScreenUtil.screenHeight - Midlet.V_Advert_H) {
					infoPanel.menu.show();
				} else if (y >= ScreenUtil.screenHeight - Midlet.V_Advert_H) {
					infoPanel.menu.midlet.ClickAd();
				}
			}		
			repaintNow();
		}
	}

	// Do this when showing a cancelable dialog over the menu.
	protected final void hideNotify() {
		super.hideNotify();
	}

	// Tell the menu canvas to repaint itself.
	public final void repaintNow() {
		repaint();
		// serviceRepaints blocks until the queued paint has run.
		serviceRepaints(); /* Execute all queued paint tasks!!! */
	}

	// Handle user input from the exit dialog box.
	public final void commandAction(Command c, Displayable d) {
		alert.setCommandListener(this);

		if (c == noCommand) {
			Display.getDisplay(midlet).setCurrent(this);
		} else if(c == yesCommand) {
			midlet.exitApp();
		}
	}
}
