package unnamed;

/**
 * Sound and music settings of the menu
 */
public final class Settings {
	public static boolean soundOn = true;
	public static boolean musicOn = true;

	public static void toggleSound() {
		soundOn = !soundOn;
	}

	public static void toggleMusic() {
		musicOn = !musicOn;
	}
}
