/*
 * Builds and caches version strings from fixed version numbers, and can print the full form.
 */
package jclass.bwt;

public final class JCVersion
    {
    public static final int majorVersion = 3;
    public static final int minorVersion = 6;
    public static final int microVersion = 3;
    public static final String platformName = "JDK 1.1 AWT";
    public static final String versionSuffix = "";

    /**
     * Each string is built on its first request and reused afterwards.
     */
    private static String fullVersionCache = null;
    private static String shortVersionCache = null;

    public static final String
    getFullVersion()
	{
	if (fullVersionCache == null) {
	    fullVersionCache = "JClass BWT " + majorVersion + "." + minorVersion + "." + microVersion + " for " + platformName;
	}
	return fullVersionCache;
	}

    public static final String
    getShortVersion()
	{
	if (shortVersionCache == null) {
	    // The leading empty string makes this string concatenation rather than int addition, so 3,
	    // 6, 3 gives "363", not 12.
	    shortVersionCache = "" + majorVersion + minorVersion + microVersion;
	}
	return shortVersionCache;
	}

    /**
     * The arguments are ignored.
     */
    public static final void
    printVersion(String[] args)
	{
	System.out.println(getFullVersion());
	}
    }
