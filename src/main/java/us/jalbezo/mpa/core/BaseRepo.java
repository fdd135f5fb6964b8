package us.jalbezo.mpa.core;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.result.DeleteResult;
import com.mongodb.client.result.UpdateResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bson.Document;
import org.bson.types.ObjectId;

import us.jalbezo.mpa.core.api.Collection;
import us.jalbezo.mpa.util.MongoLoader;
import us.jalbezo.mpa.util.MongoUtils;

public class BaseRepo<T> implements IBaseRepo<T> {
	
	/**
	 * Null when the no-argument constructor is used, in which case every data method throws
	 * NullPointerException.
	 */
	protected MongoCollection<Document> collection;
	
	/**
	 * The target class for fromDocument in every read except findAndUpdate, which uses its clazz
	 * argument.
	 */
	private Class<T> genericType;
	
	/**
	 * Used by BaseConnection; the raw return type lets the caller store it without a type
	 * argument.
	 */
	public static <T extends DBModel> BaseRepo createBaseRepo(final Class<T> clazz, String dbName) {
		return new BaseRepo<>(clazz, dbName);
	}
	
	public static <T extends DBModel> BaseRepo createBaseRepo(final Class<T> clazz, String host, int port, String dbName) {
		return new BaseRepo<>(host, port, dbName, clazz);
	}
	
	/**
	 * Yields a class only when a subclass declares a concrete argument, as in class UserRepo
	 * extends BaseRepo<User>. A plain BaseRepo instance has Object as its generic superclass,
	 * which is not parameterized, so null is returned.
	 */
	public Class<?> getGenericTypeOfthisClass() {
		 // Do a little reflection to get the generic type of this class
        Class<T> thisClass = null;
        Type type = getClass().getGenericSuperclass();

        if (type instanceof ParameterizedType){
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type[] typeArguments = parameterizedType.getActualTypeArguments();       
            // Throws ClassCastException if the subclass passes a type variable or a parameterized
            // type instead of a plain class.
            thisClass = (Class<T>) typeArguments[0];
        }
        
        return thisClass;
	}

	public BaseRepo(Class<T> tClass, String dbName) {
		this.genericType = tClass;
		// The entity class must carry @Collection; without it getAnnotation returns null and the
		// next line throws NullPointerException.
		Collection colAnnotation = tClass.getAnnotation(Collection.class);
		this.collection = MongoLoader.getMongoDatabase(dbName).getCollection(colAnnotation.name());
	}
	
	// Do a little reflection to get the generic type of this class
	public BaseRepo() {
        this.genericType = (Class<T>)getGenericTypeOfthisClass();
	}
	
	public BaseRepo(String collectionName) {
		// Uses MongoLoader's default database.
		this.collection = MongoLoader.getMongoDatabase().getCollection(collectionName);
		this.genericType = (Class<T>)getGenericTypeOfthisClass();
	}
	
	public BaseRepo(String database, String collectionName) {
		this.collection = MongoLoader.getMongoDatabase(database).getCollection(collectionName);
		this.genericType = (Class<T>)getGenericTypeOfthisClass();
	}
	
	public BaseRepo(String host, int port, String database, String collection) {
		this.collection = MongoLoader.getMongoDatabase(host, port, database).getCollection(collection);
		this.genericType = (Class<T>)getGenericTypeOfthisClass();
	}
	
	public BaseRepo(String host, int port, String dbName, Class<T> tClass) {
		this.genericType = tClass;
		Collection colAnnotation = tClass.getAnnotation(Collection.class);
		this.collection = MongoLoader.getMongoDatabase(host, port, dbName).getCollection(colAnnotation.name());
	}

	@Override
	public long count() {
		return this.collection.count();
	}
	
	@Override
	public long count(Document filter) {
		return this.collection.count(filter);
	}
	
	@Override
	public List<T> find(Document filter) {
		
		final List<T> items = new ArrayList<T>();
		
		// Loads all matches into memory at once.
		this.collection.find(filter).forEach(new Consumer<Document>() {
			 @Override public void accept(final Document document) {
				 items.add(MongoUtils.fromDocument(document, genericType));
			 }
		});
		
		return items;
	}
	
