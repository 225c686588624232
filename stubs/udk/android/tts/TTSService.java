package udk.android.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/** Stand-in for the PDF SDK's TTSService (not in the tree): reads text aloud with the platform's TextToSpeech. */
public class TTSService {
	private TextToSpeech tts;

	/** Starts the engine in the given language; ready runs once it can speak. */
	public void init(Context context, final Locale locale, final Runnable ready) {
		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					tts.setLanguage(locale);
					if (ready != null) ready.run();
				}
			}
		});
	}

	/** Speaks the text; done runs when it has been spoken. */
	public void play(Context context, String text, final Runnable done) {
		if (tts == null) return;
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			public void onStart(String utteranceId) {
			}

			public void onDone(String utteranceId) {
				if (done != null) done.run();
			}

			public void onError(String utteranceId) {
				if (done != null) done.run();
			}
		});
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "udk");
	}

	public void dispose() {
		if (tts != null) {
			tts.shutdown();
			tts = null;
		}
	}
}
