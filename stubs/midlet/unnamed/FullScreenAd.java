package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's full-screen ad (the ad service is not rebuilt): shows
 * no ad and hands on at once by "showAt": "start" builds and starts the app,
 * "mid" resumes it, "end" ends the MIDlet. Keeps the "zoneId" for the banner request.
 */
public final class FullScreenAd {

	public FullScreenAd(MIDlet midlet, Hashtable params) {
		MidletHolder.zoneId = (String) params.get("zoneId");
		String showAt = (String) params.get("showAt");
		AdEventListener app = (AdEventListener) midlet;
		if ("start".equals(showAt)) {
			app.constructorMainApp();
			app.startMainApp();
		} else if ("mid".equals(showAt)) {
			app.resumeMainApp();
		} else if ("end".equals(showAt)) {
			midlet.notifyDestroyed();
		}
	}
}
