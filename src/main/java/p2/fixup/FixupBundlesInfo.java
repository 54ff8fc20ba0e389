/*
 * Turns a bundles.info file into BundleInfo objects, keeping only the first two comma-separated
 * fields of each line.
 */
package p2.fixup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class FixupBundlesInfo {

	/**
	 * Read the bundles of a bundles.info file, in file order, skipping # and blank lines
	 * 
	 * @throws Exception
	 */
	public static List readBundlesInfo(File bundlesInfoFile) throws Exception {

		List bundlesInfo = new ArrayList();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(bundlesInfoFile));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] fields = line.split(",");
				// The first field is the name and the second the version, so
				// "a.b,1.0,plugins/a.b_1.0.jar,4,true" gives a.b and 1.0.
				bundlesInfo.add(new BundleInfo(fields[0], fields[1]));
			}
		} finally {
			// Stays null when the FileReader could not open the file.
			if (reader != null) {
				reader.close();
			}
		}
		return bundlesInfo;
	}
}
