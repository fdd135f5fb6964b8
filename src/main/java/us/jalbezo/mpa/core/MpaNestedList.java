/*
 * Marker annotation with no members, kept at runtime for reflective lookup.
 */
package us.jalbezo.mpa.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MpaNestedList {

}
