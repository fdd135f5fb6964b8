/*
 * An empty class with no fields or methods, marked with the MpaEntity annotation.
 */
package us.jalbezo.mpa.test;

import us.jalbezo.mpa.core.MpaEntity;

@MpaEntity
public class TestEntity {

}
