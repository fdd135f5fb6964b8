/*
 * Test model whose part and parts fields carry the nested annotations, so MongoUtils stores them
 * as one sub-document and a list of sub-documents and maps them back.
 */
package us.jalbezo.mpa;

import java.util.List;

import us.jalbezo.mpa.core.DBModel;
import us.jalbezo.mpa.core.MpaNested;
import us.jalbezo.mpa.core.MpaNestedList;
import us.jalbezo.mpa.core.api.Collection;

/**
 * Test model with a nested object and a nested list.
 */
@Collection(name = "nestedmodels")
public class NestedModel extends DBModel {

	public String name;

	@MpaNested
	public Part part;

	@MpaNestedList
	public List<Part> parts;

	public static class Part {

		public String label;
	}

	public static Part part(String label) {
		Part part = new Part();
		part.label = label;
		return part;
	}
}
