/*
 * Builds the HTML page shell for content shown in an Android WebView and caches the result.
 * getHtml picks one of two static cache slots and rebuilds through getTempleat or getTempleatOrg
 * only when its inputs change. Both builders write a head with reset and link styles, an optional
 * column rule sized to the screen width and a script tag chosen by isInit, then a body of fixed
 * layer divs. The returned text still holds %s and %d placeholders, which the caller must fill in
 * order.
 */
package com.lanbevia.runaengine.epub;

public class BDBePubHeadMaker {

    // HTML Data
    private static StringBuilder cachedHtml;
    private static StringBuilder cachedInitHtml;

    private static BDBePubHeadMaker instance;

    // Screen size cached
    private int cachedWidth;
    private int cachedHeight;
    private int cachedInitWidth;
    private int cachedInitHeight;
    private boolean cachedInitIsOrg;
    private boolean cachedInitIsColumnBreak;
    private boolean cachedIsInit;
    private boolean cachedIsOrg;
    private boolean cachedIsColumnBreak;

    // Constant values
    private String columnStyleTemplate = "div#runaengine_columns_Layout{-webkit-column-width : %dpx !important;-webkit-column-gap : %dpx !important;-moz-column-width : %dpx !important;-moz-column-gap : %dpx !important;column-width : %dpx !important;column-gap : %dpx !important;max-width : none !important;max-height : none !important;}";


    /**
     * Caps images at the size of their container; a new string is built on every call and nothing
     * is cached.
     */
    public String getImageStyle() {
        return new StringBuilder().append("img{")
                .append("max-width: 100% !important; max-height: 100% !important; ").append("}").toString();
    }

    /**
     * Lazily creates one shared instance in the static field and returns it on later calls; it is
     * an ordinary instance method, so a caller already needs an instance, and there is no locking
     * around the null check.
     */
    public BDBePubHeadMaker BDBePubHeadMaker() {
        if (instance == null) {
            instance = new BDBePubHeadMaker();
        }
        return instance;
    }

    /**
     * Rebuilds only when nothing is cached yet or the width, height, isInit, isOrg or isColumnBreak
     * differs from the last build.
     */
    public String getHtml(int width, int height, boolean isInfo, boolean isInit, boolean isOrg, boolean isColumnBreak) {
        // The isInfo slot keys only on size, isOrg and isColumnBreak, and always builds with
        // isInit false, so its page loads runaengine.js whatever isInit is.
        if (isInfo) {
            if (cachedInitHtml == null || cachedInitWidth != width || cachedInitHeight != height
                    || cachedInitIsOrg != isOrg || cachedInitIsColumnBreak != isColumnBreak) {
                cachedInitWidth = width;
                cachedInitHeight = height;
                cachedInitIsOrg = isOrg;
                cachedInitIsColumnBreak = isColumnBreak;
                // isOrg selects the alternate template, which has fixed 20px content padding and
                // fewer placeholders.
                if (isOrg) {
                    cachedInitHtml = getTempleatOrg(width, height, false, isColumnBreak);
                } else {
                    cachedInitHtml = getTempleat(width, height, false, isColumnBreak);
                }
            }
            return cachedInitHtml.toString();
        }

        // Example: two calls with (720, 1280, false, true, false, false) build once; changing only
        // height to 1200 forces a rebuild, since every key is compared.
        if (cachedHtml == null || cachedWidth != width || cachedHeight != height
                || cachedIsInit != isInit || cachedIsOrg != isOrg || cachedIsColumnBreak != isColumnBreak) {
            cachedWidth = width;
            cachedHeight = height;
            cachedIsInit = isInit;
            cachedIsOrg = isOrg;
            cachedIsColumnBreak = isColumnBreak;
            if (isOrg) {
                cachedHtml = getTempleatOrg(width, height, isInit, isColumnBreak);
            } else {
                cachedHtml = getTempleat(width, height, isInit, isColumnBreak);
            }
        }
        // toString returns a new String, so callers cannot change the cached builder.
        return cachedHtml.toString();
    }

