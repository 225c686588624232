package com.quavolio.ebook.fourth.ui.viewer.epub

class OnPrepareContentAction(
    private val viewModel: EpubViewModel
) {

    /**
     * Runs the action.
     */
    fun run() {
        viewModel.isReadyContent.postValue(false)
        viewModel.checkNeedChangeSetupFont()

        var themeNum: Int = 9
        try {
            val str = "theme"
            val theme = viewModel.mConfig.theme.split(str)
            // "theme7" splits into "" and "7", giving themeNum 6. A missing number or a parse
            // failure leaves the default 9, which gets a black tint.
            themeNum = theme[1].toInt() - 1
        } catch (e: Exception) {
        }

        // 글자색 조절을 위해 배경화면에 따라 색값을 정해줌
        if (themeNum == 6 || themeNum == 7 || themeNum == 8) {
            viewModel.tintColor.postValue("#ffffff")
        } else {
            viewModel.tintColor.postValue("#000000")
        }
        // Reading the config before it has been set throws, so treat that as "not initialized"
        val isConfigInitialized = try {
            viewModel.mConfig
            true
        } catch (e: UninitializedPropertyAccessException) {
            false
        }
        if (!isConfigInitialized || viewModel.mConfig == null) return
        // 초기 배경색 설정
        viewModel.initBackColor(viewModel.mConfig.backColor)
    }
}
