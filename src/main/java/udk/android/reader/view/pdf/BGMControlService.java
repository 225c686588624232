/*
 * Plays background music found on page 1 of a PDF through one lazily created MediaPlayer. play()
 * searches page 1 off the UI thread for the first annotation that isBGMAnnotation accepts and
 * caches its media URI. It then sets up a looping player, and onPrepared starts it. playStatus
 * tracks the player's state, and userPause stops automatic resumes, such as visibility changes,
 * from undoing a pause the user made. dispose and playback errors release the player and forget
 * the URI.
 */
package udk.android.reader.view.pdf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import java.util.List;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.action.Action;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.MediaAnnotation;
import udk.android.reader.pdf.annotation.RichMediaAnnotation;
import udk.android.reader.pdf.annotation.ScreenAnnotation;
import udk.android.util.AssignChecker;
import udk.android.util.LogUtil;
import udk.android.util.ThreadUtil;

public class BGMControlService implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * STOP marks a player that is new or reset and can take a data source. INIT is set on
     * construction and on dispose.
     */
    private enum PLAYSTATUS {
        INIT,
        PREPARE,
        PLAY,
        PAUSE,
        STOP
    }

    private MediaPlayer mediaPlayer;
    private PLAYSTATUS playStatus;
    /**
     * Only pause(true) sets this. resume, stop and play(Uri) clear it.
     */
    private boolean userPause;

    private Context context;
    private PDF pdf;

    private Uri bgmUri;

    public BGMControlService(Context context, PDF pdf) {
        playStatus = PLAYSTATUS.INIT;
        userPause = false;

        this.context = context;
        this.pdf = pdf;
    }

    /**
     * Every check must pass. The annotation must be a read-only, hidden Screen or RichMedia
     * annotation with both boolean entries true. It must have an action whose content type is
     * absent, or does not contain "vnd.ezpdf" and does not start with image or video.
     */
    public static boolean isBGMAnnotation(final PDF pdf, final Annotation annot) {
        if (!LibConfiguration.SUPPORT_BGM) return false;

        if (!(
                (annot instanceof ScreenAnnotation)
                        || (annot instanceof RichMediaAnnotation)
        )) return false;

        if (!annot.isReadonly()) return false;
        if (annot.isVisible()) return false;
        if (!pdf.getAnnotationBooleanValue(annot, "EZPDF_DISABLE_AUTOPLAY", false)) return false;
        if (!pdf.getAnnotationBooleanValue(annot, "EZPDF_BGM", false)) return false;

        Action action = Action.fromAnnotation(pdf, annot, null);
        if (action == null) return false;
        String contentType = action.getContentType();
        if (contentType != null) {
            if ((contentType.indexOf("vnd.ezpdf") >= 0)
                    ||(contentType.toLowerCase().startsWith("image"))
                    ||(contentType.toLowerCase().startsWith("video"))
                    ) {
                return false;
            }
        }

        return true;
    }

    public void dispose() {
        if (!LibConfiguration.SUPPORT_BGM) return;

        // The status is reset before the activity check, so dispose clears it even when no player
        // exists.
        playStatus = PLAYSTATUS.INIT;

        if (!isActivate()) return;

        stop();
        // Releasing and nulling the player makes isActivate false, so the next play(Uri) creates a
        // new player.
        mediaPlayer.release();
        mediaPlayer = null;

        bgmUri = null;
    }

    public boolean isActivate() {
        return (mediaPlayer != null);
    }

    // Check States

    public boolean isPaused() {
        return isActivate() && (playStatus == PLAYSTATUS.PAUSE);
    }

    public boolean isPlaying() {
        // This is false while preparing and while paused, because both the status and the player
        // must agree.
        return isActivate() && (playStatus == PLAYSTATUS.PLAY) && mediaPlayer.isPlaying();
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtil.d("onCompletion");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.d("BGMControlService : ( " + what + ", " + extra + " )");

        // Returning true marks the error as handled. dispose also clears bgmUri, so the next
        // play() searches the page again.
        dispose();

        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtil.d("onPrepared");
        // The status becomes PLAY before start, so isPlaying can report true once the player runs.
        playStatus = PLAYSTATUS.PLAY;
        mp.start();
    }

    // Control

    /**
     * 화면 보여짐 상태 변경시,
     */
    public void onVisibilityChanged(View changedView, int visibility) {
        // These calls pass byUser as false, so hiding the view pauses without setting userPause.
        // Showing it again resumes only if the user had not paused.
        if (visibility == View.VISIBLE) {
            resume(false);
        } else {
            pause(false);
        }
    }

    public void pause(boolean byUser) {
        if (!LibConfiguration.SUPPORT_BGM) return;

        if (!isActivate()) return;

        if (byUser) {
            userPause = true;
        }

        try {
            // Only a playing player is paused. A call while preparing or already paused changes
            // nothing.
            if (isPlaying()) {
                playStatus = PLAYSTATUS.PAUSE;
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    public void play() {
        if (!LibConfiguration.SUPPORT_BGM) return;
        if (!LibConfiguration.USE_BGM) return;

        // The annotation lookup and URI resolution run off the UI thread.
        ThreadUtil.checkAndRunOnBackgroundThread(new Runnable() { public void run() {
            if (bgmUri == null) {
                Uri uri = null;

                MediaAnnotation annot = null;

                {
                    AnnotationService annotationService = pdf.getAnnotationService();
                    List<Annotation> annots;

                    // Annotations already looked up for page 1 are taken from the cache instead of
                    // being read again.
                    if (annotationService.isAnnotationsLookupProcessed(1)) {
                        annots = annotationService.getAnnotationsFromCached(1);
                    } else {
                        annots = pdf.getAnnotations(1);
                    }

                    if (AssignChecker.isAssigned(annots)) {
                        for (Annotation curAnnot : annots) {
                            if (isBGMAnnotation(pdf, curAnnot)) {
                                // 첫번째만 한다.
                                annot = (MediaAnnotation) curAnnot;
                                break;
                            }
                        }
                    }
                }

                if (annot != null) {
                    Action action = Action.fromAnnotation(pdf, annot, null);
                    if (action != null) {
                        uri = action.getMediaContentUri(context, true);
                    }
                }

                // A null result is stored as null, so the next play() searches again. A found URI
                // is kept, and later calls skip the search.
                bgmUri = uri;
            }

            if (bgmUri != null) {
                play(bgmUri);
            }
        }});
    }

    public void play(Uri mediaUri) {
        if (!LibConfiguration.USE_BGM) return;

        if (mediaUri == null) return;

        try {
            // A paused player also does nothing here, because its status is PAUSE, not STOP. Only
            // resume restarts it.
            if (isPlaying()) return;

            if (!isActivate()) {
                mediaPlayer = new MediaPlayer();
                playStatus = PLAYSTATUS.STOP;
            }

            // A data source is set only on a new or reset player, the only MediaPlayer state that
            // accepts one.
            if (playStatus == PLAYSTATUS.STOP) {
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);

                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // 계속 재생시킨다.
                mediaPlayer.setLooping(true);

                mediaPlayer.setDataSource(context, mediaUri);

                playStatus = PLAYSTATUS.PREPARE;
                // Starting new playback cancels an earlier user pause.
                userPause = false;

                mediaPlayer.prepare();
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }

    }

    public void resume(boolean force) {
        if (!LibConfiguration.SUPPORT_BGM) return;

        if (!isActivate()) return;

        // force overrides a user pause. Automatic resumes pass false and are skipped.
        if (userPause && !force) return;

        userPause = false;

        try {
            if (playStatus == PLAYSTATUS.PAUSE) {
                playStatus = PLAYSTATUS.PLAY;
                mediaPlayer.start();
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    public void stop() {
        if (!LibConfiguration.SUPPORT_BGM) return;

        if (!isActivate()) return;

        try {
            // 조건 체크시 반드시 MediaPlayer.release 이후 호출 되지 않도록 관리해야 한다.
            if (isPlaying() || (playStatus == PLAYSTATUS.PAUSE)) {
                playStatus = PLAYSTATUS.STOP;
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            userPause = false;
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }
}
