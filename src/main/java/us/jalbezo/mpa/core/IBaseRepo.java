/*
 * Declares typed operations over one collection: filtered and paged finds, single-record lookups
 * by id or filter, counts, inserts, deletes and updates, with writes returning the driver's
 * DeleteResult and UpdateResult.
 */
package us.jalbezo.mpa.core;

import com.mongodb.client.result.DeleteResult;
import com.mongodb.client.result.UpdateResult;

import java.util.List;

import org.bson.Document;

public interface IBaseRepo<T> {

	public List<T> find(Document filter);
	
	public T findLimit(Document filter, int limit);

	public List<T> find();
	
	public T findAndUpdate(Document filter, Document update, Class<T> clazz);

	public T find(String _id);
	
	/**
	 * In BaseRepo, page numbering starts at 1.
	 */
	public List<T> find(int limit, int page);
	
	public long count();
	
	public long count(Document filter);
	
	public boolean exists(Document filter);

	public T insert(T obj);
	
	public void insertBulk(List<T> list);

	public DeleteResult delete(T obj);
	
	public DeleteResult delete(String id);
	
	public DeleteResult delete(Document filter);
	
	public UpdateResult update(T obj);

}
