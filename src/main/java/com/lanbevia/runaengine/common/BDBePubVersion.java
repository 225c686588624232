/*
 * Holds the engine version and anchor version strings as constants.
 */
package com.lanbevia.runaengine.common;

public class BDBePubVersion {
	public static final String VERSION = "1.0.0.42";
	public static final String ANCHOR_VERSION = "1.0.0.37";
}
