/*
 * A stored model with a single name field, kept in the testcases collection named by its
 * annotation.
 */
package us.jalbezo.mpa.example;

import us.jalbezo.mpa.core.DBModel;
import us.jalbezo.mpa.core.api.Collection;

/**
 * The model stored by UsageExample.
 */
@Collection(name = "testcases")
public class TestCase extends DBModel {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
