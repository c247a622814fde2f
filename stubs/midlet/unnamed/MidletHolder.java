package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's holder of the MIDlet and its ad settings (the ad
 * service is not rebuilt), read by AdLoader.
 */
public final class MidletHolder {
	public static MIDlet midlet;
	public static String adUrl;
	public static String zoneId;
}
