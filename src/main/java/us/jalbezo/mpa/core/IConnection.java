/*
 * Package-private contract for handling records by entity class. Each method takes the target
 * Class, or derives it from the object passed, and returns results typed to it, so one object can
 * serve every registered collection.
 */
package us.jalbezo.mpa.core;

import com.mongodb.client.result.DeleteResult;
import com.mongodb.client.result.UpdateResult;

import java.util.List;

import org.bson.Document;

interface IConnection {

	public <T> List<T> find(Document filter, Class<T> clazz);
	
	/**
	 * Returns a list, unlike findFirstAndUpdate, which changes at most one document.
	 */
	public <T> List<T> findAndUpdate(Document filter, Document update, Class<T> clazz);

	public <T> List<T> find(Class<T> clazz);

	public <T> T find(String id, Class<T> clazz);

	public <T> T findFirst(Document filter, Class<T> clazz);
	
	public <T> T findFirstAndUpdate(Document filter, Document update, Class<T> clazz);
	
	public long count(Class<? extends DBModel> clazz);
	
	public <T> long count(Document filter, Class<T> clazz);
	
	public <T> boolean exists(Document filter, Class<T> clazz);

	public <T> T insert(T obj);
	
	public <T> void insertBulk(List<T> list);
	
	public <T> T create(T obj);

	public DeleteResult delete(DBModel obj);
	
	public DeleteResult delete(String id, Class<? extends DBModel> clazz);
	
	public DeleteResult delete(Document filter, Class<? extends DBModel> clazz);
	
	public UpdateResult update(DBModel obj);
}
