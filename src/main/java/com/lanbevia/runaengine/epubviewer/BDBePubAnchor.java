/*
 * Record of one link anchor: its own spine index, id, href and text, plus those of the anchor it
 * is paired with.
 */
package com.lanbevia.runaengine.epubviewer;

public class BDBePubAnchor
{
	public boolean isRemark = false;
	public int SpineIdx = -1;
    public String Id = "";
    public String Href = "";
    public String Text = "";

    public int TargetSpineIdx = -1;
    public String TargetId = "";
    public String TargetText = "";
    public String TargetHref;

    public boolean isInsideLink = true;
}