    /**
     * Appends the head and body markup in a fixed order; the remaining %s and %d placeholders are
     * positional, so adding, removing or reordering one shifts every argument the caller supplies
     * after it.
     */
    public StringBuilder getTempleat(int width, int height, boolean isInit, boolean isColumnBreak) {
        //----- Part1. Html Header Section
        StringBuilder html = new StringBuilder();
        {
            html.append("<!DOCTYPE html>");
            html.append("<html><head>");
            html.append("<meta http-equiv='Cache-Control' content='no-cache' />");
            html.append("<meta http-equiv='Expires' content='0' />");
            // The %s after the charset meta is the first placeholder, a slot inside the head.
            html.append("<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />%s");
            html.append("<meta name='viewport' content='width=device-width, height=device-height, user-scalable=no, initial-scale=1.0' />");
            html.append("<style type='text/css'>");
            html.append("@charset 'UTF-8';");
            html.append("html > ::-webkit-scrollbar {width: 0px;display: none; }");
            html.append("* {-webkit-touch-callout: inherit;-webkit-user-select: ignore;}");
            html.append("a:link,a:visited,a:active {text-decoration: none !important;}");
            html.append("a:focus {outline: none !important;}table{position :  initial !important; }");
            html.append("td > div{position :  initial !important; }");
            // Padding enlarges each link's tap area and the matching negative margin cancels the
            // layout shift, so the text does not move; background-clip keeps any background to the
            // content box.
            html.append("a{padding-left: 5px !important; margin-left: -5px !important;");
            html.append("\tpadding-right: 8px !important;");
            html.append("\tmargin-right: -8px !important;");
            html.append("\t padding-bottom:20px !important;  margin-bottom:-20px !important; padding-top: 20px !important; margin-top: -20px !important; background-clip: content-box;}");
            html.append("pre {white-space: pre-wrap !important; }div#runaengine_vertical_layout {width : 0px;height : 0px;}");
            html.append("div#runaengine_vertical_layout {%s;}" +
                    "div#runaengine_columns_Layout {" +
                    "%s" +
                    "\tpadding: 0px !important;" +
                    "\tmargin: 0px !important;" +
                    "\tz-index:0;}"
            );
            html.append("div#runaengine_content * {%s;}");
            html.append("div#runaengine_content * {%s;}");
            html.append("body{%s ;}");
            html.append("body{%s ;}");
            html.append("%sbody,div,span,p{%s}");
            html.append("a:link,a:visited,a:active {color: %s !important;}");
            html.append("body,div#runaengine_content div,p,span {%s}");
            html.append("div#runaengine_content div, p {%s}");
            html.append("div#runaengine_content div, p {%s}");
            html.append("div#runaengine_content div, p {%s}");
            html.append("div,p,h1,h2,h3,h4,h5,h6{word-wrap : break-word;}");
            // The two %d slots take the left and right content padding in pixels, where the Org
            // template writes a fixed 20px.
            html.append("div#runaengine_content {%s margin : 0px !important;" +
                    " padding-left: %dpx !important;" +
                    "\tpadding-right: %dpx !important;" +
                    "\t max-width: none !important; max-height: none !important;}" +
                    "body{padding: 0px !important;" +
                    "\tmargin: 0px !important;}");

            // With isColumnBreak false, the column rule is formatted right away with the screen
            // width and a zero gap; with it true, no column rule is written at all.
            Integer column_gap = 0;
            if (!isColumnBreak) {
                html.append(String.format(columnStyleTemplate, width, column_gap, width, column_gap, width, column_gap));
            }

            // Trailing slot for extra CSS before the style block closes; getTempleatOrg has no
            // such slot.
            html.append("%s");
            html.append("</style>");
            // isInit selects runaengine_init.min.js from the app assets; otherwise runaengine.js
            // is loaded.
            if (isInit) {
                String javascript = "<script type='text/javascript' src='file:///android_asset/runaengine_init.min.js' ></script>";
                html.append(String.format("%s", javascript));
            } else {
                String javascript = "<script type='text/javascript' src='file:///android_asset/runaengine.js' ></script>";
                html.append(String.format("%s", javascript));
            }
            // This method never writes a <body> start tag, although it closes </body> at the end,
            // so the %s after </head> sits where the body opening belongs.
            html.append("</head>%s");
        }
        //----- Part2. Html Body Section
        {
            html.append("<div id='runaengine_columns_Layout'><div id='runaengine_content'>");
            // This %s receives the page content inside runaengine_content.
            html.append("%s</div>");
            html.append("<div id='runaengine_vertical_layout' /></div>");
            // Empty layers for highlights, selection, video and audio follow the content.
            html.append("<div id='Rue_Highlight_Layer'></div><div id='Rue_Selection_Container'><div id='Rue_Selection_Layer'></div></div><div id='RueVideo'></div><div id='RueAudio'></div></body></html>");
            return html;
        }
    }

