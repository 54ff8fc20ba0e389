/*
 * Updates the osgi.framework entry of an existing config.ini so its version matches the
 * org.eclipse.osgi bundle listed in a bundles-info file. fixup reads both files, finds the
 * framework bundle, rebuilds the property value and writes the whole properties set back to the
 * same config.ini. Each missing input makes it return without writing.
 */
package p2.fixup;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class FixupConfigIni {

	private static final String OSGI_FWK = "osgi.framework";
	private static final String OSGI_BUNDLE = "org.eclipse.osgi";

	File existingConfigIniFile;
	File newBundleInfoFile;

	public FixupConfigIni(File existingConfigIniFile, File newBundleInfoFile) {
		this.existingConfigIniFile = existingConfigIniFile;
		this.newBundleInfoFile = newBundleInfoFile;
	}

	/**
	 * Fix the osgi.framework entry to match the new bundle-info osgi version
	 * 
	 * @throws Exception
	 */
	public void fixup() throws Exception {

		if (existingConfigIniFile == null
				|| newBundleInfoFile == null
				|| !existingConfigIniFile.exists()
				|| !newBundleInfoFile.exists()) {
			return;
		}
		
		Properties existingConfigIni = loadConfigIni(existingConfigIniFile);
		
		List bundlesInfo = FixupBundlesInfo.readBundlesInfo(newBundleInfoFile);
		BundleInfo osgiFwkBundle = null;
		Iterator iterator = bundlesInfo.iterator();
		while(iterator.hasNext()) {
			BundleInfo bundleInfo = (BundleInfo) iterator.next();
			// The first entry named org.eclipse.osgi wins; later duplicates are ignored.
			if (bundleInfo.name.equals(OSGI_BUNDLE)) {
				osgiFwkBundle = bundleInfo;
				break;
			}
		}
		
		if (osgiFwkBundle == null) {
			return;
		}

		// fixup the existing config.ini osgi.fwk value to match the version in the bundle-info
		final String existingOsgiFwk = existingConfigIni.getProperty(OSGI_FWK);
		
		// Only values that name the framework bundle are rewritten, so other framework locations
		// stay unchanged.
		if (existingOsgiFwk == null || existingOsgiFwk.indexOf(OSGI_BUNDLE) < 0) {
			return;
		}

		// Trims a trailing ".jar" for a jar file or "/" for a directory, so that only the version
		// text remains before versionEnd.
		int versionEnd = existingOsgiFwk.length();
		if (existingOsgiFwk.endsWith(".jar")) {
			versionEnd -= ".jar".length();
		} else if (existingOsgiFwk.endsWith("/")) {
			versionEnd--;
		}
		// The +1 skips the single separator after the bundle name, e.g.
		// "reference:file:org.eclipse.osgi_3.2.0.jar" yields "3.2.0".
		final String existingVersion = existingOsgiFwk.substring(existingOsgiFwk.indexOf(OSGI_BUNDLE) + OSGI_BUNDLE.length() + 1, versionEnd);
		// String.replace swaps every occurrence of the old version text, not just the one after
		// the bundle name.
		final String newOsgiFwk = existingOsgiFwk.replace(existingVersion, osgiFwkBundle.getVersion());

		existingConfigIni.setProperty(OSGI_FWK, newOsgiFwk);
		storeConfigIni(existingConfigIniFile, existingConfigIni);
		
	}


	Properties loadConfigIni(File configIniFile) throws Exception {

		Properties configIniProperties = null;
		InputStream is = null;
		try {
			configIniProperties = new Properties();
			is = new BufferedInputStream(new FileInputStream(configIniFile));
			configIniProperties.load(is);
		} finally {
			// Closing in finally releases the file even when load throws.
			if (is != null) {
				is.close();
			}
		}
		return configIniProperties;
	}
	
	void storeConfigIni (File configIniFile, Properties configIni) throws Exception {
		// Opening the stream truncates the file before store writes every property back.
		OutputStream output = new BufferedOutputStream(new FileOutputStream(configIniFile));
		try {
			configIni.store(output, "");
		} finally {
			output.close();
		}
	}

	
}
