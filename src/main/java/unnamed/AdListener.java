package unnamed;

/**
 * Receives the banner ads that AdLoader loads
 */
public interface AdListener {
	void vservAdReceived(Object ad);

	void vservAdFailed(Object ad);
}
