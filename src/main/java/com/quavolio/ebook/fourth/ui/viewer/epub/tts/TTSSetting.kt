/*
 * Holds the text-to-speech options for the EPUB viewer and moves them between preferences, parcels
 * and a display label. getSetting builds an instance from stored preferences, taking the language
 * from the caller. saveSetting writes the fields back. writeToParcel and Creator copy the eight
 * constructor values across a Parcel in one fixed order. getSpeakerName and speakerType choose
 * between the Korean and English voice fields using isAutoChange and isEnglish.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub.tts

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import kotlin.jvm.JvmStatic

/**
 * As a data class, its equals, hashCode, copy and toString cover only these constructor
 * parameters.
 */
data class TTSSetting(
    var speed: Float = 1.0f,
    var isAutoChange: Boolean = false,
    var isEnglish: Boolean = false,
    var speakerTypeKor: Int = VOICE_SUJOON,
    var speakerTypeEn: Int = VOICE_TOM,
    var pitch: Float = 1.0f,
    var isBracket: Boolean = false, // 제거 타입 : true - 묶음기호 제거, false - 처리하지 않음(기본값)
    var isChineseCharacterExclude: Boolean = false
) : Parcelable {
    /**
     * Because it is declared in the body, it is left out of equals, copy and the parcel; it starts
     * at -1.
     */
    var speakerListeningPage = -1

    /**
     * Picks the voice for the current language; for example, isEnglish true returns speakerTypeEn.
     */
    val speakerType: Int
        get() = if (isEnglish) speakerTypeEn else speakerTypeKor

    /**
     * Builds the label from string resources. With auto change on, it joins the Korean and English
     * names with "/": VOICE_JIAN and VOICE_TOM give the Jian name, then "/", then the Tom name.
     * Otherwise it shows only the voice chosen by isEnglish. A type that matches no known constant
     * adds an empty string, so two unknown voices give "".
     */
    fun getSpeakerName(mContext: Context): String {
        var speakerName = ""
        if (isAutoChange) {
            speakerName = if (speakerTypeKor == VOICE_SUJOON) {
                mContext.getString(R.string.tts_speaker_sujoon)
            } else if (speakerTypeKor == VOICE_JIAN) {
                mContext.getString(R.string.tts_speaker_jian)
            } else {
                ""
            }
            // The slash is added only when the English voice is recognised.
            speakerName += if (speakerTypeEn == VOICE_TOM) {
                "/" + mContext.getString(R.string.tts_speaker_tom)
            } else if (speakerTypeEn == VOICE_ANN) {
                "/" + mContext.getString(R.string.tts_speaker_ann)
            } else {
                ""
            }
        } else {
            if (isEnglish) {
                speakerName = if (speakerTypeEn == VOICE_TOM) {
                    mContext.getString(R.string.tts_speaker_tom)
                } else if (speakerTypeEn == VOICE_ANN) {
                    mContext.getString(R.string.tts_speaker_ann)
                } else {
                    ""
                }
            } else {
                speakerName = if (speakerTypeKor == VOICE_SUJOON) {
                    mContext.getString(R.string.tts_speaker_sujoon)
                } else if (speakerTypeKor == VOICE_JIAN) {
                    mContext.getString(R.string.tts_speaker_jian)
                } else {
                    ""
                }
            }
        }
        return speakerName
    }

    /**
     * isEnglish and speakerListeningPage are not written; getSetting takes the language from its
     * caller instead.
     */
    fun saveSetting() {
        val editor = PreferenceManager.getPreference().edit()
        editor.putBoolean(PREF_KEY_BRACKET, isBracket)
        editor.putBoolean(PREF_KEY_AUTO_CHANGE, isAutoChange)
        editor.putInt(PREF_KEY_SPEAKER_KOR, speakerTypeKor)
        editor.putInt(PREF_KEY_SPEAKER_EN, speakerTypeEn)
        editor.putFloat(PREF_KEY_SPEED, speed)
        editor.putFloat(PREF_KEY_PTICH, pitch)
        editor.putBoolean(PREF_KEY_CHINESE_CHARACTER_EXCLUDE, isChineseCharacterExclude)
        // commit writes synchronously on the calling thread.
        editor.commit()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans are written as 1 or 0. The field order here must match the read order in
     * createFromParcel exactly, or every later value is misread.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(speed)
        dest.writeInt(if (isAutoChange) 1 else 0)
        dest.writeInt(if (isEnglish) 1 else 0)
        dest.writeInt(speakerTypeKor)
        dest.writeInt(speakerTypeEn)
        dest.writeFloat(pitch)
        dest.writeInt(if (isBracket) 1 else 0)
        dest.writeInt(if (isChineseCharacterExclude) 1 else 0)
    }

    class Creator : Parcelable.Creator<TTSSetting> {
        override fun createFromParcel(source: Parcel): TTSSetting {
            val speed = source.readFloat()
            // Any nonzero int reads back as true.
            val isAutoChange = source.readInt() != 0
            val isEnglish = source.readInt() != 0
            val speakerTypeKor = source.readInt()
            val speakerTypeEn = source.readInt()
            val pitch = source.readFloat()
            val isBracket = source.readInt() != 0
            val isChineseCharacterExclude = source.readInt() != 0
            return TTSSetting(
                speed,
                isAutoChange,
                isEnglish,
                speakerTypeKor,
                speakerTypeEn,
                pitch,
                isBracket,
                isChineseCharacterExclude
            )
        }

        override fun newArray(size: Int): Array<TTSSetting?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        private const val PREF_KEY_SPEAKER = "tts_speaker"
        private const val PREF_KEY_SPEAKER_KOR = "tts_speaker_kor"
        private const val PREF_KEY_SPEAKER_EN = "tts_speaker_en"
        private const val PREF_KEY_SPEED = "tts_speed"
        private const val PREF_KEY_PTICH = "tts_pitch"
        private const val PREF_KEY_BRACKET = "KEY_TTS_BRACKET"
        private const val PREF_KEY_AUTO_CHANGE = "KEY_TTS_AUTO_CHANGE"
        private const val PREF_KEY_CHINESE_CHARACTER_EXCLUDE = "KEY_CHINESE_CHARACTER_EXCLUDE"
        /**
         * These speaker ids are compared against speakerTypeKor and speakerTypeEn and are the
         * values stored under the speaker keys.
         */
        internal val VOICE_SUJOON = 18
        internal val VOICE_JIAN = 10
        internal val VOICE_TOM = 104
        internal val VOICE_ANN = 103

        /**
         * Lets Java callers use TTSSetting.getSetting without going through Companion.
         */
        @JvmStatic
        fun getSetting(isEnglish: Boolean): TTSSetting {
            val isBracket =
                PreferenceManager.getBoolean(PREF_KEY_BRACKET, false) // 제거 타입 : true - 묶음기호 제거, false - 처리하지 않음(기본값)
            val isAutoChange = PreferenceManager.getBoolean(PREF_KEY_AUTO_CHANGE, false)
            // With nothing stored, the Korean voice falls back to VOICE_JIAN and the English voice
            // to VOICE_ANN, not to the constructor defaults.
            val speakerKor = PreferenceManager.getInt(PREF_KEY_SPEAKER_KOR, VOICE_JIAN)
            val speakerEn = PreferenceManager.getInt(PREF_KEY_SPEAKER_EN, VOICE_ANN)
            val speed = PreferenceManager.getFloat(PREF_KEY_SPEED, 1.0f)
            val pitch = PreferenceManager.getFloat(PREF_KEY_PTICH, 1.0f)
            val isChineseCharacterExclude =
                PreferenceManager.getBoolean(PREF_KEY_CHINESE_CHARACTER_EXCLUDE, false)
            return TTSSetting(
                speed,
                isAutoChange,
                isEnglish,
                speakerKor,
                speakerEn,
                pitch,
                isBracket,
                isChineseCharacterExclude
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<TTSSetting> = Creator()
    }
}
