package us.jalbezo.mpa.util;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import us.jalbezo.mpa.core.ClassPathResource;

/**
 * Hands out databases. Clients are made on first use and kept: one default client with the
 * driver's defaults (localhost:27017), and one for each host:port asked for.
 */
public class MongoLoader {

	private static MongoClient defaultClient = null;
	
	private static Map<String,MongoClient> clients = new HashMap<String,MongoClient>();
	
	/**
	 * Opens the defaultdb named in connection.properties.
	 */
	public static MongoDatabase getMongoDatabase() {
		Properties properties = new Properties();
		
		try (InputStream in = new ClassPathResource("connection.properties").getInputStream()) {
			properties.load(in);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
		
		return getMongoDatabase(properties.getProperty("defaultdb"));
	}
	
	public static synchronized MongoDatabase getMongoDatabase(String dbName) {
		if (defaultClient == null) {
			defaultClient = MongoClients.create();
		}
		
		return defaultClient.getDatabase(dbName);
	}
	
	public static synchronized MongoDatabase getMongoDatabase(String host, int port, String dbName) {
		MongoClient client = clients.computeIfAbsent(host + ":" + port,
				address -> MongoClients.create("mongodb://" + address));
		
		return client.getDatabase(dbName);
	}
}
