/*
 * Tests BaseRepo against the in-memory server: paging through find, single-match lookup with
 * findLimit, the generic type reported by a subclass repository, and the round trip of nested
 * fields. Each test starts from an empty repotest database.
 */
package us.jalbezo.mpa.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bson.Document;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import us.jalbezo.mpa.InMemoryMongo;
import us.jalbezo.mpa.NestedModel;
import us.jalbezo.mpa.example.TestCase;
import us.jalbezo.mpa.test.TestCaseRepo;
import us.jalbezo.mpa.util.MongoLoader;

public class BaseRepoTest {

	@BeforeClass
	public static void startServer() {
		InMemoryMongo.start();
	}

	@Before
	public void setUp() {
		// Dropping the database before each test keeps documents left by the other test out of the
		// sizes and orderings asserted here.
		MongoLoader.getMongoDatabase("repotest").drop();
	}

	@Test
	public void pagesFindLimitAndGenericType() {
		BaseRepo<TestCase> repo = new BaseRepo<TestCase>(TestCase.class, "repotest");
		List<TestCase> items = new ArrayList<TestCase>();
		for (String name : Arrays.asList("1", "2", "3", "4", "5")) {
			TestCase testCase = new TestCase();
			testCase.setName(name);
			items.add(testCase);
		}
		repo.insertBulk(items);
		
		// Five items named 1 to 5 are inserted in order, and find(2, 2) must yield exactly the
		// third and fourth, names 3 and 4.
		List<TestCase> page = repo.find(2, 2);
		
		assertEquals(2, page.size());
		assertEquals("3", page.get(0).getName());
		assertEquals("4", page.get(1).getName());
		assertEquals("4", repo.findLimit(new Document("name", "4"), 1).getName());
		// A filter that matches no document must give null rather than an exception.
		assertNull(repo.findLimit(new Document("name", "9"), 1));
		assertEquals(TestCase.class, new TestCaseRepo().getGenericTypeOfthisClass());
	}

	@Test
	public void nestedFieldsAreStoredAsSubDocumentsAndReadBack() {
		BaseRepo<NestedModel> repo = new BaseRepo<NestedModel>(NestedModel.class, "repotest");
		NestedModel model = new NestedModel();
		model.name = "n";
		model.part = NestedModel.part("p");
		model.parts = Arrays.asList(NestedModel.part("q"), NestedModel.part("r"));
		
		NestedModel stored = repo.insert(model);
		
		// The raw document is read straight from the collection, so the stored shape is checked
		// and not only the mapped object.
		Document raw = repo.getCollection().find().first();
		assertEquals("p", raw.get("part", Document.class).getString("label"));
		List<Document> rawParts = raw.getList("parts", Document.class);
		assertEquals("q", rawParts.get(0).getString("label"));
		assertEquals("r", rawParts.get(1).getString("label"));
		
		NestedModel read = repo.find(stored.getId());
		assertEquals("n", read.name);
		assertEquals("p", read.part.label);
		assertEquals(2, read.parts.size());
		assertEquals("q", read.parts.get(0).label);
		assertEquals("r", read.parts.get(1).label);
	}
}
