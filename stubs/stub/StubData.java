/*
 * Stand-in data for the stand-ins in stubs/: stubdata.properties on the classpath, or the
 * file that the system property stubData names.
 */
package stub;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class StubData {
	private static Properties data = null;

	public static synchronized String get(String key) {
		if (data == null) {
			String file = System.getProperty("stubData");
			try (InputStream is = file != null ? new FileInputStream(file) : StubData.class.getResourceAsStream("/stubdata.properties")) {
				Properties prop = new Properties();
				prop.load(is);
				data = prop;
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return data.getProperty(key);
	}
}
