/*
 * Maps the SyncInfo model onto a Realm table: it declares the table's twenty columns, reads and
 * writes each field directly on the bound row, and moves objects into and out of the database. A
 * proxy gets its realm, row and column indexes from the per-thread BaseRealm.objectContext, so
 * every place in this class that creates one sets that context first and clears it afterwards.
 * Managed objects come from a JSONObject, from a JSON stream, or from unmanaged SyncInfo objects
 * through copyOrUpdate, copy and update. insert and insertOrUpdate write rows directly through
 * native table calls. createDetachedCopy goes the other way, and equals and hashCode identify a
 * proxy by realm path, table name and row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.quavolio.ebook.fourth.db.data.SyncInfo;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses SyncInfo so that each realmGet$ and realmSet$ accessor works on a database row
 * instead of Java fields. The proxyState and columnInfo fields carry the row binding, and both
 * must be set before any accessor runs.
 */
public class com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxy extends SyncInfo
    implements RealmObjectProxy, com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxyInterface {

    /**
     * Holds the column index of each SyncInfo property in the table as the open schema sees it.
     * Indexes are resolved by name once per schema and then copied between instances, so the
     * accessors never look columns up by name.
     */
    static final class SyncInfoColumnInfo extends ColumnInfo {
        /**
         * Each ...Index field holds the column index of the property whose name it carries.
         * addColumnDetails fills them, and every getter, setter, builder call and native write in
         * the outer class reads them.
         */
        long syncEbookList_seqIndex;
        long syncEbookList_favorIndex;
        long syncEbookList_lastReadPercentIndex;
        long syncEbookList_finishReadIndex;
        long syncEbookList_finishReadCountIndex;
        long syncEbookList_finishReadDateIndex;
        long syncEbookList_statusCdIndex;
        long syncEbookList_regDtIndex;
        long syncLastPage_seqIndex;
        long syncLastPage_syncTypeIndex;
        long syncLastPage_chapterNoIndex;
        long syncLastPage_startPathIndex;
        long syncLastPage_startOffsetIndex;
        long syncLastPage_statusCdIndex;
        long syncLastPage_regDtIndex;
        long syncStatusList_syncLastPage_lastUpdateDateIndex;
        long syncStatusList_lastReadPercent_lastUpdateDateIndex;
        long syncStatusList_favor_lastUpdateDateIndex;
        long syncStatusList_finishReadDate_lastUpdateDateIndex;
        /**
         * Column of the string primary key, used for the row lookups in
         * createOrUpdateUsingJsonObject, copyOrUpdate, insert and insertOrUpdate.
         */
        long pkIndex;
        /**
         * Highest column index in the object schema. copy and update pass it to OsObjectBuilder as
         * the column bound the builder works with.
         */
        long maxColumnIndexValue;

        /**
         * Resolves every property by name in the schema's SyncInfo entry, with one
         * addColumnDetails call per property, and then records the highest column index.
         */
        SyncInfoColumnInfo(OsSchemaInfo schemaInfo) {
            // Twenty is the column count: nineteen data properties plus pk. It matches the twenty
            // properties declared in createExpectedObjectSchemaInfo.
            super(20);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("SyncInfo");
            // The Java field name and the internal column name are the same string for every
            // property, so both arguments repeat it. Renaming a column means changing both
            // arguments and the matching entry in createExpectedObjectSchemaInfo.
            this.syncEbookList_seqIndex = addColumnDetails("syncEbookList_seq", "syncEbookList_seq", objectSchemaInfo);
            this.syncEbookList_favorIndex = addColumnDetails("syncEbookList_favor", "syncEbookList_favor", objectSchemaInfo);
            this.syncEbookList_lastReadPercentIndex = addColumnDetails("syncEbookList_lastReadPercent", "syncEbookList_lastReadPercent", objectSchemaInfo);
            this.syncEbookList_finishReadIndex = addColumnDetails("syncEbookList_finishRead", "syncEbookList_finishRead", objectSchemaInfo);
            this.syncEbookList_finishReadCountIndex = addColumnDetails("syncEbookList_finishReadCount", "syncEbookList_finishReadCount", objectSchemaInfo);
            this.syncEbookList_finishReadDateIndex = addColumnDetails("syncEbookList_finishReadDate", "syncEbookList_finishReadDate", objectSchemaInfo);
            this.syncEbookList_statusCdIndex = addColumnDetails("syncEbookList_statusCd", "syncEbookList_statusCd", objectSchemaInfo);
            this.syncEbookList_regDtIndex = addColumnDetails("syncEbookList_regDt", "syncEbookList_regDt", objectSchemaInfo);
            this.syncLastPage_seqIndex = addColumnDetails("syncLastPage_seq", "syncLastPage_seq", objectSchemaInfo);
            this.syncLastPage_syncTypeIndex = addColumnDetails("syncLastPage_syncType", "syncLastPage_syncType", objectSchemaInfo);
            this.syncLastPage_chapterNoIndex = addColumnDetails("syncLastPage_chapterNo", "syncLastPage_chapterNo", objectSchemaInfo);
            this.syncLastPage_startPathIndex = addColumnDetails("syncLastPage_startPath", "syncLastPage_startPath", objectSchemaInfo);
            this.syncLastPage_startOffsetIndex = addColumnDetails("syncLastPage_startOffset", "syncLastPage_startOffset", objectSchemaInfo);
            this.syncLastPage_statusCdIndex = addColumnDetails("syncLastPage_statusCd", "syncLastPage_statusCd", objectSchemaInfo);
            this.syncLastPage_regDtIndex = addColumnDetails("syncLastPage_regDt", "syncLastPage_regDt", objectSchemaInfo);
            this.syncStatusList_syncLastPage_lastUpdateDateIndex = addColumnDetails("syncStatusList_syncLastPage_lastUpdateDate", "syncStatusList_syncLastPage_lastUpdateDate", objectSchemaInfo);
            this.syncStatusList_lastReadPercent_lastUpdateDateIndex = addColumnDetails("syncStatusList_lastReadPercent_lastUpdateDate", "syncStatusList_lastReadPercent_lastUpdateDate", objectSchemaInfo);
            this.syncStatusList_favor_lastUpdateDateIndex = addColumnDetails("syncStatusList_favor_lastUpdateDate", "syncStatusList_favor_lastUpdateDate", objectSchemaInfo);
            this.syncStatusList_finishReadDate_lastUpdateDateIndex = addColumnDetails("syncStatusList_finishReadDate_lastUpdateDate", "syncStatusList_finishReadDate_lastUpdateDate", objectSchemaInfo);
            this.pkIndex = addColumnDetails("pk", "pk", objectSchemaInfo);
            // Read only after every column is registered. The copy methods carry it over, so every
            // copy of this info reports the same bound.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Copy constructor used by copy(boolean). The base constructor takes over the shared
         * ColumnInfo state, and copy(src, this) then fills the SyncInfo-specific index fields,
         * which the base class does not know about.
         */
        SyncInfoColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            // Returns a new instance with the same indexes. The mutable flag is passed to the base
            // class, which decides whether the new instance may be changed later.
            return new SyncInfoColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both arguments must be SyncInfoColumnInfo; any other ColumnInfo subclass fails these
            // casts with a ClassCastException before anything is copied.
            final SyncInfoColumnInfo src = (SyncInfoColumnInfo) rawSrc;
            final SyncInfoColumnInfo dst = (SyncInfoColumnInfo) rawDst;
            dst.syncEbookList_seqIndex = src.syncEbookList_seqIndex;
            dst.syncEbookList_favorIndex = src.syncEbookList_favorIndex;
            dst.syncEbookList_lastReadPercentIndex = src.syncEbookList_lastReadPercentIndex;
            dst.syncEbookList_finishReadIndex = src.syncEbookList_finishReadIndex;
            dst.syncEbookList_finishReadCountIndex = src.syncEbookList_finishReadCountIndex;
            dst.syncEbookList_finishReadDateIndex = src.syncEbookList_finishReadDateIndex;
            dst.syncEbookList_statusCdIndex = src.syncEbookList_statusCdIndex;
            dst.syncEbookList_regDtIndex = src.syncEbookList_regDtIndex;
            dst.syncLastPage_seqIndex = src.syncLastPage_seqIndex;
            dst.syncLastPage_syncTypeIndex = src.syncLastPage_syncTypeIndex;
            dst.syncLastPage_chapterNoIndex = src.syncLastPage_chapterNoIndex;
            dst.syncLastPage_startPathIndex = src.syncLastPage_startPathIndex;
            dst.syncLastPage_startOffsetIndex = src.syncLastPage_startOffsetIndex;
            dst.syncLastPage_statusCdIndex = src.syncLastPage_statusCdIndex;
            dst.syncLastPage_regDtIndex = src.syncLastPage_regDtIndex;
            dst.syncStatusList_syncLastPage_lastUpdateDateIndex = src.syncStatusList_syncLastPage_lastUpdateDateIndex;
            dst.syncStatusList_lastReadPercent_lastUpdateDateIndex = src.syncStatusList_lastReadPercent_lastUpdateDateIndex;
            dst.syncStatusList_favor_lastUpdateDateIndex = src.syncStatusList_favor_lastUpdateDateIndex;
            dst.syncStatusList_finishReadDate_lastUpdateDateIndex = src.syncStatusList_finishReadDate_lastUpdateDateIndex;
            dst.pkIndex = src.pkIndex;
            // maxColumnIndexValue is copied as well. Without this line a builder made from a
            // copied info would receive the int default of zero as its column bound.
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class loads. getExpectedObjectSchemaInfo returns this same instance on
     * every call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column indexes used by every accessor of this proxy. It is assigned only in
     * realm$injectObjectContext, from the context's ColumnInfo.
     */
    private SyncInfoColumnInfo columnInfo;
    /**
     * Binds the proxy to its realm and row and carries the construction flag, the
     * accept-default-value flag and the excluded fields. It stays null until
     * realm$injectObjectContext runs, and every accessor dereferences it.
     */
    private ProxyState<SyncInfo> proxyState;

    /**
     * The object context must already be injected when this body runs, because it calls into
     * proxyState. The factory code in this class sets BaseRealm.objectContext before new and
     * clears it afterwards, as newProxyInstance shows.
     */
    com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxy() {
        // Ends the construction phase. From this point setters skip the default-value path and
        // write to the row after a validity check.
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the realm, row, column info, default-value flag and excluded fields from the
     * per-thread context into a new ProxyState. It must run while that context is set.
     */
    @Override
    public void realm$injectObjectContext() {
        // Once proxyState exists the method returns at once, so a second call never replaces the
        // first binding.
        if (this.proxyState != null) {
            return;
        }

        // Per-thread holder that this class fills with objectContext.set just before each proxy is
        // constructed and clears right after.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (SyncInfoColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<SyncInfo>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Every creator in this class passes false, except the createObjectInternal calls in
        // createOrUpdateUsingJsonObject, which pass true. With false, setters called during
        // construction return without writing, so values assigned while the object is built do not
        // reach an existing row.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Each int column is read as a long and narrowed with a cast. A stored value outside the int
     * range keeps only its low 32 bits, so 4294967297 reads back as 1.
     */
    @SuppressWarnings("cast")
    public int realmGet$syncEbookList_seq() {
        // Every accessor checks validity before touching the row, so a proxy from a closed realm
        // or from another thread is rejected before any row read.
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.syncEbookList_seqIndex);
    }

    /**
     * Setters have two paths. During construction the value goes through the table-level setLong
     * with the default flag true, and only when default values are accepted. After construction it
     * is a plain row write behind a validity check.
     */
    public void realmSet$syncEbookList_seq(int value) {
        if (proxyState.isUnderConstruction()) {
            // The setter returns without writing when the context said not to accept defaults.
            // This keeps values assigned while the proxy is built out of an existing row.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // The final argument marks this as a default-value write. The row index is taken from
            // the bound row, so the table-level call targets that row and no other.
            row.getTable().setLong(columnInfo.syncEbookList_seqIndex, row.getIndex(), value, true);
            return;
        }

        // Validity is checked only on this path. The construction path above goes straight to the
        // table.
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.syncEbookList_seqIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$syncEbookList_favor() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.syncEbookList_favorIndex);
    }

    public void realmSet$syncEbookList_favor(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.syncEbookList_favorIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.syncEbookList_favorIndex, value);
    }

    /**
     * The double column is returned as stored; the cast does not change the value.
     */
    public double realmGet$syncEbookList_lastReadPercent() {
        proxyState.getRealm$realm().checkIfValid();
        return (double) proxyState.getRow$realm().getDouble(columnInfo.syncEbookList_lastReadPercentIndex);
    }

    public void realmSet$syncEbookList_lastReadPercent(double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setDouble(columnInfo.syncEbookList_lastReadPercentIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.syncEbookList_lastReadPercentIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$syncEbookList_finishRead() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.syncEbookList_finishReadIndex);
    }

    public void realmSet$syncEbookList_finishRead(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.syncEbookList_finishReadIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.syncEbookList_finishReadIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$syncEbookList_finishReadCount() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.syncEbookList_finishReadCountIndex);
    }

    public void realmSet$syncEbookList_finishReadCount(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.syncEbookList_finishReadCountIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.syncEbookList_finishReadCountIndex, value);
    }

    /**
     * Nullable string column, so this getter can return null. The String cast adds nothing to what
     * getString returns.
     */
    public String realmGet$syncEbookList_finishReadDate() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.syncEbookList_finishReadDateIndex);
    }

    /**
     * Nullable column, so null is accepted on both paths. It goes to setNull with the default flag
     * during construction and to Row.setNull afterwards. Any other value is stored with setString.
     */
    public void realmSet$syncEbookList_finishReadDate(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // The null test comes before setString, so setString is never called with null on
            // either path.
            if (value == null) {
                row.getTable().setNull(columnInfo.syncEbookList_finishReadDateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.syncEbookList_finishReadDateIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.syncEbookList_finishReadDateIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.syncEbookList_finishReadDateIndex, value);
    }

    public String realmGet$syncEbookList_statusCd() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.syncEbookList_statusCdIndex);
    }

    /**
     * Same two-path shape as the other nullable string setters: null clears the cell instead of
     * throwing.
     */
    public void realmSet$syncEbookList_statusCd(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.syncEbookList_statusCdIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.syncEbookList_statusCdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.syncEbookList_statusCdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.syncEbookList_statusCdIndex, value);
    }

    public String realmGet$syncEbookList_regDt() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.syncEbookList_regDtIndex);
    }

    public void realmSet$syncEbookList_regDt(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.syncEbookList_regDtIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.syncEbookList_regDtIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.syncEbookList_regDtIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.syncEbookList_regDtIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$syncLastPage_seq() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.syncLastPage_seqIndex);
    }

    public void realmSet$syncLastPage_seq(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.syncLastPage_seqIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.syncLastPage_seqIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$syncLastPage_syncType() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.syncLastPage_syncTypeIndex);
    }

    public void realmSet$syncLastPage_syncType(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.syncLastPage_syncTypeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.syncLastPage_syncTypeIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$syncLastPage_chapterNo() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.syncLastPage_chapterNoIndex);
    }

    public void realmSet$syncLastPage_chapterNo(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.syncLastPage_chapterNoIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.syncLastPage_chapterNoIndex, value);
    }

    /**
     * Required string column. Its setter refuses null, so a value written through this proxy is
     * never null.
     */
    public String realmGet$syncLastPage_startPath() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.syncLastPage_startPathIndex);
    }

    /**
     * Required column: null is rejected with IllegalArgumentException on both paths. During
     * construction the rejection happens only when default values are accepted, because the early
     * return is checked first.
     */
    public void realmSet$syncLastPage_startPath(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                // The exception is thrown before any table call, so a rejected value leaves the
                // cell unchanged.
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_startPath' to null.");
            }
            row.getTable().setString(columnInfo.syncLastPage_startPathIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // After construction the validity check runs before the null test, so a closed realm is
        // reported ahead of a null value.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_startPath' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.syncLastPage_startPathIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$syncLastPage_startOffset() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.syncLastPage_startOffsetIndex);
    }

    public void realmSet$syncLastPage_startOffset(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.syncLastPage_startOffsetIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.syncLastPage_startOffsetIndex, value);
    }

    public String realmGet$syncLastPage_statusCd() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.syncLastPage_statusCdIndex);
    }

    /**
     * Required like syncLastPage_startPath. A JSON null for this field, from either JSON reader in
     * this class, reaches this setter and is rejected here.
     */
    public void realmSet$syncLastPage_statusCd(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_statusCd' to null.");
            }
            row.getTable().setString(columnInfo.syncLastPage_statusCdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_statusCd' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.syncLastPage_statusCdIndex, value);
    }

    public String realmGet$syncLastPage_regDt() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.syncLastPage_regDtIndex);
    }

    /**
     * Third required string column, with the same null rule and check order as the other two.
     */
    public void realmSet$syncLastPage_regDt(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_regDt' to null.");
            }
            row.getTable().setString(columnInfo.syncLastPage_regDtIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_regDt' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.syncLastPage_regDtIndex, value);
    }

    /**
     * The four syncStatusList_..._lastUpdateDate columns are all nullable strings with the same
     * accessor logic; only the column index differs.
     */
    public String realmGet$syncStatusList_syncLastPage_lastUpdateDate() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.syncStatusList_syncLastPage_lastUpdateDateIndex);
    }

    public void realmSet$syncStatusList_syncLastPage_lastUpdateDate(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.syncStatusList_syncLastPage_lastUpdateDateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.syncStatusList_syncLastPage_lastUpdateDateIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.syncStatusList_syncLastPage_lastUpdateDateIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.syncStatusList_syncLastPage_lastUpdateDateIndex, value);
    }

    public String realmGet$syncStatusList_lastReadPercent_lastUpdateDate() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.syncStatusList_lastReadPercent_lastUpdateDateIndex);
    }

    public void realmSet$syncStatusList_lastReadPercent_lastUpdateDate(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.syncStatusList_lastReadPercent_lastUpdateDateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.syncStatusList_lastReadPercent_lastUpdateDateIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.syncStatusList_lastReadPercent_lastUpdateDateIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.syncStatusList_lastReadPercent_lastUpdateDateIndex, value);
    }

    public String realmGet$syncStatusList_favor_lastUpdateDate() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.syncStatusList_favor_lastUpdateDateIndex);
    }

    public void realmSet$syncStatusList_favor_lastUpdateDate(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.syncStatusList_favor_lastUpdateDateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.syncStatusList_favor_lastUpdateDateIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.syncStatusList_favor_lastUpdateDateIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.syncStatusList_favor_lastUpdateDateIndex, value);
    }

    public String realmGet$syncStatusList_finishReadDate_lastUpdateDate() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.syncStatusList_finishReadDate_lastUpdateDateIndex);
    }

    public void realmSet$syncStatusList_finishReadDate_lastUpdateDate(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.syncStatusList_finishReadDate_lastUpdateDateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.syncStatusList_finishReadDate_lastUpdateDateIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.syncStatusList_finishReadDate_lastUpdateDateIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.syncStatusList_finishReadDate_lastUpdateDateIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$pk() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.pkIndex);
    }

    public void realmSet$pk(String value) {
        // The primary key is only taken while the object is being built; afterwards it cannot change.
        if (!proxyState.isUnderConstruction()) {
            // The validity check runs first, so on a closed or wrong-thread realm that error takes
            // priority over the primary key error. During construction this setter does nothing,
            // because the key is supplied when the row is created.
            proxyState.getRealm$realm().checkIfValid();
            throw new RealmException("Primary key field 'pk' cannot be changed after object was created.");
        }
    }

    /**
     * Describes the schema this proxy expects: twenty persisted properties, each with its type and
     * flags, in the same order as the index fields of SyncInfoColumnInfo.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The counts are twenty persisted properties and zero computed ones. The first count must
        // match the number of addPersistedProperty calls below.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("SyncInfo", 20, 0);
        // The three booleans are primary key, indexed and required. Every int and double column is
        // required, so none of them can hold null.
        builder.addPersistedProperty("syncEbookList_seq", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("syncEbookList_favor", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("syncEbookList_lastReadPercent", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("syncEbookList_finishRead", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("syncEbookList_finishReadCount", RealmFieldType.INTEGER, false, false, true);
        // Required false makes this string column nullable, which is why its setter stores null
        // instead of throwing.
        builder.addPersistedProperty("syncEbookList_finishReadDate", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("syncEbookList_statusCd", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("syncEbookList_regDt", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("syncLastPage_seq", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("syncLastPage_syncType", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("syncLastPage_chapterNo", RealmFieldType.INTEGER, false, false, true);
        // Required true. The setters for this column and for syncLastPage_statusCd and
        // syncLastPage_regDt throw on null.
        builder.addPersistedProperty("syncLastPage_startPath", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("syncLastPage_startOffset", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("syncLastPage_statusCd", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("syncLastPage_regDt", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("syncStatusList_syncLastPage_lastUpdateDate", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("syncStatusList_lastReadPercent_lastUpdateDate", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("syncStatusList_favor_lastUpdateDate", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("syncStatusList_finishReadDate_lastUpdateDate", RealmFieldType.STRING, false, false, false);
        // pk is the only property flagged as primary key and indexed, and it is also marked
        // required.
        builder.addPersistedProperty("pk", RealmFieldType.STRING, true, true, true);
        return builder.build();
    }

    /**
     * Returns the shared schema description that was built once at class load.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a new SyncInfoColumnInfo by resolving every column against the given schema.
     */
    public static SyncInfoColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new SyncInfoColumnInfo(schemaInfo);
    }

    /**
     * Simple model name, the same "SyncInfo" string used for every schema lookup in this class.
     */
    public static String getSimpleClassName() {
        return "SyncInfo";
    }

    /**
     * Exposes that same internal class name as a constant.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "SyncInfo";
    }

    /**
     * Builds or updates a managed SyncInfo from a JSONObject. With update true it first looks for
     * a row whose pk equals the JSON pk and binds a proxy to that row. Otherwise, or when no row
     * matches, it creates a new object keyed by the JSON pk. Each field present in the JSON is
     * then written through the proxy setters; absent keys leave the stored value as it is.
     */
    @SuppressWarnings("cast")
    public static SyncInfo createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // No fields are excluded when a new object is created from JSON.
        final List<String> excludeFields = Collections.<String> emptyList();
        SyncInfo obj = null;
        if (update) {
            Table table = realm.getTable(SyncInfo.class);
            SyncInfoColumnInfo columnInfo = (SyncInfoColumnInfo) realm.getSchema().getColumnInfo(SyncInfo.class);
            long pkColumnIndex = columnInfo.pkIndex;
            long rowIndex = Table.NO_MATCH;
            // JSONObject.isNull is true for a missing key as well as for a JSON null, so in both
            // cases rowIndex stays NO_MATCH and control goes to the create path below.
            if (!json.isNull("pk")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("pk"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // The context is set only around the constructor call and cleared in finally, so
                // an exception during construction does not leave a stale row binding on this
                // thread.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // acceptDefaultValue false stops the proxy constructor from writing defaults
                    // over the matched row's existing values.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(SyncInfo.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched. The pk key must be present here; a JSON
        // null for it is passed on as a null key.
        if (obj == null) {
            if (json.has("pk")) {
                if (json.isNull("pk")) {
                    // The true argument lets values assigned during construction reach the new
                    // row. The result is cast to this proxy type, so obj is managed from here on.
                    obj = (io.realm.com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxy) realm.createObjectInternal(SyncInfo.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxy) realm.createObjectInternal(SyncInfo.class, json.getString("pk"), true, excludeFields);
                }
            } else {
                // A JSON object without a pk key is rejected here, before any field is written.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'pk'.");
            }
        }
        // All field writes below go through the proxy interface, so they are row writes on a
        // managed object and follow each setter's null rule.
        final com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxyInterface objProxy = (com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxyInterface) obj;
        // Each field follows the same rule. A missing key leaves the column unchanged. A JSON null
        // throws for int and double columns. Any other value is converted and stored.
        if (json.has("syncEbookList_seq")) {
            if (json.isNull("syncEbookList_seq")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncEbookList_seq' to null.");
            } else {
                // getInt converts numbers and numeric strings, so 7, 7.9 and "7" all store 7. A
                // value that cannot be converted raises JSONException.
                objProxy.realmSet$syncEbookList_seq((int) json.getInt("syncEbookList_seq"));
            }
        }
        if (json.has("syncEbookList_favor")) {
            if (json.isNull("syncEbookList_favor")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncEbookList_favor' to null.");
            } else {
                objProxy.realmSet$syncEbookList_favor((int) json.getInt("syncEbookList_favor"));
            }
        }
        if (json.has("syncEbookList_lastReadPercent")) {
            if (json.isNull("syncEbookList_lastReadPercent")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncEbookList_lastReadPercent' to null.");
            } else {
                objProxy.realmSet$syncEbookList_lastReadPercent((double) json.getDouble("syncEbookList_lastReadPercent"));
            }
        }
        if (json.has("syncEbookList_finishRead")) {
            if (json.isNull("syncEbookList_finishRead")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncEbookList_finishRead' to null.");
            } else {
                objProxy.realmSet$syncEbookList_finishRead((int) json.getInt("syncEbookList_finishRead"));
            }
        }
        if (json.has("syncEbookList_finishReadCount")) {
            if (json.isNull("syncEbookList_finishReadCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncEbookList_finishReadCount' to null.");
            } else {
                objProxy.realmSet$syncEbookList_finishReadCount((int) json.getInt("syncEbookList_finishReadCount"));
            }
        }
        // For nullable strings a JSON null clears the column through the setter instead of
        // throwing.
        if (json.has("syncEbookList_finishReadDate")) {
            if (json.isNull("syncEbookList_finishReadDate")) {
                objProxy.realmSet$syncEbookList_finishReadDate(null);
            } else {
                objProxy.realmSet$syncEbookList_finishReadDate((String) json.getString("syncEbookList_finishReadDate"));
            }
        }
        if (json.has("syncEbookList_statusCd")) {
            if (json.isNull("syncEbookList_statusCd")) {
                objProxy.realmSet$syncEbookList_statusCd(null);
            } else {
                objProxy.realmSet$syncEbookList_statusCd((String) json.getString("syncEbookList_statusCd"));
            }
        }
        if (json.has("syncEbookList_regDt")) {
            if (json.isNull("syncEbookList_regDt")) {
                objProxy.realmSet$syncEbookList_regDt(null);
            } else {
                objProxy.realmSet$syncEbookList_regDt((String) json.getString("syncEbookList_regDt"));
            }
        }
        if (json.has("syncLastPage_seq")) {
            if (json.isNull("syncLastPage_seq")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_seq' to null.");
            } else {
                objProxy.realmSet$syncLastPage_seq((int) json.getInt("syncLastPage_seq"));
            }
        }
        if (json.has("syncLastPage_syncType")) {
            if (json.isNull("syncLastPage_syncType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_syncType' to null.");
            } else {
                objProxy.realmSet$syncLastPage_syncType((int) json.getInt("syncLastPage_syncType"));
            }
        }
        if (json.has("syncLastPage_chapterNo")) {
            if (json.isNull("syncLastPage_chapterNo")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_chapterNo' to null.");
            } else {
                objProxy.realmSet$syncLastPage_chapterNo((int) json.getInt("syncLastPage_chapterNo"));
            }
        }
        // A JSON null here is still passed to the setter. Because this column is required, the
        // setter throws IllegalArgumentException; the same happens for syncLastPage_statusCd and
        // syncLastPage_regDt.
        if (json.has("syncLastPage_startPath")) {
            if (json.isNull("syncLastPage_startPath")) {
                objProxy.realmSet$syncLastPage_startPath(null);
            } else {
                objProxy.realmSet$syncLastPage_startPath((String) json.getString("syncLastPage_startPath"));
            }
        }
        if (json.has("syncLastPage_startOffset")) {
            if (json.isNull("syncLastPage_startOffset")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_startOffset' to null.");
            } else {
                objProxy.realmSet$syncLastPage_startOffset((int) json.getInt("syncLastPage_startOffset"));
            }
        }
        if (json.has("syncLastPage_statusCd")) {
            if (json.isNull("syncLastPage_statusCd")) {
                objProxy.realmSet$syncLastPage_statusCd(null);
            } else {
                objProxy.realmSet$syncLastPage_statusCd((String) json.getString("syncLastPage_statusCd"));
            }
        }
        if (json.has("syncLastPage_regDt")) {
            if (json.isNull("syncLastPage_regDt")) {
                objProxy.realmSet$syncLastPage_regDt(null);
            } else {
                objProxy.realmSet$syncLastPage_regDt((String) json.getString("syncLastPage_regDt"));
            }
        }
        if (json.has("syncStatusList_syncLastPage_lastUpdateDate")) {
            if (json.isNull("syncStatusList_syncLastPage_lastUpdateDate")) {
                objProxy.realmSet$syncStatusList_syncLastPage_lastUpdateDate(null);
            } else {
                objProxy.realmSet$syncStatusList_syncLastPage_lastUpdateDate((String) json.getString("syncStatusList_syncLastPage_lastUpdateDate"));
            }
        }
        if (json.has("syncStatusList_lastReadPercent_lastUpdateDate")) {
            if (json.isNull("syncStatusList_lastReadPercent_lastUpdateDate")) {
                objProxy.realmSet$syncStatusList_lastReadPercent_lastUpdateDate(null);
            } else {
                objProxy.realmSet$syncStatusList_lastReadPercent_lastUpdateDate((String) json.getString("syncStatusList_lastReadPercent_lastUpdateDate"));
            }
        }
        if (json.has("syncStatusList_favor_lastUpdateDate")) {
            if (json.isNull("syncStatusList_favor_lastUpdateDate")) {
                objProxy.realmSet$syncStatusList_favor_lastUpdateDate(null);
            } else {
                objProxy.realmSet$syncStatusList_favor_lastUpdateDate((String) json.getString("syncStatusList_favor_lastUpdateDate"));
            }
        }
        if (json.has("syncStatusList_finishReadDate_lastUpdateDate")) {
            if (json.isNull("syncStatusList_finishReadDate_lastUpdateDate")) {
                objProxy.realmSet$syncStatusList_finishReadDate_lastUpdateDate(null);
            } else {
                objProxy.realmSet$syncStatusList_finishReadDate_lastUpdateDate((String) json.getString("syncStatusList_finishReadDate_lastUpdateDate"));
            }
        }
        // pk is never written in the field writes above; it was fixed when the row was found or
        // created.
        return obj;
    }

    /**
     * Parses one JSON object from a stream into an unmanaged SyncInfo and then copies it into the
     * realm with copyToRealm. Unlike the JSONObject variant, it has no update path. pk may appear
     * anywhere in the object, because its presence is checked only after the loop.
     */
    @SuppressWarnings("cast")
    public static SyncInfo createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // A plain SyncInfo, not a proxy: fields are filled on the Java object and become a row
        // only at copyToRealm.
        SyncInfo obj = new SyncInfo();
        final com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxyInterface objProxy = (com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxyInterface) obj;
        boolean hasPk = false;
        // JsonReader.beginObject requires the next token to start an object; any other token makes
        // the reader throw before a field is read.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("syncEbookList_seq")) {
                // The null is consumed with skipValue before the throw, so the reader is already
                // past the value when the exception propagates.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'syncEbookList_seq' to null.");
                } else {
                    // JsonReader.nextInt throws NumberFormatException for a value such as 1.5 that
                    // cannot be represented exactly as an int.
                    objProxy.realmSet$syncEbookList_seq((int) reader.nextInt());
                }
            } else if (name.equals("syncEbookList_favor")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'syncEbookList_favor' to null.");
                } else {
                    objProxy.realmSet$syncEbookList_favor((int) reader.nextInt());
                }
            } else if (name.equals("syncEbookList_lastReadPercent")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'syncEbookList_lastReadPercent' to null.");
                } else {
                    // JsonReader.nextDouble also parses a string token as a double, so "0.5" is
                    // accepted here just like 0.5.
                    objProxy.realmSet$syncEbookList_lastReadPercent((double) reader.nextDouble());
                }
            } else if (name.equals("syncEbookList_finishRead")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'syncEbookList_finishRead' to null.");
                } else {
                    objProxy.realmSet$syncEbookList_finishRead((int) reader.nextInt());
                }
            } else if (name.equals("syncEbookList_finishReadCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'syncEbookList_finishReadCount' to null.");
                } else {
                    objProxy.realmSet$syncEbookList_finishReadCount((int) reader.nextInt());
                }
            } else if (name.equals("syncEbookList_finishReadDate")) {
                // For nullable strings a JSON null is consumed and stored as null instead of
                // raising an error.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$syncEbookList_finishReadDate(null);
                } else {
                    objProxy.realmSet$syncEbookList_finishReadDate((String) reader.nextString());
                }
            } else if (name.equals("syncEbookList_statusCd")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$syncEbookList_statusCd(null);
                } else {
                    objProxy.realmSet$syncEbookList_statusCd((String) reader.nextString());
                }
            } else if (name.equals("syncEbookList_regDt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$syncEbookList_regDt(null);
                } else {
                    objProxy.realmSet$syncEbookList_regDt((String) reader.nextString());
                }
            } else if (name.equals("syncLastPage_seq")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_seq' to null.");
                } else {
                    objProxy.realmSet$syncLastPage_seq((int) reader.nextInt());
                }
            } else if (name.equals("syncLastPage_syncType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_syncType' to null.");
                } else {
                    objProxy.realmSet$syncLastPage_syncType((int) reader.nextInt());
                }
            } else if (name.equals("syncLastPage_chapterNo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_chapterNo' to null.");
                } else {
                    objProxy.realmSet$syncLastPage_chapterNo((int) reader.nextInt());
                }
            } else if (name.equals("syncLastPage_startPath")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$syncLastPage_startPath(null);
                } else {
                    objProxy.realmSet$syncLastPage_startPath((String) reader.nextString());
                }
            } else if (name.equals("syncLastPage_startOffset")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_startOffset' to null.");
                } else {
                    objProxy.realmSet$syncLastPage_startOffset((int) reader.nextInt());
                }
            } else if (name.equals("syncLastPage_statusCd")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$syncLastPage_statusCd(null);
                } else {
                    objProxy.realmSet$syncLastPage_statusCd((String) reader.nextString());
                }
            } else if (name.equals("syncLastPage_regDt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$syncLastPage_regDt(null);
                } else {
                    objProxy.realmSet$syncLastPage_regDt((String) reader.nextString());
                }
            } else if (name.equals("syncStatusList_syncLastPage_lastUpdateDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$syncStatusList_syncLastPage_lastUpdateDate(null);
                } else {
                    objProxy.realmSet$syncStatusList_syncLastPage_lastUpdateDate((String) reader.nextString());
                }
            } else if (name.equals("syncStatusList_lastReadPercent_lastUpdateDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$syncStatusList_lastReadPercent_lastUpdateDate(null);
                } else {
                    objProxy.realmSet$syncStatusList_lastReadPercent_lastUpdateDate((String) reader.nextString());
                }
            } else if (name.equals("syncStatusList_favor_lastUpdateDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$syncStatusList_favor_lastUpdateDate(null);
                } else {
                    objProxy.realmSet$syncStatusList_favor_lastUpdateDate((String) reader.nextString());
                }
            } else if (name.equals("syncStatusList_finishReadDate_lastUpdateDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$syncStatusList_finishReadDate_lastUpdateDate(null);
                } else {
                    objProxy.realmSet$syncStatusList_finishReadDate_lastUpdateDate((String) reader.nextString());
                }
            } else if (name.equals("pk")) {
                // pk is set on the unmanaged object, including an explicit null. hasPk only
                // records that the key was present, whatever its value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$pk(null);
                } else {
                    objProxy.realmSet$pk((String) reader.nextString());
                }
                hasPk = true;
            } else {
                // Unknown names are skipped together with their whole value, so extra JSON fields
                // are ignored rather than rejected.
                reader.skipValue();
            }
        }
        reader.endObject();
        // A missing pk is detected only after the whole object has been read, so this exception
        // comes after endObject.
        if (!hasPk) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'pk'.");
        }
        // The managed result of copyToRealm is returned, not the unmanaged obj built above.
        return realm.copyToRealm(obj);
    }

    /**
     * Binds a new proxy to an existing row and clears the per-thread context right after
     * construction, so the next proxy on this thread starts from a fresh context.
     */
    private static com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(SyncInfo.class), false, Collections.<String> emptyList());
        io.realm.com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxy obj = new io.realm.com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Returns a managed SyncInfo for the given object. A proxy already in this realm is returned
     * unchanged, and one from another thread is refused. Otherwise the cache is checked first.
     * With update true the pk is then looked up: a hit is refreshed through update, while a miss,
     * or update false, goes through copy and creates a new row.
     */
    public static SyncInfo copyOrUpdate(Realm realm, SyncInfoColumnInfo columnInfo, SyncInfo object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // A proxy without a realm is treated like an unmanaged object and falls through to the
            // copy logic.
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // The thread check comes before the path check, so even a proxy of the same file
                // opened on another thread is refused.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // The same file path means the object already lives here, so nothing is copied and
                // the same instance comes back.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to managed results within one copy operation, so a source
        // met twice yields the same managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (SyncInfo) cachedRealmObject;
        }

        SyncInfo realmObject = null;
        // canUpdate starts as update and drops to false when no row has the pk, which sends the
        // object to copy.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(SyncInfo.class);
            long pkColumnIndex = columnInfo.pkIndex;
            String value = ((com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxyInterface) object).realmGet$pk();
            // The pk is read from the source object, and a row matches only on an equal string.
            long rowIndex = table.findFirstString(pkColumnIndex, value);
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    // Bound with acceptDefaultValue false and no excluded fields, and cleared in
                    // finally even if construction throws.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxy();
                    // The cache entry is written before update runs, so the mapping already exists
                    // while the fields are refreshed.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // update overwrites every column of the matched row; copy creates a new row with all
        // columns set at once.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row from an unmanaged object in one step. All twenty values, pk included, are
     * loaded into an OsObjectBuilder, the row is created, and a proxy bound to it is cached
     * against the source and returned. A cache hit returns the earlier result, so no second row is
     * made.
     */
    public static SyncInfo copy(Realm realm, SyncInfoColumnInfo columnInfo, SyncInfo newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (SyncInfo) cachedRealmObject;
        }

        com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxyInterface realmObjectSource = (com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxyInterface) newObject;

        Table table = realm.getTable(SyncInfo.class);
        // The flags are passed to the builder unchanged, and the column bound comes from
        // maxColumnIndexValue.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all non-"object reference" fields
        builder.addInteger(columnInfo.syncEbookList_seqIndex, realmObjectSource.realmGet$syncEbookList_seq());
        builder.addInteger(columnInfo.syncEbookList_favorIndex, realmObjectSource.realmGet$syncEbookList_favor());
        builder.addDouble(columnInfo.syncEbookList_lastReadPercentIndex, realmObjectSource.realmGet$syncEbookList_lastReadPercent());
        builder.addInteger(columnInfo.syncEbookList_finishReadIndex, realmObjectSource.realmGet$syncEbookList_finishRead());
        builder.addInteger(columnInfo.syncEbookList_finishReadCountIndex, realmObjectSource.realmGet$syncEbookList_finishReadCount());
        builder.addString(columnInfo.syncEbookList_finishReadDateIndex, realmObjectSource.realmGet$syncEbookList_finishReadDate());
        builder.addString(columnInfo.syncEbookList_statusCdIndex, realmObjectSource.realmGet$syncEbookList_statusCd());
        builder.addString(columnInfo.syncEbookList_regDtIndex, realmObjectSource.realmGet$syncEbookList_regDt());
        builder.addInteger(columnInfo.syncLastPage_seqIndex, realmObjectSource.realmGet$syncLastPage_seq());
        builder.addInteger(columnInfo.syncLastPage_syncTypeIndex, realmObjectSource.realmGet$syncLastPage_syncType());
        builder.addInteger(columnInfo.syncLastPage_chapterNoIndex, realmObjectSource.realmGet$syncLastPage_chapterNo());
        builder.addString(columnInfo.syncLastPage_startPathIndex, realmObjectSource.realmGet$syncLastPage_startPath());
        builder.addInteger(columnInfo.syncLastPage_startOffsetIndex, realmObjectSource.realmGet$syncLastPage_startOffset());
        builder.addString(columnInfo.syncLastPage_statusCdIndex, realmObjectSource.realmGet$syncLastPage_statusCd());
        builder.addString(columnInfo.syncLastPage_regDtIndex, realmObjectSource.realmGet$syncLastPage_regDt());
        builder.addString(columnInfo.syncStatusList_syncLastPage_lastUpdateDateIndex, realmObjectSource.realmGet$syncStatusList_syncLastPage_lastUpdateDate());
        builder.addString(columnInfo.syncStatusList_lastReadPercent_lastUpdateDateIndex, realmObjectSource.realmGet$syncStatusList_lastReadPercent_lastUpdateDate());
        builder.addString(columnInfo.syncStatusList_favor_lastUpdateDateIndex, realmObjectSource.realmGet$syncStatusList_favor_lastUpdateDate());
        builder.addString(columnInfo.syncStatusList_finishReadDate_lastUpdateDateIndex, realmObjectSource.realmGet$syncStatusList_finishReadDate_lastUpdateDate());
        // pk goes into the same builder as the other columns, so the row is created with its key
        // already set.
        builder.addString(columnInfo.pkIndex, realmObjectSource.realmGet$pk());

        // Create the underlying object and cache it.
        Row row = builder.createNewObject();
        // The proxy is bound to the row the builder has just created.
        io.realm.com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxy realmObjectCopy = newProxyInstance(realm, row);
        // Caching the proxy by its source lets a later copy of the same source return this proxy
        // instead of creating another row.
        cache.put(newObject, realmObjectCopy);

        return realmObjectCopy;
    }

    /**
     * Writes one object straight to the table through native calls, without building a proxy, and
     * returns its row index. A proxy already in this realm returns its own row index. Otherwise a
     * row is created for the pk, and an existing row with that pk is reported as a duplicate.
     */
    public static long insert(Realm realm, SyncInfo object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(SyncInfo.class);
        // The native table pointer is fetched once and reused by every set call on this row.
        long tableNativePtr = table.getNativePtr();
        SyncInfoColumnInfo columnInfo = (SyncInfoColumnInfo) realm.getSchema().getColumnInfo(SyncInfo.class);
        long pkColumnIndex = columnInfo.pkIndex;
        com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxyInterface syncInfoRealmProxyInterface = (com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxyInterface) object;
        String primaryKeyValue = syncInfoRealmProxyInterface.realmGet$pk();
        long rowIndex = Table.NO_MATCH;
        // A null pk skips the lookup, so a new row is always requested for it.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            // createRowWithPrimaryKey returns the new row's index, which every set call below
            // targets.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            // insert reports an existing key as a duplicate; insertOrUpdate reuses the matched row
            // instead.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The object's row index is cached before its fields are written.
        cache.put(object, rowIndex);
        // The final false on each native set means the value is not written as a default.
        Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_seqIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncEbookList_seq(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_favorIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncEbookList_favor(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.syncEbookList_lastReadPercentIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncEbookList_lastReadPercent(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_finishReadIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncEbookList_finishRead(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_finishReadCountIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncEbookList_finishReadCount(), false);
        String realmGet$syncEbookList_finishReadDate = syncInfoRealmProxyInterface.realmGet$syncEbookList_finishReadDate();
        // Null strings are skipped rather than written, because the row has just been created.
        // insertOrUpdate writes them explicitly because it can land on a row that already holds a
        // value.
        if (realmGet$syncEbookList_finishReadDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncEbookList_finishReadDateIndex, rowIndex, realmGet$syncEbookList_finishReadDate, false);
        }
        String realmGet$syncEbookList_statusCd = syncInfoRealmProxyInterface.realmGet$syncEbookList_statusCd();
        if (realmGet$syncEbookList_statusCd != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncEbookList_statusCdIndex, rowIndex, realmGet$syncEbookList_statusCd, false);
        }
        String realmGet$syncEbookList_regDt = syncInfoRealmProxyInterface.realmGet$syncEbookList_regDt();
        if (realmGet$syncEbookList_regDt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncEbookList_regDtIndex, rowIndex, realmGet$syncEbookList_regDt, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_seqIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncLastPage_seq(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_syncTypeIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncLastPage_syncType(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_chapterNoIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncLastPage_chapterNo(), false);
        String realmGet$syncLastPage_startPath = syncInfoRealmProxyInterface.realmGet$syncLastPage_startPath();
        if (realmGet$syncLastPage_startPath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncLastPage_startPathIndex, rowIndex, realmGet$syncLastPage_startPath, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_startOffsetIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncLastPage_startOffset(), false);
        String realmGet$syncLastPage_statusCd = syncInfoRealmProxyInterface.realmGet$syncLastPage_statusCd();
        if (realmGet$syncLastPage_statusCd != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncLastPage_statusCdIndex, rowIndex, realmGet$syncLastPage_statusCd, false);
        }
        String realmGet$syncLastPage_regDt = syncInfoRealmProxyInterface.realmGet$syncLastPage_regDt();
        if (realmGet$syncLastPage_regDt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncLastPage_regDtIndex, rowIndex, realmGet$syncLastPage_regDt, false);
        }
        String realmGet$syncStatusList_syncLastPage_lastUpdateDate = syncInfoRealmProxyInterface.realmGet$syncStatusList_syncLastPage_lastUpdateDate();
        if (realmGet$syncStatusList_syncLastPage_lastUpdateDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_syncLastPage_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_syncLastPage_lastUpdateDate, false);
        }
        String realmGet$syncStatusList_lastReadPercent_lastUpdateDate = syncInfoRealmProxyInterface.realmGet$syncStatusList_lastReadPercent_lastUpdateDate();
        if (realmGet$syncStatusList_lastReadPercent_lastUpdateDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_lastReadPercent_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_lastReadPercent_lastUpdateDate, false);
        }
        String realmGet$syncStatusList_favor_lastUpdateDate = syncInfoRealmProxyInterface.realmGet$syncStatusList_favor_lastUpdateDate();
        if (realmGet$syncStatusList_favor_lastUpdateDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_favor_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_favor_lastUpdateDate, false);
        }
        String realmGet$syncStatusList_finishReadDate_lastUpdateDate = syncInfoRealmProxyInterface.realmGet$syncStatusList_finishReadDate_lastUpdateDate();
        if (realmGet$syncStatusList_finishReadDate_lastUpdateDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_finishReadDate_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_finishReadDate_lastUpdateDate, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insert: the table, native pointer and column info are fetched once for the
     * whole iterator. Cached objects are skipped, and a proxy already in this realm is cached with
     * its own row index. Every other object gets a new row, or a duplicate-key report, exactly as
     * in the single-object insert.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(SyncInfo.class);
        long tableNativePtr = table.getNativePtr();
        SyncInfoColumnInfo columnInfo = (SyncInfoColumnInfo) realm.getSchema().getColumnInfo(SyncInfo.class);
        long pkColumnIndex = columnInfo.pkIndex;
        while (objects.hasNext()) {
            SyncInfo object = (SyncInfo) objects.next();
            // An object that occurs more than once in the iterator is written only once.
            if(cache.containsKey(object)) {
                continue;
            }
            // Managed objects of this realm are not rewritten. Their row index is cached so that
            // later lookups in the same operation find them.
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxyInterface syncInfoRealmProxyInterface = (com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxyInterface) object;
            String primaryKeyValue = syncInfoRealmProxyInterface.realmGet$pk();
            long rowIndex = Table.NO_MATCH;
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
            }
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
            } else {
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_seqIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncEbookList_seq(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_favorIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncEbookList_favor(), false);
            Table.nativeSetDouble(tableNativePtr, columnInfo.syncEbookList_lastReadPercentIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncEbookList_lastReadPercent(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_finishReadIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncEbookList_finishRead(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_finishReadCountIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncEbookList_finishReadCount(), false);
            String realmGet$syncEbookList_finishReadDate = syncInfoRealmProxyInterface.realmGet$syncEbookList_finishReadDate();
            if (realmGet$syncEbookList_finishReadDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.syncEbookList_finishReadDateIndex, rowIndex, realmGet$syncEbookList_finishReadDate, false);
            }
            String realmGet$syncEbookList_statusCd = syncInfoRealmProxyInterface.realmGet$syncEbookList_statusCd();
            if (realmGet$syncEbookList_statusCd != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.syncEbookList_statusCdIndex, rowIndex, realmGet$syncEbookList_statusCd, false);
            }
            String realmGet$syncEbookList_regDt = syncInfoRealmProxyInterface.realmGet$syncEbookList_regDt();
            if (realmGet$syncEbookList_regDt != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.syncEbookList_regDtIndex, rowIndex, realmGet$syncEbookList_regDt, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_seqIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncLastPage_seq(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_syncTypeIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncLastPage_syncType(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_chapterNoIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncLastPage_chapterNo(), false);
            String realmGet$syncLastPage_startPath = syncInfoRealmProxyInterface.realmGet$syncLastPage_startPath();
            if (realmGet$syncLastPage_startPath != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.syncLastPage_startPathIndex, rowIndex, realmGet$syncLastPage_startPath, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_startOffsetIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncLastPage_startOffset(), false);
            String realmGet$syncLastPage_statusCd = syncInfoRealmProxyInterface.realmGet$syncLastPage_statusCd();
            if (realmGet$syncLastPage_statusCd != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.syncLastPage_statusCdIndex, rowIndex, realmGet$syncLastPage_statusCd, false);
            }
            String realmGet$syncLastPage_regDt = syncInfoRealmProxyInterface.realmGet$syncLastPage_regDt();
            if (realmGet$syncLastPage_regDt != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.syncLastPage_regDtIndex, rowIndex, realmGet$syncLastPage_regDt, false);
            }
            String realmGet$syncStatusList_syncLastPage_lastUpdateDate = syncInfoRealmProxyInterface.realmGet$syncStatusList_syncLastPage_lastUpdateDate();
            if (realmGet$syncStatusList_syncLastPage_lastUpdateDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_syncLastPage_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_syncLastPage_lastUpdateDate, false);
            }
            String realmGet$syncStatusList_lastReadPercent_lastUpdateDate = syncInfoRealmProxyInterface.realmGet$syncStatusList_lastReadPercent_lastUpdateDate();
            if (realmGet$syncStatusList_lastReadPercent_lastUpdateDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_lastReadPercent_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_lastReadPercent_lastUpdateDate, false);
            }
            String realmGet$syncStatusList_favor_lastUpdateDate = syncInfoRealmProxyInterface.realmGet$syncStatusList_favor_lastUpdateDate();
            if (realmGet$syncStatusList_favor_lastUpdateDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_favor_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_favor_lastUpdateDate, false);
            }
            String realmGet$syncStatusList_finishReadDate_lastUpdateDate = syncInfoRealmProxyInterface.realmGet$syncStatusList_finishReadDate_lastUpdateDate();
            if (realmGet$syncStatusList_finishReadDate_lastUpdateDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_finishReadDate_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_finishReadDate_lastUpdateDate, false);
            }
        }
    }

    /**
     * Like insert, except that a row already holding the pk is reused and overwritten instead of
     * reported. Calling it twice with the same key leaves one row holding the second call's
     * values.
     */
    public static long insertOrUpdate(Realm realm, SyncInfo object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(SyncInfo.class);
        long tableNativePtr = table.getNativePtr();
        SyncInfoColumnInfo columnInfo = (SyncInfoColumnInfo) realm.getSchema().getColumnInfo(SyncInfo.class);
        long pkColumnIndex = columnInfo.pkIndex;
        com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxyInterface syncInfoRealmProxyInterface = (com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxyInterface) object;
        String primaryKeyValue = syncInfoRealmProxyInterface.realmGet$pk();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Only a miss creates a row; a hit keeps the index that was found.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_seqIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncEbookList_seq(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_favorIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncEbookList_favor(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.syncEbookList_lastReadPercentIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncEbookList_lastReadPercent(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_finishReadIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncEbookList_finishRead(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_finishReadCountIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncEbookList_finishReadCount(), false);
        String realmGet$syncEbookList_finishReadDate = syncInfoRealmProxyInterface.realmGet$syncEbookList_finishReadDate();
        if (realmGet$syncEbookList_finishReadDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncEbookList_finishReadDateIndex, rowIndex, realmGet$syncEbookList_finishReadDate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.syncEbookList_finishReadDateIndex, rowIndex, false);
        }
        String realmGet$syncEbookList_statusCd = syncInfoRealmProxyInterface.realmGet$syncEbookList_statusCd();
        if (realmGet$syncEbookList_statusCd != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncEbookList_statusCdIndex, rowIndex, realmGet$syncEbookList_statusCd, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.syncEbookList_statusCdIndex, rowIndex, false);
        }
        String realmGet$syncEbookList_regDt = syncInfoRealmProxyInterface.realmGet$syncEbookList_regDt();
        if (realmGet$syncEbookList_regDt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncEbookList_regDtIndex, rowIndex, realmGet$syncEbookList_regDt, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.syncEbookList_regDtIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_seqIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncLastPage_seq(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_syncTypeIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncLastPage_syncType(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_chapterNoIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncLastPage_chapterNo(), false);
        String realmGet$syncLastPage_startPath = syncInfoRealmProxyInterface.realmGet$syncLastPage_startPath();
        if (realmGet$syncLastPage_startPath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncLastPage_startPathIndex, rowIndex, realmGet$syncLastPage_startPath, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.syncLastPage_startPathIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_startOffsetIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncLastPage_startOffset(), false);
        String realmGet$syncLastPage_statusCd = syncInfoRealmProxyInterface.realmGet$syncLastPage_statusCd();
        if (realmGet$syncLastPage_statusCd != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncLastPage_statusCdIndex, rowIndex, realmGet$syncLastPage_statusCd, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.syncLastPage_statusCdIndex, rowIndex, false);
        }
        String realmGet$syncLastPage_regDt = syncInfoRealmProxyInterface.realmGet$syncLastPage_regDt();
        if (realmGet$syncLastPage_regDt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncLastPage_regDtIndex, rowIndex, realmGet$syncLastPage_regDt, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.syncLastPage_regDtIndex, rowIndex, false);
        }
        String realmGet$syncStatusList_syncLastPage_lastUpdateDate = syncInfoRealmProxyInterface.realmGet$syncStatusList_syncLastPage_lastUpdateDate();
        if (realmGet$syncStatusList_syncLastPage_lastUpdateDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_syncLastPage_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_syncLastPage_lastUpdateDate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.syncStatusList_syncLastPage_lastUpdateDateIndex, rowIndex, false);
        }
        String realmGet$syncStatusList_lastReadPercent_lastUpdateDate = syncInfoRealmProxyInterface.realmGet$syncStatusList_lastReadPercent_lastUpdateDate();
        if (realmGet$syncStatusList_lastReadPercent_lastUpdateDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_lastReadPercent_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_lastReadPercent_lastUpdateDate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.syncStatusList_lastReadPercent_lastUpdateDateIndex, rowIndex, false);
        }
        String realmGet$syncStatusList_favor_lastUpdateDate = syncInfoRealmProxyInterface.realmGet$syncStatusList_favor_lastUpdateDate();
        if (realmGet$syncStatusList_favor_lastUpdateDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_favor_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_favor_lastUpdateDate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.syncStatusList_favor_lastUpdateDateIndex, rowIndex, false);
        }
        String realmGet$syncStatusList_finishReadDate_lastUpdateDate = syncInfoRealmProxyInterface.realmGet$syncStatusList_finishReadDate_lastUpdateDate();
        if (realmGet$syncStatusList_finishReadDate_lastUpdateDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_finishReadDate_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_finishReadDate_lastUpdateDate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.syncStatusList_finishReadDate_lastUpdateDateIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate. It uses the same skip rules as the bulk insert and, for each
     * object, the same overwrite-or-create logic, including the explicit null writes.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(SyncInfo.class);
        long tableNativePtr = table.getNativePtr();
        SyncInfoColumnInfo columnInfo = (SyncInfoColumnInfo) realm.getSchema().getColumnInfo(SyncInfo.class);
        long pkColumnIndex = columnInfo.pkIndex;
        while (objects.hasNext()) {
            SyncInfo object = (SyncInfo) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxyInterface syncInfoRealmProxyInterface = (com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxyInterface) object;
            String primaryKeyValue = syncInfoRealmProxyInterface.realmGet$pk();
            long rowIndex = Table.NO_MATCH;
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
            }
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
            }
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_seqIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncEbookList_seq(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_favorIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncEbookList_favor(), false);
            Table.nativeSetDouble(tableNativePtr, columnInfo.syncEbookList_lastReadPercentIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncEbookList_lastReadPercent(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_finishReadIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncEbookList_finishRead(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_finishReadCountIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncEbookList_finishReadCount(), false);
            String realmGet$syncEbookList_finishReadDate = syncInfoRealmProxyInterface.realmGet$syncEbookList_finishReadDate();
            if (realmGet$syncEbookList_finishReadDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.syncEbookList_finishReadDateIndex, rowIndex, realmGet$syncEbookList_finishReadDate, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.syncEbookList_finishReadDateIndex, rowIndex, false);
            }
            String realmGet$syncEbookList_statusCd = syncInfoRealmProxyInterface.realmGet$syncEbookList_statusCd();
            if (realmGet$syncEbookList_statusCd != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.syncEbookList_statusCdIndex, rowIndex, realmGet$syncEbookList_statusCd, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.syncEbookList_statusCdIndex, rowIndex, false);
            }
            String realmGet$syncEbookList_regDt = syncInfoRealmProxyInterface.realmGet$syncEbookList_regDt();
            if (realmGet$syncEbookList_regDt != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.syncEbookList_regDtIndex, rowIndex, realmGet$syncEbookList_regDt, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.syncEbookList_regDtIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_seqIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncLastPage_seq(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_syncTypeIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncLastPage_syncType(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_chapterNoIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncLastPage_chapterNo(), false);
            String realmGet$syncLastPage_startPath = syncInfoRealmProxyInterface.realmGet$syncLastPage_startPath();
            if (realmGet$syncLastPage_startPath != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.syncLastPage_startPathIndex, rowIndex, realmGet$syncLastPage_startPath, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.syncLastPage_startPathIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_startOffsetIndex, rowIndex, syncInfoRealmProxyInterface.realmGet$syncLastPage_startOffset(), false);
            String realmGet$syncLastPage_statusCd = syncInfoRealmProxyInterface.realmGet$syncLastPage_statusCd();
            if (realmGet$syncLastPage_statusCd != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.syncLastPage_statusCdIndex, rowIndex, realmGet$syncLastPage_statusCd, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.syncLastPage_statusCdIndex, rowIndex, false);
            }
            String realmGet$syncLastPage_regDt = syncInfoRealmProxyInterface.realmGet$syncLastPage_regDt();
            if (realmGet$syncLastPage_regDt != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.syncLastPage_regDtIndex, rowIndex, realmGet$syncLastPage_regDt, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.syncLastPage_regDtIndex, rowIndex, false);
            }
            String realmGet$syncStatusList_syncLastPage_lastUpdateDate = syncInfoRealmProxyInterface.realmGet$syncStatusList_syncLastPage_lastUpdateDate();
            if (realmGet$syncStatusList_syncLastPage_lastUpdateDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_syncLastPage_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_syncLastPage_lastUpdateDate, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.syncStatusList_syncLastPage_lastUpdateDateIndex, rowIndex, false);
            }
            String realmGet$syncStatusList_lastReadPercent_lastUpdateDate = syncInfoRealmProxyInterface.realmGet$syncStatusList_lastReadPercent_lastUpdateDate();
            if (realmGet$syncStatusList_lastReadPercent_lastUpdateDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_lastReadPercent_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_lastReadPercent_lastUpdateDate, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.syncStatusList_lastReadPercent_lastUpdateDateIndex, rowIndex, false);
            }
            String realmGet$syncStatusList_favor_lastUpdateDate = syncInfoRealmProxyInterface.realmGet$syncStatusList_favor_lastUpdateDate();
            if (realmGet$syncStatusList_favor_lastUpdateDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_favor_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_favor_lastUpdateDate, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.syncStatusList_favor_lastUpdateDateIndex, rowIndex, false);
            }
            String realmGet$syncStatusList_finishReadDate_lastUpdateDate = syncInfoRealmProxyInterface.realmGet$syncStatusList_finishReadDate_lastUpdateDate();
            if (realmGet$syncStatusList_finishReadDate_lastUpdateDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_finishReadDate_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_finishReadDate_lastUpdateDate, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.syncStatusList_finishReadDate_lastUpdateDateIndex, rowIndex, false);
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed SyncInfo. The cache maps each managed object to its
     * copy together with the shallowest depth at which it was filled. A null object or a depth
     * beyond maxDepth gives null. SyncInfo has no object links, so depth affects only that check
     * and the cache bookkeeping.
     */
    public static SyncInfo createDetachedCopy(SyncInfo realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // With maxDepth 0, a call at currentDepth 0 copies the object while a call at currentDepth
        // 1 returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        SyncInfo unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new SyncInfo();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // A copy filled at the same or a shallower depth is reused as is. For example,
            // minDepth 1 with currentDepth 2 returns the cached copy unchanged.
            if (currentDepth >= cachedObject.minDepth) {
                return (SyncInfo) cachedObject.object;
            }
            unmanagedObject = (SyncInfo) cachedObject.object;
            // A shallower visit refills the existing copy and lowers minDepth: minDepth 2 with
            // currentDepth 1 rewrites the fields and stores 1.
            cachedObject.minDepth = currentDepth;
        }
        com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxyInterface unmanagedCopy = (com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxyInterface) unmanagedObject;
        com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxyInterface realmSource = (com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxyInterface) realmObject;
        // Each field is read through the managed source's getter, so each read performs that
        // getter's validity check.
        unmanagedCopy.realmSet$syncEbookList_seq(realmSource.realmGet$syncEbookList_seq());
        unmanagedCopy.realmSet$syncEbookList_favor(realmSource.realmGet$syncEbookList_favor());
        unmanagedCopy.realmSet$syncEbookList_lastReadPercent(realmSource.realmGet$syncEbookList_lastReadPercent());
        unmanagedCopy.realmSet$syncEbookList_finishRead(realmSource.realmGet$syncEbookList_finishRead());
        unmanagedCopy.realmSet$syncEbookList_finishReadCount(realmSource.realmGet$syncEbookList_finishReadCount());
        unmanagedCopy.realmSet$syncEbookList_finishReadDate(realmSource.realmGet$syncEbookList_finishReadDate());
        unmanagedCopy.realmSet$syncEbookList_statusCd(realmSource.realmGet$syncEbookList_statusCd());
        unmanagedCopy.realmSet$syncEbookList_regDt(realmSource.realmGet$syncEbookList_regDt());
        unmanagedCopy.realmSet$syncLastPage_seq(realmSource.realmGet$syncLastPage_seq());
        unmanagedCopy.realmSet$syncLastPage_syncType(realmSource.realmGet$syncLastPage_syncType());
        unmanagedCopy.realmSet$syncLastPage_chapterNo(realmSource.realmGet$syncLastPage_chapterNo());
        unmanagedCopy.realmSet$syncLastPage_startPath(realmSource.realmGet$syncLastPage_startPath());
        unmanagedCopy.realmSet$syncLastPage_startOffset(realmSource.realmGet$syncLastPage_startOffset());
        unmanagedCopy.realmSet$syncLastPage_statusCd(realmSource.realmGet$syncLastPage_statusCd());
        unmanagedCopy.realmSet$syncLastPage_regDt(realmSource.realmGet$syncLastPage_regDt());
        unmanagedCopy.realmSet$syncStatusList_syncLastPage_lastUpdateDate(realmSource.realmGet$syncStatusList_syncLastPage_lastUpdateDate());
        unmanagedCopy.realmSet$syncStatusList_lastReadPercent_lastUpdateDate(realmSource.realmGet$syncStatusList_lastReadPercent_lastUpdateDate());
        unmanagedCopy.realmSet$syncStatusList_favor_lastUpdateDate(realmSource.realmGet$syncStatusList_favor_lastUpdateDate());
        unmanagedCopy.realmSet$syncStatusList_finishReadDate_lastUpdateDate(realmSource.realmGet$syncStatusList_finishReadDate_lastUpdateDate());
        // pk is set through the unmanaged object's own setter, not through the proxy setter that
        // refuses changes after construction.
        unmanagedCopy.realmSet$pk(realmSource.realmGet$pk());

        return unmanagedObject;
    }

    /**
     * Refreshes an existing managed row from a source object. All twenty columns, pk included, are
     * loaded into a builder and written over the row with updateExistingObject. The managed
     * realmObject passed in is returned, not the source.
     */
    static SyncInfo update(Realm realm, SyncInfoColumnInfo columnInfo, SyncInfo realmObject, SyncInfo newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxyInterface realmObjectCopy = (com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxyInterface) realmObject;
        com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxyInterface realmObjectSource = (com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxyInterface) newObject;
        Table table = realm.getTable(SyncInfo.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all non-"object reference" fields
        builder.addInteger(columnInfo.syncEbookList_seqIndex, realmObjectSource.realmGet$syncEbookList_seq());
        builder.addInteger(columnInfo.syncEbookList_favorIndex, realmObjectSource.realmGet$syncEbookList_favor());
        builder.addDouble(columnInfo.syncEbookList_lastReadPercentIndex, realmObjectSource.realmGet$syncEbookList_lastReadPercent());
        builder.addInteger(columnInfo.syncEbookList_finishReadIndex, realmObjectSource.realmGet$syncEbookList_finishRead());
        builder.addInteger(columnInfo.syncEbookList_finishReadCountIndex, realmObjectSource.realmGet$syncEbookList_finishReadCount());
        builder.addString(columnInfo.syncEbookList_finishReadDateIndex, realmObjectSource.realmGet$syncEbookList_finishReadDate());
        builder.addString(columnInfo.syncEbookList_statusCdIndex, realmObjectSource.realmGet$syncEbookList_statusCd());
        builder.addString(columnInfo.syncEbookList_regDtIndex, realmObjectSource.realmGet$syncEbookList_regDt());
        builder.addInteger(columnInfo.syncLastPage_seqIndex, realmObjectSource.realmGet$syncLastPage_seq());
        builder.addInteger(columnInfo.syncLastPage_syncTypeIndex, realmObjectSource.realmGet$syncLastPage_syncType());
        builder.addInteger(columnInfo.syncLastPage_chapterNoIndex, realmObjectSource.realmGet$syncLastPage_chapterNo());
        builder.addString(columnInfo.syncLastPage_startPathIndex, realmObjectSource.realmGet$syncLastPage_startPath());
        builder.addInteger(columnInfo.syncLastPage_startOffsetIndex, realmObjectSource.realmGet$syncLastPage_startOffset());
        builder.addString(columnInfo.syncLastPage_statusCdIndex, realmObjectSource.realmGet$syncLastPage_statusCd());
        builder.addString(columnInfo.syncLastPage_regDtIndex, realmObjectSource.realmGet$syncLastPage_regDt());
        builder.addString(columnInfo.syncStatusList_syncLastPage_lastUpdateDateIndex, realmObjectSource.realmGet$syncStatusList_syncLastPage_lastUpdateDate());
        builder.addString(columnInfo.syncStatusList_lastReadPercent_lastUpdateDateIndex, realmObjectSource.realmGet$syncStatusList_lastReadPercent_lastUpdateDate());
        builder.addString(columnInfo.syncStatusList_favor_lastUpdateDateIndex, realmObjectSource.realmGet$syncStatusList_favor_lastUpdateDate());
        builder.addString(columnInfo.syncStatusList_finishReadDate_lastUpdateDateIndex, realmObjectSource.realmGet$syncStatusList_finishReadDate_lastUpdateDate());
        // pk is loaded too; when called from copyOrUpdate it is the same value that located this
        // row.
        builder.addString(columnInfo.pkIndex, realmObjectSource.realmGet$pk());

        // Writes the collected values into the existing row instead of creating a new one, so
        // realmObject stays bound to the same row.
        builder.updateExistingObject();
        return realmObject;
    }

    /**
     * Lists every field as {name:value} pairs inside "SyncInfo = proxy[...]". An invalid object
     * gives "Invalid object" without calling any getter.
     */
    @Override
    public String toString() {
        // Checked first because each getter below performs its own validity check and would
        // otherwise throw.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("SyncInfo = proxy[");
        stringBuilder.append("{syncEbookList_seq:");
        stringBuilder.append(realmGet$syncEbookList_seq());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncEbookList_favor:");
        stringBuilder.append(realmGet$syncEbookList_favor());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncEbookList_lastReadPercent:");
        stringBuilder.append(realmGet$syncEbookList_lastReadPercent());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncEbookList_finishRead:");
        stringBuilder.append(realmGet$syncEbookList_finishRead());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncEbookList_finishReadCount:");
        stringBuilder.append(realmGet$syncEbookList_finishReadCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncEbookList_finishReadDate:");
        // Nullable strings print as the literal null. Each getter is called twice here, once for
        // the test and once for the value.
        stringBuilder.append(realmGet$syncEbookList_finishReadDate() != null ? realmGet$syncEbookList_finishReadDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncEbookList_statusCd:");
        stringBuilder.append(realmGet$syncEbookList_statusCd() != null ? realmGet$syncEbookList_statusCd() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncEbookList_regDt:");
        stringBuilder.append(realmGet$syncEbookList_regDt() != null ? realmGet$syncEbookList_regDt() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncLastPage_seq:");
        stringBuilder.append(realmGet$syncLastPage_seq());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncLastPage_syncType:");
        stringBuilder.append(realmGet$syncLastPage_syncType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncLastPage_chapterNo:");
        stringBuilder.append(realmGet$syncLastPage_chapterNo());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncLastPage_startPath:");
        // Required strings are appended directly, with no null test.
        stringBuilder.append(realmGet$syncLastPage_startPath());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncLastPage_startOffset:");
        stringBuilder.append(realmGet$syncLastPage_startOffset());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncLastPage_statusCd:");
        stringBuilder.append(realmGet$syncLastPage_statusCd());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncLastPage_regDt:");
        stringBuilder.append(realmGet$syncLastPage_regDt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncStatusList_syncLastPage_lastUpdateDate:");
        stringBuilder.append(realmGet$syncStatusList_syncLastPage_lastUpdateDate() != null ? realmGet$syncStatusList_syncLastPage_lastUpdateDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncStatusList_lastReadPercent_lastUpdateDate:");
        stringBuilder.append(realmGet$syncStatusList_lastReadPercent_lastUpdateDate() != null ? realmGet$syncStatusList_lastReadPercent_lastUpdateDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncStatusList_favor_lastUpdateDate:");
        stringBuilder.append(realmGet$syncStatusList_favor_lastUpdateDate() != null ? realmGet$syncStatusList_favor_lastUpdateDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncStatusList_finishReadDate_lastUpdateDate:");
        stringBuilder.append(realmGet$syncStatusList_finishReadDate_lastUpdateDate() != null ? realmGet$syncStatusList_finishReadDate_lastUpdateDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pk:");
        stringBuilder.append(realmGet$pk());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines realm path, table name and row index with the factors 17 and 31, so it agrees with
     * equals, which compares the same three values. If both names hashed to 0 and the row were 5,
     * the steps would give 527, then 16337, then 506452.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by xoring its high and low halves. Row 4294967303
        // has high half 1 and low half 7, which gives 6.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they are bound to the same row, meaning the same realm path, the
     * same table name and the same row index. Field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The classes must match exactly, so a plain SyncInfo never equals a proxy, even with
        // identical values.
        if (o == null || getClass() != o.getClass()) return false;

        com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxy aSyncInfo = (com_quavolio_ebook_fourth_db_data_SyncInfoRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aSyncInfo.proxyState.getRealm$realm().getPath();
        // The comparison handles null on both sides: two null paths count as equal, and a single
        // null path makes the proxies unequal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aSyncInfo.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row index is compared last, after path and table name; two rows of the same table differ
        // only here.
        if (proxyState.getRow$realm().getIndex() != aSyncInfo.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }
}
