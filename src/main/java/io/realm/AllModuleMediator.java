/*
 * Routes every per-model persistence operation for eleven model classes to the matching static
 * methods of each class's proxy type. Each method resolves the class, either passed in directly or
 * read from the object, and walks an equals-based if/else chain to the one proxy that handles it.
 * Any class outside the eleven ends in the exception built by getMissingProxyClassException. The
 * only state is the fixed MODEL_CLASSES set, which is filled once in a static block and read by
 * getModelClasses. newInstance also fills and then clears the shared object context in BaseRealm
 * around each proxy it constructs.
 */
package io.realm;

import android.util.JsonReader;

import com.quavolio.ebook.fourth.db.data.Annotation;
import com.quavolio.ebook.fourth.db.data.BlogArt;
import com.quavolio.ebook.fourth.db.data.Category;
import com.quavolio.ebook.fourth.db.data.Device;
import com.quavolio.ebook.fourth.db.data.Font;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.data.SearchHistory;
import com.quavolio.ebook.fourth.db.data.Shelf;
import com.quavolio.ebook.fourth.db.data.SyncInfo;
import com.quavolio.ebook.fourth.db.data.User;
import com.quavolio.ebook.fourth.db.data.ViewerSetting;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The module annotation marks this mediator as covering the model classes listed below. Its eleven
 * classes must appear in the set, in the schema map and in every dispatch chain, or they will be
 * rejected in some operations and accepted in others.
 */
@RealmModule
class AllModuleMediator extends RealmProxyMediator {

