// Stand-in for the VoiceText TTS engine SDK (kr.co.voiceware), a licensed speech engine that cannot
// be had here: the engine's error.
package kr.co.voiceware.common;

public class VwException extends Exception {
    public VwException(String message) {
        super(message);
    }
}
