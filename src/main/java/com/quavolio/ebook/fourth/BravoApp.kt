/*
 * Sets up process-wide state at startup. It publishes the instance, resources and a shared
 * CompositeDisposable through the companion, installs a global RxJava error filter, sets the
 * default Realm configuration and tags Crashlytics. As its own activity lifecycle callback, it
 * counts started activities. On the first start after none were started, and outside a
 * configuration change, it opens PasswordActivity when the app lock preference is on.
 */
package com.quavolio.ebook.fourth

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jakewharton.threetenabp.AndroidThreeTen
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.AllModule
import com.quavolio.ebook.fourth.db.repo.android.realm.Migration
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadManager
import com.quavolio.ebook.fourth.ui.setting.PasswordActivity
import com.quavolio.ebook.fourth.ui.viewer.spenremote.SPenRemoteManager
import com.quavolio.ebook.fourth.util.DeviceUtil
import com.quavolio.ebook.fourth.util.PathUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import io.realm.Realm
import io.realm.RealmConfiguration
import java.io.IOException
import java.net.SocketException

class BravoApp : MultiDexApplication(), Application.ActivityLifecycleCallbacks, LifecycleObserver {
    companion object {
        /**
         * Renames the property getter on the JVM so it does not clash with the explicit static
         * getInstance below, which has the same signature.
         */
        @get:JvmName("instanceValue")
        lateinit var instance: Application
        // the form other files call
        @JvmStatic fun getInstance(): Application = instance
        /**
         * These lateinit fields are set in onCreate; reading any of them earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var res: Resources
        lateinit var disposeBag: CompositeDisposable
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        res = resources
        disposeBag = CompositeDisposable()

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        setErrorHandler()
        registerActivityLifecycleCallbacks(this)

        PathUtil.initPath(this)
        initializeRealm()
        RealmRepo.initListeners()
        AndroidThreeTen.init(this)

        // The user id and user number keys are set only when a logged-in user is returned;
        // otherwise both are left unset here.
        Model.login.loginedUser()?.let {
            FirebaseCrashlytics.getInstance().setUserId(it.userId)
            FirebaseCrashlytics.getInstance().setCustomKey("KEY_LOGIN_USER_NO", it.userNo)
        }

        FirebaseCrashlytics.getInstance().setCustomKey("device_uuid", DeviceUtil.getDeviceId())

        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // A viewer resumed when the process ended left the other viewers disabled (S Pen remote).
        SPenRemoteManager.enableViewerActivitiesAll(this)
    }

    private fun setErrorHandler() {
        // Unwraps UndeliverableException to its cause, then drops I/O and interruption errors.
        // NullPointerException, IllegalArgumentException and IllegalStateException go to the
        // thread's uncaught-exception handler, and anything else is discarded. For example, a
        // wrapped SocketException is ignored, while a wrapped IllegalStateException is passed on.
        // A wrapper with a null cause matches no branch and is discarded.
        RxJavaPlugins.setErrorHandler { throwable: Throwable ->
            var e: Throwable? = throwable
            if (e is UndeliverableException) {
                e = e.cause
            }
            if ((e is IOException) || e is SocketException) {
                return@setErrorHandler
            }
            if (e is InterruptedException) {
                return@setErrorHandler
            }
            if ((e is NullPointerException) || e is IllegalArgumentException) {
                Thread.currentThread().uncaughtExceptionHandler.uncaughtException(
                    Thread.currentThread(),
                    e!!
                )
                return@setErrorHandler
            }
            if (e is IllegalStateException) {
                Thread.currentThread().uncaughtExceptionHandler.uncaughtException(
                    Thread.currentThread(),
                    e
                )
                return@setErrorHandler
            }
            return@setErrorHandler
        }
    }

    private fun initializeRealm() {

        Realm.init(this)

        val builder = RealmConfiguration.Builder()
        builder.modules(Realm.getDefaultModule(), AllModule())
        // This number must be raised whenever the Realm model changes; files stored with a lower
        // version are upgraded through Migration when opened.
        builder.schemaVersion(9)
        builder.migration(Migration())
        Realm.setDefaultConfiguration(builder.build())
    }

    override fun onTerminate() {
        super.onTerminate()

        DownloadManager.finalize()
        disposeBag.dispose()
    }

    /**
     * Number of activities currently started, raised in onActivityStarted and lowered in
     * onActivityStopped.
     */
    private var activityReferrences = 0
    /**
     * True while a configuration change recreates an activity, from onConfigurationChanged until
     * the next onActivityResumed.
     */
    private var isActivityChangingConfigurations = false
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        // The pre-increment makes this true only on the 0 to 1 step. During a rotation the old
        // activity stops (1 to 0) and the new one starts (0 to 1), so the flag keeps the lock
        // screen from opening then.
        if (++activityReferrences == 1 && !isActivityChangingConfigurations) {
            if(PreferenceManager.getBoolean("KEY_APP_LOCK")){
                startActivity(Intent(this, PasswordActivity::class.java).setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("KEY_BACKGROUND", true)
                )
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Clearing here limits the flag to the stop and restart that follow a change.
        isActivityChangingConfigurations = false
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        if (--activityReferrences == 0) {
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * Marks that a configuration change is in progress while an activity is started.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // With no started activity the flag stays false, so a change while in background does not
        // suppress the lock on the next start.
        isActivityChangingConfigurations = activityReferrences > 0
        super.onConfigurationChanged(newConfig)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        FirebaseCrashlytics.getInstance().log("onAppBackgrounded")
        //App in background
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        FirebaseCrashlytics.getInstance().log("onAppForegrounded")
        // App in foreground
    }

}
