/*
 * Holds a log tag and a syntax version as shared constants.
 */
package org.jraf.androidcontentprovidergenerator;

public class Constants {
	public static final String TAG = "";
	public static final int SYNTAX_VERSION = 3;
}