	@Override
	public T findAndUpdate(Document filter, Document update, Class<T> clazz) {
		// Updates at most one matching document; with default options the returned Document is its
		// state before the update.
		Document doc = this.collection.findOneAndUpdate(filter, update);
		
		if ( doc == null ) {
			return null;
		}
		
		return MongoUtils.fromDocument(doc, clazz);
	}
	
	@Override
	public List<T> find() {
		
		final List<T> items = new ArrayList<T>();
		
		this.collection.find().forEach(new Consumer<Document>() {
			 @Override public void accept(final Document document) {
				 items.add(MongoUtils.fromDocument(document, genericType));
			 }
		});
		
		return items;
	}
	
	@Override
	public List<T> find(int limit, int page) {
		
		final List<T> items = new ArrayList<T>();
		
		// page starts at 1: limit 10 and page 3 skip 20 and return documents 21 to 30. The server
		// applies skip before limit whatever order the calls are made in.
		this.collection.find().limit(limit).skip((page-1)*limit).forEach(new Consumer<Document>() {
			 @Override public void accept(final Document document) {
				 items.add(MongoUtils.fromDocument(document, genericType));
			 }
		});
		
		return items;
	}
	
	@Override
	public T findLimit(Document filter, int limit) {
	
		final List<T> items = new ArrayList<T>();
		
		// Converts up to limit documents but returns only the first, or null when none match.
		this.collection.find(filter).limit(limit).forEach(new Consumer<Document>() {
			 @Override public void accept(final Document document) {
				 items.add(MongoUtils.fromDocument(document, genericType));
			 }
		});
		
		if (items.size() == 0) {
			return null;
		}
		
		return items.get(0);
	}
	
	@Override
    public boolean exists(Document filter) {
        return count(filter) > 0;
    }
	
	@Override
	public T find(String _id) {
		// The text must be a valid ObjectId hex string, or ObjectId throws
		// IllegalArgumentException.
		return findFirstItem(new Document("_id", new ObjectId(_id)));
	}
	
	public T findFirst(Document doc) {
		return findFirstItem(doc);
	}
	
	private T findFirstItem(final Document filter) {
		// first() fetches a single document instead of building the list that find(filter) would.
		Document first = this.collection.find(filter).first();
		
		if ( first == null ) {
			return null;
		}
		
		return MongoUtils.fromDocument(first, this.genericType);
	}

	@Override
	public T insert(T obj) {
		Document doc = MongoUtils.toDocument(obj);
		this.collection.insertOne(doc);
		return this.findFirstItem(MongoUtils.toDocument(obj));
	}

	@Override
	public void insertBulk(List<T> list) {
		List<Document> docs = new ArrayList<Document>();
		for (T obj : list) {
			docs.add(MongoUtils.toDocument(obj));
		}
		
		// Sends one insertMany for the whole list instead of one insertOne per element.
		this.collection.insertMany(docs);
	}

	@Override
	public DeleteResult delete(T obj) {
		// obj must be a DBModel or the cast throws ClassCastException, and its id must parse as an
		// ObjectId.
		return this.collection.deleteOne(
				new Document("_id", new ObjectId(((DBModel)obj).getId())));
	}
	
	@Override
	public DeleteResult delete(String id) {
		return this.collection.deleteOne(
				new Document("_id", new ObjectId(id)));
	}
	
	@Override
	public DeleteResult delete(Document filter) {
		// Unlike the id overloads, this removes every match.
		return this.collection.deleteMany(filter);
	}

	@Override
	public UpdateResult update(T obj) {
		Document doc = MongoUtils.toDocument(obj);
		
		// $set writes only the fields present in doc, so stored fields missing from it keep their
		// values; matching by _id limits the change to one document.
		return this.collection.updateOne(
				new Document("_id", new ObjectId(((DBModel)obj).getId())),
				new Document("$set", doc));
	}

	/**
	 * Gives direct access to the collection, which BaseConnection.findAndUpdate uses for
	 * updateMany.
	 */
	public MongoCollection<Document> getCollection() {
		return collection;
	}

}
