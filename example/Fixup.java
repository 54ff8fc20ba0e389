import java.io.File;

import p2.fixup.FixupConfigIni;

/**
 * Fix up config.ini (args[0]) from bundles.info (args[1])
 */
public class Fixup {

	public static void main(String[] args) throws Exception {
		// Both paths are required; a missing argument throws ArrayIndexOutOfBoundsException.
		new FixupConfigIni(new File(args[0]), new File(args[1])).fixup();
	}
}
