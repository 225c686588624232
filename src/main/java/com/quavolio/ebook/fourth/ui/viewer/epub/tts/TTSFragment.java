/*
 * Drives read-aloud of an EPUB. Sentences from the shared EpubViewModel are cleaned and cut into
 * chunks, then the CVoiceText engine synthesizes each chunk to a PCM file, which plays through an
 * AudioTrack on a worker thread. setVtEngineState links the steps as a small state machine: START
 * checks the license; LICENSE_SUCCESS takes the next queued chunk, or asks the book view for
 * another sentence when the queue is empty, and loads the engine; LOADED writes the PCM file;
 * MAKE_FILE starts playback. When a chunk finishes, the worker posts LICENSE_SUCCESS back to the
 * main handler, so the loop runs until mVtEngineState becomes STOP. Play, pause, next and previous
 * arrive from buttons, a MediaSession, notification broadcasts, audio focus changes and the view
 * model's media subject.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub.tts;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quavolio.ebook.fourth.Log;
import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.databinding.EpubTtsColtrolViewBinding;
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel;
import com.quavolio.ebook.fourth.util.Extension;
import com.quavolio.ebook.fourth.util.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;

import kotlin.Pair;

import kr.co.voiceware.common.VwException;
import kr.co.voiceware.voicetext.CVoiceText;

/**
 * Also serves as the audio focus listener passed to requestAudioFocus, so a focus loss pauses
 * reading and a regained focus restores the earlier play state.
 */
