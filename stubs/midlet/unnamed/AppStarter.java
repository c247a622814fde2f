package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's app starter (the ad service is not rebuilt): keeps
 * the MIDlet and the ad URL, the MIDlet attribute "Ad-URL", for the banner loader.
 */
public final class AppStarter {

	public AppStarter(MIDlet midlet, Hashtable params) {
		MidletHolder.midlet = midlet;
		MidletHolder.adUrl = midlet.getAppProperty("Ad-URL");
	}
}
