// Replacement written for this program: the toolkit's JCEnvironment is missing, so this one holds
// only what the program's copy of the toolkit calls.
package jclass.util;

/**
 * The platform and Java version the toolkit runs on. The program runs on Java 17, so it reports
 * a platform (2) and a version (170) for which none of the JDK 1.1 workarounds apply.
 */
public class JCEnvironment
{
    /** 0 and 1 are the platforms with key and click workarounds. */
    public static int getPlatform()
    {
	return 2;
    }

    /** JDK 1.1.x reads 110 to 116. */
    public static int getVersion()
    {
	return 170;
    }

    /** Whether a reshaped component must lay itself out again. */
    public static boolean isLayoutRequired()
    {
	return true;
    }
}
