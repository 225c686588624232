/*
 * Turns changes in ten Realm model tables into one RxJava stream of ModelChange events.
 * initListeners queries all rows of each model, keeps every live RealmResults in a field, and
 * attaches a listener that pushes the matching ModelChange into a shared serialized
 * PublishSubject. changeObservable hands that subject to subscribers, who see only events emitted
 * after they subscribe. realm() supplies the instance, returning null and logging to Crashlytics
 * when Realm cannot be opened.
 */
package com.quavolio.ebook.fourth.db.repo.android.realm

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.db.ModelChange
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.db.data.BlogArt
import com.quavolio.ebook.fourth.db.data.Category
import com.quavolio.ebook.fourth.db.data.Device
import com.quavolio.ebook.fourth.db.data.Font
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SearchHistory
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.db.data.SyncInfo
import com.quavolio.ebook.fourth.db.data.User
import com.quavolio.ebook.fourth.db.repo.Repo

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import io.realm.OrderedCollectionChangeSet
import io.realm.Realm
import io.realm.RealmResults

object RealmRepo : Repo {

    /**
     * Results are held in fields because a RealmResults that is no longer referenced can be
     * garbage collected, and its change listener then stops firing.
     */
    private var syncResults: RealmResults<SyncInfo>? = null
    private var userResults: RealmResults<User>? = null
    private var purchaseResults: RealmResults<Purchase>? = null
    private var annotationResults: RealmResults<Annotation>? = null
    private var blogArtResult: RealmResults<BlogArt>? = null
    private var shelfResult: RealmResults<Shelf>? = null
    private var categoryResult: RealmResults<Category>? = null
    private var searchHistory: RealmResults<SearchHistory>? = null
    private var deviceResult: RealmResults<Device>? = null
    private var fontResult: RealmResults<Font>? = null

    /**
     * Must run on a thread with a Looper, since Realm only delivers change listeners there. If
     * realm() returns null, the safe calls leave that field null and attach no listener for that
     * model.
     */
    fun initListeners() {
        purchaseResults = realm()?.where(Purchase::class.java)?.findAll()
        purchaseResults?.addChangeListener { p, changeSet ->
            if (changeSet.state == OrderedCollectionChangeSet.State.UPDATE) {
                // Only UPDATE states are forwarded. The INITIAL and ERROR callbacks emit nothing,
                // so subscribers hear about later writes but not the first load.
                subject.onNext(ModelChange.purchase)
            }
        }
        // Each model repeats the same pattern: query all rows, store the live result, and map
        // updates to one ModelChange constant.
        syncResults = realm()?.where(SyncInfo::class.java)?.findAll()
        syncResults?.addChangeListener { t, changeSet ->
            if (changeSet.state == OrderedCollectionChangeSet.State.UPDATE) {
                subject.onNext(ModelChange.sycnInfo)
            }
        }
        userResults = realm()?.where(User::class.java)?.findAll()
        userResults?.addChangeListener { t, changeSet ->
            if (changeSet.state == OrderedCollectionChangeSet.State.UPDATE) {
                subject.onNext(ModelChange.user)
            }
        }
        annotationResults = realm()?.where(Annotation::class.java)?.findAll()
        annotationResults?.addChangeListener { t, changeSet ->
            if (changeSet.state == OrderedCollectionChangeSet.State.UPDATE) {
                subject.onNext(ModelChange.annotation)
            }
        }
        blogArtResult = realm()?.where(BlogArt::class.java)?.findAll()
        blogArtResult?.addChangeListener { t, changeSet ->
            if (changeSet.state == OrderedCollectionChangeSet.State.UPDATE) {
                subject.onNext(ModelChange.blogart)
            }
        }
        shelfResult = realm()?.where(Shelf::class.java)?.findAll()
        shelfResult?.addChangeListener { t, changeSet ->
            if (changeSet.state == OrderedCollectionChangeSet.State.UPDATE) {
                Log.i("yes24ebook","subject onnext")
                subject.onNext(ModelChange.shelf)
            }
        }
        categoryResult = realm()?.where(Category::class.java)?.findAll()
        categoryResult?.addChangeListener { t, changeSet ->
            if (changeSet.state == OrderedCollectionChangeSet.State.UPDATE) {
                subject.onNext(ModelChange.category)
            }
        }
        searchHistory = realm()?.where(SearchHistory::class.java)?.findAll()
        searchHistory?.addChangeListener { t, changeSet ->
            if (changeSet.state == OrderedCollectionChangeSet.State.UPDATE) {
                subject.onNext(ModelChange.searchHistory)
            }
        }
        deviceResult = realm()?.where(Device::class.java)?.findAll()
        deviceResult?.addChangeListener { t, changeSet ->
            if (changeSet.state == OrderedCollectionChangeSet.State.UPDATE) {
                subject.onNext(ModelChange.device)
            }
        }
        fontResult = realm()?.where(Font::class.java)?.findAll()
        fontResult?.addChangeListener { t, changeSet ->
            if (changeSet.state == OrderedCollectionChangeSet.State.UPDATE) {
                subject.onNext(ModelChange.font)
            }
        }
    }

    /**
     * The object's properties are initialized on first access, so this subject exists before
     * initListeners runs even though it is declared below it. toSerialized keeps onNext calls from
     * different listeners from overlapping.
     */
    private val subject: Subject<ModelChange> = PublishSubject.create<ModelChange>().toSerialized()

    /**
     * A subscriber added after an event misses it, because PublishSubject does not replay.
     */
    override fun changeObservable(): Observable<ModelChange> = subject

    /**
     * Each successful call returns a Realm.getDefaultInstance reference. A failure yields null
     * instead of throwing.
     */
    fun realm(): Realm? {
        var realm: Realm? = null
        try {
            realm = Realm.getDefaultInstance()
        } catch (t: Throwable) {
            FirebaseCrashlytics.getInstance().log("ream exception = ${t.message}")
            // A new IllegalStateException is recorded rather than t, so t's message survives only
            // in the log line above.
            FirebaseCrashlytics.getInstance().recordException(IllegalStateException())
        }
        return realm
    }
}
