/*
 * Builds the font settings list and carries out font file actions through Model.font. refresh
 * assembles header and item rows in a fixed order, stores them in data and fires dataChange. It
 * runs once at construction and again on each font model change, the only change type observeType
 * subscribes to. Before each rebuild, downloaded fonts reported as unused are removed. No action
 * method calls refresh itself, so the list is rebuilt only when the model reports a font change.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.widget.Toast
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ViewType
import com.quavolio.ebook.fourth.db.FontPosType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.ModelChange
import com.quavolio.ebook.fourth.db.data.Font
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadManager
import com.quavolio.ebook.fourth.ui.purchase.download.FontDownloadJob
import com.quavolio.ebook.fourth.util.PathUtil
import com.quavolio.ebook.fourth.util.Util
import com.quavolio.ebook.fourth.viewModel.ViewModel
import com.quavolio.ebook.fourth.viewModel.ViewModelChange
import io.reactivex.android.schedulers.AndroidSchedulers

class FontViewModel(var useOriginalFontFace: Boolean = false) : ViewModel<FontViewModel.FontListData>() {
    inner class FontListData(val viewType:ViewType) {
        var headerString:String? = null
        var font:Font? = null
    }

    init {
        refresh()
    }

    override fun observeType(): List<ModelChange> {
        return listOf<ModelChange>(ModelChange.font)
    }

    override fun modelChanged(modelChange: ModelChange) {
        Log.i("yes24ebook", "modelChanged")
        refresh()
    }

    /**
     * Only DOWNLOAD-type fonts among those Model.font reports as unused are deleted; other types
     * stay. If a deleted family is the one saved for image sharing, that preference falls back to
     * a fixed default family.
     */
    private fun checkExistUnusedFonts() {
        for (fontFileName in Model.font.getUnusedFontList()) {
            val font = getFont(fontFileName)
            if (font != null && font.fontPosType == FontPosType.DOWNLOAD.ordinal) {
                Model.font.deleteFont(font)
                if (fontFileName == PreferenceManager.getString("KEY_IMAGE_SHARE_FONT_FAMILY")) {
                    PreferenceManager.setString("KEY_IMAGE_SHARE_FONT_FAMILY", "yes24")
                }
            }
        }
    }

    /**
     * Rows go: first header, optional original-font row, INAPP, DOWNLOAD, second header, USER; a
     * null list adds nothing. Example: useOriginalFontFace true, two INAPP, one DOWNLOAD, no USER
     * gives 1+1+2+1+1 = 6 rows, the second header staying even with no user fonts.
     */
    private fun refresh() {
        // 필요시, 폰트 지울수 있는 부분 찾아서 삭제한다
        checkExistUnusedFonts()
        val all = mutableListOf<FontListData>()
        FontListData(ViewType.TYPE_HEADER).also {it.headerString = "기본글꼴"}.also {all.add(it)}

        // 강제로 삽입 됨
        if (useOriginalFontFace) {
            FontListData(ViewType.TYPE_ITEM).also{
                val font = Font()
                font.fontName = "원본글꼴"
                it.font = font
            }.also{
                all.add(it)
            }
        }

        Model.font.getFontList(FontPosType.INAPP)?.forEach{
                all.add(FontListData(ViewType.TYPE_ITEM).also {item -> item.font = it})
        }

        Model.font.getFontList(FontPosType.DOWNLOAD)?.forEach{
            all.add(FontListData(ViewType.TYPE_ITEM).also { item -> item.font = it})
        }

        FontListData(ViewType.TYPE_HEADER).also {it.headerString = "사용자글꼴"}.also {all.add(it)}
        Model.font.getFontList(FontPosType.USER)?.takeIf { it.isNotEmpty()}?.forEach {
            all.add(FontListData(ViewType.TYPE_ITEM).also {item -> item.font = it})
        }

        // data is replaced whole before dataChange fires, so observers read the finished list.
        data = all
        dataChange.onNext(ViewModelChange.dataChanged)
    }

    fun addFont(font: Font) = Model.font.addFont(font)

    fun updateFont(font: Font) = Model.font.updateFont(font)

    fun getFont(fontFamily: String): Font? = Model.font.getFont(fontFamily)

    /**
     * The target is FONT_PATH plus family plus .ttf, e.g. family abc gives FONT_PATH + abc.ttf.
     * Results arrive on the main thread, where the Toast and model update run; only true stores
     * the path, while false and an error show the same message.
     */
    fun downloadFont(font: Font) {
        // 저장할경로생성
        val downFontPath = PathUtil.FONT_PATH + font.fontFamily + ".ttf"
        val job = FontDownloadJob(font.fontFamily, font)
        job.disposable = DownloadManager.downloadFont(job, downFontPath)
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ result ->
                if (result) {
                    Model.font.updateFontPath(font, downFontPath)
                } else {
                    Toast.makeText(BravoApp.instance, BravoApp.instance.getString(R.string.msg_font_download_error), Toast.LENGTH_SHORT).show()
                }
            }, {
                Toast.makeText(BravoApp.instance, BravoApp.instance.getString(R.string.msg_font_download_error), Toast.LENGTH_SHORT).show()
            })
    }

    /**
     * The database changes only if the file deletion succeeds: a DOWNLOAD font keeps its row with
     * an empty path, a USER row is deleted, any other type is untouched.
     */
    fun deleteFontFille(font:Font) {
        // 파일 삭제하고 나서, 빈파일
        if (Util.deleteFile(font.path)) {
            // db정보갱신
            if (font.fontPosType == FontPosType.DOWNLOAD.ordinal) {
                Model.font.updateFontPath(font, "")
            } else if (font.fontPosType == FontPosType.USER.ordinal) {
                Model.font.deleteFont(font)
            }
        }
    }

    fun downloadAllDownloadFont() {
        Model.font.getNotDownloadFont().forEach{downloadFont(it)}
    }

    fun isExistDownloadFont() = Model.font.getNotDownloadFont().isNotEmpty()
}
