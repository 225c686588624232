/*
 * Holds audio-book playback state for one purchase. Construction loads the purchase by pk and
 * reads speed and skip settings from preferences. It then builds the DRM client and TOC parser on
 * an io thread, fills arrPlayList and totalDuration, and syncs annotations on the main thread,
 * posting the outcome to initialized. Playback code moves through chapters with currFileIndex, and
 * the setters write position and duration into the matching arrPlayList entry only when that index
 * is in range. Bookmarks are mirrored in arrBookMarkList and reloaded from the database after a
 * sync or an insert.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.quavolio.ebook.fourth.api.response.LastRead
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.AnnotationType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.purchase.detail.ReadStatus
import com.quavolio.ebook.fourth.util.Util
import com.quavolio.ebook.fourth.viewModel.EbookPackageViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date


/**
 * initSetting reads these same key strings as literals, so a renamed key has to be changed there
 * too.
 */
const val KEY_AUDIO_PLAY_SPEED = "KEY_AUDIO_PLAY_SPEED"                 // 재생 속도 저장키 값
const val AUDIO_DEFAULT_PLAY_SPEED = 1.0f                               // 오디오 재생 속도 초기값
const val AUDIO_SPEED_MIN = 0.6f                                        // 오디오 재생 최저 속도
const val AUDIO_SPEED_MAX = 4.0f                                        // 오디오 재생 최고 속도

const val KEY_AUDIO_NEXT_SKIP_TIME = "KEY_AUDIO_NEXT_SKIP_TIME"         // 오디오 뒤로 점프 설정시간 저장키 값
const val KEY_AUDIO_PREV_SKIP_TIME = "KEY_AUDIO_PREV_SKIP_TIME"         // 오디오 앞으로 점프 설정시간 저장키 값
const val AUDIO_DEFAULT_SKIP_TIME = 10                          // 오디오 재생 이동 초기값
const val AUDIO_DEFAULT_SKIP_INCREASE_TIME = 5                  // 오디오 재생 이동 설정 시 증가 값

class AudioViewModel(pk : String, application : Application ) : AndroidViewModel(application) {

    companion object {
        private var instance : AudioViewModel? = null

        fun getInstance() = instance

        /**
         * Once an instance exists, pk is ignored: opening a second book before delete() returns
         * the first book's model.
         */
        fun create(pk : String, application : Application) : AudioViewModel {
            if (instance == null){
                instance =
                    AudioViewModel(pk, application)
            }
            return instance ?: throw TypeCastException("null cannot be cast to non-null type com.quavolio.ebook.fourth.ui.viewer.audio.AudioViewModel")
        }

        /**
         * Only drops the static reference; DRM stays initialized until close() is called.
         */
        fun delete() {
            if (instance != null) {
                instance = null
            }
        }

    }

    private var drmClient : AudioDrmClient? = null
    private var tocParser : AudioTocParser? = null

    private var disposeBag = CompositeDisposable()
    val message = MutableLiveData<Pair<String, Boolean>>()
    /**
     * First value is true on a successful load; the second is true when the server's last read
     * differs from the local one.
     */
    var initialized = MutableLiveData<Triple<Boolean, Boolean, AudioSyncReadInfo>>()

    /**
     * Starts at 0; every accessor below reads value!! and touches arrPlayList only when this index
     * is within its bounds.
     */
    var currFileIndex = MutableLiveData<Int>(0)
    val arrBookMarkList = ArrayList<Annotation>()
    var arrPlayList : MutableList<AudioTocItem> = ArrayList()

    var repeatToc = 0
    var currPlayTime = 0
    var currPlayTimeMS = 0
    var currPlayTotalTime = 0
    var currPlayTotalTimeMS = 0
    var  totalDuration = 0
    var useRepeatPlay = false
    var useTimer = false
    var currMovePlayTime = -1
    var currMoveFileIndex = -1

    var repeatStartTime = -1
    var repeatEndTime = -1

