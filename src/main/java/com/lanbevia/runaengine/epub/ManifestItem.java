package com.lanbevia.runaengine.epub;

/**
 * All fields start as "", so none is null after construction.
 */
final class ManifestItem
{
	public String id;
	public String href;
	public String mediaType;
	public String properties;		// EPUB3 (예. cover-image, mathml, nav, remote-resources, scripted, smil, switch...)
	
	
	public ManifestItem()
	{
		this.id = "";
		this.href = "";
		this.mediaType = "";
		this.properties = "";		// EPUB3
	}
}
