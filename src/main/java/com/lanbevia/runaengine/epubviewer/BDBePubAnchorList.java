/*
 * Collects a book's link anchors and pairs each link with the anchor that links back to it. Each
 * anchor is stored under a key made of its spine index, "___" and its id, so spine 3 with id "n1"
 * gives "3___n1". A list keeps insertion order beside the key table. The controller overload of
 * AddAnchor does the pairing by filling both anchors' Target fields, and the GetAnchor overloads
 * then read those fields.
 */
package com.lanbevia.runaengine.epubviewer;

import android.text.TextUtils;

import com.lanbevia.runaengine.epub.BDBePubController;

import java.util.ArrayList;
import java.util.Hashtable;

public class BDBePubAnchorList
{
	public int getCount()
    {
        return this.anchors.size();
    }

    ArrayList anchors = new ArrayList();
    private Hashtable anchorsByKey = new Hashtable();
    private Hashtable anchorsByHref = new Hashtable();
    private Hashtable spineStatus = new Hashtable();

    /**
     * A spine number that was never set reports true; otherwise the last stored flag is returned.
     */
    public boolean getAnchorStatusBySpineNo(int spineNo)
    {
        boolean result = false;
        if (spineStatus.containsKey(spineNo))
            result = (Boolean)spineStatus.get(spineNo);
        else
            result = true;
        return result;
    }

    public void setAnchorStatusBySpineNo(int spineNo, boolean status)
    {
        spineStatus.put(spineNo, status);
    }
    
    public BDBePubAnchorList()
    {
        anchors.clear();
        anchorsByKey.clear();
        spineStatus.clear();
    }

    /**
     * Empties the key table and the list; the per-spine flags and the href table are left as they
     * are.
     */
    public void dismiss()
    {
        anchorsByKey.clear();

        for (int i = 0; i < anchors.size(); i++)
        {
            BDBePubAnchor anchor = (BDBePubAnchor)anchors.get(i);
            anchor = null;
        }
        anchors.clear();
    }

    /**
     * Adds without pairing; if the key is already stored the call is ignored, so the first anchor
     * added under a key wins.
     */
    public void AddAnchor(BDBePubAnchor anchor)
    {
        if (anchor == null)
        {
            return;
        }

        String key = Integer.toString(anchor.SpineIdx) + "___" + anchor.Id;
        if (anchorsByKey.get(key) == null)
        {
            this.anchors.add(anchor);
            anchorsByKey.put(key, anchor);
            anchorsByHref.put(anchor.Href, anchor);
        }
    }