    /**
     * These defaults are overwritten by initSetting during init.
     */
    var audioSpeed = 1.0f        // 오디오 플레이 스피드
    var nextSkipTime = 10               // 다음 건너띄기 시간
    var prevSkipTime = 10               // 이전 건너띄기 시간
    var timerSeconds = -1L             // 타이머 용

    var isRotateLock = MutableLiveData<Boolean>(PreferenceManager.getBoolean("KEY_USE_LOCK_ROATE", false))
    var isKeepScreenOn = MutableLiveData<Boolean>(PreferenceManager.getBoolean("KEY_KEEP_SCREEN_ON", false))
    var isFullScreen = MutableLiveData<Boolean>(PreferenceManager.getBoolean("KEY_FULL_SCREEN", true))
    var isReadingFinish = MutableLiveData<Boolean>(PreferenceManager.getBoolean("KEY_ALTER_FINISH_BOOK", false))
    var isBrightUpDown = MutableLiveData<Boolean>(PreferenceManager.getBoolean("KEY_USE_GESTURE_BRIGHTNESS", true))

    var playTimer: BDBCountDownTimer? = null
    var lastRecyclerViewState : Int? = null

    private var purchase : Purchase? = null

    /**
     * If no purchase matches pk, initProcess never runs, so arrPlayList stays empty and
     * initialized is never posted.
     */
    init {
        purchase = Model.purchase.select(pk)

        initSetting()
        purchase?.let {
            initProcess(it.savePath)
        }
    }


    override fun onCleared() {
        super.onCleared()
        // Cancels a load or sync that is still pending when the model is cleared.
        disposeBag.clear()
    }

    val playBookId : String
        get() = purchase?.pk ?: ""

    private fun initSetting(){
        // 설정창에 저장된 값을 읽어온다.
        audioSpeed = PreferenceManager.getFloat("KEY_AUDIO_PLAY_SPEED", 1.0F)!!
        nextSkipTime = PreferenceManager.getInt("KEY_AUDIO_NEXT_SKIP_TIME", 10)!!
        prevSkipTime = PreferenceManager.getInt("KEY_AUDIO_PREV_SKIP_TIME", 10)!!

    }

    /**
     * totalDuration is the sum of entry durations in milliseconds, and untimed entries add 0; e.g.
     * 310000 and 200000 give 510000. It is added to and not reset first.
     */
    private fun parseToc(){
        tocParser?.apply {
            parse()

            arrPlayList.clear()
            arrPlayList.addAll(data)
            if(arrPlayList.size > 0){
                for(tocItem in arrPlayList){
                     totalDuration += tocItem.duration
                }
            }
        }
    }

