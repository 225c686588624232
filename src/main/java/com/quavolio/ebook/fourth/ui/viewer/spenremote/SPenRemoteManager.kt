/*
 * Maps S Pen remote key events to viewer actions and toggles the four viewer activity components
 * through PackageManager. getInstance checks device support through the SpenRemote SDK, picks the
 * ViewerType from the activity's concrete class and returns a manager bound to that type. A
 * listener must be set before doAirAction forwards Ctrl-modified keys to it. disabledActivities
 * turns off every viewer component except the current one, while enableViewerActivitiesAll
 * restores all of them from any Context. Component state is read fresh on each check, and the
 * manager holds only the viewer type, listener and application context.
 */
package com.quavolio.ebook.fourth.ui.viewer.spenremote

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.view.KeyEvent
import com.samsung.android.sdk.penremote.SpenRemote
import com.quavolio.ebook.fourth.ui.viewer.Yes24ViewerActivity
import com.quavolio.ebook.fourth.ui.viewer.audio.AudioActivity
import com.quavolio.ebook.fourth.ui.viewer.comic.ComicActivity
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubActivity
import com.quavolio.ebook.fourth.ui.viewer.pdf.PDFActivity

/**
 * 에어커맨드 매니저
 */
@Suppress("MemberVisibilityCanBePrivate")
class SPenRemoteManager {

    /**
     * This is unset on instances built from a bare Context, so disabledActivities works only on
     * instances from getInstance.
     */
    private lateinit var viewerType: ViewerType
    private val appContext: Context

    /**
     * 모든 뷰어 activity 상태를 enable 처리한다.
     */
    fun enableActivitiesAll() {
        for (viewer in ViewerType.values()){
            enableActivity(viewer)
        }
    }

    /**
     * 핸들링이 정상적으로 수행되었는지 여부를 반환한다.
     * @return true 핸들링 처리됨, false 핸들링하고자 하는 KeyEvent가 아님
     */
    fun doAirAction(keyCode : Int, event: KeyEvent): Boolean {
        var handled = false
        // Only Ctrl-modified presses are handled: Ctrl+A goes to the next page and returns true,
        // while plain A or Ctrl+Z returns false.
        if (event.metaState and KeyEvent.META_CTRL_ON != 0) {
            when (keyCode) {
                KeyEvent.KEYCODE_A -> listener.moveToNextPage()
                KeyEvent.KEYCODE_B -> listener.moveToPreviousPage()
                KeyEvent.KEYCODE_C -> listener.playNStopTTS()
                KeyEvent.KEYCODE_D -> listener.playNextSentence()
                KeyEvent.KEYCODE_E -> listener.playPreviousSentence()
                KeyEvent.KEYCODE_F -> listener.raiseTheVolume()
                KeyEvent.KEYCODE_G -> listener.lowerTheVolume()
                else -> return false
            }
            handled = true
        }
        return handled
    }

    interface AirActionListener {
        fun moveToPreviousPage()
        fun moveToNextPage()
        fun playPreviousSentence()
        fun playNextSentence()
        fun playNStopTTS()
        fun raiseTheVolume()
        fun lowerTheVolume()
    }

    fun setAirActionListener(listener: AirActionListener){
        this.listener = listener
    }

    /**
     * Must be set through setAirActionListener before doAirAction handles a Ctrl key, or the
     * lateinit access throws.
     */
    private lateinit var listener: AirActionListener

    private constructor(context: Context) {
        this.appContext = context
    }

    private constructor(viewer: Yes24ViewerActivity, viewerType: ViewerType) {
        this.appContext = viewer.applicationContext
        this.viewerType = viewerType
    }

    private fun isEnabledActivity(clazz: Yes24ViewerActivity): Boolean {
        // Only the instance's class is used, and a component counts as enabled when its setting is
        // either the manifest default or explicitly enabled.
        val state = appContext.packageManager.getComponentEnabledSetting(ComponentName(appContext, clazz.javaClass))
        return (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT ||
               state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
    }

    private fun enableActivity(viewer: ViewerType) {
        val activity = viewer.activity
        // Writes the setting only when the component is currently disabled, and keeps the running
        // app alive.
        if (!isEnabledActivity(activity))
            appContext.packageManager.setComponentEnabledSetting(ComponentName(appContext, activity.javaClass),
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
    }

    /**
     * Disables every viewer component except the one for this manager's type, so a PDF manager
     * disables the comic, EPUB and audio activities.
     */
    fun disabledActivities() {
        ViewerType.values()
                .filter { it != viewerType }
                .forEach { disabledActivity(it) }
    }

    private fun disabledActivity(viewer: ViewerType) {
        val activity = viewer.activity
        if (!isEnabledActivity(activity))
            return
        appContext.packageManager.setComponentEnabledSetting(ComponentName(appContext, activity.javaClass),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
    }

    private enum class ViewerType {
        COMIC,
        EPUB,
        PDF,
        AUDIO;

        companion object {
            /**
             * Matches on the concrete activity class; any other viewer subclass yields null, which
             * makes getInstance return null.
             */
            fun getViewerType(viewerActivity: Yes24ViewerActivity): ViewerType? {
                return when(viewerActivity) {
                    is EpubActivity -> EPUB
                    is PDFActivity -> PDF
                    is ComicActivity -> COMIC
                    is AudioActivity -> AUDIO
                    else -> return null
                }
            }
        }
        /**
         * Creates a new activity object on each access, used only to get its class for a
         * ComponentName.
         */
        val activity: Yes24ViewerActivity
            get() {
                return when (this) {
                    EPUB -> EpubActivity()
                    PDF -> PDFActivity()
                    COMIC -> ComicActivity()
                    AUDIO -> AudioActivity()
                }
            }
    }

    companion object {
        /**
         * Set to true when getInstance returns a manager, and not reset anywhere here.
         */
        var isAbleToUseSPen: Boolean = false

        /**
         * @param viewer a viewerActivity
         * @return SPenRemoteManager if SPen is available and the activity type is in the ViewerType,
         * null otherwise
         */
        fun getInstance(viewer: Yes24ViewerActivity): SPenRemoteManager? {
            when (checkSupportingSpenOnDevice()) {
                false -> return null
                true -> {}
            }
            return when (val viewerType = ViewerType.getViewerType(viewer)) {
                null -> null
                else -> {
                    isAbleToUseSPen = true
                    SPenRemoteManager(viewer, viewerType)
                }
            }
        }

        fun enableViewerActivitiesAll(context: Context) {
            SPenRemoteManager(context).enableActivitiesAll()
        }

        /**
         * spen 지원기종 검사
         * 두 기능(0, 1) 중 하나라도 지원하는 경우 getInstance() 에 진입을 허용한다.
         */
        private fun checkSupportingSpenOnDevice(): Boolean {
            return try {
                val commandService = SpenRemote.getInstance()
                val isUspNoteApp = commandService.isFeatureEnabled(0)
                val isCoverGestureApp = commandService.isFeatureEnabled(1)
                (isUspNoteApp || isCoverGestureApp)
            } catch (e: NoClassDefFoundError) {
                false
            }
        }
    }
}
