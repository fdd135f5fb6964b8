/*
 * Builds a registry of repositories, one for each class annotated with @Collection found under a
 * configured package, then sends every typed call to the repository registered for that class.
 * Both constructors load connection.properties from the classpath, overlay an optional external
 * file, scan basePackage and fill repos. They differ only in where the database target comes from.
 * Each data method looks up repos by the exact class passed in or by obj.getClass(), so an
 * unscanned type or a subclass gets null from the map and the call throws NullPointerException.
 */
package us.jalbezo.mpa.core;

import com.mongodb.client.result.DeleteResult;
import com.mongodb.client.result.UpdateResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.bson.Document;
import org.bson.types.ObjectId;
import org.reflections.Reflections;

import us.jalbezo.mpa.core.api.Collection;

public class BaseConnection implements IConnection {
	
	/**
	 * Holds the classpath settings; an external file loaded into this same object replaces any
	 * keys it repeats.
	 */
	protected Properties properties = null;
	
	/**
	 * Keyed by the annotated class itself, filled once in the constructor and read by every data
	 * method.
	 */
	protected Map<Class<?>,BaseRepo> repos = new HashMap<Class<?>,BaseRepo>();
	
	/**
	 * Expects host:port/dbName, for example localhost:27017/mydb, which the steps below split into
	 * host localhost, port 27017 and dbName mydb.
	 */
	BaseConnection(String connectionString) throws IOException {
		
		String host = null;
		int port = -1;
		String dbName = null;
		
		// Only strings with a colon, digits and a slash in that order are parsed; anything else
		// leaves all three values unset and trips the check below.
		if (connectionString.matches(".*:\\d+/.*")) {
			// We are connecting to a specific host
			host = connectionString.replaceAll(":.*", "");
			// Cutting at the first slash gives localhost:27017, then dropping everything up to the
			// last colon leaves 27017; a value beyond int range makes parseInt throw
			// NumberFormatException.
			String portStr = connectionString.replaceAll("/.*","").replaceAll(".*:", "");
			port = Integer.parseInt(portStr);
			// The greedy pattern removes everything up to the last slash, so only the trailing
			// name remains.
			dbName = connectionString.replaceAll(".*/","");
		}
		
		// host and port are set together, so this fires only when the pattern did not match.
		if ( (host == null && port == -1) || dbName == null) {
			throw new IOException("Invalid data exception");
		}
		
		ClassPathResource cpr = new ClassPathResource("connection.properties");
		
		properties = new Properties();
		
		// try-with-resources closes the stream even if load fails; the IOException propagates out
		// of the constructor.
		try (InputStream in = cpr.getInputStream()) {
			properties.load(in);
		}
		
		// A path that does not exist is skipped without error, leaving the classpath values in
		// force.
		if (properties.containsKey("externalFile") 
				&& properties.getProperty("externalFile") != null 
				&& !properties.getProperty("externalFile").equals("")) {
			
			File externalFile = new File(properties.getProperty("externalFile"));
			
			if (externalFile.exists()) {
				try (FileInputStream in = new FileInputStream(externalFile)) {
					properties.load(in);
				}
			}
		}
		
		String basePackage = properties.getProperty("basePackage");
		
		System.out.println("Scanning package: " + basePackage);
		
		// Every type carrying @Collection under basePackage becomes one repository.
		Reflections reflections = new Reflections(basePackage);
		Set<Class<?>> clazzes = reflections.getTypesAnnotatedWith(Collection.class);
		
		for(Class<?> c : clazzes) {
			System.out.println(c.getSimpleName());
			Class claz = null;
			
			try {
				// Instantiating requires an accessible no-arg constructor; a class that fails is
				// logged and left out of repos, so later calls for it fail on the null lookup.
				claz = c.newInstance().getClass();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			if (claz != null) {
				// Each repository opens its collection on the parsed host and port, named by the
				// class's @Collection annotation.
				repos.put(c, BaseRepo.createBaseRepo(claz, host, port, dbName));
			}
		}
		
	}
	
	// Call for default constructor
	BaseConnection() throws IOException {
		
		// Same flow as the other constructor, but the database name comes from the defaultdb
		// property and no host or port is passed on.
		ClassPathResource cpr = new ClassPathResource("connection.properties");
		
		properties = new Properties();
		
		try (InputStream in = cpr.getInputStream()) {
			properties.load(in);
		}
		
		if (properties == null) {
			throw new IOException("No Properties were found");
		}
		
		// An empty classpath file is rejected before any external file is considered.
		if (properties.size() == 0) {
			throw new IOException("Properties file is empty");
		}
		
		if (properties.containsKey("externalFile") 
				&& properties.getProperty("externalFile") != null 
				&& !properties.getProperty("externalFile").equals("")) {
			
			File externalFile = new File(properties.getProperty("externalFile"));
			
			if (externalFile.exists()) {
				try (FileInputStream in = new FileInputStream(externalFile)) {
					properties.load(in);
				}
			}
		}
		
		String basePackage = properties.getProperty("basePackage");
		
		System.out.println("Scanning package: " + basePackage);
		
		// If defaultdb is absent this is null and is passed to BaseRepo as is.
		String dbName = properties.getProperty("defaultdb");
		
		Reflections reflections = new Reflections(basePackage);
		Set<Class<?>> clazzes = reflections.getTypesAnnotatedWith(Collection.class);
		
		for(Class<?> c : clazzes) {
			System.out.println(c.getSimpleName());
			Class claz = null;
			
			try {
				claz = c.newInstance().getClass();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			if (claz != null) {
				repos.put(c, BaseRepo.createBaseRepo(claz,dbName));
			}
		}
		
	}

	@Override
	public <T> List<T> find(Document filter, Class<T> clazz) {
		// Returns every matching document converted to clazz, or an empty list when none match.
		return this.repos.get(clazz).find(filter);
	}

	@Override
	public <T> List<T> find(Class<T> clazz) {
		return this.repos.get(clazz).find();
	}

	@Override
	public <T> T find(String id, Class<T> clazz) {
		// new ObjectId throws IllegalArgumentException for a string that is not a valid ObjectId
		// hex form.
		List<T> list = this.repos.get(clazz).find(new Document("_id",new ObjectId(id)));
		
		if ( list.size() == 0 ) {
			return null;
		}
		
		return list.get(0);
	}
	
	@Override
	public <T> List<T> findAndUpdate(Document filter, Document update, Class<T> clazz) {
		// The matched items are returned as they were before the update.
		List<T> items = this.repos.get(clazz).find(filter);
		// updateMany applies the update to every match, which can include documents inserted after
		// the read above.
		this.repos.get(clazz).getCollection().updateMany(filter, update);
		return items;
	}

	@Override
	public <T> T findFirstAndUpdate(Document filter, Document update, Class<T> clazz) {
		// Delegates to findOneAndUpdate, which with the driver's default options returns the
		// document as it was before the update, or null when nothing matches.
		return (T) this.repos.get(clazz).findAndUpdate(filter, update, clazz);
	}

	@Override
	public <T> T findFirst(Document filter, Class<T> clazz) {
		List<T> list = this.repos.get(clazz).find(filter);
		
		if (list.size() == 0) {
			return null;
		}
		
		return list.get(0);
	}

	@Override
	public <T> boolean exists(Document filter, Class<T> clazz) {
		return count(filter, clazz) > 0;
	}

	@Override
	public long count(Class<? extends DBModel> clazz) {
		return this.repos.get(clazz).count();
	}

	@Override
	public <T> long count(Document filter, Class<T> clazz) {
		return this.repos.get(clazz).count(filter);
	}

	@Override
	public <T> T insert(T obj) {
		// The lookup uses the runtime class, so obj must be exactly one of the scanned types.
		return (T) this.repos.get(obj.getClass()).insert(obj);
	}

	@Override
	public <T> void insertBulk(List<T> list) {
		// The repository is chosen from the first element's class, so an empty list throws
		// IndexOutOfBoundsException, and every element is treated as that class.
		this.repos.get(list.get(0).getClass()).insertBulk(list);
	}

	@Override
	public <T> T create(T obj) {
		// Identical to insert.
		return (T) this.repos.get(obj.getClass()).insert(obj);
	}

	@Override
	public DeleteResult delete(DBModel obj) {
		// Deletes by the id that DBModel.getId supplies.
		return this.repos.get(obj.getClass()).delete(obj);
	}

	@Override
	public DeleteResult delete(String id, Class<? extends DBModel> clazz) {
		return this.repos.get(clazz).delete(id);
	}

	@Override
	public DeleteResult delete(Document filter, Class<? extends DBModel> clazz) {
		return this.repos.get(clazz).delete(filter);
	}

	@Override
	public UpdateResult update(DBModel obj) {
		// Matches by id and sets the object's fields.
		return this.repos.get(obj.getClass()).update(obj);
	}

}
