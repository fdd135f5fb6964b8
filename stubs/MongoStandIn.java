// Stand-in for a MongoDB server, which cannot be had here: mongo-java-server's in-memory backend
// listening on localhost:27017, where the library's default client connects. It runs until it is
// stopped, and keeps nothing after that.

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class MongoStandIn {

	public static void main(String[] args) throws InterruptedException {
		MongoServer server = new MongoServer(new MemoryBackend());
		server.bind("localhost", 27017);
		System.out.println("In-memory MongoDB stand-in listening on localhost:27017");
		Thread.currentThread().join();
	}
}
