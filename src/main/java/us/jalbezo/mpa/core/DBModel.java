package us.jalbezo.mpa.core;

/**
 * Base class of stored models. The id is the hex string of the document's ObjectId, and stays
 * null until the model is stored.
 */
public class DBModel {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
