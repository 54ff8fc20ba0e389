package p2.fixup;

/**
 * One bundle line of a bundles.info file
 */
public class BundleInfo {

	/**
	 * Symbolic name and version: the first two comma-separated fields.
	 */
	String name;
	String version;

	public BundleInfo(String name, String version) {
		this.name = name;
		this.version = version;
	}

	public String getVersion() {
		return version;
	}
}
