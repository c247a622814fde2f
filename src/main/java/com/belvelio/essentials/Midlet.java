/*
 * Runs the application: it owns the splash, menu and game canvases, the sound player, the shared
 * fonts and images, and the ad layout values that the canvases read. startApp only opens a start
 * full-screen ad, while constructorMainApp builds the canvases and startMainApp loads the scaled
 * images, shows the page stored in Present, starts the UpdateTask timer and begins banner loading.
 * startMainApp dereferences the canvases, so constructorMainApp must run first. Banner results
 * arrive through the listener callbacks, which set or clear serverAd. ShowAd then draws either
 * that ad or the in-house image, and ClickAd follows the banner link or opens a fixed page.
 */
package com.belvelio.essentials;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.AdEventListener;
import unnamed.AdListener;
import unnamed.AppStarter;
import unnamed.AdLoader;
import unnamed.UpdateTask;
import unnamed.FullScreenAd;
import unnamed.ScreenUtil;
import unnamed.SoundPlayer;

public class Midlet extends MIDlet implements AdListener, AdEventListener {
	

	// Game's global variables
	public static final int First_AD=1;
	public static final int Second_AD=2;
	public static int AD_STATE=First_AD;
	
	
	/**
	 * Created only once, in startMainApp; the null check there stops a repeated start from
	 * scheduling a second UpdateTask.
	 */
	private Timer timer;

	/**
	 * Period in milliseconds between UpdateTask runs.
	 */
	public static int GAME_SPEED = 50; // refresh delay pause
	/**
	 * Shared ad strip height in pixels. The MenuCanvas constructor sets it to 35 or 50,
	 * initAdLayout resets it to a tenth of the screen height, and ShowAd rewrites it on every
	 * draw. Menu hit tests read whatever value is current.
	 */
	public static int V_Advert_H = 35; // ad height
	public static int V_ADVERT_SPACE = 5; // ad border space
	
	public Displayable vservDisplayableMidWrapper;
	public AdLoader vservAdBanner;
	
	public static boolean logic = true;  
	
	
	public static final int PREMENU_PAGE = 1;
	public static final int MENU_PAGE = 2;
	public static final int GAME_PAGE = 3;
	/**
	 * Page that startMainApp reshows and that showMidBillboard uses to choose the displayable to
	 * return to; it starts at the splash page.
	 */
	public static int Present = PREMENU_PAGE;
	
	// Handling Frames / Ticks
	public UpdateTask frameRate;

	// Handling Screens
	public SplashCanvas cpm;
	public MenuCanvas cm;
	public GameCanvas obj_game;

	// Handling Sounds
	public SoundPlayer sound;

	// References to Images
	public Image inHouseAd;
	public Image serverAd;
	public Image image_back_button;
	public Image orientation;
	public Image adOnFocus;

	// Serverad text
	public String serverAdText;

