/*
 * Converts XFDF annotation XML to a list of XfdfAnnotation objects and back. parse runs a
 * namespace-aware SAX reader over the string with a fresh XMLHandler. The handler builds an
 * annotation on each recognised start tag, fills in ink strokes and text contents from nested
 * elements, and adds the annotation to its list on the matching end tag. makeXml goes the other
 * way: it wraps each annotation, rendered by makeAnnotation with escaped attribute values, in a
 * single xfdf/annots document that parse can read back.
 */
package com.quavolio.ebook.fourth.paintex.parser

import android.graphics.PointF
import com.google.common.io.CharSource
import com.quavolio.ebook.fourth.paintex.data.XfdfAnnotation
import com.quavolio.ebook.fourth.paintex.data.XfdfAnnotationType
import javax.xml.parsers.SAXParserFactory
import kotlin.math.max
import org.xml.sax.Attributes
import org.xml.sax.InputSource
import org.xml.sax.SAXException
import org.xml.sax.helpers.DefaultHandler

object XfdfAnnotationParser {
    /**
     * The SAX callbacks share these fields. currentAnnotation is the annotation open between its
     * start and end tag, and isInk and isText decide whether a nested gesture or contents element
     * is taken.
     */
    class XMLHandler : DefaultHandler() {
        /**
         * Stays null until an annots start tag is seen, so annotations closed before that point
         * are dropped by the null-safe add. A second annots tag replaces the list with a new empty
         * one.
         */
        var annotations: MutableList<XfdfAnnotation>? = null
        private var currentAnnotation: XfdfAnnotation? = null
        private var isInk: Boolean = false
        private var isText: Boolean = false

        private var elementValue: String = ""
        /**
         * Cleared by every end tag, so text between a closing tag and the next start tag, such as
         * whitespace between two gesture elements, is never appended.
         */
        private var elementOn: Boolean = false

        @Throws(SAXException::class)
        override fun startElement(
            uri: String,
            localName: String,
            qName: String,
            attributes: Attributes
        ) {
            // Text is only collected after a start tag, and each start tag begins it afresh, so
            // whitespace before a nested element (as in <text> <contents>) is not kept.
            elementOn = true
            elementValue = ""
            // Only eight element names open an annotation. Names that appear only in endElement,
            // such as freetext or polygon, normally find currentAnnotation already null, so
            // nothing is added for them.
            when (localName) {
                "annots" -> annotations = ArrayList()
                "circle" -> setAnnotation(attributes, XfdfAnnotationType.circle)
                "underline" -> setAnnotation(attributes, XfdfAnnotationType.underline)
                "square" -> setAnnotation(attributes, XfdfAnnotationType.square)
                "highlight" -> setAnnotation(attributes, XfdfAnnotationType.highlight)
                "strikeout" -> setAnnotation(attributes, XfdfAnnotationType.strikeout)
                "ink" -> {
                    // Set before the annotation is created, so gesture elements nested in this ink
                    // element are attached to it.
                    isInk = true
                    setAnnotation(attributes, XfdfAnnotationType.ink)
                }
                "line" -> setAnnotation(attributes, XfdfAnnotationType.line)
                "text" -> {
                    isText = true
                    setAnnotation(attributes, XfdfAnnotationType.text)
                }
            }
        }

        @Throws(SAXException::class)
        override fun endElement(uri: String, localName: String, qName: String) {
            elementOn = false
            when (localName) {
                "circle",
                "underline",
                "square",
                "highlight",
                "strikeout",
                "line",
                "freetext",
                "squiggly",
                "polygon",
                "link",
                "caret",
                "stamp",
                "sound",
                "fileattachment",
                "polyline" -> {
                    // Clearing after the add keeps a later end tag from adding the same object a
                    // second time.
                    currentAnnotation?.let { annotations?.add(it) }
                    currentAnnotation = null
                }
                "ink" -> {
                    isInk = false
                    currentAnnotation?.let { annotations?.add(it) }
                    currentAnnotation = null
                }
                "text" -> {
                    isText = false
                    currentAnnotation?.let { annotations?.add(it) }
                    currentAnnotation = null
                }
                "contents" -> {
                    // elementValue here holds only the text since the contents start tag. CDATA
                    // sections are also delivered through characters, so their text is included.
                    if (isText) {
                        currentAnnotation?.contentsText = elementValue
                    }
                }
                "gesture" -> {
                    if (isInk) {
                        currentAnnotation?.let {
                            // The stroke list is created on first use. Each gesture element
                            // appends one stroke, in document order.
                            if (it.gesture == null) {
                                it.gesture = mutableListOf()
                            }
                            it.gesture?.add(parsePoints(elementValue))
                        }
                    }
                }
            }
            // Resetting here as well as in startElement keeps text from one element out of the
            // next.
            elementValue = ""
        }