public class TTSFragment extends Fragment implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Worker started by playThread for each chunk; vtPlay runs on it until the chunk ends or
     * mVtEngineState leaves MAKE_FILE.
     */
    Thread mThread;
    /**
     * Holds the Rx subscriptions made in onCreate; they are disposed in onDestroyView so no
     * sentence, setting or media event reaches a destroyed view.
     */
    private CompositeDisposable disposeBag;
    private static final String LOGTAG="yes24";
    /**
     * Created on the main thread, so runnables that vtPlay posts run setVtEngineState back on the
     * main thread; the same handler is given to the engine.
     */
    private Handler mHandler = new Handler();
    private CVoiceText vt = null;
    /**
     * Stored engine state, written by some transitions but not by every call to setVtEngineState.
     * vtPlay keeps playing only while it equals MAKE_FILE, so writing any other value ends the
     * current chunk.
     */
    private EngineState mVtEngineState;
    /**
     * Directory, ending in a separator, where initTTSDB copies the voice databases and vtFile
     * writes tts.pcm.
     */
    private String mTtsDbPath = null;
    /**
     * Single PCM output path, overwritten for every chunk; vtFile sets it and vtPlay reads it.
     */
    private String ttsFileName = null;
    private AudioTrack ttsAudio;
    /**
     * FIFO of chunks for the current sentence. Next and previous empty it, so the following
     * LICENSE_SUCCESS asks the book view for a new sentence.
     */
    private LinkedList<TTSData> ttsStringList;
    private EpubViewModel viewModel;
    public static final String KEY_LANGUAGE = "key_language";

    private ImageButton mPlayStop;
    private ImageButton mPlayNext;
    private ImageButton mPlayPrev;
    private CircularProgressIndicator cpTTS;

    private CountDownTimer countDownTimer;
    private Context mContext;
    private String ttsSentence;
    /**
     * Set by playPrev and cleared when the empty-queue branch asks for the previous sentence
     * instead of the next one.
     */
    private Boolean isPrevSentence = false;
    /**
     * Chunk being synthesized. It is kept across a settings change, so the same chunk is built
     * again with the new voice values.
     */
    private TTSData currentTtsData;

    private View rootView;
    private TTSSetting mTts_SETTING;
    private Intent TTSServiceIntent;
    private TTSService ttsService;
    private MediaSession mediaSession;
    private AudioManager audioManager;
    /**
     * Play state saved on an audio focus loss and restored on AUDIOFOCUS_GAIN.
     */
    private boolean lastPlayState;
    /**
     * Partial wake lock held from onCreateView to onDestroyView, so the CPU keeps synthesizing and
     * playing while the screen is off.
     */
    private PowerManager.WakeLock wakeLock;
    private IStartTTS startTTS;
    boolean isPlay = false;
    /**
     * Wires the engine, the settings and every view-model stream before the view exists. The
     * LiveData observers use this fragment as owner, so they deliver only once it is started,
     * after onCreateView has assigned cpTTS.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        disposeBag = new CompositeDisposable();

        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });
        vt = new CVoiceText(getActivity(), mHandler);
        viewModel = ViewModelProviders.of(requireActivity()).get(EpubViewModel.class);
        new TTSSetting();

        // Picks the English setting set when the language argument is "en" in any case, and the
        // other set for any other or missing value.
        mTts_SETTING = TTSSetting.getSetting(getArguments().getString(KEY_LANGUAGE, "").equalsIgnoreCase("en"));

        // START makes the first setTTSString run the license check before any synthesis.
        mVtEngineState = EngineState.VT_ENGINE_START;

        // Each emission pairs a sentence with its page. A page reservation speaks only up to the
        // limit page: with limit 40, page 40 is read and page 41 closes the reader. A timer
        // reservation speaks while at least 1000 ms remain. Each reservation is cleared before
        // closing, and without one every sentence is spoken.
        disposeBag.add(viewModel.ttsSentenceSubject.observeOn(AndroidSchedulers.mainThread()).subscribe( v -> {
            ttsSentence=v.getFirst();
            int currentPage= v.getSecond();
            if(viewModel.ttsPageReserved.getValue()){
                if(currentPage<= viewModel.getTtsLimitPage().getValue()){
                    setTTSString(ttsSentence);
                }else{
                    viewModel.ttsPageReserved.postValue(false);
                    finish();
                }
            } else if(viewModel.ttsTimerReserved.getValue()){
                if(viewModel.ttsLimitTime.getValue()>=1000){
                    setTTSString(ttsSentence);
                }else{
                    viewModel.ttsTimerReserved.postValue(false);
                    finish();
                }
            }else{
                setTTSString(ttsSentence);
            }

        }, error->{}));

        // Settings are compared by reference, so any new object counts as a change. VELUE_CHANGE
        // ends the chunk now playing, and the next LICENSE_SUCCESS skips the queue and rebuilds
        // currentTtsData with the new values.
        disposeBag.add(TTSSettingDialog.Companion.getTtsSettingSubject().observeOn(AndroidSchedulers.mainThread()).subscribe( value -> {
            if(mTts_SETTING != value){
                mTts_SETTING = value;
                setVtEngineState(EngineState.VT_ENGINE_VELUE_CHANGE);
            }
        }, error->{}));

        // Each new reservation cancels any running timer and counts down from the current
        // ttsLimitTime in one-second ticks. Every tick posts the remaining milliseconds and their
        // formatted text, and the finish posts 0. The sentence handler above stops reading once
        // the value drops under 1000.
        viewModel.ttsTimerReserved.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isReserved) {
                if(isReserved){
                    if(countDownTimer !=null){
                        countDownTimer.cancel();
                    }
                    countDownTimer = new CountDownTimer(viewModel.ttsLimitTime.getValue(), 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            viewModel.ttsLimitTime.postValue(millisUntilFinished);
                            viewModel.ttsLimitTimeString.postValue( Util.toTTSCountDownTime(millisUntilFinished));
                        }
                        @Override
                        public void onFinish() {
                            viewModel.ttsLimitTime.postValue(0L);
                            viewModel.ttsLimitTimeString.postValue( Util.toTTSCountDownTime(0L));
                        }
                    };
                    countDownTimer.start();
                }
            }
        });

        // With a timer reserved, the ring shows the remaining time against ttsProgressMaxValue.
        viewModel.ttsLimitTime.observe(this, time->{
            if(viewModel.ttsTimerReserved.getValue()){
                cpTTS.setMaxProgress(viewModel.ttsProgressMaxValue.getValue());
                cpTTS.setCurrentProgress(time);
            }
        });

        viewModel.currentPage.observe(this, page->{
            cpTTS.setCurrentProgress(viewModel.currentPage.getValue());
        });

        // A page reservation scales the ring to ttsProgressMaxValue, otherwise to the book's total
        // pages; either way the current page is the progress.
        viewModel.ttsPageReserved.observe(this, isReserved->{
            if(isReserved){
                cpTTS.setMaxProgress(viewModel.ttsProgressMaxValue.getValue());
                cpTTS.setCurrentProgress(viewModel.currentPage.getValue());
            }else {
                cpTTS.setMaxProgress(viewModel.totalPage.getValue());
                cpTTS.setCurrentProgress(viewModel.currentPage.getValue());
            }
        });

        // Media key events relayed through the view model take the same path as MediaSession
        // buttons.
        disposeBag.add(viewModel.getMediaSubject().observeOn(AndroidSchedulers.mainThread()).subscribe( event -> {
            onKeyDown(event);
        }, error->{}));
    }

    /**
     * Sets up the broadcasts, media session, controls, voice databases, service binding and wake
     * lock. audioManager and mediaSession are assigned before playAndStop(true), which uses both
     * to start in the playing state.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Headphone unplugging and the notification's play, next and previous buttons all reach
        // TTSBR; the receiver is unregistered in onDestroyView.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        intentFilter.addAction("com.quavolio.ebook.fourth.notification.play");
        intentFilter.addAction("com.quavolio.ebook.fourth.notification.next");
        intentFilter.addAction("com.quavolio.ebook.fourth.notification.prev");
        getActivity().registerReceiver(TTSBR, intentFilter);

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mediaSession = new MediaSession(getActivity(), "TTSMediaSessionTag");
            mediaSession.setCallback(new MediaSession.Callback() {
                @Override
                public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                    if(mediaButtonIntent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
                        KeyEvent ke = (KeyEvent)mediaButtonIntent.getExtras().get(Intent.EXTRA_KEY_EVENT);
                        // Only the key-down half of a press is forwarded, so play and pause act once
                        // per press.
                        if(ke.getAction() == KeyEvent.ACTION_DOWN) {
                            onKeyDown(ke);
                        }
                    }
                    return true;
                }
            });


            // Once the book thumbnail loads, it becomes the album art in the session metadata and
            // the play state is published again from isPlay. Returning false lets Glide continue
            // its normal handling.
            Glide.with(this).asBitmap()
                    .load(viewModel.purchase.getThumbnailUrl()).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }
                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder();
                    metadataBuilder.putString(MediaMetadata.METADATA_KEY_ARTIST, "artist");
                    metadataBuilder.putString(MediaMetadata.METADATA_KEY_ALBUM, "album");
                    metadataBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, "title");
                    metadataBuilder.putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, resource);
                    mediaSession.setMetadata(metadataBuilder.build());
                    int state = isPlay?PlaybackState.STATE_PLAYING:PlaybackState.STATE_PAUSED;
                    PlaybackState.Builder stateBuilder = new PlaybackState.Builder().setState(state, 30, 1f).setActions(
                            PlaybackState.ACTION_PLAY_PAUSE |
                                    PlaybackState.ACTION_SKIP_TO_NEXT |
                                    PlaybackState.ACTION_SKIP_TO_PREVIOUS);
                    mediaSession.setPlaybackState(stateBuilder.build());
                    return false;
                }
            }).submit();
            // Lets the session receive hardware media buttons and transport controls, which reach
            // the callback above.
            mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS );
        }
        EpubTtsColtrolViewBinding epubTtsColtrolViewBinding = DataBindingUtil.inflate(inflater, R.layout.epub_tts_coltrol_view, container, false);
        epubTtsColtrolViewBinding.setEpubViewModel(viewModel);
        epubTtsColtrolViewBinding.setLifecycleOwner(this);
        rootView = epubTtsColtrolViewBinding.getRoot();

        rootView.findViewById(R.id.ib_close).setOnClickListener(TTS_OnClickListener);
        rootView.findViewById(R.id.btn_tts_timer).setOnClickListener(TTS_OnClickListener);
        rootView.findViewById(R.id.btn_tts_setting).setOnClickListener(TTS_OnClickListener);
        rootView.findViewById(R.id.ib_menu_bookmark).setOnClickListener(TTS_OnClickListener);
        mPlayStop = rootView.findViewById(R.id.ib_tts_play);
        mPlayStop.setOnClickListener(TTS_OnClickListener);
        // Marks the reader as playing before any audio exists; vtPlay checks this selection when
        // each chunk starts.
        playAndStop(true);
        mPlayNext = rootView.findViewById(R.id.ib_tts_next);
        mPlayNext.setOnClickListener(TTS_OnClickListener);
        mPlayPrev = rootView.findViewById(R.id.ib_tts_prev);
        mPlayPrev.setOnClickListener(TTS_OnClickListener);

        cpTTS = rootView.findViewById(R.id.cp_tts);

        ttsStringList = new LinkedList<>();
        mTtsDbPath = getActivity().getFilesDir().getPath() + File.separator;
        // forceWrite true copies every voice database again each time the view is created,
        // overwriting existing copies before the engine loads from mTtsDbPath.
        TTSFragment.initTTSDB(mContext, true);

        // 음성파일 읽어주기 생성
        TTSServiceIntent = new Intent(getActivity(), TTSService.class);
        // Binding with BIND_AUTO_CREATE creates TTSService; serviceConnection then starts it and
        // shows the notification. Exceptions from binding are ignored.
        try{
            getActivity().bindService(TTSServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }catch (Exception e){}

        PowerManager powerManager = (PowerManager)getActivity().getSystemService(Context.POWER_SERVICE);
        // The lock is acquired without a timeout and released in onDestroyView if it is still
        // held.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TTSWakeLock");
        if (wakeLock!=null)
            wakeLock.acquire();
        return rootView;
    }

    /**
     * Closes the reader when the view model says read-aloud has ended, for example after finish
     * has set isTTSing to false.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!viewModel.isTTSing){
            finish();
        }
    }

    /** db 파일 복사 */
    public static void initTTSDB(Context context, boolean forceWrite) {
        // Copies the four voice databases from raw resources into the files directory as <resource
        // entry name>.vtdb, the directory later passed to vtLOADTTS as mTtsDbPath. With forceWrite
        // false, only missing files are written and existing ones are kept.
        String path = context.getFilesDir() + File.separator;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        ArrayList<Integer> list = new ArrayList<>();

        list.add(R.raw.tts_single_db_jihun);
        list.add(R.raw.tts_single_db_yumi);
        list.add(R.raw.tts_single_db_james);
        list.add(R.raw.tts_single_db_julie);

        for (Integer id : list) {
            String name = context.getResources().getResourceEntryName(id);
            File dbFile = new File(path + name + ".vtdb");
            if (forceWrite || !dbFile.exists()) {
                fileWrite(id, dbFile, context);
            }
        }
    }

    /**
     * Streams a raw resource to a file in 1 KB blocks; a read of 0 or -1 ends the copy. On any
     * failure the partial file is deleted, so a later call with forceWrite false writes it again
     * instead of keeping a truncated copy.
     */
    private static void fileWrite(int id, File out, Context context) {
        try (InputStream is = context.getResources().openRawResource(id);
             OutputStream os = new FileOutputStream(out)) {
            byte[] data = new byte[1024];
            int count;
            while ((count = is.read(data)) > 0) {
                os.write(data, 0, count);
            }
            os.close();
            is.close();
        } catch (Exception e) {
            out.delete();
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

    }

    /**
     * Setting STOP makes vtPlay's loop exit and makes its posted continuation skip further
     * synthesis. The receiver, service, wake lock, media session and audio focus are then
     * released.
     */
    @Override
    public void onDestroyView() {
        disposeBag.dispose();
        setVtEngineState(EngineState.VT_ENGINE_STOP);
        getActivity().unregisterReceiver(TTSBR);
        getActivity().unbindService(serviceConnection);
        getActivity().stopService(TTSServiceIntent);
        if (wakeLock!=null && wakeLock.isHeld())
            wakeLock.release();
        if(viewModel.getEpubView()!=null){
            viewModel.getEpubView().EndTTS();
        }
        viewModel.isShowMenu.postValue(false);
        viewModel.isRotateLock.postValue(new Pair<>(true,true));

        if(mediaSession!=null &&android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if(!mediaSession.isActive()){
                mediaSession.setActive(false);
            }
            mediaSession.release();
        }
        audioManager.abandonAudioFocus(this);
        super.onDestroyView();
    }

    /**
     * Marks read-aloud as over, then pops the timer screen first when it is present and this
     * fragment after it. Pops are skipped once state is saved, because FragmentManager rejects
     * back stack changes then. Since isTTSing is already false, onResume closes the fragment
     * later.
     */
    private void finish(){
        viewModel.isTTSing = false;
        if(getActivity()!=null){
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if(fm!=null){
                if(fm.findFragmentByTag(TTSTImerFragment.class.getSimpleName()) != null &&!fm.isStateSaved()){
                    fm.popBackStack();
                }
            }
            if(!fm.isStateSaved()){
                fm.popBackStack();
            }
        }
    }

    /**
     * Flips the play button's selection, which the rest of the class reads as the current play
     * state.
     */
    public void playToggle(){
        playAndStop(!mPlayStop.isSelected());
    }

    /**
     * Empties the queue and moves the state off MAKE_FILE, which ends vtPlay's loop. Its posted
     * LICENSE_SUCCESS then finds the queue empty and asks the book view for the next sentence.
     */
    public void playNext(){
        ttsStringList.clear();
        mVtEngineState = EngineState.VT_ENGINE_LICENSE_SUCCESS;
    }
    /**
     * Same as playNext, but isPrevSentence makes the empty-queue branch ask for the previous
     * sentence.
     */
    public void playPrev(){
        isPrevSentence = true;
        ttsStringList.clear();
        mVtEngineState = EngineState.VT_ENGINE_LICENSE_SUCCESS;
    }

    private void playAndStop(boolean isSelected){
        playAndStop(isSelected, false);
    }

    /**
     * Applies a play or pause request to the button, session state, track, audio focus and
     * notification. Resuming plays only a track that is paused, and pausing pauses only one that
     * is playing, so repeated calls leave the track as it is.
     */
    private void playAndStop(boolean isSelected, boolean keepFocus){
        mPlayStop.setSelected(isSelected);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            int state = isSelected?PlaybackState.STATE_PLAYING: PlaybackState.STATE_PAUSED;
            PlaybackState.Builder stateBuilder = new PlaybackState.Builder()
                    .setState(state, 30, 1f)
                    .setActions(PlaybackState.ACTION_PLAY_PAUSE |
                            PlaybackState.ACTION_SKIP_TO_NEXT |
                            PlaybackState.ACTION_SKIP_TO_PREVIOUS);

            mediaSession.setPlaybackState(stateBuilder.build());
        }
        if(isSelected){
            if(ttsAudio!=null && ttsAudio.getPlayState()==AudioTrack.PLAYSTATE_PAUSED){
                ttsAudio.play();
            }
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                if(!mediaSession.isActive()){
                    mediaSession.setActive(true);
                }
            }
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }else{
            if(ttsAudio!=null && ttsAudio.getPlayState()==AudioTrack.PLAYSTATE_PLAYING){
                ttsAudio.pause();
            }
            // A transient loss keeps the focus request, so AUDIOFOCUS_GAIN later resumes reading.
            if(!keepFocus) audioManager.abandonAudioFocus(this);
        }
        if(ttsService!=null){
            ttsService.showNotification(viewModel.purchase, isSelected);
        }
    }
    /**
     * One chunk of a sentence, with a flag that sends it to the English speaker when auto change
     * is on.
     */
    class TTSData {
        String ttsString;
        boolean isEnglish;

        public TTSData(String ttsString, boolean isEnglish) {
            this.ttsString = ttsString;
            this.isEnglish = isEnglish;
        }
    }

    /**
     * Takes one sentence from the book view, queues it as one or more chunks, then drives the
     * engine. When the listening page limit is positive and the current page is past it, the
     * reader closes instead. An empty result asks for the next sentence at once, so blank
     * sentences are skipped.
     */
    public void setTTSString(String str){
        if(mTts_SETTING.getSpeakerListeningPage()>0 && viewModel.currentPage.getValue()>mTts_SETTING.getSpeakerListeningPage()){
            finish();
        }else{
            try{
                // Round-trips the text through EUC-KR, so characters that encoding cannot
                // represent come back as the encoder's replacement character. An encoding error
                // lands in the catch below and closes the reader.
                String euckrString = new String(str.getBytes("euc-kr"),"euc-kr");
                if(TextUtils.isEmpty(euckrString)){
                    viewModel.getEpubView().GetNextSentenceForTTS();
                }else{
                    if(mTts_SETTING.isChineseCharacterExclude()){
                        // Removes CJK radicals, strokes, enclosed letters and months, unified
                        // ideographs, extension A and compatibility ideographs.
                        euckrString = euckrString.replaceAll("[\u2E80-\u2EFF\u31C0-\u31EF\u3200-\u32FF\u3400-\u4DBF\u4E00-\u9FBF\uF900-\uFAFF]","");
                    }
                    // Auto change cuts mixed-script text so each run goes to its own speaker;
                    // otherwise the whole sentence goes to the single chosen speaker.
                    if(mTts_SETTING.isAutoChange()){
                        splitString(euckrString);
                    }else{
                        ttsStringList.offer(new TTSData(euckrString, mTts_SETTING.isEnglish()));
                    }

                    // mVtEngineState leaves START only once a chunk is synthesized or skipped, so
                    // until then each new sentence goes through the license check again.
                    if(mVtEngineState == EngineState.VT_ENGINE_START){
                        setVtEngineState(EngineState.VT_ENGINE_START);
                    }else{
                        setVtEngineState(EngineState.VT_ENGINE_LICENSE_SUCCESS);
                    }
                }
            }catch(Exception e){
                Toast.makeText(getActivity(), R.string.tts_error_encoding, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Cuts text into runs of cased letters (flag true) and uncased letters such as Hangul or Han
     * (flag false); spaces, digits and punctuation join the run they fall in. At each switch, the
     * run so far is queued and a recursive call splits the rest, one level per switch. Example:
     * "Hi 세상!" gives ("Hi ", true) then ("세상!", false). Text with no letters becomes one chunk
     * marked false.
     */
    private void splitString(String ttsonlyString){
        StringBuilder builder = new StringBuilder();
        Boolean lastStringIsEngtext = null;
        for (int i = 0; i < ttsonlyString.length(); i++) {
            char c = ttsonlyString.charAt(i);
            if(Character.getType(c)==Character.LOWERCASE_LETTER || Character.getType(c)==Character.UPPERCASE_LETTER){
                if(lastStringIsEngtext!=null && !lastStringIsEngtext){
                    ttsStringList.offer(new TTSData(builder.toString(), lastStringIsEngtext));
                    splitString(ttsonlyString.substring(i, ttsonlyString.length()));
                    return;
                }else{
                    builder.append(c);
                    lastStringIsEngtext = true;
                }
            }else if(Character.getType(c)==Character.OTHER_LETTER){
                if(lastStringIsEngtext !=null && lastStringIsEngtext){
                    ttsStringList.offer(new TTSData(builder.toString(), lastStringIsEngtext));
                    splitString(ttsonlyString.substring(i, ttsonlyString.length()));
                    return;
                }else{
                    builder.append(c);
                    lastStringIsEngtext = false;
                }
            }else{
                builder.append(c);
            }
        }
        if(lastStringIsEngtext==null){
            lastStringIsEngtext=false;
        }
        ttsStringList.offer(new TTSData(builder.toString(), lastStringIsEngtext));
    }

    /**
     * Auto change picks the English or Korean speaker by the chunk's flag; otherwise every chunk
     * uses the single configured speaker.
     */
    private int getCurrentSpeakeType(TTSData ttsData){
        if(mTts_SETTING.isAutoChange()){
            return ttsData.isEnglish?mTts_SETTING.getSpeakerTypeEn():mTts_SETTING.getSpeakerTypeKor();
        }else{
            return mTts_SETTING.getSpeakerType();
        }
    }

    /**
     * Steps of the synthesis loop plus two control values: VELUE_CHANGE, which makes the next pass
     * rebuild the current chunk, and STOP, which halts the loop.
     */
    public enum EngineState {
        VT_ENGINE_START,
        VT_ENGINE_LICENSE_SUCCESS,
        VT_ENGINE_LOADED,
        VT_ENGINE_MAKE_FILE,
        VT_ENGINE_VELUE_CHANGE,
        VT_ENGINE_STOP
    }
    /**
     * Runs one step and often calls itself for the next, so one call on the main thread takes a
     * chunk from the queue to the playback thread. The parameter picks the step; mVtEngineState is
     * the separately stored state that vtPlay and the settings change check.
     */
    public void setVtEngineState(EngineState state){
        int iRet;
        switch (state) {
            case VT_ENGINE_START:
                vtCheckLisense();
                break;
            case VT_ENGINE_LICENSE_SUCCESS:
                // After a settings change, the queue is left alone and currentTtsData is
                // synthesized again.
                if(mVtEngineState != EngineState.VT_ENGINE_VELUE_CHANGE){
                    if(ttsStringList!=null){
                        TTSData nextTTSData = ttsStringList.poll();
                        // An empty queue means the sentence is done. The book view is asked for
                        // the next or previous sentence, and the loop waits here until another one
                        // arrives through setTTSString.
                        if(nextTTSData==null){
                            if(!isPrevSentence){
                                viewModel.getEpubView().GetNextSentenceForTTS();
                            }else{
                                isPrevSentence = false;
                                viewModel.getEpubView().GetPrevSentenceForTTS();
                            }
                            return;
                        }else{
                            currentTtsData = nextTTSData;
                        }
                    }
                }
                // A load result of 0 continues; any other value, including -100 from an exception,
                // shows an error and closes the reader.
                if(vtLoadTTS() == 0){
                    setVtEngineState(EngineState.VT_ENGINE_LOADED);
                }else{
                    Toast.makeText(getActivity(), R.string.tts_error_load, Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case VT_ENGINE_LOADED:
                try {
                    // The bracket setting is passed as 1 or 0; engine errors here are ignored, so
                    // synthesis still goes ahead.
                    vt.vtSetParenthesisCharNumber(getCurrentSpeakeType(currentTtsData), mTts_SETTING.isBracket() ? 1 : 0);
                }catch (Exception e){

                }

                iRet = vtFile();
                // 1 means the PCM file was written and playback starts. -4 drops this chunk and
                // moves to the next queued one. Any other value, including -100, closes the
                // reader.
                if (1 == iRet) {
                    mVtEngineState = EngineState.VT_ENGINE_MAKE_FILE;
                    setVtEngineState(EngineState.VT_ENGINE_MAKE_FILE);
                } else if(-4 == iRet){
                    mVtEngineState = EngineState.VT_ENGINE_LICENSE_SUCCESS;
                    setVtEngineState(EngineState.VT_ENGINE_LICENSE_SUCCESS);
                } else {
                    Toast.makeText(getActivity(), R.string.tts_error_file, Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case VT_ENGINE_MAKE_FILE:
                playThread();
                break;

            // Only records the state; the running chunk's loop sees it, and the posted
            // continuation does the rebuild.
            case VT_ENGINE_VELUE_CHANGE:
                mVtEngineState = EngineState.VT_ENGINE_VELUE_CHANGE;
                break;

            case VT_ENGINE_STOP:
                mVtEngineState = EngineState.VT_ENGINE_STOP;
                break;
            default:
                break;
        }
    }


    /**
     * Reads up to 2048 bytes of the bundled verification resource and checks the license for the
     * single configured speaker; a result of 0 starts serving the queue. Any other result or
     * exception leaves the loop idle in START.
     */
    private void vtCheckLisense() {
        try{
            Resources res = mContext.getResources();
            byte[] buffer = new byte[2048];
            InputStream is = res.openRawResource(R.raw.verification);
            is.read(buffer);
            int iRet = vt.vtCheckLicense(mTts_SETTING.getSpeakerType(), buffer);
            if(iRet == 0) {
                setVtEngineState(EngineState.VT_ENGINE_LICENSE_SUCCESS);
            }
        }catch (Resources.NotFoundException | IOException | VwException e){

        }

    }

    /**
     * Loads the speaker for currentTtsData from the databases under mTtsDbPath with the same
     * verification bytes. Returns the engine result, or -100 when anything throws.
     */
    private int vtLoadTTS(){
        int iRet = 0;
        try {
            Resources res = mContext.getResources();
            byte[] buffer = new byte[2048];
            try (InputStream is = res.openRawResource(R.raw.verification)) {
                is.read(buffer);
            }
            iRet = vt.vtLOADTTS(mTtsDbPath, getCurrentSpeakeType(currentTtsData), buffer);
            vt.vtGetVersion(getCurrentSpeakeType(currentTtsData));
        } catch (Exception e) {
            iRet = -100;
            e.printStackTrace();
        }
        return iRet;
    }

    /**
     * Synthesizes currentTtsData into tts.pcm. Pitch and speed are scaled by 100 and truncated, so
     * 1.0 becomes 100 and 1.25 becomes 125; 200 is passed as the sentence pause. Returns the
     * engine result, or -100 on a VwException.
     */
    private int vtFile(){
        int iRet = 0;
        try {
            ttsFileName = mTtsDbPath + "tts.pcm";
            int nPitch = (int)(100*mTts_SETTING.getPitch());
            int nSpeed = (int)(100*mTts_SETTING.getSpeed());
            int nSpeaker = getCurrentSpeakeType(currentTtsData);
            int nCodepage = 0;
            int nPauseSentence = 200;

            iRet = vt.vtTextToFile(nSpeaker, nCodepage, currentTtsData.ttsString, ttsFileName, nPitch, nSpeed, nPauseSentence, -1, -1);

        } catch (VwException e) {
            iRet = -100;
            e.printStackTrace();
        }
        return iRet;
    }

    /**
     * Plays on a new thread so the main thread stays free to pause, skip or change settings, which
     * vtPlay watches for.
     */
    private void playThread()
    {
        mThread = new Thread(){
            public void run(){
                vtPlay();
            }
        };
        mThread.start();
    }

    /**
     * Plays tts.pcm once, then hands control back to the main thread. The whole file is read into
     * memory and written to a static AudioTrack of the same size, as 16 kHz mono 16-bit PCM.
     */
    private void vtPlay(){
        synchronized (this){
            try {
                File f = new File(ttsFileName);
                InputStream is = new FileInputStream(f);
                int size = (int) f.length();

                byte[] buffer = new byte[size];

                int offset = 0;
                int numRead = 0;
                while (offset < buffer.length && (numRead = is.read(buffer, offset, buffer.length - offset)) >= 0) {
                    offset += numRead;
                }

                // Ensure all the bytes have been read in
                if (offset < buffer.length) {
                    is.close();
                    return;
                }
                is.close();
                ttsAudio = new AudioTrack(AudioManager.STREAM_MUSIC,
                        16000,
                        AudioFormat.CHANNEL_CONFIGURATION_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        size,
                        AudioTrack.MODE_STATIC);
                ttsAudio.write(buffer,0, buffer.length);
                // Starts paused when the reader is paused, so the chunk waits ready until
                // playAndStop resumes it.
                if(mPlayStop.isSelected()){
                    ttsAudio.play();
                }else{
                    ttsAudio.pause();
                }
                // Polls every 100 ms, and a paused track keeps the loop waiting. Each frame is two
                // bytes, so twice the head position is compared with the byte length: a 32000-byte
                // file is 16000 frames, one second at 16 kHz. The loop also ends on an interrupt,
                // on a stopped track, or when next, previous, a settings change or STOP moves
                // mVtEngineState off MAKE_FILE.
                while(!Thread.currentThread().isInterrupted() && (ttsAudio.getPlayState()==AudioTrack.PLAYSTATE_PLAYING || ttsAudio.getPlayState()==AudioTrack.PLAYSTATE_PAUSED)
                        && ttsAudio.getPlaybackHeadPosition()*2 < buffer.length && mVtEngineState == EngineState.VT_ENGINE_MAKE_FILE){

                    synchronized (this) {
                        try {
                            wait(100);
                        }catch (Exception e){}
                    }
                }
                ttsAudio.stop();
                ttsAudio.release();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch(Exception e){
                e.printStackTrace();
            }

            // Continues the loop on the main thread with the next chunk, unless the fragment is
            // stopping.
            mHandler.post(new Runnable(){
                public void run(){
                    if(TTSFragment.this.mVtEngineState != EngineState.VT_ENGINE_STOP){
                        setVtEngineState(EngineState.VT_ENGINE_LICENSE_SUCCESS);
                    }
                }
            });
        }
    }

    /**
     * Routes the control bar's buttons; the settings and timer screens are shown in fl_container
     * through Extension.replaceFragment.
     */
    View.OnClickListener TTS_OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ib_close) {
                finish();
            } else if (v.getId() == R.id.btn_tts_setting) {
                TTSSettingDialog ttsSettingDialog = TTSSettingDialog.Companion.newInstance(mTts_SETTING);
                Extension.replaceFragment(TTSFragment.this, R.id.fl_container, ttsSettingDialog, true);
            } else if (v.getId() == R.id.btn_tts_timer) {
                TTSTImerFragment ttsTimerFragment = new TTSTImerFragment();
                Extension.replaceFragment(TTSFragment.this, R.id.fl_container, ttsTimerFragment, true);
            } else if (v.getId() == R.id.ib_tts_play) {
                playToggle();
            } else if (v.getId() == R.id.ib_tts_next) {
                playNext();
            } else if (v.getId() == R.id.ib_tts_prev) {
                playPrev();
            } else if (v.getId() == R.id.ib_menu_bookmark) {
                viewModel.toggleBookmark();
            }
        }
    };

    public interface IStartTTS{
        void start();
    }

    /**
     * Any focus loss records whether reading was on and then pauses. AUDIOFOCUS_GAIN restores the
     * recorded state, so reading the user had paused stays paused.
     */
    @Override
    public void onAudioFocusChange(int audioFocusChanged) {
        Log.INSTANCE.i("onAudioFocusChange = "+audioFocusChanged);
        switch (audioFocusChanged){
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                lastPlayState = mPlayStop.isSelected();
                playAndStop(false, audioFocusChanged == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                playAndStop(lastPlayState);
                break;
        }
    }

    /**
     * For request code 0, a grant restarts the engine from the license check. A denial opens this
     * app's settings page and leaves the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode ==  0){
            if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                mVtEngineState = EngineState.VT_ENGINE_START;
                setVtEngineState(EngineState.VT_ENGINE_START);
            }else{
                Toast.makeText(getActivity(), R.string.msg_tts_permission_denied, Toast.LENGTH_LONG).show();
                startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.fromParts("package", getActivity().getPackageName(), null)));
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * The dedicated play, pause and play/pause keys act on any key action, while the headset hook
     * acts only on key down; returns true when the key was handled.
     */
    public boolean onKeyDown(KeyEvent key) {
        if(key.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE){
            playAndStop(false);
            return true;
        }else if(key.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY){
            playAndStop(true);
            return true;
        }else if(key.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE){
            playToggle();
            return true;
        }else if(key.getAction() == KeyEvent.ACTION_DOWN && key.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK){
            playToggle();
            return true;
        }
        return false;
    }

    /**
     * On connect, the bound service is also started, as a foreground service on API 26 and later,
     * and shows a notification in the playing state. Disconnection is ignored.
     */
    private ServiceConnection serviceConnection = new ServiceConnection(){
        public void onServiceConnected(ComponentName className, IBinder binder) {
            TTSService.LocalBinder b = (TTSService.LocalBinder) binder;
            ttsService = b.getServiceInstance();

            if (Build.VERSION.SDK_INT >= 26) {
                getActivity().startForegroundService(TTSServiceIntent);
            } else {
                getActivity().startService(TTSServiceIntent);
            }
            ttsService.foregroundDoing();
            ttsService.showNotification(viewModel.purchase, true);
        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };

    /**
     * Notification buttons map to the same toggle, next and previous actions as the on-screen
     * buttons. Audio becoming noisy, such as when headphones are unplugged, pauses reading.
     */
    private BroadcastReceiver TTSBR = new BroadcastReceiver(){
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.quavolio.ebook.fourth.notification.play")){
                playToggle();
            }else if(intent.getAction().equals("com.quavolio.ebook.fourth.notification.next")){
                playNext();
            }else if(intent.getAction().equals("com.quavolio.ebook.fourth.notification.prev")){
                playPrev();
            }else if(intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)){
                playAndStop(false);
            }
        }
    };
}
