/*
 * Shows a mini player bar for the audio book and talks to BDBAudioService through a bound
 * Messenger. The LiveData BDBAudioService.isPlayerActivityEnd drives it: true shows the bar and
 * binds to the service, false hides it and unbinds. Once connected, the bar sends an "OnLoad" or
 * "GetInfo" message whose replyTo is mMessenger. The service's replies then update the play icon,
 * the progress ring and the view model's position. mIsBound, mServiceMessenger, isServiceStart and
 * moveAudio are shared by the binding and messaging code, and the shared AudioViewModel instance
 * holds the book state. Closing stops the service, saves the play percentage, deletes the view
 * model and posts false so the bar hides.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.CircleImageView
import com.quavolio.ebook.fourth.ui.purchase.detail.ReadStatus
import com.quavolio.ebook.fourth.util.Util

import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AudioPlayerBar : Fragment() {
    companion object {
        /**
         * Set in onViewCreated and cleared in onDestroyView only while it still points to this
         * fragment, so tearing down an older bar cannot clear a newer one.
         */
        var instance: AudioPlayerBar? = null
    }

    private var vm: AudioViewModel? = null
    var disposeBag: CompositeDisposable = CompositeDisposable()

    /**
     * Local copy of the service flag; onServiceConnected uses it to choose between "OnLoad" and
     * "GetInfo".
     */
    private var isServiceStart = BDBAudioService.isServiceStarted
    private lateinit var parentActivity: Context
    /**
     * Guards every unbindService call. It becomes true as soon as bindService is called, before
     * the connection callback arrives.
     */
    private var mIsBound = false
    /**
     * Null until onServiceConnected runs and again after a disconnect; sendMessageToService drops
     * messages while it is null.
     */
    private var mServiceMessenger: Messenger? = null

    /**
     * Mirrors the last PLAY or PAUSE reply from the service. Starting at PAUSE makes the first tap
     * send "PLAY".
     */
    private var moveAudio = AudioActivity.MoveAudio.PAUSE

    override fun onDestroyView() {
        super.onDestroyView()
        disposeBag.clear()
        if (instance === this) instance = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.audio_player_bar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A retained fragment keeps this instance, and its fields, when the activity is recreated.
        setRetainInstance(true)
        instance = this

        disposeBag = CompositeDisposable()

        // bindSubject registers the observer that shows or hides the bar; bindUI wires the click
        // listeners on views that exist now that the view has been created.
        bindSubject()
        bindUI()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Used for bind, unbind, stop and dialog calls, so these must not run before onAttach.
        parentActivity = context
    }

    /**
     * When true, it takes the shared AudioViewModel.getInstance() and rebinds only if the service is
     * already running. The chapter frame always starts hidden. When false, it unbinds only if a
     * binding exists.
     */
    private fun setContentView(visible: Boolean) {
        // Does nothing once the view is gone. Inside the block, this is the root view, so its
        // visibility shows or hides the whole bar.
        view?.apply {
            if (visible) {
                vm = AudioViewModel.getInstance()
                isServiceStart = BDBAudioService.isServiceStarted
                if (isServiceStart) {
                    rebindService()
                }
                requireView().findViewById<BarVisualizer>(R.id.snacbar_audio_visual).setColor(
                    ContextCompat.getColor(
                        context,
                        R.color.key_01_t
                    )
                )
                requireView().findViewById<BarVisualizer>(R.id.snacbar_audio_visual).visibility =
                    View.INVISIBLE
                setBookMetaData()
                requireView().findViewById<ConstraintLayout>(R.id.AudioMiniPlayFrame).visibility =
                    View.INVISIBLE
                this.visibility = View.VISIBLE
            } else {
                isServiceStart = BDBAudioService.isServiceStarted
                // Unbinds only when the service runs and this bar holds a binding, avoiding
                // unbindService on an unregistered connection.
                if (isServiceStart && mIsBound) {
                    parentActivity.unbindService(mConnection)
                    mIsBound = false
                }
                this.visibility = View.INVISIBLE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Pairs with onPause: it restores the binding only for a visible bar with a running
        // service that is not already bound.
        if (view?.visibility == View.VISIBLE && BDBAudioService.isServiceStarted && !mIsBound) {
            isServiceStart = BDBAudioService.isServiceStarted
            rebindService()
        }
    }

    override fun onPause() {
        super.onPause()
        // Any exception from unbindService is swallowed, so leaving the screen never crashes here.
        try {
            if (mIsBound) {
                parentActivity.unbindService(mConnection)
                mIsBound = false
            }
        } catch (e: Exception) {
        }
    }

    private fun bindSubject() {
        // Tied to viewLifecycleOwner, so the observer goes away with the view and every emitted
        // value goes straight to setContentView.
        BDBAudioService.isPlayerActivityEnd
            .observe(
                viewLifecycleOwner,
                Observer { b ->
                    setContentView(b)
                }
            )
    }

    /**
     * Runs doing right away when there is no view model or pk matches the playing book. Otherwise
     * it stops the current book first and doing runs from finishRead. For example, playBookId "A"
     * with pk "B" takes the stop path.
     */
    fun CloseBar(pk: String, doing: () -> Unit) {
        if (vm != null && vm?.playBookId != pk) {
            // "STOP" must go out before setStopService, because that call clears mIsBound and
            // sendMessageToService would then drop the message.
            sendMessageToService("STOP", null)
            setStopService()
            finishRead(doing)
            AudioViewModel.delete()
            BDBAudioService.isPlayerActivityEnd.postValue(false)
        } else {
            doing()
        }
    }

    private fun bindUI() {
        requireView().findViewById<ImageButton>(R.id.btn_playnstop_snacbar_audio)
            .setOnClickListener {
                // Sends the opposite of the last state the service reported, not of the icon.
                if (moveAudio == AudioActivity.MoveAudio.PLAY) {
                    sendMessageToService("PAUSE", null)
                } else {
                    sendMessageToService("PLAY", null)
                }
            }

        requireView().findViewById<ImageView>(R.id.btn_cancel_snacbar_audio)
            .setOnClickListener {
                this@AudioPlayerBar.view?.apply {
                    sendMessageToService("STOP", null)
                    setStopService()

                    // Nothing needs to follow once the progress is saved, so the callback is
                    // empty.
                    finishRead { }
                    AudioViewModel.delete()
                    BDBAudioService.isPlayerActivityEnd.postValue(false)
                }
            }

        requireView().findViewById<CircleImageView>(R.id.iv_AudioPlayCover)
            .setOnClickListener {
                // Tapping the cover toggles the chapter frame between visible and invisible.
                requireView().findViewById<ConstraintLayout>(R.id.AudioMiniPlayFrame).visibility =
                    when (requireView().findViewById<ConstraintLayout>(R.id.AudioMiniPlayFrame).visibility) {
                        View.VISIBLE -> View.INVISIBLE
                        else -> View.VISIBLE
                    }
            }

        requireView().findViewById<ConstraintLayout>(R.id.AudioMiniPlayFrame)
            .setOnClickListener { clickChapter() }
    }

    private fun rebindService() {
        try {
            // Unbinds first so that only one binding of mConnection is registered. mIsBound is set
            // whatever bindService returns.
            if (mIsBound) parentActivity.unbindService(mConnection)
            parentActivity.bindService(
                Intent(parentActivity, BDBAudioService::class.java), mConnection,
                Context.BIND_AUTO_CREATE
            )
            mIsBound = true
        } catch (e: Exception) {
        }
    }

    private fun setStopService() {
        try {
            if (mIsBound) {
                parentActivity.unbindService(mConnection)
                mIsBound = false
            }
        } catch (e: Exception) {
        }

        try {
            parentActivity.stopService(Intent(parentActivity, BDBAudioService::class.java))
            // Reset only if stopService did not throw.
            isServiceStart = false
        } catch (e: Exception) {

        }
    }

    private fun sendMessageToService(type: String, progress: Int?) {
        if (mIsBound) {
            // While bound but not yet connected, commands are dropped silently.
            if (mServiceMessenger == null) return
            try {
                // Commands go out with what 2, carry the command name in obj and may carry a
                // progress value in arg1. replyTo routes the answer to mMessenger.
                val msg = Message.obtain(null, 2, type)
                msg.replyTo = mMessenger
                progress?.let {
                    msg.arg1 = it
                }
                mServiceMessenger?.send(msg)
            } catch (e: RemoteException) {
                // There is nothing special we need to do if the service has crashed.
            }
        }
    }

    private fun onMyPause() {
        // In the paused state the button shows the play icon, with a separate drawable for night
        // mode.
        if (Util.nightMode) {
            requireView().findViewById<ImageButton>(R.id.btn_playnstop_snacbar_audio)
                .setImageResource(R.drawable.ico_wminiplay_n)
        } else {
            requireView().findViewById<ImageButton>(R.id.btn_playnstop_snacbar_audio)
                .setImageResource(R.drawable.ico_miniplay_n)
        }
        moveAudio = AudioActivity.MoveAudio.PAUSE
    }

    private fun onPlay() {
        if (Util.nightMode) {
            requireView().findViewById<ImageButton>(R.id.btn_playnstop_snacbar_audio)
                .setImageResource(R.drawable.ico_wminipause_n)
        } else {
            requireView().findViewById<ImageButton>(R.id.btn_playnstop_snacbar_audio)
                .setImageResource(R.drawable.ico_minipause_n)
        }
        moveAudio = AudioActivity.MoveAudio.PLAY
    }

    private fun setBookMetaData() {
        requireView().findViewById<TextView>(R.id.tv_title_audio).text = vm?.getCurrentChapterTitle()
        requireView().findViewById<TextView>(R.id.tv_title_audio).isSelected = true
        // The cover is a string parsed as a Uri; a null cover leaves the image untouched.
        vm?.getCover()?.apply {
            val uri = Uri.parse(this)
            Glide.with(this@AudioPlayerBar).load(uri)
                .apply(RequestOptions.circleCropTransform())
                .into(requireView().findViewById<CircleImageView>(R.id.iv_AudioPlayCover))
        }
    }

    private fun updateProgressUI(curTime: Int, totalTime: Int) {
        // Milliseconds become whole seconds for the ring, so 125999 ms shows as 125. The view
        // model keeps the raw milliseconds.
        val progress = curTime / 1000
        val totalTime = totalTime / 1000
        view?.apply {
            requireView().findViewById<CircularProgressIndicator>(R.id.circular_progress_audio)
                .setMaxProgress(totalTime)
            requireView().findViewById<CircularProgressIndicator>(R.id.circular_progress_audio)
                .setCurrentProgress(progress)
        }
        vm?.setCurrentPosition(curTime)
    }

    /**
     * Handler.Callback returning false lets the Handler's own handleMessage run after it as well.
     */
    private val mMessenger = Messenger(Handler(Handler.Callback { msg ->
        when (msg.what) {
            // Only what 3 status replies are handled. Missing duration or time keys read as -1.
            3 -> {
                val audioName = msg.data.getString("type")
                val totalTime = msg.data.getInt("mFileDuration", -1)
                val curTime = msg.data.getInt("mCurTime", -1)

                audioName?.apply {
                    when (this) {
                        "Prepare" -> {
                            // A newly prepared file starts paused and refreshes the title, the
                            // cover and the duration.
                            moveAudio = AudioActivity.MoveAudio.PAUSE
                            setBookMetaData()
                            vm?.setCurrentDuration(totalTime)
                            updateProgressUI(curTime, totalTime)
                        }
                        "PLAY" -> {
                            onPlay()
                        }
                        "PAUSE" -> {
                            onMyPause()
                        }
                        "STOP" -> {
                            // A STOP reply reuses the cancel button's full close path.
                            requireView().findViewById<ImageView>(R.id.btn_cancel_snacbar_audio)
                                .performClick()
                        }
                        "PROGRESSCHANGE" -> {
                            updateProgressUI(curTime, totalTime)
                        }
                        "onTaskRemoved" -> {
                            sendMessageToService("STOP", null)
                            isServiceStart = false

                            vm!!.apply {
                                // The percentage counts from the start of the book. For example,
                                // 30000 ms into a file that starts at 60000 ms, with a total of
                                // 180000 ms, gives 50.0.
                                val inGrogress = ((this.currPlayTimeMS + this.getCurrentFileStartPosition()) / this.totalDuration.toDouble()) * 100.0
                                savePlaySate(inGrogress)
                                sync(false)
                            }
                            AudioViewModel.delete()
                            BDBAudioService.isPlayerActivityEnd.postValue(false)
                        }
                    }
                }
            }
        }
        false
    }))

    private val mConnection: ServiceConnection = object : ServiceConnection {
        // Called when the connection with the service is established
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // Wraps the binder so that later commands can be sent.
            mServiceMessenger = Messenger(service)
            try {
                val msg = Message.obtain(null, 1)
                msg.replyTo = mMessenger

                // The first connection after a fresh start asks the service to load, and later
                // reconnections only request the current info.
                if (!isServiceStart) {
                    msg.obj = "OnLoad"
                    isServiceStart = true
                } else {
                    msg.obj = "GetInfo"
                }

                mServiceMessenger?.send(msg)
            } catch (e: RemoteException) {
                // There is nothing special we need to do if the service has crashed.
            }
        }

        // Called when the connection with the service disconnects unexpectedly
        override fun onServiceDisconnected(className: ComponentName) {
            // The service flag and messenger are reset; the binding stays registered until
            // unbindService is called.
            isServiceStart = false
            mServiceMessenger = null
        }
    }

    /**
     * Either answer syncs and then runs doing. "Yes" marks the book READ_ALL and "no" marks it
     * READING.
     */
    private fun showFinishReadDialog(doing: () -> Unit) {
        val builder = AlertDialog.Builder(parentActivity)
        builder.setMessage(getString(R.string.do_finish_read))
        builder.setPositiveButton(R.string.yes) { dialog, which ->
            vm?.updateFinishRead(ReadStatus.READ_ALL)
            vm?.sync(false)
            dialog.dismiss()
            doing()
        }
        builder.setNegativeButton(R.string.no) { dialog, which ->
            vm?.updateFinishRead(ReadStatus.READING)
            vm?.sync(false)
            dialog.dismiss()
            doing()
        }
        builder.show()
    }

    private fun finishRead(doing: () -> Unit) {
        vm?.apply {
            val inGrogress = ((this.currPlayTimeMS + this.getCurrentFileStartPosition()) / this.totalDuration.toDouble()) * 100.0
            savePlaySate(inGrogress)
            // The read-done check runs in a coroutine on the main dispatcher, so doing runs later
            // and not before finishRead returns.
            CoroutineScope(Dispatchers.Main).launch {
                if (isCheckReadDone(inGrogress)) {
                    // When the book is already marked finished, it is marked READ_ALL without
                    // asking.
                    if (isReadingFinish.value!!) {
                        updateFinishRead(ReadStatus.READ_ALL)
                        sync(false)
                        doing()
                    } else {
                        showFinishReadDialog(doing)
                    }
                } else {
                    sync(false)
                    doing()
                }
            }
        }
    }

    private fun clickChapter() {
        if (mIsBound) {
            // Drops the binding before opening AudioActivity. Posting false also hides this bar
            // through the observer.
            parentActivity.unbindService(mConnection)
            mIsBound = false
        }

        BDBAudioService.isPlayerActivityEnd.postValue(false)

        val iAudio = Intent(context, AudioActivity::class.java)
        this@AudioPlayerBar.startActivity(iAudio.putExtra("KEY_PK", vm?.getPk()))
    }

    fun getVM() = vm

    /**
     * Stops playback, saves progress and deletes the view model, but leaves the binding and the
     * service as they are. vm must be non-null.
     */
    fun clearObserver() {
        sendMessageToService("STOP", null)

        vm!!.apply {
            val nowPos = this.currPlayTime + this.getCurrentFileStartPosition()
            // On the last file, where currFileIndex equals count minus 1, currPlayTotalTime is
            // added to the divisor. With 3 files and index 2, the divisor is totalDuration plus
            // currPlayTotalTime.
            val totalTime = if (this.currFileIndex.value!! == this.getPlayListCount() - 1) this.totalDuration + this.currPlayTotalTime else this.totalDuration
            savePlaySate(nowPos / totalTime.toDouble() * 100.0)
            sync(false)
        }
        AudioViewModel.delete()
    }
}