        @Throws(SAXException::class)
        override fun characters(ch: CharArray, start: Int, length: Int) {
            // A parser may deliver one element's text in several chunks, so chunks are appended
            // rather than assigned.
            if (elementOn) {
                elementValue += String(ch, start, length)
            }
        }

        /**
         * Splits on ";" into points and each point on ",". For example, "1,2; 3,4;" gives (1,2)
         * and (3,4). The trailing empty segment has one field and is skipped, and an unparsable
         * number becomes 0.
         */
        private fun parsePoints(value: String): MutableList<PointF> {
            val trimmed = value.trim()
            val segments = trimmed.split(";")
            val result = mutableListOf<PointF>()
            segments.forEach {
                val coords = it.trim().split(",")
                if (coords.size == 2) {
                    val xStr = coords[0].trim()
                    val yStr = coords[1].trim()
                    val x = parseFloat(xStr) ?: 0f
                    val y = parseFloat(yStr) ?: 0f
                    result.add(PointF(x, y))
                }
            }
            return result
        }

        // Every eight numbers form one quad: left-top, right-top, left-bottom, right-bottom
        private fun parseCoords(value: String): MutableList<XfdfAnnotation.XfdfCoord>? {
            val trimmed = value.trim()
            val coords = trimmed.split(",")
            val result = mutableListOf<XfdfAnnotation.XfdfCoord>()
            // Fewer than eight values yields null rather than an empty list, so coords stays
            // unset.
            if (coords.size < 8) {
                return null
            } else {
                var i = 0
                while (i < coords.size) {
                    // A trailing group of fewer than eight values is ignored. With 12 values,
                    // indices 0 to 7 form one quad and 8 to 11 are dropped.
                    if (i + 7 < coords.size) {
                        val x0 = parseFloat(coords[i]) ?: 0f
                        val y0 = parseFloat(coords[i + 1]) ?: 0f
                        val x1 = parseFloat(coords[i + 2]) ?: 0f
                        val y1 = parseFloat(coords[i + 3]) ?: 0f
                        val x2 = parseFloat(coords[i + 4]) ?: 0f
                        val y2 = parseFloat(coords[i + 5]) ?: 0f
                        val x3 = parseFloat(coords[i + 6]) ?: 0f
                        val y3 = parseFloat(coords[i + 7]) ?: 0f

                        val coord = XfdfAnnotation.XfdfCoord(
                            leftTop = PointF(x0, y0),
                            rightTop = PointF(x1, y1),
                            leftBottom = PointF(x2, y2),
                            rightBottom = PointF(x3, y3)
                        )

                        result.add(coord)
                    }
                    i += 8
                }
                return result
            }
        }

        /**
         * A missing or unparsable attribute falls back to a default: page 0, width and opacity 1,
         * contentWidth and contentHeight -1, and empty strings for the text fields. color and
         * interior_color stay null when absent.
         */
        private fun setAnnotation(attributes: Attributes, annotationType: XfdfAnnotationType) {
            val xfdfAnnotation = XfdfAnnotation()
            xfdfAnnotation.name = attributes.getValue("name") ?: ""
            xfdfAnnotation.page = parseInt(attributes.getValue("page")) ?: 0
            xfdfAnnotation.width = parseFloat(attributes.getValue("width")) ?: 1.0f
            xfdfAnnotation.annotationType = annotationType
            xfdfAnnotation.opacity = parseFloat(attributes.getValue("opacity")) ?: 1.0f
            xfdfAnnotation.color = attributes.getValue("color")
            xfdfAnnotation.interior_color = attributes.getValue("interior-color")
            xfdfAnnotation.creationdate = attributes.getValue("creationdate") ?: ""
            xfdfAnnotation.date = attributes.getValue("date") ?: ""
            xfdfAnnotation.subject = attributes.getValue("subject") ?: ""
            xfdfAnnotation.title = attributes.getValue("title") ?: ""
            xfdfAnnotation.contentWidth = parseInt(attributes.getValue("contentWidth")) ?: -1
            xfdfAnnotation.contentHeight = parseInt(attributes.getValue("contentHeight")) ?: -1
            // rect is read as left, top, right, bottom. Fewer than four values leave rect unset,
            // and any extra values are ignored.
            attributes.getValue("rect")?.let {
                val rect = it.split(",")
                if (rect.size >= 4) {
                    val left = parseFloat(rect[0]) ?: 0f
                    val top = parseFloat(rect[1]) ?: 0f
                    val right = parseFloat(rect[2]) ?: 0f
                    val bottom = parseFloat(rect[3]) ?: 0f
                    xfdfAnnotation.rect = XfdfAnnotation.XfdfRect(left = left, top = top, right = right, bottom = bottom)
                }
            }
            // start and end each need at least an x and a y. Otherwise the point stays unset,
            // which makeAnnotation later writes as "0,0".
            attributes.getValue("start")?.let {
                val start = it.split(",")
                if (start.size >= 2) {
                    val startX = parseFloat(start[0]) ?: 0f
                    val startY = parseFloat(start[1]) ?: 0f
                    xfdfAnnotation.start = PointF(startX, startY)
                }
            }
            attributes.getValue("end")?.let {
                val end = it.split(",")
                if (end.size >= 2) {
                    val endX = parseFloat(end[0]) ?: 0f
                    val endY = parseFloat(end[1]) ?: 0f
                    xfdfAnnotation.end = PointF(endX, endY)
                }
            }
            attributes.getValue("coords")?.let {
                xfdfAnnotation.coords = parseCoords(it)
            }
            // Replaces any annotation still open, so an unclosed previous annotation is lost.
            currentAnnotation = xfdfAnnotation
        }
    }

