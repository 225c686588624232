package com.quavolio.ebook.fourth.ui.viewer.audio

import com.lanbevia.runaengine.epub.BDBePubController
import com.lanbevia.runaengine.epub.BDBePubNcxItem
import com.lanbevia.runaengine.epub.BDBePubTocItem
import com.quavolio.ebook.fourth.BravoApp

class AudioTocParser(private val path: String, private val client: AudioDrmClient?) {
    val data = mutableListOf<AudioTocItem>()

    /**
     * Built on first use; each step runs only if the one before succeeded, but the controller is
     * returned either way.
     */
    private val controller: BDBePubController by lazy {
        val controller = BDBePubController(BravoApp.instance, path, false, "", "", "", "", "", client)
        if(controller.CheckMimeType()) {
            if(controller.ParseBaseData()) {
                if(controller.FileOrdering()) {
                    if(controller.ParseExtra()) {
                        controller.MakeObjVersion(client)
                    }
                }
            }
        }

        return@lazy controller
    }


    fun parse() {
        // Cleared first so that calling parse again does not append duplicates.
        data.clear()

        // If tocList is not a List, nothing is added and data stays empty.
        val tocList = controller.tocList as? List<*>
        val opFpath = controller.Package.getOPFpath()
        var prevItem: AudioTocItem? = null

        tocList?.run {
            // 시간정보가 없는 항목은 직전 시작시간을 그대로 쓴다.
            var playStartTime = 0
            forEach { item ->
                when (item) {
                    is BDBePubNcxItem -> {
                        // content 는 상대경로로 넘어오기 때문에 opf 위치의 상위폴더명을 붙인다.
                        val href = "$opFpath/${item.Content}"

                        // ex [../4. iOS 설치.html(00:05:10)] , 해당 타이틀정보를 '(' 기준으로 타이틀과 시간 정보의 값을 각각 분리해 준다.
                        var oneIdx: Int
                        // More than one part means the text holds at least one '('.
                        oneIdx = item.Text.split("(").size
                        val maxLen: Int
                        val scrTitle: String

                        if( oneIdx > 1 ) { // time 정보가 포함 된 case
                            // The last '(' splits title and time, e.g. "4. iOS 설치.html(00:05:10)"
                            // gives title "4. iOS 설치.html".
                            maxLen = item.Text.lastIndexOf( "(" )
                            scrTitle = item.Text.substring( 0, maxLen )
                        } else {    // 일반목차 case
                            scrTitle = item.Text
                        }

                        // 타이틀명에 대한 시간정보 추출
                        val scrTime =  if( oneIdx > 1 ) {
                            // The last part keeps the closing ')', e.g. "00:05:10)".
                            item.Text.split("(")[oneIdx-1]
                        } else {
                            ""
                        }

                        val playTime: Int
                        // 시간정보가 존재 할경우
                        if( scrTime != "" ) {
                            // 시간 정보를 밀리초 단위로 파싱한다.
                            playTime = BDBAudioUtils.stringParseTimeData(scrTime).times(1000)
                            // 이전 항목의 시작시간에 이전 항목의 Duration 을 더해 시작시간으로 쓴다.
                            if (prevItem != null) {
                                // Start is the previous entry's start plus its duration, e.g. 0 +
                                // 310000 gives 310000. Untimed entries never become previous. The first
                                // timed entry starts at 0.
                                playStartTime = (prevItem?.duration ?: 0) + (prevItem?.playStartTime ?: 0)
                            }
                        } else {    // 시간정보가 없는 TOC 는 재생시간을 0 으로 둔다.
                            playTime = 0
                        }

                        // id equals the entry's position in data.
                        val tocItem = AudioTocItem(data.size, href, scrTitle, item.depth, 0, playStartTime, playTime, false)
                        if (scrTime != "") prevItem = tocItem
                        data.add(tocItem)
                    }

                    is BDBePubTocItem -> {
                        // content 는 상대경로로 넘어오기 때문에 opf 위치의 상위폴더명을 붙인다.
                        val href = "$opFpath/${item.href}"

                        // ex [../4. iOS 설치.html(00:05:10)] , 해당 타이틀정보를 '(' 기준으로 타이틀과 시간 정보의 값을 각각 분리해 준다.
                        var oneIdx: Int
                        // Same title, time and start rules as the NCX branch above.
                        oneIdx = item.Text.split("(").size
                        val maxLen: Int
                        val scrTitle: String

                        if( oneIdx > 1 ) { // time 정보가 포함 된 case
                            maxLen = item.Text.lastIndexOf( "(" )
                            scrTitle = item.Text.substring( 0, maxLen )
                        } else {    // 일반목차 case
                            scrTitle = item.Text
                        }

                        // 타이틀명에 대한 시간정보 추출
                        val scrTime =  if( oneIdx > 1 ) {
                            item.Text.split("(")[oneIdx-1]
                        } else {
                            ""
                        }

                        val playTime: Int
                        // 시간정보가 존재 할경우
                        if( scrTime != "" ) {
                            // 시간 정보를 밀리초 단위로 파싱한다.
                            playTime = BDBAudioUtils.stringParseTimeData(scrTime).times(1000)
                            // 이전 항목의 시작시간에 이전 항목의 Duration 을 더해 시작시간으로 쓴다.
                            if (prevItem != null) {
                                playStartTime = (prevItem?.duration ?: 0) + (prevItem?.playStartTime ?: 0)
                            }
                        } else {    // 시간정보가 없는 TOC 는 재생시간을 0 으로 둔다.
                            playTime = 0
                        }

                        val tocItem = AudioTocItem(data.size, href, scrTitle, item.depth, 0, playStartTime, playTime, false)
                        if (scrTime != "") prevItem = tocItem
                        data.add(tocItem)
                    }
                }

            }
        }
    }
}
