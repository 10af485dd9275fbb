// Replacement written for this program: the toolkit's JCEnvironment is missing, so this one holds
// only what the program's copy of the toolkit calls.
package jclass.util;

import java.applet.Applet;
import java.awt.Component;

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

    /** JDK 1.1 or older. */
    public static boolean isOldJDK()
    {
	return false;
    }

    public static boolean isJava2()
    {
	return true;
    }

    public static boolean isMac()
    {
	return System.getProperty("os.name").startsWith("Mac");
    }

    // The program is an application: it runs in no browser, plug-in or embedding host.

    public static boolean isNetscape(Component c)
    {
	return false;
    }

    public static boolean isExplorer(Component c)
    {
	return false;
    }

    public static boolean isPlugin(Component c)
    {
	return false;
    }

    public static boolean isEmbeddedApp(Component c)
    {
	return false;
    }

    /** The applet as registered with its browser; the program registers none. */
    public static Applet lookupApplet(Applet applet)
    {
	return null;
    }
}
