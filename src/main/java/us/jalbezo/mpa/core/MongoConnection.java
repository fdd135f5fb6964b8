package us.jalbezo.mpa.core;

/**
 * Lazily created single instance; getInstance is private, so only this class can reach it.
 */
public class MongoConnection {

	private static MongoConnection instance = null;
	
	private static MongoConnection getInstance() {
		if (instance == null) {
			instance = new MongoConnection();
		}
		
		return instance;
	}
}
