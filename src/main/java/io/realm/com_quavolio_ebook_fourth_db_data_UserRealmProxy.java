/*
 * Stores and retrieves User objects as rows of a Realm "User" table. Each field getter and setter
 * on an instance of this subclass works on the row's columns through a Row, and the static helpers
 * create, copy, insert and detach whole User rows. UserColumnInfo resolves the 17 column names to
 * column indexes once per schema, and each proxy pairs that with a ProxyState that holds its
 * Realm, Row and construction flags. Proxies are made through newProxyInstance, which places the
 * Realm, Row and column info in the thread's BaseRealm.objectContext just long enough for
 * realm$injectObjectContext to read them. Data comes in from a JSONObject, a JsonReader stream or
 * an unmanaged User (copy, insert, insertOrUpdate), and goes out as an unmanaged snapshot through
 * createDetachedCopy. Each field getter calls checkIfValid on the owning Realm before it reads, so
 * a proxy is only usable while that Realm passes that check.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.quavolio.ebook.fourth.db.data.User;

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

public class com_quavolio_ebook_fourth_db_data_UserRealmProxy extends User
        implements RealmObjectProxy,
                com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface {

    /**
     * Holds the column index of each of the 17 persisted User fields, resolved against the "User"
     * object schema of the opened Realm. Accessors, copy and the insert methods address columns
     * only through these indexes, so they follow whatever position the schema gives each column.
     */
    static final class UserColumnInfo extends ColumnInfo {
        /**
         * Each ...Index field holds the value addColumnDetails returned for the field of the same
         * name, and is passed as the column argument to every Row and Table call that touches that
         * field.
         */
        long userIdIndex;
        long userNoIndex;
        long storeIdIndex;
        long auth_TokenIndex;
        long user_NmIndex;
        long user_Lvl_CodeIndex;
        long user_Lvl_NmIndex;
        long user_SexIndex;
        long user_AgeIndex;
        long user_Age_GroupIndex;
        long user_Addr_CodeIndex;
        long user_Addr_NmIndex;
        long last_Ord_DtsIndex;
        long goods_NmIndex;
        long bookClub_Str_DtsIndex;
        long bookClub_End_DtsIndex;
        long use_YnIndex;
        /**
         * Largest column index in the User object schema, read from getMaxColumnIndex; copy hands
         * it to OsObjectBuilder together with the table.
         */
        long maxColumnIndexValue;

        UserColumnInfo(OsSchemaInfo schemaInfo) {
            // The 17 passed to ColumnInfo equals the number of addColumnDetails calls below, so
            // adding or removing a field means changing both the count and the list.
            super(17);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("User");
            // addColumnDetails registers the Java field name and the internal column name, which
            // are identical for each field here, and returns that column's index in the User
            // object schema.
            this.userIdIndex = addColumnDetails("userId", "userId", objectSchemaInfo);
            this.userNoIndex = addColumnDetails("userNo", "userNo", objectSchemaInfo);
            this.storeIdIndex = addColumnDetails("storeId", "storeId", objectSchemaInfo);
            this.auth_TokenIndex = addColumnDetails("auth_Token", "auth_Token", objectSchemaInfo);
            this.user_NmIndex = addColumnDetails("user_Nm", "user_Nm", objectSchemaInfo);
            this.user_Lvl_CodeIndex = addColumnDetails("user_Lvl_Code", "user_Lvl_Code", objectSchemaInfo);
            this.user_Lvl_NmIndex = addColumnDetails("user_Lvl_Nm", "user_Lvl_Nm", objectSchemaInfo);
            this.user_SexIndex = addColumnDetails("user_Sex", "user_Sex", objectSchemaInfo);
            this.user_AgeIndex = addColumnDetails("user_Age", "user_Age", objectSchemaInfo);
            this.user_Age_GroupIndex = addColumnDetails("user_Age_Group", "user_Age_Group", objectSchemaInfo);
            this.user_Addr_CodeIndex = addColumnDetails("user_Addr_Code", "user_Addr_Code", objectSchemaInfo);
            this.user_Addr_NmIndex = addColumnDetails("user_Addr_Nm", "user_Addr_Nm", objectSchemaInfo);
            this.last_Ord_DtsIndex = addColumnDetails("last_Ord_Dts", "last_Ord_Dts", objectSchemaInfo);
            this.goods_NmIndex = addColumnDetails("goods_Nm", "goods_Nm", objectSchemaInfo);
            this.bookClub_Str_DtsIndex = addColumnDetails("bookClub_Str_Dts", "bookClub_Str_Dts", objectSchemaInfo);
            this.bookClub_End_DtsIndex = addColumnDetails("bookClub_End_Dts", "bookClub_End_Dts", objectSchemaInfo);
            this.use_YnIndex = addColumnDetails("use_Yn", "use_Yn", objectSchemaInfo);
            // Read after all columns are registered, from the same object schema info that
            // supplied the indexes above.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Used by copy(boolean): the base constructor receives src and the mutable flag, then
         * copy(src, this) fills the per-field indexes, which the base constructor has no knowledge
         * of.
         */
        UserColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            // Returns a new UserColumnInfo holding the same indexes, with the requested
            // mutability.
            return new UserColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both casts throw ClassCastException if either argument is the ColumnInfo of a
            // different model, so callers must pass UserColumnInfo on both sides.
            final UserColumnInfo src = (UserColumnInfo) rawSrc;
            final UserColumnInfo dst = (UserColumnInfo) rawDst;
            dst.userIdIndex = src.userIdIndex;
            dst.userNoIndex = src.userNoIndex;
            dst.storeIdIndex = src.storeIdIndex;
            dst.auth_TokenIndex = src.auth_TokenIndex;
            dst.user_NmIndex = src.user_NmIndex;
            dst.user_Lvl_CodeIndex = src.user_Lvl_CodeIndex;
            dst.user_Lvl_NmIndex = src.user_Lvl_NmIndex;
            dst.user_SexIndex = src.user_SexIndex;
            dst.user_AgeIndex = src.user_AgeIndex;
            dst.user_Age_GroupIndex = src.user_Age_GroupIndex;
            dst.user_Addr_CodeIndex = src.user_Addr_CodeIndex;
            dst.user_Addr_NmIndex = src.user_Addr_NmIndex;
            dst.last_Ord_DtsIndex = src.last_Ord_DtsIndex;
            dst.goods_NmIndex = src.goods_NmIndex;
            dst.bookClub_Str_DtsIndex = src.bookClub_Str_DtsIndex;
            dst.bookClub_End_DtsIndex = src.bookClub_End_DtsIndex;
            dst.use_YnIndex = src.use_YnIndex;
            // Copied with the indexes; a copy without it would pass 0 to OsObjectBuilder in copy.
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class is initialised; getExpectedObjectSchemaInfo hands out this same
     * instance on each call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set by realm$injectObjectContext from the thread's object context; until then it is null and
     * every accessor that reads an index from it would throw NullPointerException.
     */
    private UserColumnInfo columnInfo;
    /**
     * Holds this proxy's Realm, Row, the accept-default-value flag and the excluded field list;
     * realm$injectObjectContext treats a non-null value as proof that injection has already
     * happened.
     */
    private ProxyState<User> proxyState;

    /**
     * Dereferences proxyState, so it depends on realm$injectObjectContext having run before this
     * line; newProxyInstance fills the thread's object context right before invoking this
     * constructor. Marking construction finished moves every setter from its under-construction
     * branch to the checked branch that calls checkIfValid.
     */
    com_quavolio_ebook_fourth_db_data_UserRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Later calls return here, so a proxy reads the object context only once and cannot be
        // rebound to another row by a context set later on the same thread.
        if (this.proxyState != null) {
            return;
        }

        // The context is a per-thread value that newProxyInstance sets just before construction
        // and clears right after; the column info cast assumes it was set for User.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (UserColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<User>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // The acceptDefaultValue flag decides whether setter calls made while construction is in
        // progress reach the row or are dropped; newProxyInstance sets it to false.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // Excluded field names are stored on the state as received; newProxyInstance passes an
        // empty list.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public String realmGet$userId() {
        // The validity check comes before the read, so a Realm that fails checkIfValid raises an
        // exception here rather than returning a value from the row.
        proxyState.getRealm$realm().checkIfValid();
        // The cast to String has no effect at runtime; userId is declared required in the expected
        // schema, so the column is not expected to hold null.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.userIdIndex);
    }

    /**
     * Writes userId into the row; null is rejected on both paths because the column is required,
     * unless the under-construction path drops the call first.
     */
    public void realmSet$userId(String value) {
        // During construction no Realm validity check is made; when defaults are not accepted the
        // value is discarded here, before the null check, so even a null passes silently.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'userId' to null.");
            }
            // The write goes through the Table with the row's index and a final true, which marks
            // it as a default value set during construction instead of an ordinary set.
            row.getTable().setString(columnInfo.userIdIndex, row.getIndex(), value, true);
            return;
        }

        // Ordinary path after construction: validity check first, then the null check, then the
        // Row write, so a null on an unusable Realm reports the Realm problem.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'userId' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.userIdIndex, value);
    }

    /**
     * getLong returns the stored 64-bit value and the cast keeps its low 32 bits; anything written
     * by realmSet$userNo fits, e.g. -5 is stored as -5L and read back as -5.
     */
    public int realmGet$userNo() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.userNoIndex);
    }

    /**
     * An int value needs no null check; both branches store it widened to long, so 42 ends up as
     * 42L either way.
     */
    public void realmSet$userNo(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // As with the string fields, the construction-time write goes through the Table and is
            // flagged as a default value.
            row.getTable().setLong(columnInfo.userNoIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // The explicit widening to long matches the Row API; no range check is needed going this
        // direction.
        proxyState.getRow$realm().setLong(columnInfo.userNoIndex, (long) value);
    }

    /**
     * Same checked read as userId, against storeIdIndex.
     */
    @SuppressWarnings("cast")
    public String realmGet$storeId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.storeIdIndex);
    }

    /**
     * Same two-branch pattern as realmSet$userId; storeId is required, so a null throws
     * IllegalArgumentException unless construction discards the call first.
     */
    public void realmSet$storeId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'storeId' to null.");
            }
            row.getTable().setString(columnInfo.storeIdIndex, row.getIndex(), value, true);
            return;
        }

        // After construction the Realm is checked before the null test, in the same order as the
        // other string setters.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'storeId' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.storeIdIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$auth_Token() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.auth_TokenIndex);
    }

    /**
     * Same pattern again; the exception message names the field, so a failure during a JSON import
     * shows which key carried the null.
     */
    public void realmSet$auth_Token(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'auth_Token' to null.");
            }
            row.getTable().setString(columnInfo.auth_TokenIndex, row.getIndex(), value, true);
            return;
        }

        // Ordinary path: the write goes to the Row, which targets the same cell the Table call
        // above would for this row.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'auth_Token' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.auth_TokenIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$user_Nm() {
        // Checked read of user_Nm from user_NmIndex.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.user_NmIndex);
    }

    /**
     * Same required-string rules as the setters above; an empty string is accepted, only null is
     * rejected.
     */
    public void realmSet$user_Nm(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'user_Nm' to null.");
            }
            row.getTable().setString(columnInfo.user_NmIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'user_Nm' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.user_NmIndex, value);
    }

    /**
     * Checked read of user_Lvl_Code; the value is returned as stored, with no lookup against any
     * code list.
     */
    @SuppressWarnings("cast")
    public String realmGet$user_Lvl_Code() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.user_Lvl_CodeIndex);
    }

    /**
     * Same required-string setter pattern, writing to user_Lvl_CodeIndex.
     */
    public void realmSet$user_Lvl_Code(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'user_Lvl_Code' to null.");
            }
            row.getTable().setString(columnInfo.user_Lvl_CodeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'user_Lvl_Code' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.user_Lvl_CodeIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$user_Lvl_Nm() {
        // Checked read of user_Lvl_Nm from user_Lvl_NmIndex.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.user_Lvl_NmIndex);
    }

    /**
     * Same pattern; nothing ties this value to user_Lvl_Code, each is written on its own.
     */
    public void realmSet$user_Lvl_Nm(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'user_Lvl_Nm' to null.");
            }
            row.getTable().setString(columnInfo.user_Lvl_NmIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'user_Lvl_Nm' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.user_Lvl_NmIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$user_Sex() {
        // Checked read of user_Sex; the column is a plain STRING, so no set of allowed values is
        // enforced here.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.user_SexIndex);
    }

    /**
     * Same required-string setter pattern for user_Sex.
     */
    public void realmSet$user_Sex(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'user_Sex' to null.");
            }
            row.getTable().setString(columnInfo.user_SexIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'user_Sex' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.user_SexIndex, value);
    }

    /**
     * Same low-32-bit narrowing as realmGet$userNo; for example a stored 4294967297 would read
     * back as 1, though values written through the int setter always fit.
     */
    public int realmGet$user_Age() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.user_AgeIndex);
    }

    /**
     * Stores user_Age as a long; there is no range check, so negative values are written as given.
     */
    public void realmSet$user_Age(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.user_AgeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.user_AgeIndex, (long) value);
    }

    /**
     * Checked read of user_Age_Group, narrowed from long to int like the other integer getters.
     */
    public int realmGet$user_Age_Group() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.user_Age_GroupIndex);
    }

    /**
     * user_Age_Group is written independently; nothing here derives it from user_Age.
     */
    public void realmSet$user_Age_Group(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.user_Age_GroupIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.user_Age_GroupIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public String realmGet$user_Addr_Code() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.user_Addr_CodeIndex);
    }

    /**
     * Same required-string setter pattern for user_Addr_Code.
     */
    public void realmSet$user_Addr_Code(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'user_Addr_Code' to null.");
            }
            row.getTable().setString(columnInfo.user_Addr_CodeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'user_Addr_Code' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.user_Addr_CodeIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$user_Addr_Nm() {
        // Checked read of user_Addr_Nm.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.user_Addr_NmIndex);
    }

    /**
     * Same pattern; user_Addr_Nm and user_Addr_Code are set independently.
     */
    public void realmSet$user_Addr_Nm(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'user_Addr_Nm' to null.");
            }
            row.getTable().setString(columnInfo.user_Addr_NmIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'user_Addr_Nm' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.user_Addr_NmIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$last_Ord_Dts() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.last_Ord_DtsIndex);
    }

    /**
     * Same required-string setter pattern; the text is stored exactly as given, with no format
     * check.
     */
    public void realmSet$last_Ord_Dts(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'last_Ord_Dts' to null.");
            }
            row.getTable().setString(columnInfo.last_Ord_DtsIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'last_Ord_Dts' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.last_Ord_DtsIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$goods_Nm() {
        // Checked read of goods_Nm.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.goods_NmIndex);
    }

    /**
     * Same required-string setter pattern for goods_Nm.
     */
    public void realmSet$goods_Nm(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'goods_Nm' to null.");
            }
            row.getTable().setString(columnInfo.goods_NmIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'goods_Nm' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.goods_NmIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$bookClub_Str_Dts() {
        // Returns bookClub_Str_Dts as stored text.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.bookClub_Str_DtsIndex);
    }

    /**
     * Same required-string setter pattern; no ordering against bookClub_End_Dts is checked.
     */
    public void realmSet$bookClub_Str_Dts(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'bookClub_Str_Dts' to null.");
            }
            row.getTable().setString(columnInfo.bookClub_Str_DtsIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'bookClub_Str_Dts' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.bookClub_Str_DtsIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$bookClub_End_Dts() {
        // Returns bookClub_End_Dts as stored text.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.bookClub_End_DtsIndex);
    }

    /**
     * Same required-string setter pattern for bookClub_End_Dts.
     */
    public void realmSet$bookClub_End_Dts(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'bookClub_End_Dts' to null.");
            }
            row.getTable().setString(columnInfo.bookClub_End_DtsIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'bookClub_End_Dts' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.bookClub_End_DtsIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$use_Yn() {
        // Returns use_Yn as stored; the column is a STRING, so any text, not only a single letter,
        // can be held.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.use_YnIndex);
    }

    /**
     * Same required-string setter pattern; this is the last of the 17 field setters.
     */
    public void realmSet$use_Yn(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'use_Yn' to null.");
            }
            row.getTable().setString(columnInfo.use_YnIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'use_Yn' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.use_YnIndex, value);
    }

    /**
     * Builds the schema this class expects for "User": 17 persisted properties, no computed ones,
     * no primary key and no indexed column, with every property required. userNo, user_Age and
     * user_Age_Group are INTEGER; the other 14 are STRING.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The Builder gets the class name plus capacities of 17 persisted and 0 computed
        // properties.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("User", 17, 0);
        // Arguments: primary key, indexed, required
        builder.addPersistedProperty("userId", RealmFieldType.STRING, false, false, true);
        // INTEGER columns match the int accessors; required means the getters never have a null to
        // turn into an int.
        builder.addPersistedProperty("userNo", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("storeId", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("auth_Token", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("user_Nm", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("user_Lvl_Code", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("user_Lvl_Nm", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("user_Sex", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("user_Age", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("user_Age_Group", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("user_Addr_Code", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("user_Addr_Nm", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("last_Ord_Dts", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("goods_Nm", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("bookClub_Str_Dts", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("bookClub_End_Dts", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("use_Yn", RealmFieldType.STRING, false, false, true);
        // The built info is kept in expectedObjectSchemaInfo and reused.
        return builder.build();
    }

    /**
     * Same shared instance on every call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * A new UserColumnInfo is built per call, resolving indexes against the schema passed in.
     */
    public static UserColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new UserColumnInfo(schemaInfo);
    }

    /**
     * "User" is also the name UserColumnInfo looks up in the schema and the prefix toString
     * prints.
     */
    public static String getSimpleClassName() {
        return "User";
    }

    /**
     * Exposes the internal table class name as a compile-time constant.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "User";
    }

    /**
     * Creates a managed User row first, then applies each JSON key that is present through the
     * proxy setters; keys not present leave the column as creation left it, and unrelated keys are
     * ignored.
     */
    @SuppressWarnings("cast")
    public static User createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // With no excluded fields, no column is left out when the object is created.
        final List<String> excludeFields = Collections.<String> emptyList();
        // The true argument asks createObjectInternal to accept default values while the new
        // object is constructed.
        User obj = realm.createObjectInternal(User.class, true, excludeFields);

        // Cast to the accessor interface so the realmSet$ methods can be invoked; the later
        // repeated casts to the same type change nothing.
        final com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface objProxy = (com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) obj;
        if (json.has("userId")) {
            // A JSON null for a string key is forwarded to the setter, which throws
            // IllegalArgumentException because the column is required.
            if (json.isNull("userId")) {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$userId(null);
            } else {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$userId((String) json.getString("userId"));
            }
        }
        // Integer keys refuse a JSON null right here rather than going through the setter; getInt
        // throws JSONException when the value cannot be read as a number.
        if (json.has("userNo")) {
            if (json.isNull("userNo")) {
                // Thrown after the row was already created above; the values applied before this
                // key stay on it.
                throw new IllegalArgumentException("Trying to set non-nullable field 'userNo' to null.");
            } else {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$userNo((int) json.getInt("userNo"));
            }
        }
        // Present string values are read with getString, which also turns a non-string JSON value
        // such as a number into its text.
        if (json.has("storeId")) {
            if (json.isNull("storeId")) {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$storeId(null);
            } else {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$storeId((String) json.getString("storeId"));
            }
        }
        // auth_Token follows the same present, null or value handling as the other string keys.
        if (json.has("auth_Token")) {
            if (json.isNull("auth_Token")) {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$auth_Token(null);
            } else {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$auth_Token((String) json.getString("auth_Token"));
            }
        }
        // Same handling for user_Nm.
        if (json.has("user_Nm")) {
            if (json.isNull("user_Nm")) {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Nm(null);
            } else {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Nm((String) json.getString("user_Nm"));
            }
        }
        if (json.has("user_Lvl_Code")) {
            if (json.isNull("user_Lvl_Code")) {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Lvl_Code(null);
            } else {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Lvl_Code((String) json.getString("user_Lvl_Code"));
            }
        }
        if (json.has("user_Lvl_Nm")) {
            if (json.isNull("user_Lvl_Nm")) {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Lvl_Nm(null);
            } else {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Lvl_Nm((String) json.getString("user_Lvl_Nm"));
            }
        }
        if (json.has("user_Sex")) {
            if (json.isNull("user_Sex")) {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Sex(null);
            } else {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Sex((String) json.getString("user_Sex"));
            }
        }
        // user_Age and user_Age_Group get the same null rejection as userNo.
        if (json.has("user_Age")) {
            if (json.isNull("user_Age")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'user_Age' to null.");
            } else {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Age((int) json.getInt("user_Age"));
            }
        }
        if (json.has("user_Age_Group")) {
            if (json.isNull("user_Age_Group")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'user_Age_Group' to null.");
            } else {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Age_Group((int) json.getInt("user_Age_Group"));
            }
        }
        // From here the remaining keys are strings handled the same way as storeId.
        if (json.has("user_Addr_Code")) {
            if (json.isNull("user_Addr_Code")) {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Addr_Code(null);
            } else {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Addr_Code((String) json.getString("user_Addr_Code"));
            }
        }
        if (json.has("user_Addr_Nm")) {
            if (json.isNull("user_Addr_Nm")) {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Addr_Nm(null);
            } else {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Addr_Nm((String) json.getString("user_Addr_Nm"));
            }
        }
        if (json.has("last_Ord_Dts")) {
            if (json.isNull("last_Ord_Dts")) {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$last_Ord_Dts(null);
            } else {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$last_Ord_Dts((String) json.getString("last_Ord_Dts"));
            }
        }
        if (json.has("goods_Nm")) {
            if (json.isNull("goods_Nm")) {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$goods_Nm(null);
            } else {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$goods_Nm((String) json.getString("goods_Nm"));
            }
        }
        if (json.has("bookClub_Str_Dts")) {
            if (json.isNull("bookClub_Str_Dts")) {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$bookClub_Str_Dts(null);
            } else {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$bookClub_Str_Dts((String) json.getString("bookClub_Str_Dts"));
            }
        }
        if (json.has("bookClub_End_Dts")) {
            if (json.isNull("bookClub_End_Dts")) {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$bookClub_End_Dts(null);
            } else {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$bookClub_End_Dts((String) json.getString("bookClub_End_Dts"));
            }
        }
        // Last key handled; any other key in the JSON has no effect.
        if (json.has("use_Yn")) {
            if (json.isNull("use_Yn")) {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$use_Yn(null);
            } else {
                ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$use_Yn((String) json.getString("use_Yn"));
            }
        }
        // Returns the managed object, whose columns reflect the keys processed above.
        return obj;
    }

    /**
     * Parses one JSON object from the stream into a plain User and then copies it into the Realm
     * with copyToRealm, so no row is made in this method until the whole object has been read.
     */
    @SuppressWarnings("cast")
    public static User createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // A new User not tied to any Realm, so the setter calls below do not touch a table.
        User obj = new User();
        final com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface objProxy = (com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) obj;
        // beginObject requires the next token to start an object; otherwise JsonReader throws an
        // exception.
        reader.beginObject();
        // Keys are handled in the order they appear; if a key repeats, its later value overwrites
        // the earlier one on the object.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("userId")) {
                // peek looks at the value without consuming it, and the null must be skipped
                // explicitly so the reader moves on to the next name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$userId(null);
                } else {
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$userId((String) reader.nextString());
                }
            } else if (name.equals("userNo")) {
                // The null is consumed before the throw, but parsing stops here and nothing is
                // copied into the Realm.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'userNo' to null.");
                } else {
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$userNo((int) reader.nextInt());
                }
            } else if (name.equals("storeId")) {
                // String keys read their value with nextString; a null is passed on to the setter
                // as null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$storeId(null);
                } else {
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$storeId((String) reader.nextString());
                }
            } else if (name.equals("auth_Token")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$auth_Token(null);
                } else {
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$auth_Token((String) reader.nextString());
                }
            } else if (name.equals("user_Nm")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Nm(null);
                } else {
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Nm((String) reader.nextString());
                }
            } else if (name.equals("user_Lvl_Code")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Lvl_Code(null);
                } else {
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Lvl_Code((String) reader.nextString());
                }
            } else if (name.equals("user_Lvl_Nm")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Lvl_Nm(null);
                } else {
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Lvl_Nm((String) reader.nextString());
                }
            } else if (name.equals("user_Sex")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Sex(null);
                } else {
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Sex((String) reader.nextString());
                }
            } else if (name.equals("user_Age")) {
                // user_Age rejects null the same way as userNo; a non-null value is read with
                // nextInt, which throws if the token is not an int.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'user_Age' to null.");
                } else {
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Age((int) reader.nextInt());
                }
            } else if (name.equals("user_Age_Group")) {
                // Same null rejection for user_Age_Group.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'user_Age_Group' to null.");
                } else {
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Age_Group((int) reader.nextInt());
                }
            } else if (name.equals("user_Addr_Code")) {
                // Remaining string keys follow the same pattern as storeId.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Addr_Code(null);
                } else {
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Addr_Code((String) reader.nextString());
                }
            } else if (name.equals("user_Addr_Nm")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Addr_Nm(null);
                } else {
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$user_Addr_Nm((String) reader.nextString());
                }
            } else if (name.equals("last_Ord_Dts")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$last_Ord_Dts(null);
                } else {
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$last_Ord_Dts((String) reader.nextString());
                }
            } else if (name.equals("goods_Nm")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$goods_Nm(null);
                } else {
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$goods_Nm((String) reader.nextString());
                }
            } else if (name.equals("bookClub_Str_Dts")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$bookClub_Str_Dts(null);
                } else {
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$bookClub_Str_Dts((String) reader.nextString());
                }
            } else if (name.equals("bookClub_End_Dts")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$bookClub_End_Dts(null);
                } else {
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$bookClub_End_Dts((String) reader.nextString());
                }
            } else if (name.equals("use_Yn")) {
                // Last known key.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$use_Yn(null);
                } else {
                    ((com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) objProxy).realmSet$use_Yn((String) reader.nextString());
                }
            } else {
                // Unknown keys are skipped together with their whole value, nested objects and
                // arrays included.
                reader.skipValue();
            }
        }
        // Consumes the closing brace; the reader is left positioned after this object.
        reader.endObject();
        // copyToRealm creates the row from the plain object and returns the managed proxy.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed User for object: the object itself when a Realm at the same path already
     * manages it, the proxy recorded in cache when this import has already copied it, otherwise a
     * new row built by copy.
     */
    public static User copyOrUpdate(Realm realm, UserColumnInfo columnInfo, User object,
            boolean update, Map<RealmModel, RealmObjectProxy> cache,
            Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            // A proxy whose state has no Realm is handled like a plain object and goes on to the
            // cache check and copying.
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = objectProxy.realmGet$proxyState().getRealm$realm();
                // An object managed by a Realm on another thread is refused before the paths are
                // compared.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same thread and same file path means the object already lives here, so it is
                // returned without making a row.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // cache maps each source object to the proxy made for it during this operation, so passing
        // the same User twice yields one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (User) cachedRealmObject;
        }
        // All remaining cases produce a new row.
        return copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Reads all 17 values from newObject, writes them as one new row through OsObjectBuilder and
     * wraps the row in a fresh proxy. Existing rows are never looked up, so each call not answered
     * by the cache adds a row.
     */
    public static User copy(Realm realm, UserColumnInfo columnInfo, User newObject,
            boolean update, Map<RealmModel, RealmObjectProxy> cache,
            Set<ImportFlag> flags) {
        // Checked again because copy can be reached without going through copyOrUpdate.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (User) cachedRealmObject;
        }

        // The source may be a plain User or a proxy of another Realm; both are read through the
        // same getters.
        com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface realmObjectSource = (com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) newObject;

        Table table = realm.getTable(User.class);
        // The builder gathers values by column index and writes them all when createNewObject
        // runs; flags are passed to it unchanged.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.userIdIndex, realmObjectSource.realmGet$userId());
        // Integer fields are added from the int getters; the string fields are added as the
        // getters return them.
        builder.addInteger(columnInfo.userNoIndex, realmObjectSource.realmGet$userNo());
        builder.addString(columnInfo.storeIdIndex, realmObjectSource.realmGet$storeId());
        builder.addString(columnInfo.auth_TokenIndex, realmObjectSource.realmGet$auth_Token());
        builder.addString(columnInfo.user_NmIndex, realmObjectSource.realmGet$user_Nm());
        builder.addString(columnInfo.user_Lvl_CodeIndex, realmObjectSource.realmGet$user_Lvl_Code());
        builder.addString(columnInfo.user_Lvl_NmIndex, realmObjectSource.realmGet$user_Lvl_Nm());
        builder.addString(columnInfo.user_SexIndex, realmObjectSource.realmGet$user_Sex());
        builder.addInteger(columnInfo.user_AgeIndex, realmObjectSource.realmGet$user_Age());
        builder.addInteger(columnInfo.user_Age_GroupIndex, realmObjectSource.realmGet$user_Age_Group());
        builder.addString(columnInfo.user_Addr_CodeIndex, realmObjectSource.realmGet$user_Addr_Code());
        builder.addString(columnInfo.user_Addr_NmIndex, realmObjectSource.realmGet$user_Addr_Nm());
        builder.addString(columnInfo.last_Ord_DtsIndex, realmObjectSource.realmGet$last_Ord_Dts());
        builder.addString(columnInfo.goods_NmIndex, realmObjectSource.realmGet$goods_Nm());
        builder.addString(columnInfo.bookClub_Str_DtsIndex, realmObjectSource.realmGet$bookClub_Str_Dts());
        builder.addString(columnInfo.bookClub_End_DtsIndex, realmObjectSource.realmGet$bookClub_End_Dts());
        // All 17 columns are set before the row is created, in the same order as the schema
        // declaration.
        builder.addString(columnInfo.use_YnIndex, realmObjectSource.realmGet$use_Yn());

        // Create the underlying object and cache its proxy
        Row row = builder.createNewObject();
        // newProxyInstance wraps the new row with this Realm's column info.
        com_quavolio_ebook_fourth_db_data_UserRealmProxy realmObjectCopy = newProxyInstance(realm, row);
        // Keyed by the source object, so later references to it in the same operation resolve to
        // this proxy instead of another row.
        cache.put(newObject, realmObjectCopy);

        return realmObjectCopy;
    }

    /**
     * Builds an unmanaged User holding a snapshot of realmObject's current values; cache shares
     * copies across one traversal. Returns null when realmObject is null or currentDepth is past
     * maxDepth.
     */
    public static User createDetachedCopy(User realmObject, int currentDepth,
            int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // For example with maxDepth 0, a call at depth 0 copies and a call at depth 1 returns
        // null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // see if it's already in cache
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        User unmanagedObject;
        // The cache entry remembers the shallowest depth at which this object has been copied.
        if (cachedObject != null) {
            // reuse cached object or recreate it because it was encountered at a lower depth
            if (currentDepth >= cachedObject.minDepth) {
                // Already copied at this depth or a shallower one, e.g. minDepth 1 and
                // currentDepth 2, so the earlier copy is returned unchanged.
                return (User)cachedObject.object;
            } else {
                // Reached at a shallower depth than before, e.g. minDepth 2 and currentDepth 1:
                // the same copy is reused, minDepth drops to 1, and its fields are filled again
                // below.
                unmanagedObject = (User)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            // First visit: the new object is cached with the current depth before its fields are
            // filled.
            unmanagedObject = new User();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface unmanagedCopy = (com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) unmanagedObject;
        com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface realmSource = (com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) realmObject;
        // Each source getter runs checkIfValid when the source is a proxy, so its Realm must still
        // pass that check; the setters write only to the unmanaged copy.
        unmanagedCopy.realmSet$userId(realmSource.realmGet$userId());
        unmanagedCopy.realmSet$userNo(realmSource.realmGet$userNo());
        unmanagedCopy.realmSet$storeId(realmSource.realmGet$storeId());
        unmanagedCopy.realmSet$auth_Token(realmSource.realmGet$auth_Token());
        unmanagedCopy.realmSet$user_Nm(realmSource.realmGet$user_Nm());
        unmanagedCopy.realmSet$user_Lvl_Code(realmSource.realmGet$user_Lvl_Code());
        unmanagedCopy.realmSet$user_Lvl_Nm(realmSource.realmGet$user_Lvl_Nm());
        unmanagedCopy.realmSet$user_Sex(realmSource.realmGet$user_Sex());
        unmanagedCopy.realmSet$user_Age(realmSource.realmGet$user_Age());
        unmanagedCopy.realmSet$user_Age_Group(realmSource.realmGet$user_Age_Group());
        unmanagedCopy.realmSet$user_Addr_Code(realmSource.realmGet$user_Addr_Code());
        unmanagedCopy.realmSet$user_Addr_Nm(realmSource.realmGet$user_Addr_Nm());
        unmanagedCopy.realmSet$last_Ord_Dts(realmSource.realmGet$last_Ord_Dts());
        unmanagedCopy.realmSet$goods_Nm(realmSource.realmGet$goods_Nm());
        unmanagedCopy.realmSet$bookClub_Str_Dts(realmSource.realmGet$bookClub_Str_Dts());
        unmanagedCopy.realmSet$bookClub_End_Dts(realmSource.realmGet$bookClub_End_Dts());
        unmanagedCopy.realmSet$use_Yn(realmSource.realmGet$use_Yn());

        // The copy has no link to the Realm, so later changes to the row do not reach it.
        return unmanagedObject;
    }

    /**
     * Makes a proxy for row: sets the thread's object context to the Realm, the row, the schema's
     * User column info, accept-default false and no excluded fields, constructs the proxy so
     * injection reads them, then clears the context.
     */
    private static com_quavolio_ebook_fourth_db_data_UserRealmProxy newProxyInstance(BaseRealm realm,
            Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // With accept-default false, any setter call made while the proxy is being constructed is
        // dropped, so construction does not write into the row.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(User.class), false, Collections.<String> emptyList());
        com_quavolio_ebook_fourth_db_data_UserRealmProxy obj = new com_quavolio_ebook_fourth_db_data_UserRealmProxy();
        // Cleared right away so a later construction on this thread cannot pick up this row.
        objectContext.clear();
        return obj;
    }

    /**
     * Adds object as a new row by writing columns directly through Table native calls, without
     * creating a proxy, and returns the row index; a proxy already held by a Realm at the same
     * path is not copied and its own row index is returned.
     */
    public static long insert(Realm realm, User object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            // Only the Realm path is compared here before reusing the existing row.
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objectProxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(User.class);
        long tableNativePtr = table.getNativePtr();
        UserColumnInfo columnInfo = (UserColumnInfo) realm.getSchema().getColumnInfo(User.class);
        // createRow adds an empty row; the columns are then written one at a time.
        long rowIndex = OsObject.createRow(table);
        // Records the row for this object so callers sharing the map can look up its index.
        cache.put(object, rowIndex);
        com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface user = (com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) object;
        String realmGet$userId = user.realmGet$userId();
        // A null string is not written, so that column keeps the value createRow left in it;
        // insertOrUpdate writes an explicit null in the same case.
        if (realmGet$userId != null) {
            // The final false writes an ordinary value rather than a default one.
            Table.nativeSetString(tableNativePtr, columnInfo.userIdIndex, rowIndex, realmGet$userId, false);
        }
        // int fields have no null case and are written unconditionally.
        Table.nativeSetLong(tableNativePtr, columnInfo.userNoIndex, rowIndex, user.realmGet$userNo(), false);
        String realmGet$storeId = user.realmGet$storeId();
        if (realmGet$storeId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.storeIdIndex, rowIndex, realmGet$storeId, false);
        }
        String realmGet$auth_Token = user.realmGet$auth_Token();
        if (realmGet$auth_Token != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.auth_TokenIndex, rowIndex, realmGet$auth_Token, false);
        }
        String realmGet$user_Nm = user.realmGet$user_Nm();
        if (realmGet$user_Nm != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.user_NmIndex, rowIndex, realmGet$user_Nm, false);
        }
        String realmGet$user_Lvl_Code = user.realmGet$user_Lvl_Code();
        if (realmGet$user_Lvl_Code != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.user_Lvl_CodeIndex, rowIndex, realmGet$user_Lvl_Code, false);
        }
        String realmGet$user_Lvl_Nm = user.realmGet$user_Lvl_Nm();
        if (realmGet$user_Lvl_Nm != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.user_Lvl_NmIndex, rowIndex, realmGet$user_Lvl_Nm, false);
        }
        String realmGet$user_Sex = user.realmGet$user_Sex();
        if (realmGet$user_Sex != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.user_SexIndex, rowIndex, realmGet$user_Sex, false);
        }
        // user_Age and user_Age_Group are written unconditionally like userNo.
        Table.nativeSetLong(tableNativePtr, columnInfo.user_AgeIndex, rowIndex, user.realmGet$user_Age(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.user_Age_GroupIndex, rowIndex, user.realmGet$user_Age_Group(), false);
        String realmGet$user_Addr_Code = user.realmGet$user_Addr_Code();
        if (realmGet$user_Addr_Code != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.user_Addr_CodeIndex, rowIndex, realmGet$user_Addr_Code, false);
        }
        String realmGet$user_Addr_Nm = user.realmGet$user_Addr_Nm();
        if (realmGet$user_Addr_Nm != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.user_Addr_NmIndex, rowIndex, realmGet$user_Addr_Nm, false);
        }
        String realmGet$last_Ord_Dts = user.realmGet$last_Ord_Dts();
        if (realmGet$last_Ord_Dts != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.last_Ord_DtsIndex, rowIndex, realmGet$last_Ord_Dts, false);
        }
        String realmGet$goods_Nm = user.realmGet$goods_Nm();
        if (realmGet$goods_Nm != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.goods_NmIndex, rowIndex, realmGet$goods_Nm, false);
        }
        String realmGet$bookClub_Str_Dts = user.realmGet$bookClub_Str_Dts();
        if (realmGet$bookClub_Str_Dts != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bookClub_Str_DtsIndex, rowIndex, realmGet$bookClub_Str_Dts, false);
        }
        String realmGet$bookClub_End_Dts = user.realmGet$bookClub_End_Dts();
        if (realmGet$bookClub_End_Dts != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bookClub_End_DtsIndex, rowIndex, realmGet$bookClub_End_Dts, false);
        }
        String realmGet$use_Yn = user.realmGet$use_Yn();
        if (realmGet$use_Yn != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.use_YnIndex, rowIndex, realmGet$use_Yn, false);
        }
        // The index is of the row just created for this object.
        return rowIndex;
    }

    /**
     * Batch form of insert: the table, its native pointer and the column info are looked up once,
     * then each object gets the same per-field writes as the single-object version.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects,
            Map<RealmModel, Long> cache) {
        Table table = realm.getTable(User.class);
        long tableNativePtr = table.getNativePtr();
        UserColumnInfo columnInfo = (UserColumnInfo) realm.getSchema().getColumnInfo(User.class);
        User object = null;
        while (objects.hasNext()) {
            // The cast throws ClassCastException if the iterator yields any other model type.
            object = (User) objects.next();
            // Objects already in cache, from earlier in this batch or from a previous call sharing
            // the map, are skipped, so a duplicate in the iterator produces one row.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy objectProxy = (RealmObjectProxy) object;
                    if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        // A proxy already in a Realm at this path is recorded with its existing
                        // index and not written again.
                        cache.put(object, objectProxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                // New row for each object that passed the checks above.
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface userObj = (com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) object;
                String realmGet$userId = userObj.realmGet$userId();
                // Null strings are skipped, as in the single-object insert.
                if (realmGet$userId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userIdIndex, rowIndex, realmGet$userId, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.userNoIndex, rowIndex, userObj.realmGet$userNo(), false);
                String realmGet$storeId = userObj.realmGet$storeId();
                if (realmGet$storeId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.storeIdIndex, rowIndex, realmGet$storeId, false);
                }
                String realmGet$auth_Token = userObj.realmGet$auth_Token();
                if (realmGet$auth_Token != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.auth_TokenIndex, rowIndex, realmGet$auth_Token, false);
                }
                String realmGet$user_Nm = userObj.realmGet$user_Nm();
                if (realmGet$user_Nm != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.user_NmIndex, rowIndex, realmGet$user_Nm, false);
                }
                String realmGet$user_Lvl_Code = userObj.realmGet$user_Lvl_Code();
                if (realmGet$user_Lvl_Code != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.user_Lvl_CodeIndex, rowIndex, realmGet$user_Lvl_Code, false);
                }
                String realmGet$user_Lvl_Nm = userObj.realmGet$user_Lvl_Nm();
                if (realmGet$user_Lvl_Nm != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.user_Lvl_NmIndex, rowIndex, realmGet$user_Lvl_Nm, false);
                }
                String realmGet$user_Sex = userObj.realmGet$user_Sex();
                if (realmGet$user_Sex != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.user_SexIndex, rowIndex, realmGet$user_Sex, false);
                }
                // Integer fields are written without a null check.
                Table.nativeSetLong(tableNativePtr, columnInfo.user_AgeIndex, rowIndex, userObj.realmGet$user_Age(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.user_Age_GroupIndex, rowIndex, userObj.realmGet$user_Age_Group(), false);
                String realmGet$user_Addr_Code = userObj.realmGet$user_Addr_Code();
                if (realmGet$user_Addr_Code != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.user_Addr_CodeIndex, rowIndex, realmGet$user_Addr_Code, false);
                }
                String realmGet$user_Addr_Nm = userObj.realmGet$user_Addr_Nm();
                if (realmGet$user_Addr_Nm != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.user_Addr_NmIndex, rowIndex, realmGet$user_Addr_Nm, false);
                }
                String realmGet$last_Ord_Dts = userObj.realmGet$last_Ord_Dts();
                if (realmGet$last_Ord_Dts != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.last_Ord_DtsIndex, rowIndex, realmGet$last_Ord_Dts, false);
                }
                String realmGet$goods_Nm = userObj.realmGet$goods_Nm();
                if (realmGet$goods_Nm != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.goods_NmIndex, rowIndex, realmGet$goods_Nm, false);
                }
                String realmGet$bookClub_Str_Dts = userObj.realmGet$bookClub_Str_Dts();
                if (realmGet$bookClub_Str_Dts != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bookClub_Str_DtsIndex, rowIndex, realmGet$bookClub_Str_Dts, false);
                }
                String realmGet$bookClub_End_Dts = userObj.realmGet$bookClub_End_Dts();
                if (realmGet$bookClub_End_Dts != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bookClub_End_DtsIndex, rowIndex, realmGet$bookClub_End_Dts, false);
                }
                String realmGet$use_Yn = userObj.realmGet$use_Yn();
                if (realmGet$use_Yn != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.use_YnIndex, rowIndex, realmGet$use_Yn, false);
                }
            }
        }
    }

    /**
     * Same flow as insert, except that a null string is written as an explicit null with
     * nativeSetNull instead of being skipped. The expected schema has no primary key, so there is
     * no existing row to match and every object not already managed at this path gets a fresh row
     * from createRow.
     */
    public static long insertOrUpdate(Realm realm, User object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objectProxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(User.class);
        long tableNativePtr = table.getNativePtr();
        UserColumnInfo columnInfo = (UserColumnInfo) realm.getSchema().getColumnInfo(User.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface user = (com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) object;
        String realmGet$userId = user.realmGet$userId();
        if (realmGet$userId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userIdIndex, rowIndex, realmGet$userId, false);
        } else {
            // The null is written explicitly, which overwrites whatever createRow left in the
            // column.
            Table.nativeSetNull(tableNativePtr, columnInfo.userIdIndex, rowIndex, false);
        }
        // Integer fields are written the same way as in insert.
        Table.nativeSetLong(tableNativePtr, columnInfo.userNoIndex, rowIndex, user.realmGet$userNo(), false);
        String realmGet$storeId = user.realmGet$storeId();
        if (realmGet$storeId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.storeIdIndex, rowIndex, realmGet$storeId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.storeIdIndex, rowIndex, false);
        }
        String realmGet$auth_Token = user.realmGet$auth_Token();
        if (realmGet$auth_Token != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.auth_TokenIndex, rowIndex, realmGet$auth_Token, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.auth_TokenIndex, rowIndex, false);
        }
        String realmGet$user_Nm = user.realmGet$user_Nm();
        if (realmGet$user_Nm != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.user_NmIndex, rowIndex, realmGet$user_Nm, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.user_NmIndex, rowIndex, false);
        }
        String realmGet$user_Lvl_Code = user.realmGet$user_Lvl_Code();
        if (realmGet$user_Lvl_Code != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.user_Lvl_CodeIndex, rowIndex, realmGet$user_Lvl_Code, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.user_Lvl_CodeIndex, rowIndex, false);
        }
        String realmGet$user_Lvl_Nm = user.realmGet$user_Lvl_Nm();
        if (realmGet$user_Lvl_Nm != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.user_Lvl_NmIndex, rowIndex, realmGet$user_Lvl_Nm, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.user_Lvl_NmIndex, rowIndex, false);
        }
        String realmGet$user_Sex = user.realmGet$user_Sex();
        if (realmGet$user_Sex != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.user_SexIndex, rowIndex, realmGet$user_Sex, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.user_SexIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.user_AgeIndex, rowIndex, user.realmGet$user_Age(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.user_Age_GroupIndex, rowIndex, user.realmGet$user_Age_Group(), false);
        String realmGet$user_Addr_Code = user.realmGet$user_Addr_Code();
        if (realmGet$user_Addr_Code != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.user_Addr_CodeIndex, rowIndex, realmGet$user_Addr_Code, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.user_Addr_CodeIndex, rowIndex, false);
        }
        String realmGet$user_Addr_Nm = user.realmGet$user_Addr_Nm();
        if (realmGet$user_Addr_Nm != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.user_Addr_NmIndex, rowIndex, realmGet$user_Addr_Nm, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.user_Addr_NmIndex, rowIndex, false);
        }
        String realmGet$last_Ord_Dts = user.realmGet$last_Ord_Dts();
        if (realmGet$last_Ord_Dts != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.last_Ord_DtsIndex, rowIndex, realmGet$last_Ord_Dts, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.last_Ord_DtsIndex, rowIndex, false);
        }
        String realmGet$goods_Nm = user.realmGet$goods_Nm();
        if (realmGet$goods_Nm != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.goods_NmIndex, rowIndex, realmGet$goods_Nm, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.goods_NmIndex, rowIndex, false);
        }
        String realmGet$bookClub_Str_Dts = user.realmGet$bookClub_Str_Dts();
        if (realmGet$bookClub_Str_Dts != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bookClub_Str_DtsIndex, rowIndex, realmGet$bookClub_Str_Dts, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.bookClub_Str_DtsIndex, rowIndex, false);
        }
        String realmGet$bookClub_End_Dts = user.realmGet$bookClub_End_Dts();
        if (realmGet$bookClub_End_Dts != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bookClub_End_DtsIndex, rowIndex, realmGet$bookClub_End_Dts, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.bookClub_End_DtsIndex, rowIndex, false);
        }
        String realmGet$use_Yn = user.realmGet$use_Yn();
        if (realmGet$use_Yn != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.use_YnIndex, rowIndex, realmGet$use_Yn, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.use_YnIndex, rowIndex, false);
        }
        // Returns the index of the row just written.
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate: one lookup of table, pointer and column info, then the same
     * skip rules as the batch insert and the same explicit-null writes as the single
     * insertOrUpdate.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects,
            Map<RealmModel, Long> cache) {
        Table table = realm.getTable(User.class);
        long tableNativePtr = table.getNativePtr();
        UserColumnInfo columnInfo = (UserColumnInfo) realm.getSchema().getColumnInfo(User.class);
        User object = null;
        while (objects.hasNext()) {
            object = (User) objects.next();
            // Objects already in cache are skipped, so each distinct object is written at most
            // once per shared map.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy objectProxy = (RealmObjectProxy) object;
                    if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        // Existing rows of this Realm are recorded and left untouched.
                        cache.put(object, objectProxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface userObj = (com_quavolio_ebook_fourth_db_data_UserRealmProxyInterface) object;
                String realmGet$userId = userObj.realmGet$userId();
                if (realmGet$userId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userIdIndex, rowIndex, realmGet$userId, false);
                } else {
                    // Explicit null write, as in the single-object insertOrUpdate.
                    Table.nativeSetNull(tableNativePtr, columnInfo.userIdIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.userNoIndex, rowIndex, userObj.realmGet$userNo(), false);
                String realmGet$storeId = userObj.realmGet$storeId();
                if (realmGet$storeId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.storeIdIndex, rowIndex, realmGet$storeId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.storeIdIndex, rowIndex, false);
                }
                String realmGet$auth_Token = userObj.realmGet$auth_Token();
                if (realmGet$auth_Token != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.auth_TokenIndex, rowIndex, realmGet$auth_Token, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.auth_TokenIndex, rowIndex, false);
                }
                String realmGet$user_Nm = userObj.realmGet$user_Nm();
                if (realmGet$user_Nm != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.user_NmIndex, rowIndex, realmGet$user_Nm, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.user_NmIndex, rowIndex, false);
                }
                String realmGet$user_Lvl_Code = userObj.realmGet$user_Lvl_Code();
                if (realmGet$user_Lvl_Code != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.user_Lvl_CodeIndex, rowIndex, realmGet$user_Lvl_Code, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.user_Lvl_CodeIndex, rowIndex, false);
                }
                String realmGet$user_Lvl_Nm = userObj.realmGet$user_Lvl_Nm();
                if (realmGet$user_Lvl_Nm != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.user_Lvl_NmIndex, rowIndex, realmGet$user_Lvl_Nm, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.user_Lvl_NmIndex, rowIndex, false);
                }
                String realmGet$user_Sex = userObj.realmGet$user_Sex();
                if (realmGet$user_Sex != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.user_SexIndex, rowIndex, realmGet$user_Sex, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.user_SexIndex, rowIndex, false);
                }
                // Integer fields have no null branch.
                Table.nativeSetLong(tableNativePtr, columnInfo.user_AgeIndex, rowIndex, userObj.realmGet$user_Age(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.user_Age_GroupIndex, rowIndex, userObj.realmGet$user_Age_Group(), false);
                String realmGet$user_Addr_Code = userObj.realmGet$user_Addr_Code();
                if (realmGet$user_Addr_Code != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.user_Addr_CodeIndex, rowIndex, realmGet$user_Addr_Code, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.user_Addr_CodeIndex, rowIndex, false);
                }
                String realmGet$user_Addr_Nm = userObj.realmGet$user_Addr_Nm();
                if (realmGet$user_Addr_Nm != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.user_Addr_NmIndex, rowIndex, realmGet$user_Addr_Nm, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.user_Addr_NmIndex, rowIndex, false);
                }
                String realmGet$last_Ord_Dts = userObj.realmGet$last_Ord_Dts();
                if (realmGet$last_Ord_Dts != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.last_Ord_DtsIndex, rowIndex, realmGet$last_Ord_Dts, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.last_Ord_DtsIndex, rowIndex, false);
                }
                String realmGet$goods_Nm = userObj.realmGet$goods_Nm();
                if (realmGet$goods_Nm != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.goods_NmIndex, rowIndex, realmGet$goods_Nm, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.goods_NmIndex, rowIndex, false);
                }
                String realmGet$bookClub_Str_Dts = userObj.realmGet$bookClub_Str_Dts();
                if (realmGet$bookClub_Str_Dts != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bookClub_Str_DtsIndex, rowIndex, realmGet$bookClub_Str_Dts, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.bookClub_Str_DtsIndex, rowIndex, false);
                }
                String realmGet$bookClub_End_Dts = userObj.realmGet$bookClub_End_Dts();
                if (realmGet$bookClub_End_Dts != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bookClub_End_DtsIndex, rowIndex, realmGet$bookClub_End_Dts, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.bookClub_End_DtsIndex, rowIndex, false);
                }
                String realmGet$use_Yn = userObj.realmGet$use_Yn();
                if (realmGet$use_Yn != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.use_YnIndex, rowIndex, realmGet$use_Yn, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.use_YnIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Returns "Invalid object" when RealmObject.isValid reports the proxy unusable, for example
     * after its row is deleted or its Realm is closed; otherwise each getter would throw in
     * checkIfValid.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Result looks like "User = proxy[{userId:u1},{userNo:7},...]", one {name:value} block per
        // field in schema order, joined by commas.
        StringBuilder stringBuilder = new StringBuilder("User = proxy[");
        stringBuilder.append("{userId:");
        stringBuilder.append(realmGet$userId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userNo:");
        stringBuilder.append(realmGet$userNo());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{storeId:");
        stringBuilder.append(realmGet$storeId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{auth_Token:");
        // auth_Token is printed in full like any other field.
        stringBuilder.append(realmGet$auth_Token());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{user_Nm:");
        stringBuilder.append(realmGet$user_Nm());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{user_Lvl_Code:");
        stringBuilder.append(realmGet$user_Lvl_Code());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{user_Lvl_Nm:");
        stringBuilder.append(realmGet$user_Lvl_Nm());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{user_Sex:");
        stringBuilder.append(realmGet$user_Sex());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{user_Age:");
        stringBuilder.append(realmGet$user_Age());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{user_Age_Group:");
        stringBuilder.append(realmGet$user_Age_Group());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{user_Addr_Code:");
        stringBuilder.append(realmGet$user_Addr_Code());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{user_Addr_Nm:");
        stringBuilder.append(realmGet$user_Addr_Nm());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{last_Ord_Dts:");
        stringBuilder.append(realmGet$last_Ord_Dts());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{goods_Nm:");
        stringBuilder.append(realmGet$goods_Nm());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bookClub_Str_Dts:");
        stringBuilder.append(realmGet$bookClub_Str_Dts());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bookClub_End_Dts:");
        stringBuilder.append(realmGet$bookClub_End_Dts());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{use_Yn:");
        stringBuilder.append(realmGet$use_Yn());
        stringBuilder.append("}");
        // No comma after the last block, then the closing bracket.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Returns the state set during injection; the static methods read its Realm and Row to decide
     * whether an object is already managed here.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the Realm file path, table name and row index, the same three things equals compares;
     * field values play no part, so the hash does not change when values change.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Classic 17 and 31 combination: each part is folded in as 31 times the running result
        // plus the part's hash.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int; rowIndex 5 contributes 5, while rowIndex 4294967297
        // gives (int)(4294967297 ^ 1) = (int)4294967296 = 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they are of the same class and point at the same row index of the
     * same-named table in a Realm with the same path; field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // A plain User is never equal to a proxy here because getClass differs.
        if (o == null || getClass() != o.getClass()) return false;

        com_quavolio_ebook_fourth_db_data_UserRealmProxy aUser = (com_quavolio_ebook_fourth_db_data_UserRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aUser.proxyState.getRealm$realm().getPath();
        // Null-safe path comparison; two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aUser.proxyState.getRow$realm().getTable().getName();
        // Table names are compared the same null-safe way.
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same file and table, so the row index alone decides.
        if (proxyState.getRow$realm().getIndex() != aUser.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }
}
