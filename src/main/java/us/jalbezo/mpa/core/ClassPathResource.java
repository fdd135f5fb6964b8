package us.jalbezo.mpa.core;

import java.io.IOException;
import java.io.InputStream;

/**
 * A resource read from the classpath by its path.
 */
public class ClassPathResource {

	private final String path;

	public ClassPathResource(String path) {
		this.path = path;
	}

	/**
	 * Throws IOException, naming the path, when no such resource is on the classpath.
	 */
	public InputStream getInputStream() throws IOException {
		InputStream in = ClassPathResource.class.getClassLoader().getResourceAsStream(path);
		
		if (in == null) {
			throw new IOException("Resource not found on the classpath: " + path);
		}
		
		return in;
	}
}
