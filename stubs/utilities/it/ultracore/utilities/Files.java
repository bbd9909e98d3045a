/*
 * Stands in for the maker's utility library (it.ultracore.utilities), which is not served:
 * written from its callers in this plug-in, with only the members they call.
 */
package it.ultracore.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Files {

	/**
	 * @return The file's lines; a missing file throws FileNotFoundException.
	 */
	public static List<String> read(File file) throws IOException {
		List<String> lines = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			for (String line; (line = reader.readLine()) != null; )
				lines.add(line);
		}
		return lines;
	}

}
