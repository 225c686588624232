/*
 * Holds a resource's id, href and media type, each starting empty.
 */
package com.lanbevia.runaengine.epub;

final class ResourceEntry
{
	String id;
	String href;
	String mediaType;
	
	public ResourceEntry()
	{
		this.id = "";
		this.href = "";
		this.mediaType = "";
	}
}
