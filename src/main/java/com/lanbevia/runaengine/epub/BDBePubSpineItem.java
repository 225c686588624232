package com.lanbevia.runaengine.epub;

/**
 * One itemref of the package spine: idHref is its manifest id, href the manifest item's path
 * relative to the package file, index its position in the spine.
 */
public class BDBePubSpineItem {
	public String idHref = "";
	public String href = "";
	public int index = -1;
}
