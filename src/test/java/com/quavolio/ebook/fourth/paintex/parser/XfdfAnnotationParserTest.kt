/*
 * Round-trips annotations through XfdfAnnotationParser.makeXml and parse. It checks that
 * highlight, ink and text annotations keep their order and fields, and that text containing XML
 * special characters comes back unchanged. It also pins down the empty cases: blank input and a
 * document with no annotations element give null, while XML made from an empty list parses to an
 * empty list.
 */
package com.quavolio.ebook.fourth.paintex.parser

import android.graphics.PointF
import com.quavolio.ebook.fourth.paintex.data.XfdfAnnotation
import com.quavolio.ebook.fourth.paintex.data.XfdfAnnotationType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XfdfAnnotationParserTest {

    @Test
    fun annotationsWrittenAsXfdfAreReadBack() {
        val highlight = XfdfAnnotation().apply {
            annotationType = XfdfAnnotationType.highlight
            // Each of these values is compared exactly after parsing, including the float opacity
            // and the date string with its quoted offset.
            name = "h1"; page = 2; color = "#FFFF00"; opacity = 0.5f
            date = "D:20240305100000+09'00'"
            rect = XfdfAnnotation.XfdfRect(1f, 2f, 30f, 40f)
            // Gives one quad with all four corners. Only rightBottom is checked after parsing.
            coords = listOf(XfdfAnnotation.XfdfCoord(PointF(1f, 2f), PointF(30f, 2f), PointF(1f, 40f), PointF(30f, 40f)))
        }
        val ink = XfdfAnnotation().apply {
            annotationType = XfdfAnnotationType.ink
            name = "i1"; width = 3f
            // Uses two strokes, the second with a single point, plus the fractional 3.5, to show
            // that stroke boundaries and non-integer coordinates survive.
            gesture = mutableListOf(mutableListOf(PointF(1f, 1f), PointF(2f, 3.5f)), mutableListOf(PointF(9f, 9f)))
        }
        val memo = XfdfAnnotation().apply {
            annotationType = XfdfAnnotationType.text
            // The quote in the name, and the <, >, & and CDATA terminator ]]> in the text, must be
            // escaped by makeXml and restored by parse.
            name = "m\"1"; contentsText = "a <b> & c]]>d"
        }

        val back = XfdfAnnotationParser.parse(XfdfAnnotationParser.makeXml(listOf(highlight, ink, memo)))!!

        // The parsed list keeps the order in which the annotations were written.
        assertEquals(listOf("h1", "i1", "m\"1"), back.map { it.name })
        back[0].run {
            assertEquals(XfdfAnnotationType.highlight, annotationType)
            assertEquals(2, page)
            assertEquals("#FFFF00", color)
            assertEquals(0.5f, opacity)
            assertEquals("D:20240305100000+09'00'", date)
            assertEquals(listOf(1f, 2f, 30f, 40f), listOf(rect!!.left, rect!!.top, rect!!.right, rect!!.bottom))
            assertEquals(PointF(30f, 40f), coords!!.single().rightBottom)
        }
        back[1].run {
            assertEquals(3f, width)
            assertEquals(listOf(listOf(PointF(1f, 1f), PointF(2f, 3.5f)), listOf(PointF(9f, 9f))), gesture)
        }
        assertEquals("a <b> & c]]>d", back[2].contentsText)
    }

    @Test
    fun blankTextAndDocumentsWithoutAnnotsGiveNull() {
        // Blank text gives null rather than an empty list.
        assertNull(XfdfAnnotationParser.parse("  "))
        assertNull(XfdfAnnotationParser.parse("<xfdf xmlns=\"http://ns.adobe.com/xfdf/\"><fields/></xfdf>"))
        // XML made from an empty list, unlike the hand-written document above, parses to an empty
        // list and not to null.
        assertEquals(emptyList<XfdfAnnotation>(), XfdfAnnotationParser.parse(XfdfAnnotationParser.makeXml(emptyList())))
    }
}
