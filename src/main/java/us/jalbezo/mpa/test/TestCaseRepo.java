/*
 * Binds BaseRepo's type parameter to TestCase and adds no members of its own.
 */
package us.jalbezo.mpa.test;

import us.jalbezo.mpa.core.BaseRepo;
import us.jalbezo.mpa.example.TestCase;

public class TestCaseRepo extends BaseRepo<TestCase> {
}
