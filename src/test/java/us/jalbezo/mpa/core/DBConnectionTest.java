/*
 * Tests the DBConnection singleton and BaseConnection against the in-memory server: singleton
 * identity, choice of database by connection string, insert, find, count, exists, update, the
 * find-and-update calls that return items as they were, and deletes. Each test starts from an
 * emptied default database and stores TestCase or NestedModel.
 */
package us.jalbezo.mpa.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.bson.Document;
import org.bson.types.ObjectId;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import us.jalbezo.mpa.InMemoryMongo;
import us.jalbezo.mpa.NestedModel;
import us.jalbezo.mpa.example.TestCase;
import us.jalbezo.mpa.util.MongoLoader;

public class DBConnectionTest {

	private DBConnection connection;

	@BeforeClass
	public static void startServer() {
		InMemoryMongo.start();
	}

	@Before
	public void setUp() {
		// The no-argument call opens the defaultdb named in connection.properties, so each test
		// starts with empty collections there; the counts of zero and four asserted below rely on
		// this.
		MongoLoader.getMongoDatabase().drop();
		connection = DBConnection.getInstance();
	}

	/**
	 * Returns the copy that insert hands back, which carries the id given on storing, so later
	 * finds and deletes can use it.
	 */
	private TestCase store(String name) {
		return connection.insert(testCase(name));
	}

	private static TestCase testCase(String name) {
		TestCase testCase = new TestCase();
		testCase.setName(name);
		return testCase;
	}

	@Test
	public void getInstanceKeepsOneInstanceServingTheAnnotatedClasses() {
		assertSame(connection, DBConnection.getInstance());
		
		TestCase stored = store("a");
		
		assertEquals("a", DBConnection.getInstance().find(stored.getId(), TestCase.class).getName());
	}

	@Test
	public void connectionStringChoosesTheDatabaseAndOtherStringsAreRefused() throws IOException {
		MongoLoader.getMongoDatabase("otherdb").drop();
		
		// A host:port/db string picks the database, so this insert must land in otherdb's
		// testcases collection and leave the default connection's count at zero.
		new BaseConnection("localhost:27017/otherdb").insert(testCase("a"));
		
		assertEquals(1, MongoLoader.getMongoDatabase("otherdb").getCollection("testcases").countDocuments());
		assertEquals(0, connection.count(TestCase.class));
		try {
			// A string with no port is expected to be refused by the constructor with IOException.
			new BaseConnection("localhost/otherdb");
			fail("a string not shaped host:port/db was accepted");
		} catch (IOException expected) {
		}
	}

	@Test
	public void insertAndCreateReturnTheStoredCopyAndInsertBulkStoresEveryElement() {
		TestCase inserted = connection.insert(testCase("a"));
		TestCase created = connection.create(testCase("b"));
		
		assertNotNull(inserted.getId());
		assertEquals("a", inserted.getName());
		assertEquals("b", connection.find(created.getId(), TestCase.class).getName());
		
		connection.insertBulk(Arrays.asList(testCase("c"), testCase("d")));
		
		// Two single inserts plus the two bulk elements give four.
		assertEquals(4, connection.count(TestCase.class));
	}

	@Test
	public void findCountAndExists() {
		TestCase a = store("a");
		store("b");
		store("b");
		Document isB = new Document("name", "b");
		Document isZ = new Document("name", "z");
		
		assertEquals(2, connection.find(isB, TestCase.class).size());
		assertEquals(3, connection.find(TestCase.class).size());
		assertEquals("a", connection.find(a.getId(), TestCase.class).getName());
		// A freshly made ObjectId names no stored document, so find by that id must return null.
		assertNull(connection.find(new ObjectId().toHexString(), TestCase.class));
		assertEquals("b", connection.findFirst(isB, TestCase.class).getName());
		assertNull(connection.findFirst(isZ, TestCase.class));
		assertEquals(3, connection.count(TestCase.class));
		assertEquals(2, connection.count(isB, TestCase.class));
		assertTrue(connection.exists(isB, TestCase.class));
		assertFalse(connection.exists(isZ, TestCase.class));
	}

	@Test
	public void updateKeepsNullFieldsAndFindFirstAndUpdateReturnsTheItemBefore() {
		NestedModel model = new NestedModel();
		model.name = "a";
		model.part = NestedModel.part("p");
		NestedModel stored = connection.insert(model);
		stored.name = "b";
		stored.part = null;
		
		connection.update(stored);
		
		NestedModel updated = connection.find(stored.getId(), NestedModel.class);
		assertEquals("b", updated.name);
		assertEquals("p", updated.part.label);
		
		// The returned item must be the document as it was before the $set, name b, while the
		// stored one now reads c.
		NestedModel before = connection.findFirstAndUpdate(new Document("name", "b"),
				new Document("$set", new Document("name", "c")), NestedModel.class);
		
		assertEquals("b", before.name);
		assertEquals("c", connection.find(stored.getId(), NestedModel.class).name);
	}

	@Test
	public void findAndUpdateUpdatesEveryMatchAndReturnsThemAsBefore() {
		store("old");
		store("old");
		store("other");
		
		// Both old documents must come back with their previous names while the stored copies
		// change, and the document named other stays untouched.
		List<TestCase> before = connection.findAndUpdate(new Document("name", "old"),
				new Document("$set", new Document("name", "new")), TestCase.class);
		
		assertEquals(2, before.size());
		assertEquals("old", before.get(0).getName());
		assertEquals("old", before.get(1).getName());
		assertEquals(2, connection.count(new Document("name", "new"), TestCase.class));
		assertEquals(1, connection.count(new Document("name", "other"), TestCase.class));
	}

	@Test
	public void deleteByObjectIdAndFilter() {
		TestCase a = store("a");
		TestCase b = store("b");
		store("c");
		store("c");
		
		// Deletes go by object, then by id string, then by filter, and the filter removes both c
		// documents, taking the count from two to zero.
		connection.delete(a);
		assertEquals(3, connection.count(TestCase.class));
		
		connection.delete(b.getId(), TestCase.class);
		assertEquals(2, connection.count(TestCase.class));
		
		connection.delete(new Document("name", "c"), TestCase.class);
		assertEquals(0, connection.count(TestCase.class));
	}
}
