/*
 * Wraps Android's CountDownTimer in a restartable countdown with Stopped, Paused and Running
 * states, and reports ticks and completion to one OnTimerListener. Each start, prepared-pause or
 * resume call builds a fresh CountDownTimer with the same callbacks. A tick that sees Paused or
 * Stopped cancels its own timer, so pausing and stopping only change state and take effect on the
 * next tick. pauseTimer(total) stores a timer without starting it, and resumeTimer later counts
 * down from timeRemaining. The control methods set state inside synchronized blocks, but the
 * callbacks read and write it without locking.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import android.os.CountDownTimer

open class BDBCountDownTimer : Object {

    enum class BDBCountDownTimerState {
        Stopped, Paused, Running
    }

    /**
     * Tick period in milliseconds for every timer built here, set once in the constructor.
     */
    private var timeInterval: Long = 0

    /**
     * The most recently built timer; cancel() and resumeTimer cancel it.
     */
    internal var timer: CountDownTimer? = null
    var state: BDBCountDownTimerState = BDBCountDownTimerState.Stopped
    /**
     * Updated from millisUntilFinished on each running tick and not changed by a pause, so after a
     * pause it holds the last ticked value.
     */
    private var timeRemaining: Long = 0

    constructor(interval: Long) {
        this.timeInterval = interval
        this.state = BDBCountDownTimerState.Stopped
    }

    interface OnTimerListener {
        fun onTick()
        fun onFinished()
    }

    var listener : OnTimerListener? = null

    val remainTime : Long
        get() { return timeRemaining }

    /**
     * Counts down total milliseconds from now and does not cancel the previously stored timer.
     */
    fun startTimer(total: Long) {
        val countLocalTimer = object : CountDownTimer(total, this@BDBCountDownTimer.timeInterval) {

            // 타이머가 주기적으로 줄어들때마다 자동적으로 호출되는 함수
            override fun onTick(millisUntilFinished: Long) {
                // Pause and stop only change state, so a paused or stopped countdown really halts
                // here, and timeRemaining keeps its last running value.
                if (state === BDBCountDownTimerState.Paused || state === BDBCountDownTimerState.Stopped) {
                    this.cancel()
                } else {
                    this@BDBCountDownTimer.timeRemaining = millisUntilFinished
                    listener?.onTick()
                }
            }

            // 타이머가 종료되면 자동적으로 호출되는 함수
            override fun onFinish() {
                // Reached only when the countdown runs out without being cancelled, and it leaves
                // the object Stopped.
                state = BDBCountDownTimerState.Stopped
                listener?.onFinished()
            }
        }

        timeRemaining = total

        countLocalTimer.start()

        timer = countLocalTimer

        synchronized(this@BDBCountDownTimer) {
            state = BDBCountDownTimerState.Running
        }
    }

    fun startTimer(total: Long, remain: Long) {
        val countLocalTimer = object: CountDownTimer(total, this@BDBCountDownTimer.timeInterval) {

            // 타이머가 주기적으로 줄어들때마다 자동적으로 호출되는 함수
            override fun onTick(millisUntilFinished: Long) {
                if (state === BDBCountDownTimerState.Paused || state === BDBCountDownTimerState.Stopped) {
                    this.cancel()
                } else {
                    timeRemaining = millisUntilFinished
                    listener?.onTick()
                }
            }

            override fun onFinish() {// 타이머가 종료되면 자동적으로 호출되는 함수
                state = BDBCountDownTimerState.Stopped
                listener?.onFinished()
            }
        }

        // timeRemaining starts at remain while the countdown runs for total, and the first tick
        // replaces it with the timer's own remaining time.
        timeRemaining = remain

        countLocalTimer.start()

        timer = countLocalTimer

        synchronized(this@BDBCountDownTimer) {
            state = BDBCountDownTimerState.Running
        }
    }

    /**
     * Prepares a paused countdown: the timer is stored but not started, timeRemaining becomes
     * total and state becomes Paused, so resumeTimer counts down from total.
     */
    fun pauseTimer(total: Long) {
        val countLocalTimer = object : CountDownTimer(total, this@BDBCountDownTimer.timeInterval) {

            override fun onTick(millisUntilFinished: Long) {
                if (state === BDBCountDownTimerState.Paused || state === BDBCountDownTimerState.Stopped) {
                    this.cancel()
                } else {
                    timeRemaining = millisUntilFinished
                    listener?.onTick()
                }
            }

            override fun onFinish() {
                state = BDBCountDownTimerState.Stopped
                listener?.onFinished()
            }

        }
        timeRemaining = total

        timer = countLocalTimer

        synchronized(this@BDBCountDownTimer) {
            state = BDBCountDownTimerState.Paused
        }
    }

    /**
     * Cancels only the underlying timer and leaves state and timeRemaining unchanged.
     */
    fun cancel() {
        timer?.cancel()
    }

    /**
     * Works like pauseTimer(total), except that resumeTimer will count down from remain.
     */
    fun pauseTimer(total: Long, remain: Long) {
        val countLocalTimer = object : CountDownTimer(total, this@BDBCountDownTimer.timeInterval) {

            override fun onTick(millisUntilFinished: Long) {
                if (state === BDBCountDownTimerState.Paused || state === BDBCountDownTimerState.Stopped) {
                    this.cancel()
                } else {
                    timeRemaining = millisUntilFinished
                    listener?.onTick()
                }
            }

            override fun onFinish() {// 타이머가 종료되면 자동적으로 호출되는 함수
                state = BDBCountDownTimerState.Stopped
                listener?.onFinished()
            }
        }

        timeRemaining = remain

        timer = countLocalTimer

        synchronized(this@BDBCountDownTimer) {
            state = BDBCountDownTimerState.Paused
        }
    }

    /**
     * Does not cancel the timer itself; a running timer cancels itself on its next tick, so
     * onFinished is not reported for it.
     */
    fun stopTimer() {
        synchronized(this@BDBCountDownTimer) {
            state = BDBCountDownTimerState.Stopped
            timeRemaining = 0
        }
    }

    fun pauseTimer() {
        synchronized(this@BDBCountDownTimer) {
            state = BDBCountDownTimerState.Paused
        }
    }

    /**
     * Counts down from timeRemaining, so it continues from the last tick or from a prepared pause;
     * after stopTimer that value is 0.
     */
    fun resumeTimer() {

        val countLocalTimer = object : CountDownTimer(timeRemaining, this@BDBCountDownTimer.timeInterval) {

            override fun onTick(millisUntilFinished: Long) {
                if (state === BDBCountDownTimerState.Paused || state === BDBCountDownTimerState.Stopped) {
                    this.cancel()
                } else {
                    timeRemaining = millisUntilFinished
                    listener?.onTick()
                }
            }

            // Like the other timers, completion here updates state and calls
            // listener.onFinished().
            override fun onFinish() {
                state = BDBCountDownTimerState.Stopped
                listener?.onFinished()
            }
        }


        // Cancels the old timer before starting the new one, so the two never tick at the same
        // time.
        timer?.cancel()

        countLocalTimer.start()

        timer = countLocalTimer

        synchronized(this@BDBCountDownTimer) {
            state = BDBCountDownTimerState.Running
        }
    }

}
