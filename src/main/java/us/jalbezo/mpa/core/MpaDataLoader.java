/*
 * Scans the classpath with Reflections for types annotated with @MpaEntity and prints each name;
 * main only runs that scan.
 */
package us.jalbezo.mpa.core;

import java.util.Set;

import org.reflections.Reflections;

public class MpaDataLoader {

	public static void loadData() {
		
		Reflections reflections = new Reflections("");
		Set<Class<?>> annotatedClasses = reflections.getTypesAnnotatedWith(MpaEntity.class);
		
		for(Class<?> clazz : annotatedClasses) {
			System.out.println(clazz.getName());
		}
		
	}
	
	public static void main(String[] args) {
		loadData();
	}
}
