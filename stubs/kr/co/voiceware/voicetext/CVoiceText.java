// Stand-in for the VoiceText TTS engine SDK (kr.co.voiceware), a licensed speech engine that cannot
// be had here. Its licence check always refuses, and with no licence the engine loads no voice and
// synthesises nothing, so the app's own refusal path runs.
package kr.co.voiceware.voicetext;

import android.content.Context;
import android.os.Handler;

import kr.co.voiceware.common.VwException;

public class CVoiceText {
    /** The answer of every call that needs a licensed engine. */
    public static final int LICENSE_REFUSED = -1;

    public CVoiceText(Context context, Handler handler) {
    }

    public int vtCheckLicense(int speaker, byte[] licence) throws VwException {
        return LICENSE_REFUSED;
    }

    public int vtLOADTTS(String dbPath, int speaker, byte[] licence) throws VwException {
        return LICENSE_REFUSED;
    }

    public String vtGetVersion(int speaker) throws VwException {
        return "stand-in, not licensed";
    }

    public int vtSetParenthesisCharNumber(int speaker, int number) throws VwException {
        return LICENSE_REFUSED;
    }

    public int vtTextToFile(int speaker, int codepage, String text, String fileName, int pitch, int speed,
                            int pause, int volume, int format) throws VwException {
        return LICENSE_REFUSED;
    }
}