    private fun initProcess(path : String){
        // drmType falls back to 0 when it is null.
        Observable.just(Pair(path, purchase?.drmType ?: 0))
            .observeOn(Schedulers.io())
            .map { parseInfo ->
                drmClient = AudioDrmClient(parseInfo.first, parseInfo.second)
                tocParser = AudioTocParser(parseInfo.first, drmClient)
                // A result of 0L means the DRM opened and the TOC is parsed; any other code
                // becomes a user message and the list stays empty.
                when (val error = drmClient?.initDrm()) {
                    0L -> {
                        parseToc()
                        true // DRM OK
                    }
                    else -> {
                        message.postValue(Pair(Util.getUndrmErrormessage(error!!), true))
                        false
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .map { sync(true) }
            .subscribe({ }, { e ->
                message.postValue(Pair(e.localizedMessage ?: e.toString(), true))
                Log.e("AudioViewModel", e.toString())
            })
            .disposeBy(disposeBag)
    }


    /**
     * Does nothing when ebookPackageInterface is null. With isBookOpen false, a successful sync
     * changes no local state here. On failure it reloads bookmarks and falls back to the stored
     * last read, posting nothing if none is stored.
     */
    fun sync(isBookOpen: Boolean) {
        purchase?.let {
            EbookPackageViewModel.ebookPackageInterface?.syncAnnotation(it.pk, isBookOpen)?.let { it.observeOn(AndroidSchedulers.mainThread())?.subscribe({ lastRead ->
                if(isBookOpen){
                    // Refreshes Realm first so the bookmark query sees the latest database state.
                    Model.refreshRealm()
                    this@AudioViewModel.selectBookmark()
                    if(!isSameLastRead(lastRead)){
                        this@AudioViewModel?.initialized?.postValue(Triple(true,true, AudioSyncReadInfo(lastRead.deviceName, lastRead.lastUpdateDate, lastRead.percent, lastRead.chapterNo, lastRead.startPath)))
                    } else {
                        this@AudioViewModel?.initialized?.postValue(Triple(true,false, AudioSyncReadInfo(lastRead.deviceName, lastRead.lastUpdateDate, lastRead.percent, lastRead.chapterNo, lastRead.startPath)))
                    }
                }

            },{
                // 싱크 실패 + 기존 잇던 마지막 독서 위치 => 마지막 독서 위치로 이동
                this@AudioViewModel.selectBookmark()
                purchase?.let { p ->
                    val lastRead = Model.sycnInfo.lastRead(p)
                    lastRead?.let {
                        this@AudioViewModel?.initialized?.postValue(Triple(true,false, AudioSyncReadInfo(it.deviceName, it.lastUpdateDate, it.percent, it.chapterNo, it.startPath)))
                    }
                }
                Log.e("AudioViewModel", it.toString())
            })?.disposeBy(disposeBag) }
        }
    }

    /**
     * Compares only chapterNo and startPath, ignoring percent and date. It returns true when there
     * is no purchase and false when no local record exists.
     */
    private fun isSameLastRead(lastRead: LastRead): Boolean {
        purchase?.let { p ->
            val read = Model.sycnInfo.lastRead(p)
            if (read == null || read.chapterNo != lastRead.chapterNo || read.startPath != lastRead.startPath) {
                return false
            }
        }
        return true
    }

    fun updateFinishRead(readStatus: ReadStatus) {
        purchase?.let {
            Model.sycnInfo.updateReadStatus(it, readStatus)
        }
    }

    fun close(){
        // Releases the DRM client; getByteArray depends on that client for file data.
        drmClient?.uninitDrm()
    }

    private fun selectBookmark() {
        arrBookMarkList.clear()

        purchase?.let {
            // ebookId!! throws if the purchase has no ebookId. copyFromRealm stores unmanaged
            // copies, so the list stays usable apart from the Realm instance.
            Model.annotation.selectBookmarks(it.ebookId!!)?.let {
                if(it.size > 0)  arrBookMarkList.addAll(it.realm.copyFromRealm(it))
            }
        }
    }

    fun insertBookmark(chapterNo : Int, title : String, startPath : String, percent : Int){
        purchase?.let {
            // A null ebookId is passed as an empty string, and the list is reloaded only when the
            // insert returns a non-null result.
            Model.annotation.insertAudioBookmark(it.ebookId ?: "", 0, chapterNo, title, startPath, percent)?.let {
                selectBookmark()
            }
        }
    }

    fun deleteBookmark(annotationId: String) {
        Model.annotation.delete(annotationId)
    }

    fun deleteBookmark(annotation: Annotation) {
        deleteBookmark(annotation.annotationId)

        arrBookMarkList.forEach {
            // Removes the first match and returns at once, so iteration never continues over the
            // list it has just modified.
            if (annotation.annotationId == it.annotationId) {
                arrBookMarkList.remove(it)
                return
            }
        }
    }

    fun allDelBookmarks() {
        // Deletes only bookmark-type annotations for this book from the database, then empties the
        // in-memory list.
        Model.annotation.deleteAll(purchase?.ebookId ?: "" , AnnotationType.BOOKMARK.type)
        arrBookMarkList.clear()
    }

    fun savePlaySate(percent : Double){

        // Uses the millisecond position last stored by setCurrentPosition, together with the
        // current file index and a local timestamp.
        val calPosition = BDBAudioUtils.calculateTime(currPlayTimeMS)

        purchase?.let {
            it.pk?.let {
                Model.purchase.renewLastReadInfo(it, currFileIndex.value!!, calPosition, percent, SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis())))
            }
        }
    }

    fun selectLastRead() : LastRead? {
        return purchase?.let {
            Model.sycnInfo.lastRead(it)
        }
    }

    fun getByteArray(href : String) : ByteArray? = drmClient?.getFileData(href)

    fun getTitle() : String? = purchase?.title

    fun getCover() : String? = purchase?.coverUrl

    fun getPk() : String? = purchase?.pk

    fun getCurrentChapterTitle() : String {
        // Returns an empty title when the index is out of range, e.g. before the play list is
        // filled.
        return if( currFileIndex.value!! in 0 until (arrPlayList.size) )  arrPlayList[currFileIndex.value!!].title else ""
    }

    fun getCurrentChapterStartTime() : Int {
        return if( currFileIndex.value!! in 0 until (arrPlayList.size) )  arrPlayList[currFileIndex.value!!].playStartTime else 0
    }

    /**
     * Stores milliseconds and whole seconds, e.g. 310500 becomes 310. It also replaces the entry's
     * TOC-derived duration with the player's value.
     */
    fun setCurrentDuration(duration: Int){
        if( currFileIndex.value!! in 0 until (arrPlayList.size) ){
            currPlayTotalTimeMS = duration
            currPlayTotalTime = duration / 1000
            arrPlayList[currFileIndex.value!!].duration = duration   // 전체 시간 업데이트
        }
    }

    /**
     * Same split as setCurrentDuration, e.g. 65300 ms gives currPlayTime 65; the entry's curTime
     * keeps milliseconds.
     */
    fun setCurrentPosition(currentPosition: Int){
        if( currFileIndex.value!! in 0 until (arrPlayList.size) ){
            currPlayTimeMS = currentPosition
            currPlayTime = currentPosition / 1000
            arrPlayList[currFileIndex.value!!].curTime = currentPosition    // 현재 시간 업데이트
        }
    }

    fun getCurrentFilePath() : String {
        return if( currFileIndex.value!! in 0 until (arrPlayList.size) ) arrPlayList[currFileIndex.value!!].href else ""
    }

    fun getCurrentFileStartPosition() : Int {
        // Returns the same value as getCurrentChapterStartTime.
        return if( currFileIndex.value!! in 0 until (arrPlayList.size) ) arrPlayList[currFileIndex.value!!].playStartTime else 0
    }

    fun getPlayListCount() : Int {
        return arrPlayList.size
    }

    fun setCurrentPlayingItem(isPlay : Boolean){
        if( currFileIndex.value!! in 0 until (arrPlayList.size) ) arrPlayList[currFileIndex.value!!].isPlay = isPlay
    }

    fun setPlayingItem(index: Int, isPlay: Boolean){
        if( index in 0 until (arrPlayList.size) ) arrPlayList[index].isPlay = isPlay
    }

    fun setPlayingItem(index: Int, isPlay: Boolean, curTime : Int){
        if( index in 0 until (arrPlayList.size) ) {
            arrPlayList[index].isPlay = isPlay
            arrPlayList[index].curTime = curTime
        }
    }

    /**
     * Returns false once the book is already marked READ_ALL. Otherwise percent is taken on a
     * 0–100 scale, so 97.9 gives false and 98.0 gives true.
     */
    fun isCheckReadDone(percent: Double): Boolean {
        purchase?.let {
            it.syncInfo?.let {
                if (it.syncEbookList_finishRead == ReadStatus.READ_ALL.value) {
                    return false
                }
            }
        }
        return percent >= 98
    }
}