	// Various Fonts
	public Font fontBoldL = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
			Font.SIZE_LARGE);
	public Font fontBoldM = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
			Font.SIZE_MEDIUM);
	public Font fontBoldS = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
			Font.SIZE_SMALL);
	/**
	 * Size 0 equals Font.SIZE_MEDIUM in MIDP.
	 */
	public Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, 0);

	// Ad service ids
	private String appId = "APP_ID_PLACEHOLDER";
	private String zoneId = "ZONE_ID_PLACEHOLDER";

    /**
     * Truncates a tenth of the screen height, so a 320 pixel screen gives 32. It also sets
     * ScreenUtil.aligned, which MenuCanvas checks before it draws or accepts input.
     */
    private static void initAdLayout() {
        V_Advert_H= (int)(ScreenUtil.screenHeight * 0.10);// ads take 10 percent of the screen height
        V_ADVERT_SPACE =5;
        ScreenUtil.aligned = true;
		
	}
    
    /**
     * Does not build any canvas; it only creates the start full-screen ad with this MIDlet passed
     * in.
     */
    public void startApp() {
		Hashtable customParams = new Hashtable();
		customParams.put("zoneId", zoneId);
		customParams.put("showAt", "start");// options are start end mid
		customParams.put("viewMandatory", "false");
		customParams.put("proceedTime", "30");
		new FullScreenAd(this,
				customParams);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		// Tells the application manager that the MIDlet is now destroyed.
		notifyDestroyed();
	}

	public void Display_Canvas_PreMenu() {
		this.Present = PREMENU_PAGE;
		this.cpm.startTimer(); // Start the Splash screen timer to start the premenu
		// Switch Display to the Premenu Canvas
		Display.getDisplay(this).setCurrent(this.cpm);
	}

	public void Display_Canvas_Menu() {
		// Switch Display to the Game Menu Canvas
		this.Present = MENU_PAGE;
		this.cm.show();
		Display.getDisplay(this).setCurrent(this.cm);
	}

	/**
	 * The game is reset before it is shown, so every entry from the menu starts a new round.
	 */
	public void Display_Canvas_Game() {
		// Switch Display to the Game Canvas
		this.Present = GAME_PAGE;
		this.obj_game.resetGame();
		Display.getDisplay(this).setCurrent(this.obj_game);
	}

	/**
	 * Switches back without calling show, so menu focus and the info scroll position are kept.
	 */
	public void ResumeMenu() {
		Display.getDisplay(this).setCurrent(this.cm);
	}

	public void ResumeGame() {
		Display.getDisplay(this).setCurrent(this.obj_game);
	}

	// vserve
	public void vservAdReceived(Object arg0) {
		// Assumes the callback argument is an AdLoader. An "image" result replaces serverAd, a
		// "text" result replaces serverAdText, and any other type changes neither.
		AdLoader bannerAd = (AdLoader) arg0;
		if (bannerAd.getType().equals("image")) {
			serverAd = (Image) bannerAd.getContent();
		} else if (bannerAd.getType().equals("text")) {
			serverAdText = (String) bannerAd.getContent();
		}
	}

	public void VadRequest() {
		this.vservAdBanner = new AdLoader(this);
		this.vservAdBanner.startLoading();
	}

	@Override
	public void vservAdFailed(Object arg0) {
		// Clearing serverAd makes ShowAd fall back to the in-house image; serverAdText is left as
		// it was.
		serverAd = null;
	}

	/**
	 * pos 0 puts the ad's bottom edge at V_Advert_H, pos 1 centres it, and pos 2 puts its top edge
	 * at screenHeight minus V_Advert_H. Any other pos draws nothing but still updates V_Advert_H.
	 */
	public void ShowAd(Graphics g, int pos) {
		if (serverAd != null) {
			if (pos == 0) {
				g.drawImage(serverAd, ScreenUtil.screenWidth / 2, V_Advert_H, Graphics.BOTTOM | Graphics.HCENTER);
			} else if (pos == 1) {
				g.drawImage(serverAd, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, Graphics.VCENTER
						| Graphics.HCENTER);
			} else if (pos == 2) {
				g.drawImage(serverAd, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight
						- V_Advert_H, Graphics.TOP | Graphics.HCENTER);
			}
			// With a 48 pixel server ad, the next draw and the menu hit tests use 48 as the strip
			// height.
			V_Advert_H = serverAd.getHeight();
		} else {
			if (pos == 0) {
				g.drawImage(inHouseAd, ScreenUtil.screenWidth / 2, V_Advert_H, Graphics.BOTTOM | Graphics.HCENTER);
			} else if (pos == 1) {
				g.drawImage(inHouseAd, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, Graphics.VCENTER
						| Graphics.HCENTER);
			} else if (pos == 2) {
				g.drawImage(inHouseAd, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight
						- V_Advert_H, Graphics.TOP | Graphics.HCENTER);
			}
			// Without a server ad the height returns to a tenth of the screen, for example 32 on a
			// 320 pixel screen.
			V_Advert_H = (int) (ScreenUtil.screenHeight * 0.10);
		}
	}

	public void ClickAd() {
		// Needs vservAdBanner to exist already, which startMainApp or VadRequest ensures. If the
		// platform cannot open the page, the exception is swallowed and the click does nothing.
		if (vservAdBanner.hasLink) {
			vservAdBanner.performAction();
		} else {
			try {
				platformRequest("http://promo.example/page");
			} catch (ConnectionNotFoundException e) {
			}
		}
	}

	/**
	 * MenuCanvas must be built before initAdLayout runs, because its constructor stores the screen
	 * size that initAdLayout reads. The GameCanvas is then built with the aligned flag and ad
	 * height already set.
	 */
	public void constructorMainApp() {

		// Initialize various object properties
		this.cpm = new SplashCanvas(this);
		this.cm = new MenuCanvas(this);
		initAdLayout();
		this.obj_game = new GameCanvas(this);
		this.sound = new SoundPlayer(this);
	}

	public void startMainApp() {
		
		AD_STATE = First_AD;
		initAdLayout();
		// The images are scaled to the current ad height, so initAdLayout has to run first. An
		// IOException stops the remaining loads, leaving those images null, and only prints the
		// stack trace.
		try {
			inHouseAd = ScreenUtil.scaleImage(Image
					.createImage("/images/essentials/inHouseAd.png"), ScreenUtil.screenWidth,V_Advert_H);
			image_back_button = ScreenUtil.scaleImage(Image.createImage("/images/essentials/back.png"),
					V_Advert_H, V_Advert_H);
			//Gui General Ad Space Image
			adOnFocus =  ScreenUtil.scaleImage(Image.createImage("/images/essentials/adSelected.png"),
					ScreenUtil.screenWidth, V_ADVERT_SPACE);	
//			Orientation[General]
			if(ScreenUtil.screenWidth < ScreenUtil.screenHeight){
				orientation =   ScreenUtil.scaleImage(Image.createImage("/images/essentials/orientation.png"),
						ScreenUtil.screenWidth, ScreenUtil.screenWidth);
			}else{
				orientation =   ScreenUtil.scaleImage(Image.createImage("/images/essentials/orientation.png"),
						ScreenUtil.screenHeight, ScreenUtil.screenHeight);
			}
				
				
							
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Show the current page
		if (Present == PREMENU_PAGE) {
			Display_Canvas_PreMenu();
		} else if (Present == MENU_PAGE) {
			Display_Canvas_Menu();
		} else if (Present == GAME_PAGE) {
			Display_Canvas_Game();
		}

		if (this.timer == null) {
			// Start the animation timer for the game
			this.timer = new Timer();
			// UpdateTask receives all three canvases and first runs after 10 ms, then every
			// GAME_SPEED ms.
			this.timer.schedule(new UpdateTask(this, cpm,
					cm, obj_game), 10, GAME_SPEED);
		}

		Hashtable params = new Hashtable();
		params.put("appId", appId);
		new AppStarter(this, params);

		// Replaces any earlier loader and passes this MIDlet in as the listener.
		this.vservAdBanner = new AdLoader(this);
		this.vservAdBanner.startLoading();
	}

	/**
	 * Records the current displayable so that resumeMainApp can return to it after the mid ad.
	 */
	public void showMidBillboard() {
		if (Present == MENU_PAGE) {
			// Mid fullscreen Vserv ad
			vservDisplayableMidWrapper = cm;
		} else if (Present == GAME_PAGE) {
			vservDisplayableMidWrapper = this.obj_game;
		} else if (Present == PREMENU_PAGE) {
			vservDisplayableMidWrapper = this.cpm;
		}
		Hashtable customParams = new Hashtable();
		customParams.put("zoneId", zoneId);
		customParams.put("showAt", "mid");// options are start end mid
		customParams.put("viewMandatory", "false");
		customParams.put("proceedTime", "15");
		new FullScreenAd(this,
				customParams);
	}
	
	/**
	 * Only opens the end full-screen ad; it does not call destroyApp itself.
	 */
	public void exitApp(){
		Hashtable customParams = new Hashtable();
		customParams.put("zoneId", zoneId);
		customParams.put("showAt", "end");// options are start end mid
		customParams.put("viewMandatory", "false");
		customParams.put("proceedTime", "30");
		new FullScreenAd(this,
				customParams);
	}

	public void resumeMainApp() {
		Display.getDisplay(this).setCurrent(vservDisplayableMidWrapper);
	}

	
} // Midlet