    /**
     * Same structure as getTempleat but with fixed 20px side padding, break-all in table cells,
     * link padding without negative margins and no trailing CSS slot, so it takes fewer arguments.
     */
    public StringBuilder getTempleatOrg(int width, int height, boolean isInit, boolean isColumnBreak) {
        //----- Part1. Html Header Section
        StringBuilder html = new StringBuilder();
        {
            html.append("<!DOCTYPE html><html>");
            html.append("<head><meta http-equiv='Cache-Control' content='no-cache' />");
            html.append("<meta http-equiv='Expires' content='0' />");
            html.append("<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />");
            html.append("%s<meta name='viewport' content='width=device-width, height=device-height, user-scalable=no, initial-scale=1.0' />");
            html.append("<style type='text/css'>@charset 'UTF-8';");
            html.append("html > ::-webkit-scrollbar {width: 0px;display: none; }");
            html.append("* {-webkit-touch-callout: inherit;-webkit-user-select: ignore;}");
            html.append("a:link,a:visited,a:active {text-decoration: none !important;}");
            html.append("table{position :  initial !important;}");
            html.append("td{word-break: break-all !important;}");
            html.append("td > div{position :  initial !important; }");
            html.append("a{padding-left: 5px !important;");
            html.append("\tpadding-right: 8px !important;");
            html.append("\tpadding-bottom:20px !important;");
            html.append("padding-top: 20px !important;}");
            html.append("pre {white-space: pre-wrap !important; }");
            html.append("div#runaengine_vertical_layout {width : 0px;height : 0px; %s;}");
            html.append("div#runaengine_columns_Layout {" + "%s" + "\tpadding: 0px !important;"
                    + "\tmargin: 0px !important;" + "\tz-index:0;}");

            // This one rule takes two consecutive %s arguments.
            html.append(
                    "div#runaengine_content div,span,p,h1,h2,h3,h4,h5,h6,blockquote {%s;%s;}");
            html.append("body{%s ;}");
            html.append("a:link,a:visited,a:active {color: %s !important;}");
            html.append("p{word-break : break-word;}");
            html.append("div#runaengine_content {%s margin : 0px !important;" +
                    " padding-left: 20px !important;" +
                    "\tpadding-right: 20px !important;" +
                    "\t max-width: none !important; max-height: none !important;}" +
                    "body{padding: 0px !important;" +
                    "\tmargin: 0px !important;}");

            Integer column_gap = 0;
            if (!isColumnBreak) {
                html.append(String.format(columnStyleTemplate, width, column_gap, width, column_gap, width, column_gap));
            }

            html.append("</style>");
            {
                String javascript = null;
                if (isInit) {
                    javascript = "<script type='text/javascript' src='file:///android_asset/runaengine_init.min.js' ></script>";
                } else {
                    javascript = "<script type='text/javascript' src='file:///android_asset/runaengine.js' ></script>";
                }
                html.append(String.format("%s", javascript));
            }
            html.append("</head>%s");
        }
        //----- Part2. Html Body Section
        {
            html.append("<div id='runaengine_columns_Layout'><div id='runaengine_content'>");
            html.append("%s</div>");
            html.append("<div id='runaengine_vertical_layout' /></div>");
            html.append("<div id='Rue_Highlight_Layer'></div><div id='Rue_Selection_Container'><div id='Rue_Selection_Layer'></div></div><div id='RueVideo'></div><div id='RueAudio'></div></body></html>");
            return html;
        }
    }
}
