/*
 * Imports files the user picks into the app's local library, either as shelf items or as fonts.
 * openDocumentPicker starts the system document picker from the hosting Activity, and each chosen
 * Uri is then passed to addUserFile. addUserFile works out a name and a FileExtentions value from
 * the content resolver. Book types go to makeUserFile, which stores the content under the book
 * base path, fills a Purchase with metadata, a thumbnail and generated identifiers, and puts it on
 * the user-file shelf. Font types are copied into the user font directory and registered through
 * FontViewModel.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.lanbevia.runaengine.epub.BDBePubController
import com.lanbevia.runaengine.epub.BDBePubMetaValue
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.FileExtentions
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ShelfType
import com.quavolio.ebook.fourth.UserFileType
import com.quavolio.ebook.fourth.db.FontPosType
import com.quavolio.ebook.fourth.db.data.Font
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.db.data.SyncInfo
import com.quavolio.ebook.fourth.ui.bookshelf.ShelfViewModel
import com.quavolio.ebook.fourth.util.DateUtil
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.PathUtil
import com.quavolio.ebook.fourth.util.Util
import com.quavolio.ebook.fourth.util.ZipUtil
import com.quavolio.ebook.fourth.util.graphics.BitmapUtil
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Date
import java.util.Random
import java.util.UUID
import udk.android.reader.view.pdf.PDFView

/**
 * The context must be an Activity for openDocumentPicker's cast to work; it also supplies the
 * content resolver, string resources and the context for the EPUB parser and PDF calls.
 */
class UserFileAddViewModel (val context: Context) {
    /**
     * Handles finding, creating and adding to the user-file shelf; addUserFile opens its own Realm
     * for these calls.
     */
    private val shelfViewModel = ShelfViewModel()
    /**
     * Receives every font record built in addUserFile.
     */
    private val fontViewModel: FontViewModel = FontViewModel()

    //파일 선택 화면을 호출하는 함수
    fun openDocumentPicker(fileType: UserFileType) {
        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream, which
        // addUserFile needs for openInputStream.
        val i = Intent(Intent.ACTION_OPEN_DOCUMENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.flags = i.flags or Intent.FLAG_GRANT_READ_URI_PERMISSION
        i.type = "*/*"
        if(fileType == UserFileType.BOOK){
            i.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/pdf", "application/zip", "application/epub+zip"))
        }else if (fileType === UserFileType.FONT) {
            // fontFlag stays true only when MimeTypeMap knows both ttf and otf. Otherwise no MIME
            // filter is set and every file is shown, and addUserFile sorts fonts out by extension.
            var fontFlag = true
            val mime = MimeTypeMap.getSingleton()
            for (ext in listOf("ttf", "otf")) {
                val type = mime.getMimeTypeFromExtension(ext)
                if (type == null || type.isEmpty()) {
                    fontFlag = false
                }
            }
            if (fontFlag) {
                // Only the font/ttf type is passed to the picker.
                i.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("font/ttf"))
            }
        }
        // Multiple selection is allowed, so one result can carry several Uris.
        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        (context as Activity).startActivityForResult(i, 17)
    }

