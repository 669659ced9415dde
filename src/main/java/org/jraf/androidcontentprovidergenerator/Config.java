package org.jraf.androidcontentprovidergenerator;

public class Config {
	/**
	 * Whether or not the application toggles logging.
	 */
	public static final boolean LOGD = true;
}
