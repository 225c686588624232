/*
 * Orders Annotation objects by position in the book. It compares chapterNo first, then walks the
 * '/'-separated segments of startPath as integers. The segment at index endLen-1 is split on ':'
 * and compared by depth and then by offset. The comparator is the companion object itself, so
 * callers pass CfiComparator directly, and any exception makes the pair compare as equal.
 */
package com.quavolio.ebook.fourth.util

import com.quavolio.ebook.fourth.db.data.Annotation

import java.util.Comparator

class CfiComparator {

    companion object : Comparator<Annotation>{

        override fun compare(o1: Annotation, o2: Annotation): Int {
            try {
                if (o1.chapterNo != o2.chapterNo)
                    // The difference's sign orders chapters, e.g. chapters 3 and 5 give -2.
                    return (o1.chapterNo - o2.chapterNo)

                // For "/4/2:10", split gives "", "4", "2:10"; index 0 is empty, which is why the
                // loop starts at 1.
                val pathArray0 = o1.startPath.split("/")
                val pathArray1 = o2.startPath.split("/")

                // endLen is the smaller segment count, so only the common prefix is compared.
                val endLen = if (pathArray0.size > pathArray1.size) pathArray1.size else pathArray0.size

                var retFlag = 0 // 아래 아래 루프의 return 값 flag

                // Trace "/4/2:10" against "/4/2:7": endLen is 3. At i=1 both are 4; at i=2, i+1
                // equals endLen, so depths 2 and 2 tie and offsets 10 and 7 give 1.
                for (i in 1..endLen) {
                    if(i+1 != endLen) {
                        if (Integer.parseInt(pathArray0[i]) != Integer.parseInt(pathArray1[i])) {
                            if (Integer.parseInt(pathArray0[i]) > Integer.parseInt(pathArray1[i])) {
                                retFlag = 1
                                break
                            } else if (Integer.parseInt(pathArray0[i]) < Integer.parseInt(pathArray1[i])) {
                                retFlag = -1
                                break
                            }
                        }
                    } else{   // second depth에서 : 으로 구분하여 offset 비교
                        val depthOffset0 = pathArray0[i].split(":")
                        val depth0 = Integer.parseInt(depthOffset0[0])

                        val depthOffset1 = pathArray1[i].split(":")
                        val depth1 = Integer.parseInt(depthOffset1[0])

                        retFlag = if (depth0 > depth1) {
                            1
                        } else if (depth0 < depth1) {
                            -1
                        } else {
                            // Offsets are compared only when both segments have one; otherwise
                            // equal depths count as equal.
                            if (depthOffset0.size > 1 && depthOffset1.size > 1) {
                                val offset0 = Integer.parseInt(depthOffset0[1])
                                val offset1 = Integer.parseInt(depthOffset1[1])

                                if (offset0 > offset1) {
                                    1
                                } else if (offset0 < offset1) {
                                    -1
                                } else {
                                    0
                                }
                            } else {
                                0
                            }
                        }
                        break
                    }
                }

                return retFlag

            } catch (e: Exception) {
                // Parse or index failures make the two annotations compare as equal rather than
                // throwing.
                return 0
            }
        }
    }
}
