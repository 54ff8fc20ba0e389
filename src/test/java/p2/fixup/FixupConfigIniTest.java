/*
 * Checks FixupConfigIni on files written to a JUnit temporary folder. Fixup should set the version
 * in osgi.framework to the org.eclipse.osgi version from bundles.info and keep the other
 * properties. It should leave config.ini byte-for-byte unchanged when bundles.info is absent,
 * lacks org.eclipse.osgi, or osgi.framework names another bundle.
 */
package p2.fixup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FixupConfigIniTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The colon is escaped in Properties syntax, so the loaded value reads file:plugins/....
	 */
	static final String CONFIG_INI = "osgi.framework=file\\:plugins/org.eclipse.osgi_3.4.0.v20080605-1731.jar\nosgi.bundles.defaultStartLevel=4\n";
	/**
	 * Holds a comment line, a blank line and the org.eclipse.osgi version the tests expect.
	 */
	static final String BUNDLES_INFO = "#version=1\na.b,1.0,plugins/a.b_1.0.jar,4,true\n\norg.eclipse.osgi,3.5.1.R35x_v20090827,plugins/o.jar,-1,true\n";

	File write(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), name);
		// Matches the Properties stream encoding, so the byte comparisons are exact.
		Files.write(file.toPath(), text.getBytes("ISO-8859-1"));
		return file;
	}

	@Test
	public void fixupSetsOsgiFrameworkToBundlesInfoVersion() throws Exception {
		FixupConfigIni fixup = new FixupConfigIni(write("config.ini", CONFIG_INI), write("bundles.info", BUNDLES_INFO));
		fixup.fixup();
		Properties configIni = fixup.loadConfigIni(fixup.existingConfigIniFile);
		assertEquals("file:plugins/org.eclipse.osgi_3.5.1.R35x_v20090827.jar", configIni.getProperty("osgi.framework"));
		assertEquals("4", configIni.getProperty("osgi.bundles.defaultStartLevel"));
		assertFixed("org.eclipse.osgi_3.4.0.v20080605-1731", "org.eclipse.osgi_3.5.1.R35x_v20090827");
		// Only "3.4.0" is replaced, and the trailing slash is kept.
		assertFixed("org.eclipse.osgi_3.4.0/", "org.eclipse.osgi_3.5.1.R35x_v20090827/");
	}

	void assertFixed(String framework, String expected) throws Exception {
		FixupConfigIni fixup = new FixupConfigIni(write("config.ini", "osgi.framework=" + framework), write("bundles.info", BUNDLES_INFO));
		fixup.fixup();
		assertEquals(expected, fixup.loadConfigIni(fixup.existingConfigIniFile).getProperty("osgi.framework"));
	}

	@Test
	public void fixupLeavesConfigIniUnchanged() throws Exception {
		assertUnchanged(CONFIG_INI, null);
		assertUnchanged(CONFIG_INI, "#version=1\na.b,1.0,plugins/a.b_1.0.jar,4,true\n");
		assertUnchanged("osgi.framework=file\\:plugins/other_1.0.0.jar\n", BUNDLES_INFO);
	}

	void assertUnchanged(String configIni, String bundlesInfo) throws Exception {
		File configIniFile = write("config.ini", configIni);
		// This file is never written unless bundles.info text is given.
		File bundlesInfoFile = new File(folder.getRoot(), "missing.info");
		if (bundlesInfo != null) {
			bundlesInfoFile = write("bundles.info", bundlesInfo);
		}
		new FixupConfigIni(configIniFile, bundlesInfoFile).fixup();
		// Compares raw bytes, so any rewrite, even with equal properties, fails.
		assertArrayEquals(configIni.getBytes("ISO-8859-1"), Files.readAllBytes(configIniFile.toPath()));
	}
}
