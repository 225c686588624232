// Stand-in for the FingerPush push SDK (com.fingerpush.android): the field names of one message in
// the list that FingerPushManager.getPushList answers with.
package com.fingerpush.android.dataset;

public class PushList {
    public static final String PUSHLIST = "pushList";
    public static final String MSGTAG = "msgTag";
    public static final String MODE = "mode";
    public static final String LABELCODE = "labelCode";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String DATE = "date";
    public static final String OPENED = "opened";
    public static final String IMGCHECK = "imgCheck";
    public static final String IMGURL = "imgUrl";
    public static final String LINK = "link";
}
