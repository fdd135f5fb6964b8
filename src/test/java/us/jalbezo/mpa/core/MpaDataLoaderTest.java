/*
 * Captures standard output while MpaDataLoader.main runs and checks that the test entity's class
 * name appears in it.
 */
package us.jalbezo.mpa.core;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MpaDataLoaderTest {

	@Test
	public void mainPrintsTheMpaEntityClasses() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			MpaDataLoader.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		
		assertTrue(out.toString().contains("us.jalbezo.mpa.test.TestEntity"));
	}
}
