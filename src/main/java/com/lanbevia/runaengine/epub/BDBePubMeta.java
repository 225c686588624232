/*
 * Holds one metadata entry's name, value, property and type, which defaults to TEXT.
 */
package com.lanbevia.runaengine.epub;

public class BDBePubMeta {	
	public String Name = "";
	public String Value = "";
	public String Property = "";
	public BDBePubMetaType type = BDBePubMetaType.TEXT;
}
