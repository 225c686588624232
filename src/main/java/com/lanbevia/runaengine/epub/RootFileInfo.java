/*
 * Records a root file's path and MIME type. Until setPathAndType resolves a type string, the path
 * is empty and the type is the OEBPS package type.
 */
package com.lanbevia.runaengine.epub;

final class RootFileInfo
{
	private String path;
	private BDBePubMimeType mimeType;
	
	RootFileInfo()
	{
		path = "";
		mimeType = BDBePubMimeType.OEBPS_PACKAGE;
	}
	
	public void setPathAndType(String path_, String type_)
	{
		path = path_;		
		mimeType = BDBePubMimeType.Find(type_);
	}
	
	public String getPath()
	{
		return path;
	}
	
	public BDBePubMimeType getMimeType()
	{
		return mimeType;
	}
}
