/*
 * Keeps one shared connection, made on the first getInstance call and returned on every later one.
 */
package us.jalbezo.mpa.core;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Lazily created single instance, reached through the public getInstance.
 */
public class DBConnection extends BaseConnection {

	private static DBConnection instance = null;
	
	private DBConnection() throws IOException {
		super();
	}
	
	public static DBConnection getInstance() {
		if (instance == null) {
			try {
				instance = new DBConnection();
			} catch (IOException ex) {
				// The superclass constructor's checked IOException is rethrown unchecked, so
				// callers of getInstance need not declare it.
				throw new UncheckedIOException(ex);
			}
		}
		
		return instance;
	}
}
