/*
 * Marker annotation; with no @Retention it keeps the default class-file retention.
 */
package us.jalbezo.mpa.core;

public @interface MpaEntity {

}
