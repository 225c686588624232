/*
 * Waits 500 ms, loads the viewer's table of contents into the TOC model, marks content ready, then
 * sets the chapter title for the current page.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub

import kotlinx.coroutines.delay

class OnReadyContentAction(
    private val viewModel: EpubViewModel
) {

    /**
     * Runs the action.
     */
    suspend fun run() {
        delay(500)

        viewModel.epubTocModel.setTocArray(viewModel.epubView?.GetToc())
        viewModel.isReadyContent.postValue(true)

        // 현재 페이지가 들어있는 챕터명 설정
        viewModel.setTocTile(viewModel.currentPage.value ?: 0)
    }
}
