package com.quavolio.ebook.fourth.ui.viewer.audio

const val KEY_AUDIO_PLAY_SPEED = "KEY_AUDIO_PLAY_SPEED"                 // 재생 속도 저장키 값
const val AUDIO_DEFAULT_PLAY_SPEED = 1.0f                               // 오디오 재생 속도 초기값
/**
 * Speed is bounded to 0.6..4.0, and the default 1.0 lies within it.
 */
const val AUDIO_SPEED_MIN = 0.6f                                        // 오디오 재생 최저 속도
const val AUDIO_SPEED_MAX = 4.0f                                        // 오디오 재생 최고 속도

const val KEY_AUDIO_NEXT_SKIP_TIME = "KEY_AUDIO_NEXT_SKIP_TIME"         // 오디오 뒤로 점프 설정시간 저장키 값
const val KEY_AUDIO_PREV_SKIP_TIME = "KEY_AUDIO_PREV_SKIP_TIME"         // 오디오 앞으로 점프 설정시간 저장키 값
const val AUDIO_DEFAULT_SKIP_TIME = 10                          // 오디오 재생 이동 초기값
/**
 * Skip time starts at 10 and moves in steps of 5, e.g. 10, 15, 20.
 */
const val AUDIO_DEFAULT_SKIP_INCREASE_TIME = 5                  // 오디오 재생 이동 설정 시 증가 값
