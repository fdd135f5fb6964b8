/*
 * Builds a TestCase with a random name and passes it to insert on the connection from
 * DBConnection.getInstance().
 */
package us.jalbezo.mpa.example;

import java.util.UUID;

import us.jalbezo.mpa.core.DBConnection;

public class UsageExample {

    public static void main(String[] args) {
        TestCase toInsert = new TestCase();
        // A random UUID string gives each run a new name.
        toInsert.setName(UUID.randomUUID().toString());

        DBConnection dbConnection = DBConnection.getInstance();

        dbConnection.insert(toInsert);
    }
}
