package unnamed;

/**
 * Stand-in for the ad SDK's full-screen ad callbacks (the ad service is not
 * rebuilt): the app code that a full-screen ad hands on to.
 */
public interface AdEventListener {
	void constructorMainApp();

	void startMainApp();

	void resumeMainApp();
}