    /**
     * Returns null for blank input and also when no annots element occurs. Malformed XML makes
     * reader.parse throw, and the exception is not caught here.
     */
    fun parse(xml: String): MutableList<XfdfAnnotation>? {
        if (xml.trim().isEmpty()) {
            return null
        }
        val spf = SAXParserFactory.newInstance()
        // The handler switches on localName, which only a namespace-aware parser fills in.
        spf.isNamespaceAware = true
        val saxParser = spf.newSAXParser()
        val reader = saxParser.xmlReader
        // Do not resolve external entities; readers that lack these features are left as they are
        runCatching { reader.setFeature("http://xml.org/sax/features/external-general-entities", false) }
        runCatching { reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false) }

        val handler = XMLHandler()
        reader.contentHandler = handler
        // The string is handed over as a character stream, so the parser reads already-decoded
        // text rather than detecting an encoding from bytes.
        reader.parse(InputSource(CharSource.wrap(xml).openStream()))

        return handler.annotations
    }

    /**
     * Goes through Double, so forms like "1e3" are accepted. Null, blank or unparsable input gives
     * null, and each caller then supplies its own default.
     */
    private fun parseFloat(string: String?): Float? {
        return string?.trim()?.toDoubleOrNull()?.toFloat()
    }

    /**
     * The Double is truncated toward zero, so "2.9" becomes 2 and "-1.5" becomes -1.
     */
    private fun parseInt(string: String?): Int? {
        return string?.trim()?.toDoubleOrNull()?.toInt()
    }

    private fun escapeAttribute(value: String): String {
        // "&" must be replaced first. Otherwise the "&" in the entities added later would be
        // escaped again, turning "&lt;" into "&amp;lt;".
        return value.replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
    }

    /**
     * An empty list still produces a complete document. Parsing that document gives an empty list,
     * not null.
     */
    fun makeXml(annotations: List<XfdfAnnotation>): String {
        val xml = StringBuilder()
            .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
            .append("<xfdf xmlns=\"http://ns.adobe.com/xfdf/\" xml:space=\"preserve\">")
            .append("<annots>")
        annotations.forEach { annotation -> xml.append(makeAnnotation(annotation)) }
        xml.append("</annots>")
            .append("<fields/>")
            .append("</xfdf>")
        return xml.toString()
    }

    private fun makeAnnotation(annotation: XfdfAnnotation): String {
        // A negative page is written as 0, and a null color as "#000000".
        val page = max(annotation.page, 0)
        val color = escapeAttribute(annotation.color ?: "#000000")
        // Optional attributes become empty strings when absent. That leaves only extra spaces
        // between attributes, which XML allows.
        val interior = annotation.interior_color?.let { "interior-color=\"${escapeAttribute(it)}\"" } ?: ""
        val name = escapeAttribute(annotation.name)
        val rect =
            annotation.rect?.let { "rect=\"${it.left},${it.top},${it.right},${it.bottom}\"" } ?: ""
        val creationDate = escapeAttribute(annotation.creationdate)
        val date = escapeAttribute(annotation.date)
        val opacity = annotation.opacity
        val strokeWidth = annotation.width
        val contentWidth = annotation.contentWidth
        val contentHeight = annotation.contentHeight
        // Writes eight numbers per quad, in the same corner order that parseCoords reads. rect,
        // start, end and coords hold only numbers, so they are not escaped.
        val coord = annotation.coords?.let {
            " coords=\"${
                it.joinToString(",") { c ->
                    "${c.leftTop.x},${c.leftTop.y},${c.rightTop.x},${c.rightTop.y},${c.leftBottom.x},${c.leftBottom.y},${c.rightBottom.x},${c.rightBottom.y}"
                }
            }\""
        } ?: ""
        // subject is fixed for each element type rather than taken from the annotation. Types
        // without a branch fall to else and produce no element.
        return when (annotation.annotationType) {
            XfdfAnnotationType.circle -> "<circle width=\"$strokeWidth\" color=\"$color\" opacity=\"$opacity\" creationdate=\"$creationDate\" $interior date=\"$date\" name=\"$name\" page=\"$page\" $rect subject=\"Circle\" contentWidth=\"$contentWidth\" contentHeight=\"$contentHeight\"></circle>"
            XfdfAnnotationType.underline -> "<underline color=\"$color\" opacity=\"$opacity\" creationdate=\"$creationDate\" $coord $interior date=\"$date\" name=\"$name\" page=\"$page\" $rect subject=\"Underline\" contentWidth=\"$contentWidth\" contentHeight=\"$contentHeight\"></underline>"
            XfdfAnnotationType.square -> "<square width=\"$strokeWidth\" color=\"$color\" opacity=\"$opacity\" creationdate=\"$creationDate\" $interior date=\"$date\" name=\"$name\" page=\"$page\" $rect subject=\"Square\" contentWidth=\"$contentWidth\" contentHeight=\"$contentHeight\"></square>"
            XfdfAnnotationType.highlight -> "<highlight color=\"$color\" opacity=\"$opacity\" creationdate=\"$creationDate\" $coord $interior date=\"$date\" name=\"$name\" page=\"$page\" $rect subject=\"Highlight\" contentWidth=\"$contentWidth\" contentHeight=\"$contentHeight\"></highlight>"
            XfdfAnnotationType.strikeout -> "<strikeout color=\"$color\" opacity=\"$opacity\" creationdate=\"$creationDate\" $coord $interior date=\"$date\" name=\"$name\" page=\"$page\" $rect subject=\"StrikeOut\" contentWidth=\"$contentWidth\" contentHeight=\"$contentHeight\"></strikeout>"
            // Each stroke becomes one gesture element of "x,y" pairs joined by ";", the format
            // parsePoints reads back. parse passes over the inklist wrapper because it acts only
            // on gesture end tags.
            XfdfAnnotationType.ink -> {
                val strokes = StringBuilder()
                annotation.gesture?.forEach { gestureData ->
                    strokes.append("<gesture>${gestureData.joinToString(";") { "${it.x},${it.y}" }}</gesture>")
                }
                "<ink width=\"$strokeWidth\" color=\"$color\" opacity=\"$opacity\" creationdate=\"$creationDate\" date=\"$date\" name=\"$name\" page=\"$page\" $rect subject=\"Freehand\" contentWidth=\"$contentWidth\" contentHeight=\"$contentHeight\"><inklist>$strokes</inklist></ink>"
            }
            XfdfAnnotationType.line -> {
                val start = annotation.start?.let { "${it.x},${it.y}" } ?: "0,0"
                val end = annotation.end?.let { "${it.x},${it.y}" } ?: "0,0"
                "<line width=\"$strokeWidth\" color=\"$color\" opacity=\"$opacity\" creationdate=\"$creationDate\" start=\"$start\" end=\"$end\" date=\"$date\" name=\"$name\" page=\"$page\" $rect subject=\"Line\" contentWidth=\"$contentWidth\" contentHeight=\"$contentHeight\"></line>"
            }
            // "]]>" cannot appear inside a CDATA section, so it is split across two sections.
            // "a]]>b" becomes "a]]" and ">b" in separate sections, and the parser joins them back
            // into "a]]>b". The spaces around the contents element lie outside it, so parse does
            // not pick them up.
            XfdfAnnotationType.text -> {
                val contents =
                    annotation.contentsText?.let { "<contents><![CDATA[${it.replace("]]>", "]]]]><![CDATA[>")}]]></contents>" } ?: ""
                "<text color=\"$color\" opacity=\"$opacity\" creationdate=\"$creationDate\" $coord $interior date=\"$date\" name=\"$name\" page=\"$page\" $rect subject=\"Text\" contentWidth=\"$contentWidth\" contentHeight=\"$contentHeight\"> $contents </text>"
            }
            else -> {
                ""
            }
        }
    }
}
