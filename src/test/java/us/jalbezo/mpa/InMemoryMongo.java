package us.jalbezo.mpa;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Starts mongo-java-server's in-memory backend once for the whole test run, on localhost:27017
 * where the library's default client connects.
 */
public class InMemoryMongo {

	private static MongoServer server = null;

	public static synchronized void start() {
		if (server == null) {
			server = new MongoServer(new MemoryBackend());
			server.bind("localhost", 27017);
		}
	}
}