    /**
     * Fixed set of the eleven model classes this mediator serves, built once when the class loads
     * and then shared by every call to getModelClasses.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // The initial capacity of 11 matches the number of add calls below; adding a model class
        // means adding it here and in each dispatch chain.
        Set<Class<? extends RealmModel>> set = new HashSet<>(11);
        set.add(Shelf.class);
        set.add(BlogArt.class);
        set.add(Purchase.class);
        set.add(Category.class);
        set.add(User.class);
        set.add(Font.class);
        set.add(SyncInfo.class);
        set.add(SearchHistory.class);
        set.add(Device.class);
        set.add(ViewerSetting.class);
        set.add(Annotation.class);
        // Wrapping in an unmodifiable view means callers of getModelClasses cannot add or remove
        // classes. HashSet gives no defined iteration order, so nothing should rely on the order
        // of the returned set.
        MODEL_CLASSES = Collections.unmodifiableSet(set);
    }

    /**
     * Builds a fresh map on every call, one entry per model class, each holding the schema that
     * class's proxy expects. The keys are the same eleven classes as MODEL_CLASSES, so a class
     * added to one must be added to the other.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // A new HashMap each call means a caller may modify the returned map without affecting
        // later calls or other callers.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<>(11);
        infoMap.put(Shelf.class, com_quavolio_ebook_fourth_db_data_ShelfRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(BlogArt.class, com_quavolio_ebook_fourth_db_data_BlogArtRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Purchase.class, com_quavolio_ebook_fourth_db_data_PurchaseRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Category.class, com_quavolio_ebook_fourth_db_data_CategoryRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(User.class, com_quavolio_ebook_fourth_db_data_UserRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Font.class, com_quavolio_ebook_fourth_db_data_FontRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SyncInfo.class, com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SearchHistory.class, com_quavolio_ebook_fourth_db_data_SearchHistoryRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Device.class, com_quavolio_ebook_fourth_db_data_DeviceRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ViewerSetting.class, com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Annotation.class, com_quavolio_ebook_fourth_db_data_AnnotationRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    /**
     * Produces the column info for one model class by handing the schema info to that class's
     * proxy. The result is what copyOrUpdate later reads back from the realm schema and downcasts
     * to the per-class column info type.
     */
    @Override
    public ColumnInfo createColumnInfo(
            Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // checkClass from the parent class runs before any branch, so its own checks apply before
        // a class reaches the chain or the exception at its end.
        checkClass(clazz);
        // Matching uses equals on Class objects, so only the exact class matches; a subclass of
        // Shelf would not take the Shelf branch. Because each class appears once, the order of the
        // branches does not change the result, only how many comparisons run.
        if (clazz.equals(Shelf.class)) {
            return com_quavolio_ebook_fourth_db_data_ShelfRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(BlogArt.class)) {
            return com_quavolio_ebook_fourth_db_data_BlogArtRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Purchase.class)) {
            return com_quavolio_ebook_fourth_db_data_PurchaseRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Category.class)) {
            return com_quavolio_ebook_fourth_db_data_CategoryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(User.class)) {
            return com_quavolio_ebook_fourth_db_data_UserRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Font.class)) {
            return com_quavolio_ebook_fourth_db_data_FontRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(SyncInfo.class)) {
            return com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(SearchHistory.class)) {
            return com_quavolio_ebook_fourth_db_data_SearchHistoryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Device.class)) {
            return com_quavolio_ebook_fourth_db_data_DeviceRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ViewerSetting.class)) {
            return com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Annotation.class)) {
            return com_quavolio_ebook_fourth_db_data_AnnotationRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // Reached for any class not among the eleven; the helper only builds the exception and
            // this line throws it.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the simple name of each model class as a fixed string literal, for example
     * Shelf.class gives "Shelf". The strings are written out rather than computed, so renaming a
     * model class requires changing its literal here too.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // Validation runs first, so an unknown class never reaches the name chain.
        checkClass(clazz);
        if (clazz.equals(Shelf.class)) {
            return "Shelf";
        } else if (clazz.equals(BlogArt.class)) {
            return "BlogArt";
        } else if (clazz.equals(Purchase.class)) {
            return "Purchase";
        } else if (clazz.equals(Category.class)) {
            return "Category";
        } else if (clazz.equals(User.class)) {
            return "User";
        } else if (clazz.equals(Font.class)) {
            return "Font";
        } else if (clazz.equals(SyncInfo.class)) {
            return "SyncInfo";
        } else if (clazz.equals(SearchHistory.class)) {
            return "SearchHistory";
        } else if (clazz.equals(Device.class)) {
            return "Device";
        } else if (clazz.equals(ViewerSetting.class)) {
            return "ViewerSetting";
        } else if (clazz.equals(Annotation.class)) {
            return "Annotation";
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates an empty proxy object for the requested class, bound to the given realm, row and
     * column info. The binding data is not passed to the proxy constructor. Instead it is placed
     * in the shared object context just before construction and removed just after.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz,
                                                Object baseRealm,
                                                Row row,
                                                ColumnInfo columnInfo,
                                                boolean acceptDefaultValue,
                                                List<String> excludeFields) {
        // The context object is fetched once and reused for both the set and the clear below, so
        // the same instance is filled and emptied.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The context is filled before checkClass and before any proxy is constructed.
            // baseRealm arrives as Object and is cast to BaseRealm here, so any other type fails
            // with ClassCastException before the finally clears the context.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // Unlike the other dispatch methods, the class check here comes after the context is
            // set, so a rejected class still passes through the finally block that clears it.
            checkClass(clazz);
            if (clazz.equals(Shelf.class)) {
                // clazz.cast succeeds only because the proxy instance is also an instance of the
                // requested model class; the same holds for every branch below.
                return clazz.cast(new com_quavolio_ebook_fourth_db_data_ShelfRealmProxy());
            } else if (clazz.equals(BlogArt.class)) {
                return clazz.cast(new com_quavolio_ebook_fourth_db_data_BlogArtRealmProxy());
            } else if (clazz.equals(Purchase.class)) {
                return clazz.cast(new com_quavolio_ebook_fourth_db_data_PurchaseRealmProxy());
            } else if (clazz.equals(Category.class)) {
                return clazz.cast(new com_quavolio_ebook_fourth_db_data_CategoryRealmProxy());
            } else if (clazz.equals(User.class)) {
                return clazz.cast(new com_quavolio_ebook_fourth_db_data_UserRealmProxy());
            } else if (clazz.equals(Font.class)) {
                return clazz.cast(new com_quavolio_ebook_fourth_db_data_FontRealmProxy());
            } else if (clazz.equals(SyncInfo.class)) {
                return clazz.cast(new com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxy());
            } else if (clazz.equals(SearchHistory.class)) {
                return clazz.cast(new com_quavolio_ebook_fourth_db_data_SearchHistoryRealmProxy());
            } else if (clazz.equals(Device.class)) {
                return clazz.cast(new com_quavolio_ebook_fourth_db_data_DeviceRealmProxy());
            } else if (clazz.equals(ViewerSetting.class)) {
                return clazz.cast(new com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy());
            } else if (clazz.equals(Annotation.class)) {
                return clazz.cast(new com_quavolio_ebook_fourth_db_data_AnnotationRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Runs on every exit, whether a proxy is returned or an exception is thrown, so the
            // context values from this call do not remain for the next object created through the
            // same context.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared unmodifiable set itself, not a copy; every caller sees the same instance.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Always reports true; nothing in this class changes that answer.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }

    /**
     * Copies an object into the realm or updates a matching stored one, by passing the realm, that
     * class's column info, the object, the update flag, the cache and the import flags to the
     * proxy. No checkClass call is made here, so unknown classes are caught only by the final
     * else.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update,
                                                 Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A managed object is an instance of its proxy type, which is a subtype of the model
        // class, so its superclass is used to find the model class; a plain object supplies its
        // own class. A null obj fails with NullPointerException at getClass, because instanceof is
        // false for null.
        Class clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();
        if (clazz.equals(Shelf.class)) {
            // The column info comes from the realm's schema and is downcast to the Shelf-specific
            // type; the cast holds only if the schema stores the per-class column info for Shelf,
            // which is what createColumnInfo supplies. Every branch below follows the same pattern
            // for its own class.
            return (E) clazz.cast(com_quavolio_ebook_fourth_db_data_ShelfRealmProxy.copyOrUpdate(realm, (com_quavolio_ebook_fourth_db_data_ShelfRealmProxy.ShelfColumnInfo) realm.getSchema().getColumnInfo(Shelf.class), (Shelf) obj, update, cache, flags));
        } else if (clazz.equals(BlogArt.class)) {
            return (E) clazz.cast(com_quavolio_ebook_fourth_db_data_BlogArtRealmProxy.copyOrUpdate(realm, (com_quavolio_ebook_fourth_db_data_BlogArtRealmProxy.BlogArtColumnInfo) realm.getSchema().getColumnInfo(BlogArt.class), (BlogArt) obj, update, cache, flags));
        } else if (clazz.equals(Purchase.class)) {
            return (E) clazz.cast(com_quavolio_ebook_fourth_db_data_PurchaseRealmProxy.copyOrUpdate(realm, (com_quavolio_ebook_fourth_db_data_PurchaseRealmProxy.PurchaseColumnInfo) realm.getSchema().getColumnInfo(Purchase.class), (Purchase) obj, update, cache, flags));
        } else if (clazz.equals(Category.class)) {
            return (E) clazz.cast(com_quavolio_ebook_fourth_db_data_CategoryRealmProxy.copyOrUpdate(realm, (com_quavolio_ebook_fourth_db_data_CategoryRealmProxy.CategoryColumnInfo) realm.getSchema().getColumnInfo(Category.class), (Category) obj, update, cache, flags));
        } else if (clazz.equals(User.class)) {
            return (E) clazz.cast(com_quavolio_ebook_fourth_db_data_UserRealmProxy.copyOrUpdate(realm, (com_quavolio_ebook_fourth_db_data_UserRealmProxy.UserColumnInfo) realm.getSchema().getColumnInfo(User.class), (User) obj, update, cache, flags));
        } else if (clazz.equals(Font.class)) {
            return (E) clazz.cast(com_quavolio_ebook_fourth_db_data_FontRealmProxy.copyOrUpdate(realm, (com_quavolio_ebook_fourth_db_data_FontRealmProxy.FontColumnInfo) realm.getSchema().getColumnInfo(Font.class), (Font) obj, update, cache, flags));
        } else if (clazz.equals(SyncInfo.class)) {
            return (E) clazz.cast(com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxy.copyOrUpdate(realm, (com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxy.SyncInfoColumnInfo) realm.getSchema().getColumnInfo(SyncInfo.class), (SyncInfo) obj, update, cache, flags));
        } else if (clazz.equals(SearchHistory.class)) {
            return (E) clazz.cast(com_quavolio_ebook_fourth_db_data_SearchHistoryRealmProxy.copyOrUpdate(realm, (com_quavolio_ebook_fourth_db_data_SearchHistoryRealmProxy.SearchHistoryColumnInfo) realm.getSchema().getColumnInfo(SearchHistory.class), (SearchHistory) obj, update, cache, flags));
        } else if (clazz.equals(Device.class)) {
            return (E) clazz.cast(com_quavolio_ebook_fourth_db_data_DeviceRealmProxy.copyOrUpdate(realm, (com_quavolio_ebook_fourth_db_data_DeviceRealmProxy.DeviceColumnInfo) realm.getSchema().getColumnInfo(Device.class), (Device) obj, update, cache, flags));
        } else if (clazz.equals(ViewerSetting.class)) {
            return (E) clazz.cast(com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy.copyOrUpdate(realm, (com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy.ViewerSettingColumnInfo) realm.getSchema().getColumnInfo(ViewerSetting.class), (ViewerSetting) obj, update, cache, flags));
        } else if (clazz.equals(Annotation.class)) {
            return (E) clazz.cast(com_quavolio_ebook_fourth_db_data_AnnotationRealmProxy.copyOrUpdate(realm, (com_quavolio_ebook_fourth_db_data_AnnotationRealmProxy.AnnotationColumnInfo) realm.getSchema().getColumnInfo(Annotation.class), (Annotation) obj, update, cache, flags));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Writes one object through its proxy's insert. The caller supplies the cache, so several
     * calls can share entries for objects already written.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // Same class resolution as copyOrUpdate: the superclass for a proxy instance, the object's
        // own class otherwise.
        Class realmClass = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        if (realmClass.equals(Shelf.class)) {
            com_quavolio_ebook_fourth_db_data_ShelfRealmProxy.insert(realm, (Shelf) object, cache);
        } else if (realmClass.equals(BlogArt.class)) {
            com_quavolio_ebook_fourth_db_data_BlogArtRealmProxy.insert(realm, (BlogArt) object, cache);
        } else if (realmClass.equals(Purchase.class)) {
            com_quavolio_ebook_fourth_db_data_PurchaseRealmProxy.insert(realm, (Purchase) object, cache);
        } else if (realmClass.equals(Category.class)) {
            com_quavolio_ebook_fourth_db_data_CategoryRealmProxy.insert(realm, (Category) object, cache);
        } else if (realmClass.equals(User.class)) {
            com_quavolio_ebook_fourth_db_data_UserRealmProxy.insert(realm, (User) object, cache);
        } else if (realmClass.equals(Font.class)) {
            com_quavolio_ebook_fourth_db_data_FontRealmProxy.insert(realm, (Font) object, cache);
        } else if (realmClass.equals(SyncInfo.class)) {
            com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxy.insert(realm, (SyncInfo) object, cache);
        } else if (realmClass.equals(SearchHistory.class)) {
            com_quavolio_ebook_fourth_db_data_SearchHistoryRealmProxy.insert(realm, (SearchHistory) object, cache);
        } else if (realmClass.equals(Device.class)) {
            com_quavolio_ebook_fourth_db_data_DeviceRealmProxy.insert(realm, (Device) object, cache);
        } else if (realmClass.equals(ViewerSetting.class)) {
            com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy.insert(realm, (ViewerSetting) object, cache);
        } else if (realmClass.equals(Annotation.class)) {
            com_quavolio_ebook_fourth_db_data_AnnotationRealmProxy.insert(realm, (Annotation) object, cache);
        } else {
            // The exception names the resolved class, which for a proxy instance is its superclass
            // rather than the proxy type.
            throw getMissingProxyClassException(realmClass);
        }
    }

    /**
     * Inserts a whole collection by sending the first object to the single-object insert and the
     * rest, as one iterator, to the same proxy's iterator-taking insert. An empty collection does
     * nothing and throws nothing; the class is resolved only from the first element.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object;
        // One cache, sized to the collection, is created per call and handed to both the
        // first-object call and the iterator call, so entries recorded while writing the first
        // object stay visible for the rest.
        HashMap<RealmModel, Long> cache = new HashMap<>(objects.size());
        // The first element is taken here, so the iterator passed on below has already moved past
        // it. For a list of three Shelf objects, the first goes through insert(realm, Shelf,
        // cache) and the proxy receives an iterator with two left.
        if (iterator.hasNext()) {
            object = iterator.next();
            // The class of the first object decides which proxy receives the rest of the
            // collection.
            Class realmClass = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

            if (realmClass.equals(Shelf.class)) {
                com_quavolio_ebook_fourth_db_data_ShelfRealmProxy.insert(realm, (Shelf) object, cache);
            } else if (realmClass.equals(BlogArt.class)) {
                com_quavolio_ebook_fourth_db_data_BlogArtRealmProxy.insert(realm, (BlogArt) object, cache);
            } else if (realmClass.equals(Purchase.class)) {
                com_quavolio_ebook_fourth_db_data_PurchaseRealmProxy.insert(realm, (Purchase) object, cache);
            } else if (realmClass.equals(Category.class)) {
                com_quavolio_ebook_fourth_db_data_CategoryRealmProxy.insert(realm, (Category) object, cache);
            } else if (realmClass.equals(User.class)) {
                com_quavolio_ebook_fourth_db_data_UserRealmProxy.insert(realm, (User) object, cache);
            } else if (realmClass.equals(Font.class)) {
                com_quavolio_ebook_fourth_db_data_FontRealmProxy.insert(realm, (Font) object, cache);
            } else if (realmClass.equals(SyncInfo.class)) {
                com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxy.insert(realm, (SyncInfo) object, cache);
            } else if (realmClass.equals(SearchHistory.class)) {
                com_quavolio_ebook_fourth_db_data_SearchHistoryRealmProxy.insert(realm, (SearchHistory) object, cache);
            } else if (realmClass.equals(Device.class)) {
                com_quavolio_ebook_fourth_db_data_DeviceRealmProxy.insert(realm, (Device) object, cache);
            } else if (realmClass.equals(ViewerSetting.class)) {
                com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy.insert(realm, (ViewerSetting) object, cache);
            } else if (realmClass.equals(Annotation.class)) {
                com_quavolio_ebook_fourth_db_data_AnnotationRealmProxy.insert(realm, (Annotation) object, cache);
            } else {
                throw getMissingProxyClassException(realmClass);
            }

            // The remaining objects are assumed to share the first object's class
            if (iterator.hasNext()) {
                // The branch is chosen from the class of the first object; the objects still in
                // the iterator are not checked against that class here before being passed to that
                // proxy.
                if (realmClass.equals(Shelf.class)) {
                    com_quavolio_ebook_fourth_db_data_ShelfRealmProxy.insert(realm, iterator, cache);
                } else if (realmClass.equals(BlogArt.class)) {
                    com_quavolio_ebook_fourth_db_data_BlogArtRealmProxy.insert(realm, iterator, cache);
                } else if (realmClass.equals(Purchase.class)) {
                    com_quavolio_ebook_fourth_db_data_PurchaseRealmProxy.insert(realm, iterator, cache);
                } else if (realmClass.equals(Category.class)) {
                    com_quavolio_ebook_fourth_db_data_CategoryRealmProxy.insert(realm, iterator, cache);
                } else if (realmClass.equals(User.class)) {
                    com_quavolio_ebook_fourth_db_data_UserRealmProxy.insert(realm, iterator, cache);
                } else if (realmClass.equals(Font.class)) {
                    com_quavolio_ebook_fourth_db_data_FontRealmProxy.insert(realm, iterator, cache);
                } else if (realmClass.equals(SyncInfo.class)) {
                    com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxy.insert(realm, iterator, cache);
                } else if (realmClass.equals(SearchHistory.class)) {
                    com_quavolio_ebook_fourth_db_data_SearchHistoryRealmProxy.insert(realm, iterator, cache);
                } else if (realmClass.equals(Device.class)) {
                    com_quavolio_ebook_fourth_db_data_DeviceRealmProxy.insert(realm, iterator, cache);
                } else if (realmClass.equals(ViewerSetting.class)) {
                    com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy.insert(realm, iterator, cache);
                } else if (realmClass.equals(Annotation.class)) {
                    com_quavolio_ebook_fourth_db_data_AnnotationRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(realmClass);
                }
            }
        }
    }

    /**
     * Writes one object through its proxy's insertOrUpdate with a caller-owned cache. It mirrors
     * the single-object insert above but calls the insert-or-update path of each proxy.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // Same class resolution as the other object-based methods; a null object fails with
        // NullPointerException at getClass.
        Class realmClass = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        if (realmClass.equals(Shelf.class)) {
            com_quavolio_ebook_fourth_db_data_ShelfRealmProxy.insertOrUpdate(realm, (Shelf) object, cache);
        } else if (realmClass.equals(BlogArt.class)) {
            com_quavolio_ebook_fourth_db_data_BlogArtRealmProxy.insertOrUpdate(realm, (BlogArt) object, cache);
        } else if (realmClass.equals(Purchase.class)) {
            com_quavolio_ebook_fourth_db_data_PurchaseRealmProxy.insertOrUpdate(realm, (Purchase) object, cache);
        } else if (realmClass.equals(Category.class)) {
            com_quavolio_ebook_fourth_db_data_CategoryRealmProxy.insertOrUpdate(realm, (Category) object, cache);
        } else if (realmClass.equals(User.class)) {
            com_quavolio_ebook_fourth_db_data_UserRealmProxy.insertOrUpdate(realm, (User) object, cache);
        } else if (realmClass.equals(Font.class)) {
            com_quavolio_ebook_fourth_db_data_FontRealmProxy.insertOrUpdate(realm, (Font) object, cache);
        } else if (realmClass.equals(SyncInfo.class)) {
            com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxy.insertOrUpdate(realm, (SyncInfo) object, cache);
        } else if (realmClass.equals(SearchHistory.class)) {
            com_quavolio_ebook_fourth_db_data_SearchHistoryRealmProxy.insertOrUpdate(realm, (SearchHistory) object, cache);
        } else if (realmClass.equals(Device.class)) {
            com_quavolio_ebook_fourth_db_data_DeviceRealmProxy.insertOrUpdate(realm, (Device) object, cache);
        } else if (realmClass.equals(ViewerSetting.class)) {
            com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy.insertOrUpdate(realm, (ViewerSetting) object, cache);
        } else if (realmClass.equals(Annotation.class)) {
            com_quavolio_ebook_fourth_db_data_AnnotationRealmProxy.insertOrUpdate(realm, (Annotation) object, cache);
        } else {
            // Thrown for any class outside the eleven, after the whole chain has been checked.
            throw getMissingProxyClassException(realmClass);
        }
    }

    /**
     * Mirrors the collection insert. The first element goes to the single-object insertOrUpdate
     * and the remaining elements go, as one iterator, to the same proxy's iterator-taking
     * insertOrUpdate. An empty collection does nothing.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object;
        // The cache is local to this call, sized to the collection and shared between the
        // first-object call and the iterator call below.
        HashMap<RealmModel, Long> cache = new HashMap<>(objects.size());
        if (iterator.hasNext()) {
            object = iterator.next();
            // Only the first object's class is resolved; it selects the proxy for this object and
            // for every remaining object in the iterator.
            Class realmClass = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

            if (realmClass.equals(Shelf.class)) {
                com_quavolio_ebook_fourth_db_data_ShelfRealmProxy.insertOrUpdate(realm, (Shelf) object, cache);
            } else if (realmClass.equals(BlogArt.class)) {
                com_quavolio_ebook_fourth_db_data_BlogArtRealmProxy.insertOrUpdate(realm, (BlogArt) object, cache);
            } else if (realmClass.equals(Purchase.class)) {
                com_quavolio_ebook_fourth_db_data_PurchaseRealmProxy.insertOrUpdate(realm, (Purchase) object, cache);
            } else if (realmClass.equals(Category.class)) {
                com_quavolio_ebook_fourth_db_data_CategoryRealmProxy.insertOrUpdate(realm, (Category) object, cache);
            } else if (realmClass.equals(User.class)) {
                com_quavolio_ebook_fourth_db_data_UserRealmProxy.insertOrUpdate(realm, (User) object, cache);
            } else if (realmClass.equals(Font.class)) {
                com_quavolio_ebook_fourth_db_data_FontRealmProxy.insertOrUpdate(realm, (Font) object, cache);
            } else if (realmClass.equals(SyncInfo.class)) {
                com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxy.insertOrUpdate(realm, (SyncInfo) object, cache);
            } else if (realmClass.equals(SearchHistory.class)) {
                com_quavolio_ebook_fourth_db_data_SearchHistoryRealmProxy.insertOrUpdate(realm, (SearchHistory) object, cache);
            } else if (realmClass.equals(Device.class)) {
                com_quavolio_ebook_fourth_db_data_DeviceRealmProxy.insertOrUpdate(realm, (Device) object, cache);
            } else if (realmClass.equals(ViewerSetting.class)) {
                com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy.insertOrUpdate(realm, (ViewerSetting) object, cache);
            } else if (realmClass.equals(Annotation.class)) {
                com_quavolio_ebook_fourth_db_data_AnnotationRealmProxy.insertOrUpdate(realm, (Annotation) object, cache);
            } else {
                throw getMissingProxyClassException(realmClass);
            }

            // The remaining objects are assumed to share the first object's class
            if (iterator.hasNext()) {
                // Entered only when more than one object was supplied. With a single element, the
                // branch above has already done all the work and this chain is skipped.
                if (realmClass.equals(Shelf.class)) {
                    com_quavolio_ebook_fourth_db_data_ShelfRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (realmClass.equals(BlogArt.class)) {
                    com_quavolio_ebook_fourth_db_data_BlogArtRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (realmClass.equals(Purchase.class)) {
                    com_quavolio_ebook_fourth_db_data_PurchaseRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (realmClass.equals(Category.class)) {
                    com_quavolio_ebook_fourth_db_data_CategoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (realmClass.equals(User.class)) {
                    com_quavolio_ebook_fourth_db_data_UserRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (realmClass.equals(Font.class)) {
                    com_quavolio_ebook_fourth_db_data_FontRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (realmClass.equals(SyncInfo.class)) {
                    com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (realmClass.equals(SearchHistory.class)) {
                    com_quavolio_ebook_fourth_db_data_SearchHistoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (realmClass.equals(Device.class)) {
                    com_quavolio_ebook_fourth_db_data_DeviceRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (realmClass.equals(ViewerSetting.class)) {
                    com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (realmClass.equals(Annotation.class)) {
                    com_quavolio_ebook_fourth_db_data_AnnotationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(realmClass);
                }
            }
        }
    }

    /**
     * Builds or updates an object of the requested class from a JSONObject by handing the realm,
     * the JSON and the update flag to that class's proxy. The flag is passed through unchanged,
     * and a JSONException from the proxy propagates to the caller.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // The requested class is checked before the chain, as with the other class-based methods.
        checkClass(clazz);
        if (clazz.equals(Shelf.class)) {
            // clazz.cast checks the proxy's result against the requested type, so the return value
            // is typed as E without an unchecked cast.
            return clazz.cast(com_quavolio_ebook_fourth_db_data_ShelfRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(BlogArt.class)) {
            return clazz.cast(com_quavolio_ebook_fourth_db_data_BlogArtRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Purchase.class)) {
            return clazz.cast(com_quavolio_ebook_fourth_db_data_PurchaseRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Category.class)) {
            return clazz.cast(com_quavolio_ebook_fourth_db_data_CategoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(User.class)) {
            return clazz.cast(com_quavolio_ebook_fourth_db_data_UserRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Font.class)) {
            return clazz.cast(com_quavolio_ebook_fourth_db_data_FontRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SyncInfo.class)) {
            return clazz.cast(com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SearchHistory.class)) {
            return clazz.cast(com_quavolio_ebook_fourth_db_data_SearchHistoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Device.class)) {
            return clazz.cast(com_quavolio_ebook_fourth_db_data_DeviceRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ViewerSetting.class)) {
            return clazz.cast(com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Annotation.class)) {
            return clazz.cast(com_quavolio_ebook_fourth_db_data_AnnotationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates an object of the requested class by letting that class's proxy read from the
     * JsonReader. Any IOException from the reader propagates to the caller. The reader is passed
     * through as is, and this class does not open or close it.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
            throws IOException {
        // Unknown classes are handled before any data is read from the stream, so the checkClass
        // path consumes nothing from the reader.
        checkClass(clazz);
        if (clazz.equals(Shelf.class)) {
            return clazz.cast(com_quavolio_ebook_fourth_db_data_ShelfRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(BlogArt.class)) {
            return clazz.cast(com_quavolio_ebook_fourth_db_data_BlogArtRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Purchase.class)) {
            return clazz.cast(com_quavolio_ebook_fourth_db_data_PurchaseRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Category.class)) {
            return clazz.cast(com_quavolio_ebook_fourth_db_data_CategoryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(User.class)) {
            return clazz.cast(com_quavolio_ebook_fourth_db_data_UserRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Font.class)) {
            return clazz.cast(com_quavolio_ebook_fourth_db_data_FontRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SyncInfo.class)) {
            return clazz.cast(com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SearchHistory.class)) {
            return clazz.cast(com_quavolio_ebook_fourth_db_data_SearchHistoryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Device.class)) {
            return clazz.cast(com_quavolio_ebook_fourth_db_data_DeviceRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ViewerSetting.class)) {
            return clazz.cast(com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Annotation.class)) {
            return clazz.cast(com_quavolio_ebook_fourth_db_data_AnnotationRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Produces a copy of a managed object that is no longer tied to the realm, copying linked
     * objects down to maxDepth. The cache is passed to the proxy so that an object reached more
     * than once can be looked up again.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject,
                                                       int maxDepth,
                                                       Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Unlike the other object-based methods, this always takes the superclass without an
        // instanceof check. A match is found only when the object's direct superclass is one of
        // the eleven model classes, as it is for a proxy instance; anything else falls to the
        // exception.
        Class clazz = realmObject.getClass().getSuperclass();
        if (clazz.equals(Shelf.class)) {
            // The copy starts at depth 0 and the proxy works toward maxDepth from there; the
            // result is cast back through clazz and then to E without a check.
            return (E) clazz.cast(com_quavolio_ebook_fourth_db_data_ShelfRealmProxy.createDetachedCopy((Shelf) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(BlogArt.class)) {
            return (E) clazz.cast(com_quavolio_ebook_fourth_db_data_BlogArtRealmProxy.createDetachedCopy((BlogArt) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Purchase.class)) {
            return (E) clazz.cast(com_quavolio_ebook_fourth_db_data_PurchaseRealmProxy.createDetachedCopy((Purchase) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Category.class)) {
            return (E) clazz.cast(com_quavolio_ebook_fourth_db_data_CategoryRealmProxy.createDetachedCopy((Category) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(User.class)) {
            return (E) clazz.cast(com_quavolio_ebook_fourth_db_data_UserRealmProxy.createDetachedCopy((User) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Font.class)) {
            return (E) clazz.cast(com_quavolio_ebook_fourth_db_data_FontRealmProxy.createDetachedCopy((Font) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SyncInfo.class)) {
            return (E) clazz.cast(com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxy.createDetachedCopy((SyncInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SearchHistory.class)) {
            return (E) clazz.cast(com_quavolio_ebook_fourth_db_data_SearchHistoryRealmProxy.createDetachedCopy((SearchHistory) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Device.class)) {
            return (E) clazz.cast(com_quavolio_ebook_fourth_db_data_DeviceRealmProxy.createDetachedCopy((Device) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ViewerSetting.class)) {
            return (E) clazz.cast(com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy.createDetachedCopy((ViewerSetting) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Annotation.class)) {
            return (E) clazz.cast(com_quavolio_ebook_fourth_db_data_AnnotationRealmProxy.createDetachedCopy((Annotation) realmObject, 0, maxDepth, cache));
        } else {
            // Reached for any object whose direct superclass is not a model class; the message
            // names that superclass.
            throw getMissingProxyClassException(clazz);
        }
    }
}