    /**
     * A new anchor is stored only when its Href splits on "#" into a file part and an id, and the
     * file part maps to a spine index of 0 or more; otherwise it is dropped. If the key is already
     * stored, the call only refreshes the stored text.
     */
    public void AddAnchor(BDBePubController controller, BDBePubAnchor anchor)
    {
        if (controller == null || anchor == null)
        {
            return;
        }

        String key = Integer.toString(anchor.SpineIdx) + "___" + anchor.Id;
        if (anchorsByKey.get(key) == null)
        {
            String link = anchor.Href;

            // Web and mail links, in any letter case, are flagged as leading outside the book, and
            // GetAnchor(int, String) then ignores them.
            if (anchor.Href.toLowerCase().startsWith("http://")
                || anchor.Href.toLowerCase().startsWith("https://")
                || anchor.Href.toLowerCase().startsWith("mailto:"))
            {
                anchor.isInsideLink = false;
            }

            String itemId = "";
            if (link.trim().length() > 0 && link.contains("#"))
            {
                String[] obj = link.split("#");

                // split drops a trailing empty part, so "ch1.xhtml#" gives one part and "a#b#c"
                // gives three; neither is stored.
                if (obj.length == 2)
                {
                    String fileName = obj[0];
                    String id = obj[1];

                    int spineIdx;
                    // A bare "#fn1" points into the anchor's own spine.
                    if (fileName.equals("") == true)
                    {
                        spineIdx = anchor.SpineIdx;
                    }
                    else
                    {
                        spineIdx = controller.spineIndexAtAnchorHref(fileName);
                    }

                    if (spineIdx >= 0)
                    {
                        String searchKey = Integer.toString(spineIdx) + "___" + id;
                        BDBePubAnchor item = (BDBePubAnchor)anchorsByKey.get(searchKey);
                        if (item != null)
                        {
                            if (item.Href.trim().length() > 0 && item.Href.contains("#"))
                            {
                                String[] searchObj = item.Href.split("#");

                                if (searchObj.length == 2)
                                {
                                    itemId = searchObj[1];
                                }
                            }
                        }

                        // Pairs the two when the anchor stored at the link target links back to
                        // this anchor's id, ignoring case. Example: a stored anchor with id "fn1"
                        // at spine 5 has href "ch2.xhtml#ref1"; a new anchor "ref1" links to
                        // "notes.xhtml#fn1", and notes.xhtml is at spine 5, so the two match on
                        // "ref1". Each anchor gets the other's values as its Target fields, and
                        // only the newer one is marked isRemark.
                        if (TextUtils.isEmpty(itemId) == false && anchor.Id.compareToIgnoreCase(itemId) == 0)
                        {
                            // is Remark
                            anchor.isRemark = true;
                            anchor.TargetId = item.Id;
                            anchor.TargetSpineIdx = item.SpineIdx;
                            anchor.TargetText = item.Text;
                            anchor.TargetHref = item.Href;

                            item.TargetId = anchor.Id;
                            item.TargetSpineIdx = anchor.SpineIdx;
                            item.TargetText = anchor.Text;
                            item.TargetHref = anchor.Href;

                            this.anchors.add(anchor);
                            anchorsByKey.put(key, anchor);
                            anchorsByHref.put(anchor.Href, anchor);
                            return;
                        }
                        else
                        {
                            // Without a pair the anchor is still stored, with its Target fields
                            // unset and TargetSpineIdx staying -1.
                            this.anchors.add(anchor);
                            anchorsByKey.put(key, anchor);
                            anchorsByHref.put(anchor.Href, anchor);
                        }
                    }
                }
            }
        }
        else
        {
            // This is non-null because the key is stored. The new text also goes to the paired
            // anchor's TargetText when a pair exists.
            BDBePubAnchor targetAnchor = (BDBePubAnchor)anchorsByKey.get(key);
            if (targetAnchor != null)
            {
                targetAnchor.Text = anchor.Text;

                String targetKey = Integer.toString(targetAnchor.TargetSpineIdx) + "___" + targetAnchor.TargetId;
                BDBePubAnchor target = (BDBePubAnchor)anchorsByKey.get(targetKey);
                if (target != null)
                {
                    target.TargetText = anchor.Text;
                }
            }
        }
    }

    /**
     * Returns the anchor paired with the one stored under this spine and id. Returns null when
     * nothing is stored there, when the link leads outside the book, or when nothing is stored
     * under the target key.
     */
    public BDBePubAnchor GetAnchor(int spineIdx, String id)
    {
        BDBePubAnchor targetAnchor = null;

        String key = Integer.toString(spineIdx) + "___" + id;
        BDBePubAnchor anchor = (BDBePubAnchor)this.anchorsByKey.get(key);

        if (anchor != null)
        {
            if (anchor.isInsideLink)
            {
                String searchKey = Integer.toString(anchor.TargetSpineIdx) + "___" + anchor.TargetId;
                BDBePubAnchor searchAnchor = (BDBePubAnchor)this.anchorsByKey.get(searchKey);

                targetAnchor = searchAnchor;
            }
        }

        return targetAnchor;
    }

    /**
     * Uses only the id after the first "#" and ignores the file part. Returns the first inside
     * link, in insertion order, whose pair is set and whose TargetId matches ignoring case; only
     * paired anchors have a TargetSpineIdx of 0 or more.
     */
    public BDBePubAnchor GetAnchor(String href)
    {
        BDBePubAnchor targetAnchor = null;

        if (href.trim().length() > 0 && href.contains("#"))
        {
            String[] obj = href.split("#");
            if (obj.length < 2)
            {
                return null;
            }
            String id = obj[1];

            for (int i = 0; i < anchors.size(); i++)
            {
                BDBePubAnchor anchor = (BDBePubAnchor)anchors.get(i);
                if (anchor != null)
                {
                    if (anchor.isInsideLink == true)
                    {
                        if (anchor.TargetSpineIdx >= 0)
                        {
                            if (anchor.TargetId.equalsIgnoreCase(id))
                            {
                                targetAnchor = anchor;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return targetAnchor;
    }
}
