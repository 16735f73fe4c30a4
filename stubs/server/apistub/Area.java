// Stand-in for the app's PHP API server (which can't be had): area id -> name, from the app's own region data (table ofarea(id, reid, name)).
package apistub;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

class Area {

	/** The region data the app ships: one row "id|reid|name" a line. */
	static final String FILE = "src/main/assets/ofarea.txt";

	private static Map<String, String> names;

	static synchronized String name(String id) {
		if (names == null) {
			names = new HashMap<String, String>();
			try {
				for (String line : Files.readAllLines(Paths.get(FILE), StandardCharsets.UTF_8)) {
					String[] f = line.split("\\|");
					if (f.length == 3) {
						names.put(f[0].trim(), f[2].trim());
					}
				}
			} catch (Exception e) {
				System.out.println("apistub: no region data at " + FILE + " (" + e + ")");
			}
		}
		String n = names.get(id);
		return n == null ? "" : n;
	}
}
