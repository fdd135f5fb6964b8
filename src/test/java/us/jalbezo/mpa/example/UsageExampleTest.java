/*
 * Runs UsageExample.main against the in-memory server and checks that it adds exactly one TestCase
 * whose name was not stored before.
 */
package us.jalbezo.mpa.example;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import us.jalbezo.mpa.InMemoryMongo;
import us.jalbezo.mpa.core.DBConnection;

public class UsageExampleTest {

	@BeforeClass
	public static void startServer() {
		InMemoryMongo.start();
	}

	@Test
	public void mainStoresOneMoreTestCaseWithANewName() {
		// The database is not cleared first, so the test compares counts and name sets taken
		// before and after the run instead of absolute values.
		long count = DBConnection.getInstance().count(TestCase.class);
		Set<String> before = names();
		
		UsageExample.main(new String[0]);
		
		Set<String> after = names();
		after.removeAll(before);
		assertEquals(count + 1, DBConnection.getInstance().count(TestCase.class));
		assertEquals(1, after.size());
	}

	private static Set<String> names() {
		Set<String> names = new HashSet<String>();
		for (TestCase testCase : DBConnection.getInstance().find(TestCase.class)) {
			names.add(testCase.getName());
		}
		return names;
	}
}