    //사용자 파일을 사용자 파일 선반 추가 하는 함수
    fun addUserFile(uri: Uri): Single<String> {
        // Wraps one Uri in a one-item Observable and runs the work on Schedulers.single(), so
        // imports run one after another off the caller's thread. singleOrError emits the resolved
        // name, or any exception thrown below.
        return Observable.just(uri)
            .observeOn(Schedulers.single())
            .map { uri ->

                val contentResolver = context.contentResolver
                // result is the emitted value and the stem used for stored file names and titles.
                var result: String? = null
                var extension: FileExtentions? = null
                if (contentResolver != null) {
                    // For file Uris the name keeps its extension, e.g. "book.pdf". first throws
                    // NoSuchElementException when no FileExtentions value has the URL's extension.
                    if (uri.scheme == ContentResolver.SCHEME_FILE) {
                        result = uri.lastPathSegment
                        extension =
                            FileExtentions.values().first {it.ext == MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase()}
                    } else {

                        var fileName: String? = null
                        var cursor: Cursor? = null
                        try {
                            // If the query, moveToFirst or the column read fails, the exception is
                            // swallowed and fileName stays null, so the path fallback below is
                            // used.
                            cursor = contentResolver.query(uri, null, null, null, null)
                            cursor?.moveToFirst()
                            fileName = if (cursor != null) cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)) else null
                        } catch (e: Exception) {
                            //무시
                        } finally {
                            cursor?.close()
                        }

                        if (fileName != null) {
                            // Only the last suffix is dropped: "My.Book.epub" becomes "My.Book".
                            result = fileName.substringBeforeLast(".")
                        } else {
                            // 파일명이 없는 uri 는 경로에서 이름을 구한다.
                            result = uri.path?.substringAfterLast("/")?.substringBeforeLast(".")
                        }
                        val mimeType = contentResolver.getType(uri)
                        if (mimeType != null) {
                            when(mimeType){
                                "application/epub+zip" -> extension = FileExtentions.EPUB
                                "application/pdf" -> extension = FileExtentions.PDF
                                "application/zip" -> extension = FileExtentions.ZIP
                                "font/otf" -> extension = FileExtentions.OTF
                                "font/ttf" -> extension = FileExtentions.TTF
                                "application/octet-stream" -> {
                                    // A generic binary type is accepted only as a font. The URL
                                    // suffix is checked first, then the display name's suffix
                                    // (lowercased), then the path's suffix. For example, a display
                                    // name of "Nanum.OTF" gives OTF.
                                    if (MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase() in listOf("ttf", "otf")) {
                                        extension = FileExtentions.values().first { it.ext == MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase() }
                                    }else{
                                        (fileName?.substringAfterLast(".")?.toLowerCase()
                                            ?: uri.path?.substringAfterLast(".")).let {
                                            extension = when(it) {
                                                "ttf" -> FileExtentions.TTF
                                                "otf" -> FileExtentions.OTF
                                                else -> throw Exception("지원 하지 않는 파일 포맷")
                                            }
                                        }
                                    }
                                }
                                else -> throw Exception("지원 하지 않는 파일 포맷")
                            }
                        }
                    }
                    // Both checks throw from inside map, so the Single ends in error with this
                    // message.
                    extension ?: throw Exception("파일 확장자 확인 불가")
                    result ?: throw Exception("파일 이름 확인 불가")

                    when (extension) {
                        FileExtentions.EPUB,
                        FileExtentions.ZIP,
                        FileExtentions.PDF,
                        FileExtentions.TEXT -> {
                            // The !! throws if the provider returns no stream, before anything is
                            // written.
                            val inputStream = contentResolver.openInputStream(uri)!!
                            makeUserFile(inputStream, result!!, extension!!)?.let { purchase ->
                                Realm.getDefaultInstance().use { realm ->
                                    var shelf = shelfViewModel.getShelf(ShelfType.USER_FILE.type, realm)
                                    if (shelf == null) {
                                        shelf = Shelf(
                                            context.getString(R.string.user_shelf),
                                            Util.getRandomBasicShelfImage().toString(),
                                            false,
                                            ShelfType.USER_FILE.type
                                        ).apply { purchases.add(purchase) }

                                        shelfViewModel.createShelf(shelf)
                                    } else {
                                        shelfViewModel.insertPurchaseInShelf(shelf, purchase)
                                    }
                                }
                            }
                        }
                        FileExtentions.OTF,
                        FileExtentions.TTF -> {
                            val fontDirPath = PathUtil.getUserFontsPath(context)
                            // For result "Nanum" and OTF, the font is written as "Nanum.otf" in
                            // the user font directory.
                            val file = File(fontDirPath, requirePlainFileName("$result.${extension!!.ext}"))
                            val inputStream = contentResolver.openInputStream(uri)
                            // A null stream skips font registration silently, yet the name is
                            // still emitted.
                            if (inputStream != null) {
                                Extension.copyInputStreamToFile(file, inputStream)
                                val font = Font()
                                font.path = file.path
                                // Font name and family are both the file stem.
                                font.fontName = result!!
                                font.fontFamily = result!!
                                font.fontPosType = FontPosType.USER.ordinal
                                fontViewModel.addFont(font)
                            }
                        }
                        else -> Unit
                    }
                }
                // If the content resolver was null, nothing above ran and this !! throws.
                result!!
            }.singleOrError()
    }

    /**
     * Stores the stream's content according to its extension, fills in the title, author, save
     * path, content type and thumbnail where available, then stamps dates, random codes and keys.
     * Errors from storing or parsing are logged and rethrown, so they reach addUserFile's Single.
     */
    private fun makeUserFile(
        inputStream: InputStream,
        fileName: String,
        extension: FileExtentions
    ): Purchase? {
        var fileName = fileName
        var purchase = Purchase()
        purchase.fileSize = inputStream.available()

        var epubFilePath = ""
        var mFile: File
        when (extension) {
            FileExtentions.EPUB,
            FileExtentions.APUB -> {

                try {
                    // The unpack directory name comes from Util.stringToHex(fileName), so the stem
                    // is never used raw as a path component.
                    epubFilePath = PathUtil.getBookBasePath() + Util.stringToHex(fileName)

                    mFile = File(epubFilePath)

                    // An existing directory means this name was imported before; the import stops
                    // before anything is unpacked.
                    if (mFile.exists())
                        throw Exception(context.getString(R.string.user_file_exist))

                    ZipUtil.unzip(inputStream, mFile, false)


                    val parser = BDBePubController(context, epubFilePath, true)
                    // The four parser steps run in order and stop at the first one that returns
                    // false.
                    if (!(parser.CheckMimeType() && parser.ParseBaseData() && parser.FileOrdering() && parser.ParseExtra())) {
                        throw Exception("파일 형식이 올바르지 않습니다.")
                    }
                    purchase.title = parser.Package.Metadata.Title
                    // Language and publisher take the first entry or "", and the author takes the
                    // first creator's Value or "".
                    purchase.language = if (parser.Package.Metadata.Language.size > 0) {
                        parser.Package.Metadata.Language[0].toString()
                    } else {
                        ""
                    }
                    purchase.publishingName = if (parser.Package.Metadata.Publisher.size > 0) {
                        parser.Package.Metadata.Publisher[0].toString()
                    } else {
                        ""
                    }
                    purchase.authorName =
                        if (parser.Package.Metadata.Creator.size > 0) (parser.Package.Metadata.Creator[0] as BDBePubMetaValue).Value else ""
                    purchase.savePath = epubFilePath
                    purchase.contentsType =
                        if (extension === FileExtentions.EPUB) Const.CONTENT_TYPE_EPUB else Const.CONTENT_TYPE_AUDIO
                    // 이북 생성시 CoverImgPath를 한번 뽑아 놓는다.
                    if (parser.FindCover()) {
                        val originPath = parser.CoverImgPath
                        // The cover is resized with size 300 and saved as a JPEG at a path derived
                        // from the cover path under the thumbnail directory. thumbnailUrl keeps
                        // the original cover path.
                        val cacheFilePath = Util.generateHashPathFromDir(originPath, PathUtil.getThumbnailPath()!!)
                        val file = File(cacheFilePath)
                        BitmapUtil.resizeBitmap(parser.CoverImgPath, 300)
                            .compress(Bitmap.CompressFormat.JPEG, 100, FileOutputStream(file))

                        purchase.thumbnailUrl = parser.CoverImgPath
                    }
                } catch (e: Exception) {
                    Log.e("yes24ebook", e.toString())
                    throw e
                }
            }
            FileExtentions.ZIP -> {
                // 압축 파일을 풀고, 내용이 모두 이미지이면 마지막 이미지로 썸네일을 만들어 thumbnailUrl에 셋팅한다.
                try {
                    epubFilePath = PathUtil.getBookBasePath() + Util.stringToHex(fileName)
                    mFile = File(epubFilePath)

                    if (mFile.exists())
                        throw Exception(context.getString(R.string.user_file_exist))
                    ZipUtil.unzip(inputStream, mFile, false)
                    // Only top-level entries are checked, because listFiles is not recursive. Each
                    // entry must be jpg, jpeg, gif or png (case-insensitive) or "db", and "db"
                    // files are deleted.
                    var checkCbzCbr = mFile.exists() && mFile.isDirectory
                    if (checkCbzCbr) {
                        var checkCbzCbrZip = true
                        var images = ""
                        for (extractFile in mFile.listFiles()) {
                            val tempExt = extractFile.extension
                            if (tempExt.equals("jpg", true) || tempExt.equals("jpeg", true) || tempExt.equals("gif", true) || tempExt.equals("png", true) || (tempExt.equals("db")) ) {
                                if (tempExt.equals("db")) {
                                    extractFile.delete()
                                }
                            } else {
                                checkCbzCbrZip = false
                            }
                            // images is overwritten on each pass, so it ends as the last entry in
                            // listFiles order.
                            images = extractFile.toString()
                        }

                        if (!checkCbzCbrZip)
                            // Any entry that is not an image makes the whole archive fail.
                            throw Exception()

                        // savePath, title, content type and thumbnail for a ZIP are set only
                        // inside this branch.
                        if (images !== "") {
                            val cacheFilePath = Util.generateHashPathFromDir(images, PathUtil.getThumbnailPath()!!)
                            val thumbnailFile = File(cacheFilePath)
                            BitmapUtil.resizeBitmap(images.toString(), 300)
                                .compress(Bitmap.CompressFormat.JPEG, 100, FileOutputStream(thumbnailFile))
                            purchase.savePath = epubFilePath
                            purchase.thumbnailUrl = images.toString()
                            purchase.title = fileName
                            purchase.contentsType = Const.CONTENT_TYPE_USER_ZIP
                        }
                    }

                } catch (e: Exception) {
                    Log.e("yes24ebook", e.toString())
                    throw e
                }
            }
            FileExtentions.PDF -> {
                try {
                    // Stored as "<stem>.pdf" directly under the book base path.
                    val mFile = File(PathUtil.getBookBasePath(), requirePlainFileName("$fileName.${extension.ext}"))
                    if (mFile.exists())
                        throw Exception(context.getString(R.string.user_file_exist))

                    Extension.copyInputStreamToFile(mFile, inputStream)

                    val savePath: String = mFile.toString()
                    purchase.savePath = savePath
                    purchase.contentsType = Const.CONTENT_TYPE_PDF

                    var PdfTitle = PDFView.getDocInfoWithNoView(context, mFile.path, "Title")
                    var PdfAuthor = PDFView.getDocInfoWithNoView(context, mFile.path, "Author")
                    // An empty PDF title falls back to the file stem; the author is taken as
                    // returned.
                    purchase.title = if (PdfTitle.isNullOrEmpty()) fileName else PdfTitle
                    purchase.authorName = PdfAuthor

                    // 썸네일을 생성해 썸네일 디렉토리에 저장한다.
                    val bitmap: Bitmap? =
                        PDFView.thumbnailWithNoView(context, mFile.path, 1, 120)
                    // With no rendered bitmap, thumbnailUrl is left unset.
                    bitmap?.let {
                        // The thumbnail is saved as "<stem>.png" in the thumbnail directory.
                        val outFile = File(PathUtil.getThumbnailPath(), requirePlainFileName("${fileName}.png"))
                        Util.SaveBitmapToFileCache(bitmap, outFile.path)
                        Log.d("redpig", "=====표지 있음" + outFile)
                        purchase.thumbnailUrl = outFile.toString()
                    }
                } catch (e: Exception) {
                    Log.e("yes24ebook", e.toString())
                    throw e
                }
            }
            FileExtentions.TEXT -> {
                // Same steps as PDF but without metadata or a thumbnail, and with no catch, so
                // errors go straight to the caller.
                val mFile = File(PathUtil.getBookBasePath(), requirePlainFileName("$fileName.${extension.ext}"))
                if (mFile.exists())
                    throw Exception(context.getString(R.string.user_file_exist))

                Extension.copyInputStreamToFile(mFile, inputStream)

                val savePath: String = mFile.toString()

                purchase.title = fileName
                purchase.savePath = savePath
                purchase.contentsType = Const.CONTENT_TYPE_TXT
            }
            else -> Unit
        }

        purchase.categoryNo =  ""
        val currentTime = System.currentTimeMillis()
        // Order and download dates both come from the current time, each with its own pattern.
        purchase.orderDate = DateUtil.getDateString(Date(currentTime), DateUtil.ORDER_DATE_PATTERN)

        val currentTime2 = System.currentTimeMillis()
        purchase.downloadDate =
            DateUtil.getDateString(
                Date(currentTime2),
                DateUtil.DOWNLOAD_DATE_PATTERN
            )
        purchase.userNo = 0
        // Codes are random ints with no uniqueness check.
        purchase.ebookCode = Random().nextInt()
        purchase.productCode = Random().nextInt()
        purchase.productType = 0
        purchase.saleType = 1
        purchase.isDownload = true
        purchase.ebookId = UUID.randomUUID().toString()
        // syncInfo reads purchase.pk, so setPrimaryKey must run first, after the IDs above are
        // assigned.
        purchase.setPrimaryKey()
        purchase.syncInfo = SyncInfo().apply {
            pk = purchase.pk
        }

        return purchase
    }

    // 디렉토리 구분자가 없는 단일 파일 이름인지 확인한다.
    private fun requirePlainFileName(name: String): String {
        // File(name).name keeps only the last path component, so "a/b.pdf" becomes "b.pdf", which
        // differs from the input and is rejected. An empty name, "." and ".." are also rejected.
        if (name.isEmpty() || name != File(name).name || name == "." || name == "..") {
            throw Exception("파일 이름 확인 불가")
        }
        return name
    }
}
