/*
 * Maps the ViewerSetting model onto one Realm table row. Each realmGet$/realmSet$ accessor reads
 * or writes one column of the row held in proxyState. A proxy takes its Realm, row, column indexes
 * and default-value policy from the thread-local BaseRealm.objectContext, so every caller sets
 * that context, constructs the proxy, then clears it. Objects enter a Realm through
 * copyOrUpdate/copy/update (built with OsObjectBuilder), insert/insertOrUpdate (direct native
 * table writes) or the two JSON readers, and leave through createDetachedCopy. In every path the
 * single Purchase link, owner, is handled by the Purchase proxy's matching method with the same
 * identity cache, and rows are keyed by the string column pk, which is fixed once the row exists.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.quavolio.ebook.fourth.db.data.ViewerSetting;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of ViewerSetting whose accessors act on a stored row instead of plain Java fields; it
 * also exposes its ProxyState through RealmObjectProxy so the static helpers below can tell
 * whether an object is already managed and by which Realm file.
 */
@SuppressWarnings("all")
public class com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy extends ViewerSetting
        implements RealmObjectProxy, com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface {

    /**
     * Built once when the class is initialised and shared by all instances; it describes the 14
     * persisted properties this proxy expects the ViewerSetting table to have.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Column indexes of the live table, filled in realm$injectObjectContext; every accessor looks
     * up its column here rather than by name.
     */
    private ViewerSettingColumnInfo columnInfo;
    /**
     * Holds the Realm, row, default-value flag and excluded-field list for this object; it stays
     * null until realm$injectObjectContext runs, and all accessors dereference it.
     */
    private ProxyState<ViewerSetting> proxyState;

    /**
     * Precondition: proxyState must already have been set by realm$injectObjectContext, or this
     * line throws a NullPointerException. Marking construction finished is what moves the setters
     * from their default-value branch to normal row writes, which is why each construction site in
     * this class fills objectContext first.
     */
    com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Returns early on a second call, so the proxy keeps the state it captured first even if
        // the thread-local context has since been cleared or reused.
        if (this.proxyState != null) {
            return;
        }

        // The context is thread-local and is filled by the caller just before construction (see
        // newProxyInstance), so it must be read on the same thread and before the caller clears
        // it.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (ViewerSettingColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // This flag decides whether setter calls made while the object is still being constructed
        // reach the row at all; wrapping an existing row passes false so stored values are not
        // overwritten.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // Fields listed here are skipped by setters during construction;
        // createOrUpdateUsingJsonObject uses it to keep owner untouched until the JSON value is
        // applied.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$theme() {
        // Validates the owning Realm before the row is touched, so a read on an unusable instance
        // fails here instead of returning data from a stale row.
        proxyState.getRealm$realm().checkIfValid();
        // Returns null for a null cell, which the schema allows because theme is not marked
        // required.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.themeIndex);
    }

    @Override
    public void realmSet$theme(String value) {
        // During construction setters only apply default values; once construction has finished,
        // the normal branch further down runs instead.
        if (proxyState.isUnderConstruction()) {
            // When the row was wrapped without accepting defaults, the write is dropped so field
            // initialisers of the model cannot replace data already stored in the row.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The write goes through the Table with a final argument of true, which marks it as a
            // default-value write rather than an ordinary change.
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.themeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.themeIndex, row.getIndex(), value, true);
            }
            return;
        }

        // Normal path after construction: validate the Realm, then write directly through the row.
        proxyState.getRealm$realm().checkIfValid();
        // A null value becomes a null cell; this is permitted because theme is optional in the
        // expected schema.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.themeIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.themeIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$keepBookStyle() {
        // Same Realm check as the other getters; keepBookStyle is a nullable string column, so
        // null comes back for an empty cell.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.keepBookStyleIndex);
    }

    @Override
    public void realmSet$keepBookStyle(String value) {
        // Follows the same two-phase rule as theme: default-value write while constructing,
        // checked direct write afterwards.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.keepBookStyleIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.keepBookStyleIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Null is accepted and stored as a null cell because keepBookStyle's schema entry is not
        // required.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.keepBookStyleIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.keepBookStyleIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$fontSize() {
        // fontSize is stored as a string column, so any formatting or parsing of the value happens
        // outside this proxy.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.fontSizeIndex);
    }

    @Override
    public void realmSet$fontSize(String value) {
        // While constructing, the write is either dropped (defaults not accepted) or stored as a
        // default value.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fontSizeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.fontSizeIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Both null and non-null values are written; a null clears the cell.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fontSizeIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.fontSizeIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$lineHeight() {
        // lineHeight is read as a string from its own column index, resolved at runtime in
        // ViewerSettingColumnInfo.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.lineHeightIndex);
    }

    @Override
    public void realmSet$lineHeight(String value) {
        // Same construction rule as the other optional string fields.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.lineHeightIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.lineHeightIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Null clears the stored lineHeight; there is no validation of the string content here.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.lineHeightIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.lineHeightIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$textMargin() {
        // Reads textMargin as a nullable string from the current row.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.textMarginIndex);
    }

    @Override
    public void realmSet$textMargin(String value) {
        // Construction-time writes only happen when the context accepted default values.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.textMarginIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.textMarginIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Writing null is allowed and produces a null cell.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.textMarginIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.textMarginIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$paragraphMargin() {
        // paragraphMargin is a nullable string column; the getter returns whatever the row holds,
        // including null.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.paragraphMarginIndex);
    }

    @Override
    public void realmSet$paragraphMargin(String value) {
        // Same default-value handling as the other setters during construction.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.paragraphMarginIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.paragraphMarginIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Null values are stored as null, not as an empty string.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.paragraphMarginIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.paragraphMarginIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$paragraphIndent() {
        // Reads paragraphIndent as a nullable string.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.paragraphIndentIndex);
    }

    @Override
    public void realmSet$paragraphIndent(String value) {
        // Skips or default-writes during construction, depending on the context flag.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.paragraphIndentIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.paragraphIndentIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // A null paragraphIndent is stored as a null cell.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.paragraphIndentIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.paragraphIndentIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$textAlign() {
        // textAlign is held as free-form string data; the proxy does not restrict its values.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.textAlignIndex);
    }

    @Override
    public void realmSet$textAlign(String value) {
        // Construction branch behaves like every other optional string setter in this class.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.textAlignIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.textAlignIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Null clears textAlign; non-null is written verbatim.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.textAlignIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.textAlignIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$fontFamily() {
        // Reads fontFamily as a nullable string from the row.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.fontFamilyIndex);
    }

    @Override
    public void realmSet$fontFamily(String value) {
        // During construction the value is written only as a default, or ignored.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fontFamilyIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.fontFamilyIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Null and non-null both reach the row; null becomes a null cell.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fontFamilyIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.fontFamilyIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$brightness() {
        // brightness is kept as a string column, so the row returns text, not a number.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.brightnessIndex);
    }

    @Override
    public void realmSet$brightness(String value) {
        // Same two-phase setter rule as the other string fields.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.brightnessIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.brightnessIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // A null brightness is stored as a null cell.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.brightnessIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.brightnessIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$contrast() {
        // contrast is a nullable string column read straight from the row.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.contrastIndex);
    }

    @Override
    public void realmSet$contrast(String value) {
        // Construction-time write is dropped or stored as default, per acceptDefaultValue.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.contrastIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.contrastIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Null is allowed here, unlike ebookId.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.contrastIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.contrastIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$ebookId() {
        // ebookId is the one non-key column marked required in the expected schema, but the getter
        // reads it the same way as the others.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.ebookIdIndex);
    }

    @Override
    public void realmSet$ebookId(String value) {
        // Even in the construction branch a null is rejected, so a default of null for ebookId
        // raises an error instead of being stored.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                // Rejects null before any write, matching the required flag on ebookId's schema
                // entry.
                throw new IllegalArgumentException("Trying to set non-nullable field 'ebookId' to null.");
            }

            // Non-null value stored as a default-value write (last argument true).
            row.getTable().setString(columnInfo.ebookIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Outside construction the same null check runs after the Realm check, so a JSON null or
        // explicit null for ebookId surfaces as IllegalArgumentException.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'ebookId' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.ebookIdIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public com.quavolio.ebook.fourth.db.data.Purchase realmGet$owner() {
        // A link is read as a target row index in the Purchase table, or as a null link.
        proxyState.getRealm$realm().checkIfValid();
        // An unset link returns null without creating any Purchase proxy.
        if (proxyState.getRow$realm().isNullLink(columnInfo.ownerIndex)) {
            return null;
        }
        // Builds a Purchase proxy for the linked row with default values refused and no excluded
        // fields, so the linked object's stored data is shown unchanged.
        return (com.quavolio.ebook.fourth.db.data.Purchase) proxyState.getRealm$realm().get(com.quavolio.ebook.fourth.db.data.Purchase.class, proxyState.getRow$realm().getLink(columnInfo.ownerIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$owner(com.quavolio.ebook.fourth.db.data.Purchase value) {
        // The construction branch both honours the excluded-field list and can copy an unmanaged
        // Purchase into the Realm.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // createOrUpdateUsingJsonObject excludes owner when its JSON carries an owner, so the
            // model's default owner is not linked before the JSON value is set.
            if (proxyState.getExcludeFields$realm().contains("owner")) {
                return;
            }
            // An unmanaged Purchase has no row to link to, so it is first copied into this Realm
            // and the managed copy is linked instead.
            if (value != null && !(RealmObject.isManaged(value))) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.ownerIndex);
            } else {
                // checkValidObject runs before the row index of the target is taken, so a value
                // that cannot be linked from this Realm is rejected before any write.
                proxyState.checkValidObject(value);
                // Stores the target Purchase's row index as a default-value link write.
                row.getTable().setLink(columnInfo.ownerIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Null clears the link and returns; no Purchase is looked up.
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.ownerIndex);
            return;
        }
        // Unlike the construction branch, an unmanaged value is not copied here; it goes straight
        // to checkValidObject.
        proxyState.checkValidObject(value);
        // The link stores the Purchase's row index taken from that object's own ProxyState.
        proxyState.getRow$realm().setLink(columnInfo.ownerIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$pk() {
        // Reads the primary key column; this value is what the lookup-by-key paths search for.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.pkIndex);
    }

    @Override
    public void realmSet$pk(String value) {
        // The primary key is written by the row-creation call itself (createObjectInternal,
        // OsObjectBuilder or createRowWithPrimaryKey), so this setter has nothing to do while
        // constructing.
        if (proxyState.isUnderConstruction()) {
            // The primary key is assigned when the row is created.
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Any set after construction throws, whatever the value, so the key of a stored row cannot
        // be changed through this proxy; the Realm check runs first.
        throw new RealmException("Primary key field 'pk' cannot be changed after object was created.");
    }

    @SuppressWarnings("all")
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Arguments are the class name, 14 persisted properties and 0 computed ones; the 14
        // matches the addPersisted calls below and the capacity given in ViewerSettingColumnInfo.
        final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("ViewerSetting", 14, 0);
        // The three booleans are isPrimaryKey, isIndexed and isRequired; all false means an
        // optional, unindexed string column.
        builder.addPersistedProperty("theme", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("keepBookStyle", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("fontSize", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("lineHeight", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("textMargin", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("paragraphMargin", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("paragraphIndent", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("textAlign", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("fontFamily", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("brightness", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("contrast", RealmFieldType.STRING, false, false, false);
        // ebookId is required, which is why both branches of its setter reject null.
        builder.addPersistedProperty("ebookId", RealmFieldType.STRING, false, false, true);
        // owner is a single link to the Purchase class; links of this kind may be null, as the
        // owner setter allows.
        builder.addPersistedLinkProperty("owner", RealmFieldType.OBJECT, "Purchase");
        // pk is the primary key, indexed and required; findFirstString lookups in the copy, insert
        // and JSON paths rely on this column.
        builder.addPersistedProperty("pk", RealmFieldType.STRING, true, true, true);
        return builder.build();
    }

    /**
     * Returns the one instance built when the class was initialised; no new schema object is
     * created per call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Column indexes come from the schema actually present in the Realm file, so they are looked
     * up by name rather than assumed from declaration order.
     */
    public static ViewerSettingColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ViewerSettingColumnInfo(schemaInfo);
    }

    /**
     * Same name as INTERNAL_CLASS_NAME and the name used for schema lookups, so the three must
     * stay equal.
     */
    public static String getSimpleClassName() {
        return "ViewerSetting";
    }

    /**
     * Holds the table/class name as a compile-time constant for code that needs it without
     * touching this proxy.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "ViewerSetting";
    }

    @SuppressWarnings("cast")
    public static ViewerSetting createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // Capacity 1 because owner is the only field this method ever excludes.
        final List<String> excludeFields = new ArrayList<String>(1);
        com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy obj = null;
        // In update mode an existing row with the same key is reused instead of creating a new
        // one.
        if (update) {
            Table table = realm.getTable(ViewerSetting.class);
            long pkColumnIndex = ((ViewerSettingColumnInfo) realm.getSchema().getColumnInfo(ViewerSetting.class)).pkIndex;
            long rowIndex = Table.NO_MATCH;
            // A missing or JSON-null pk leaves rowIndex at NO_MATCH, so the code falls through to
            // creating a new object.
            if (!json.isNull("pk")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("pk"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // Wraps the found row with default values refused, so model initialisers do not
                // overwrite stored fields before the JSON values are applied.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(ViewerSetting.class), false, Collections.<String> emptyList());
                    obj = new com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy();
                } finally {
                    // The context is cleared in finally so a failed construction does not leave
                    // this row in the thread-local context for the next proxy.
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched the key.
        if (obj == null) {
            if (json.has("owner")) {
                // Keeps owner out of construction-time writes; the JSON owner is applied
                // explicitly below.
                excludeFields.add("owner");
            }
            // The key must be present as a JSON property; its value is passed to
            // createObjectInternal, which creates the row with that key and accepts default
            // values.
            if (json.has("pk")) {
                if (json.isNull("pk")) {
                    // An explicit JSON null is passed through as a null key rather than treated as
                    // missing.
                    obj = (io.realm.com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy) realm.createObjectInternal(ViewerSetting.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy) realm.createObjectInternal(ViewerSetting.class, json.getString("pk"), true, excludeFields);
                }
            } else {
                // Thrown before any row is created, so a key-less JSON object leaves the Realm
                // unchanged.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'pk'.");
            }
        }

        // From here new and existing rows are filled the same way, and only keys present in the
        // JSON are written. Example: updating a stored row with {"pk":"a","theme":"dark"} changes
        // theme alone and leaves fontSize and the rest as stored.
        final com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface objProxy = (com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) obj;
        // JSON null clears the field; other values go through JSONObject.getString, which coerces
        // non-string values, so a JSON number 14 is stored as "14".
        if (json.has("theme")) {
            if (json.isNull("theme")) {
                objProxy.realmSet$theme(null);
            } else {
                objProxy.realmSet$theme((String) json.getString("theme"));
            }
        }
        // Same present/null/value rule as theme.
        if (json.has("keepBookStyle")) {
            if (json.isNull("keepBookStyle")) {
                objProxy.realmSet$keepBookStyle(null);
            } else {
                objProxy.realmSet$keepBookStyle((String) json.getString("keepBookStyle"));
            }
        }
        // A number here is stored in its string form by getString.
        if (json.has("fontSize")) {
            if (json.isNull("fontSize")) {
                objProxy.realmSet$fontSize(null);
            } else {
                objProxy.realmSet$fontSize((String) json.getString("fontSize"));
            }
        }
        // Absent keys leave lineHeight untouched in update mode and at its construction default
        // for a new row.
        if (json.has("lineHeight")) {
            if (json.isNull("lineHeight")) {
                objProxy.realmSet$lineHeight(null);
            } else {
                objProxy.realmSet$lineHeight((String) json.getString("lineHeight"));
            }
        }
        // Null in JSON clears textMargin.
        if (json.has("textMargin")) {
            if (json.isNull("textMargin")) {
                objProxy.realmSet$textMargin(null);
            } else {
                objProxy.realmSet$textMargin((String) json.getString("textMargin"));
            }
        }
        // Same handling as the other optional string fields.
        if (json.has("paragraphMargin")) {
            if (json.isNull("paragraphMargin")) {
                objProxy.realmSet$paragraphMargin(null);
            } else {
                objProxy.realmSet$paragraphMargin((String) json.getString("paragraphMargin"));
            }
        }
        // Same handling as the other optional string fields.
        if (json.has("paragraphIndent")) {
            if (json.isNull("paragraphIndent")) {
                objProxy.realmSet$paragraphIndent(null);
            } else {
                objProxy.realmSet$paragraphIndent((String) json.getString("paragraphIndent"));
            }
        }
        // Stored verbatim as text; no check of allowed values.
        if (json.has("textAlign")) {
            if (json.isNull("textAlign")) {
                objProxy.realmSet$textAlign(null);
            } else {
                objProxy.realmSet$textAlign((String) json.getString("textAlign"));
            }
        }
        // Same handling as the other optional string fields.
        if (json.has("fontFamily")) {
            if (json.isNull("fontFamily")) {
                objProxy.realmSet$fontFamily(null);
            } else {
                objProxy.realmSet$fontFamily((String) json.getString("fontFamily"));
            }
        }
        // Same handling as the other optional string fields.
        if (json.has("brightness")) {
            if (json.isNull("brightness")) {
                objProxy.realmSet$brightness(null);
            } else {
                objProxy.realmSet$brightness((String) json.getString("brightness"));
            }
        }
        // Same handling as the other optional string fields.
        if (json.has("contrast")) {
            if (json.isNull("contrast")) {
                objProxy.realmSet$contrast(null);
            } else {
                objProxy.realmSet$contrast((String) json.getString("contrast"));
            }
        }
        // A JSON null for ebookId reaches the setter's null check and raises
        // IllegalArgumentException, since the column is required.
        if (json.has("ebookId")) {
            if (json.isNull("ebookId")) {
                objProxy.realmSet$ebookId(null);
            } else {
                objProxy.realmSet$ebookId((String) json.getString("ebookId"));
            }
        }
        // For a new row this is the only write to owner, because owner was excluded during
        // construction.
        if (json.has("owner")) {
            if (json.isNull("owner")) {
                objProxy.realmSet$owner(null);
            } else {
                // The nested object is created or updated by the Purchase proxy with the same
                // update flag, so update mode also matches the nested Purchase by its own key
                // logic.
                com.quavolio.ebook.fourth.db.data.Purchase ownerObj = com_quavolio_ebook_fourth_db_data_PurchaseRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("owner"), update);
                objProxy.realmSet$owner(ownerObj);
            }
        }
        // Returns the managed proxy, whether it wraps an existing row or a newly created one.
        return obj;
    }

    @SuppressWarnings("cast")
    public static ViewerSetting createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // Values are first gathered in a plain unmanaged ViewerSetting; nothing touches the Realm
        // until copyToRealm at the end.
        final ViewerSetting obj = new ViewerSetting();
        final com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface objProxy = (com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) obj;
        // Expects the reader to be positioned at the start of a JSON object; keys may come in any
        // order.
        reader.beginObject();
        boolean hasPk = false;
        // Each key is handled once as it streams past; a repeated key simply overwrites the
        // earlier value.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("theme")) {
                // A null token must be consumed with skipValue before setting null, otherwise the
                // next nextName call would fail on the unread value.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$theme((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$theme(null);
                }
            } else if (name.equals("keepBookStyle")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$keepBookStyle((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$keepBookStyle(null);
                }
            } else if (name.equals("fontSize")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$fontSize((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$fontSize(null);
                }
            } else if (name.equals("lineHeight")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$lineHeight((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$lineHeight(null);
                }
            } else if (name.equals("textMargin")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$textMargin((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$textMargin(null);
                }
            } else if (name.equals("paragraphMargin")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$paragraphMargin((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$paragraphMargin(null);
                }
            } else if (name.equals("paragraphIndent")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$paragraphIndent((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$paragraphIndent(null);
                }
            } else if (name.equals("textAlign")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$textAlign((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$textAlign(null);
                }
            } else if (name.equals("fontFamily")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$fontFamily((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$fontFamily(null);
                }
            } else if (name.equals("brightness")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$brightness((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$brightness(null);
                }
            } else if (name.equals("contrast")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$contrast((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$contrast(null);
                }
            } else if (name.equals("ebookId")) {
                // A null ebookId reaches the setter of the unmanaged object rather than this
                // proxy's checked setter.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$ebookId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$ebookId(null);
                }
            } else if (name.equals("owner")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$owner(null);
                } else {
                    // The nested Purchase is read from the same reader, consuming its whole object
                    // before the loop continues.
                    com.quavolio.ebook.fourth.db.data.Purchase ownerObj = com_quavolio_ebook_fourth_db_data_PurchaseRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$owner(ownerObj);
                }
            } else if (name.equals("pk")) {
                // Records that a pk key was seen even when its value is null; only the absence of
                // the key is rejected below.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$pk((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$pk(null);
                }
                hasPk = true;
            } else {
                // Unknown keys are skipped value and all, so extra JSON properties do not break
                // parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after the object is fully read, so the reader has already consumed it when
        // the error is thrown.
        if (!hasPk) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'pk'.");
        }
        // Copies the gathered values into the Realm and returns the managed object instead of the
        // unmanaged one.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps a row that was just created and filled, refusing default values so the model's
     * initialisers do not overwrite what the builder wrote.
     */
    private static com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Wrap the row in a proxy without accepting default values
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // Without a try/finally here, the context is cleared only after construction completes
        // normally.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(ViewerSetting.class), false, Collections.<String>emptyList());
        com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy proxyObject = new com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy();
        objectContext.clear();
        return proxyObject;
    }

    /**
     * Returns a managed ViewerSetting for the given object: the same object if already in this
     * Realm file, a cached copy, an updated existing row matched by pk, or a new copy.
     */
    public static ViewerSetting copyOrUpdate(Realm realm, ViewerSettingColumnInfo columnInfo, ViewerSetting object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            BaseRealm otherRealm = realmObjectProxy.realmGet$proxyState().getRealm$realm();
            if (otherRealm != null) {
                // Objects bound to a Realm on another thread are rejected outright before any
                // lookup.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm instance.");
                }
                // Same file path means the object is already managed here, so it is returned
                // unchanged and no fields are written, even when update is true.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The identity cache maps source objects to their managed copies for the whole operation,
        // so an object reached twice is copied only once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (ViewerSetting) cachedRealmObject;
        }

        ViewerSetting realmObject = null;
        boolean canUpdate = update;
        // Update mode first looks for a stored row whose pk equals the object's pk.
        if (canUpdate) {
            Table table = realm.getTable(ViewerSetting.class);
            long pkColumnIndex = columnInfo.pkIndex;
            String value = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$pk();
            long rowIndex = table.findFirstString(pkColumnIndex, value);
            // No matching key switches to plain copy, which creates a new row.
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy();
                    // The proxy is cached before update runs so nested references back to this
                    // object resolve to it instead of recursing.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // Example: with update true and a stored row whose pk is "a", an object with pk "a"
        // overwrites that row; with pk "b" and no such row, a new row is created instead.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    public static ViewerSetting copy(Realm realm, ViewerSettingColumnInfo columnInfo, ViewerSetting newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A hit means this source object was already copied in the current operation, so the
        // earlier copy is reused.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (ViewerSetting) cachedRealmObject;
        }

        com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface realmObjectSource = (com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) newObject;

        Table table = realm.getTable(ViewerSetting.class);
        // The builder is sized by the table's highest column index and receives the import flags,
        // which control how null values are written.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.themeIndex, realmObjectSource.realmGet$theme());
        builder.addString(columnInfo.keepBookStyleIndex, realmObjectSource.realmGet$keepBookStyle());
        builder.addString(columnInfo.fontSizeIndex, realmObjectSource.realmGet$fontSize());
        builder.addString(columnInfo.lineHeightIndex, realmObjectSource.realmGet$lineHeight());
        builder.addString(columnInfo.textMarginIndex, realmObjectSource.realmGet$textMargin());
        builder.addString(columnInfo.paragraphMarginIndex, realmObjectSource.realmGet$paragraphMargin());
        builder.addString(columnInfo.paragraphIndentIndex, realmObjectSource.realmGet$paragraphIndent());
        builder.addString(columnInfo.textAlignIndex, realmObjectSource.realmGet$textAlign());
        builder.addString(columnInfo.fontFamilyIndex, realmObjectSource.realmGet$fontFamily());
        builder.addString(columnInfo.brightnessIndex, realmObjectSource.realmGet$brightness());
        builder.addString(columnInfo.contrastIndex, realmObjectSource.realmGet$contrast());
        builder.addString(columnInfo.ebookIdIndex, realmObjectSource.realmGet$ebookId());
        // The key goes into the same builder, so the row is created with its primary key in a
        // single step.
        builder.addString(columnInfo.pkIndex, realmObjectSource.realmGet$pk());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        Row row = builder.createNewObject();
        com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy realmObjectCopy = newProxyInstance(realm, row);
        cache.put(newObject, realmObjectCopy);

        // Finally add all fields that reference other Realm Objects, either directly or through a list
        com.quavolio.ebook.fourth.db.data.Purchase ownerObj = realmObjectSource.realmGet$owner();
        // A null owner leaves the new row without a link.
        if (ownerObj == null) {
            realmObjectCopy.realmSet$owner(null);
        } else {
            // A Purchase already copied in this operation is linked directly instead of copied
            // again.
            com.quavolio.ebook.fourth.db.data.Purchase cacheownerObj = (com.quavolio.ebook.fourth.db.data.Purchase) cache.get(ownerObj);
            if (cacheownerObj != null) {
                realmObjectCopy.realmSet$owner(cacheownerObj);
            } else {
                // Otherwise the Purchase is copied or updated with the same update flag and cache,
                // and its managed result is linked.
                realmObjectCopy.realmSet$owner(com_quavolio_ebook_fourth_db_data_PurchaseRealmProxy.copyOrUpdate(realm, (com_quavolio_ebook_fourth_db_data_PurchaseRealmProxy.PurchaseColumnInfo) realm.getSchema().getColumnInfo(com.quavolio.ebook.fourth.db.data.Purchase.class), ownerObj, update, cache, flags));
            }
        }
        return realmObjectCopy;
    }

    /**
     * Writes the object's fields with native table calls and returns the row index; no proxy is
     * built for the new row.
     */
    public static long insert(Realm realm, ViewerSetting object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            // An object already managed in this same Realm file is not written again; its existing
            // row index is returned.
            if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null && realmObjectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return realmObjectProxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(ViewerSetting.class);
        long tableNativePtr = table.getNativePtr();
        ViewerSettingColumnInfo columnInfo = (ViewerSettingColumnInfo) realm.getSchema().getColumnInfo(ViewerSetting.class);
        long pkColumnIndex = columnInfo.pkIndex;
        String primaryKeyValue = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$pk();
        long rowIndex = Table.NO_MATCH;
        // With a null key the search is skipped, so rowIndex stays NO_MATCH and a row is created
        // with a null key.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            // An existing row with this key raises a duplicate-key exception, so insert never
            // overwrites stored data.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row index is cached before the owner is handled, so a cycle leading back to this
        // object resolves to this row.
        cache.put(object, rowIndex);
        String realmGet$theme = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$theme();
        // Null fields are skipped, leaving the freshly created row's column default in place; the
        // final false marks the write as not a default value.
        if (realmGet$theme != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.themeIndex, rowIndex, realmGet$theme, false);
        }
        String realmGet$keepBookStyle = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$keepBookStyle();
        if (realmGet$keepBookStyle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.keepBookStyleIndex, rowIndex, realmGet$keepBookStyle, false);
        }
        String realmGet$fontSize = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$fontSize();
        if (realmGet$fontSize != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fontSizeIndex, rowIndex, realmGet$fontSize, false);
        }
        String realmGet$lineHeight = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$lineHeight();
        if (realmGet$lineHeight != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.lineHeightIndex, rowIndex, realmGet$lineHeight, false);
        }
        String realmGet$textMargin = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$textMargin();
        if (realmGet$textMargin != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.textMarginIndex, rowIndex, realmGet$textMargin, false);
        }
        String realmGet$paragraphMargin = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$paragraphMargin();
        if (realmGet$paragraphMargin != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.paragraphMarginIndex, rowIndex, realmGet$paragraphMargin, false);
        }
        String realmGet$paragraphIndent = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$paragraphIndent();
        if (realmGet$paragraphIndent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.paragraphIndentIndex, rowIndex, realmGet$paragraphIndent, false);
        }
        String realmGet$textAlign = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$textAlign();
        if (realmGet$textAlign != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.textAlignIndex, rowIndex, realmGet$textAlign, false);
        }
        String realmGet$fontFamily = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$fontFamily();
        if (realmGet$fontFamily != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fontFamilyIndex, rowIndex, realmGet$fontFamily, false);
        }
        String realmGet$brightness = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$brightness();
        if (realmGet$brightness != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.brightnessIndex, rowIndex, realmGet$brightness, false);
        }
        String realmGet$contrast = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$contrast();
        if (realmGet$contrast != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contrastIndex, rowIndex, realmGet$contrast, false);
        }
        String realmGet$ebookId = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$ebookId();
        if (realmGet$ebookId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ebookIdIndex, rowIndex, realmGet$ebookId, false);
        }

        com.quavolio.ebook.fourth.db.data.Purchase owner = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$owner();
        if (owner != null) {
            // A Purchase already inserted in this batch reuses its row index; otherwise it is
            // inserted recursively, which can raise its own duplicate-key error.
            Long cacheowner = cache.get(owner);
            if (cacheowner == null) {
                cacheowner = com_quavolio_ebook_fourth_db_data_PurchaseRealmProxy.insert(realm, owner, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.ownerIndex, rowIndex, cacheowner, false);
        }

        // The returned row index is the same value stored in the cache for this object.
        return rowIndex;
    }

    /**
     * Bulk form of insert: the table, its native pointer and column info are fetched once for the
     * whole iterator.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(ViewerSetting.class);
        long tableNativePtr = table.getNativePtr();
        ViewerSettingColumnInfo columnInfo = (ViewerSettingColumnInfo) realm.getSchema().getColumnInfo(ViewerSetting.class);
        long pkColumnIndex = columnInfo.pkIndex;
        ViewerSetting object = null;
        while (objects.hasNext()) {
            object = (ViewerSetting) objects.next();
            // Objects already handled in this batch, directly or through an owner link, are
            // skipped.
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy) {
                RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
                if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null && realmObjectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Managed objects of this Realm file are recorded with their existing row
                    // index so later links to them resolve without writing.
                    cache.put(object, realmObjectProxy.realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
            }
            long rowIndex = Table.NO_MATCH;
            String primaryKeyValue = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$pk();
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
            }
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
            } else {
                // As in the single-object insert, a key already in the table aborts the batch with
                // a duplicate-key exception.
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            // Caching before the owner link keeps cycles from inserting the same object twice.
            cache.put(object, rowIndex);
            String realmGet$theme = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$theme();
            if (realmGet$theme != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.themeIndex, rowIndex, realmGet$theme, false);
            }
            String realmGet$keepBookStyle = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$keepBookStyle();
            if (realmGet$keepBookStyle != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.keepBookStyleIndex, rowIndex, realmGet$keepBookStyle, false);
            }
            String realmGet$fontSize = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$fontSize();
            if (realmGet$fontSize != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.fontSizeIndex, rowIndex, realmGet$fontSize, false);
            }
            String realmGet$lineHeight = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$lineHeight();
            if (realmGet$lineHeight != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.lineHeightIndex, rowIndex, realmGet$lineHeight, false);
            }
            String realmGet$textMargin = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$textMargin();
            if (realmGet$textMargin != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.textMarginIndex, rowIndex, realmGet$textMargin, false);
            }
            String realmGet$paragraphMargin = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$paragraphMargin();
            if (realmGet$paragraphMargin != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.paragraphMarginIndex, rowIndex, realmGet$paragraphMargin, false);
            }
            String realmGet$paragraphIndent = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$paragraphIndent();
            if (realmGet$paragraphIndent != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.paragraphIndentIndex, rowIndex, realmGet$paragraphIndent, false);
            }
            String realmGet$textAlign = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$textAlign();
            if (realmGet$textAlign != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.textAlignIndex, rowIndex, realmGet$textAlign, false);
            }
            String realmGet$fontFamily = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$fontFamily();
            if (realmGet$fontFamily != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.fontFamilyIndex, rowIndex, realmGet$fontFamily, false);
            }
            String realmGet$brightness = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$brightness();
            if (realmGet$brightness != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.brightnessIndex, rowIndex, realmGet$brightness, false);
            }
            String realmGet$contrast = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$contrast();
            if (realmGet$contrast != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.contrastIndex, rowIndex, realmGet$contrast, false);
            }
            String realmGet$ebookId = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$ebookId();
            if (realmGet$ebookId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.ebookIdIndex, rowIndex, realmGet$ebookId, false);
            }

            com.quavolio.ebook.fourth.db.data.Purchase owner = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$owner();
            if (owner != null) {
                Long cacheowner = cache.get(owner);
                if (cacheowner == null) {
                    // Nested Purchase objects are inserted with the shared cache, so one Purchase
                    // referenced by many settings gets one row.
                    cacheowner = com_quavolio_ebook_fourth_db_data_PurchaseRealmProxy.insert(realm, owner, cache);
                }
                table.setLink(columnInfo.ownerIndex, rowIndex, cacheowner, false);
            }
        }
    }

    /**
     * Like insert, but a stored row with the same key is overwritten instead of causing an error.
     */
    public static long insertOrUpdate(Realm realm, ViewerSetting object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            // An object already managed in this file returns its row index without any writes.
            if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null && realmObjectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return realmObjectProxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(ViewerSetting.class);
        long tableNativePtr = table.getNativePtr();
        ViewerSettingColumnInfo columnInfo = (ViewerSettingColumnInfo) realm.getSchema().getColumnInfo(ViewerSetting.class);
        long pkColumnIndex = columnInfo.pkIndex;
        String primaryKeyValue = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$pk();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            // A row is created only when no stored row has this key; otherwise the found row is
            // overwritten.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        // Cached before the owner link so a cycle back to this object reuses this row.
        cache.put(object, rowIndex);
        String realmGet$theme = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$theme();
        if (realmGet$theme != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.themeIndex, rowIndex, realmGet$theme, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.themeIndex, rowIndex, false);
        }
        String realmGet$keepBookStyle = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$keepBookStyle();
        if (realmGet$keepBookStyle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.keepBookStyleIndex, rowIndex, realmGet$keepBookStyle, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.keepBookStyleIndex, rowIndex, false);
        }
        String realmGet$fontSize = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$fontSize();
        if (realmGet$fontSize != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fontSizeIndex, rowIndex, realmGet$fontSize, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fontSizeIndex, rowIndex, false);
        }
        String realmGet$lineHeight = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$lineHeight();
        if (realmGet$lineHeight != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.lineHeightIndex, rowIndex, realmGet$lineHeight, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.lineHeightIndex, rowIndex, false);
        }
        String realmGet$textMargin = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$textMargin();
        if (realmGet$textMargin != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.textMarginIndex, rowIndex, realmGet$textMargin, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.textMarginIndex, rowIndex, false);
        }
        String realmGet$paragraphMargin = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$paragraphMargin();
        if (realmGet$paragraphMargin != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.paragraphMarginIndex, rowIndex, realmGet$paragraphMargin, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.paragraphMarginIndex, rowIndex, false);
        }
        String realmGet$paragraphIndent = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$paragraphIndent();
        if (realmGet$paragraphIndent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.paragraphIndentIndex, rowIndex, realmGet$paragraphIndent, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.paragraphIndentIndex, rowIndex, false);
        }
        String realmGet$textAlign = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$textAlign();
        if (realmGet$textAlign != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.textAlignIndex, rowIndex, realmGet$textAlign, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.textAlignIndex, rowIndex, false);
        }
        String realmGet$fontFamily = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$fontFamily();
        if (realmGet$fontFamily != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fontFamilyIndex, rowIndex, realmGet$fontFamily, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fontFamilyIndex, rowIndex, false);
        }
        String realmGet$brightness = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$brightness();
        if (realmGet$brightness != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.brightnessIndex, rowIndex, realmGet$brightness, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.brightnessIndex, rowIndex, false);
        }
        String realmGet$contrast = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$contrast();
        if (realmGet$contrast != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contrastIndex, rowIndex, realmGet$contrast, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.contrastIndex, rowIndex, false);
        }
        String realmGet$ebookId = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$ebookId();
        if (realmGet$ebookId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ebookIdIndex, rowIndex, realmGet$ebookId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ebookIdIndex, rowIndex, false);
        }

        com.quavolio.ebook.fourth.db.data.Purchase owner = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$owner();
        if (owner != null) {
            Long cacheowner = cache.get(owner);
            if (cacheowner == null) {
                // Nested Purchase objects are inserted or updated with the same cache, not merely
                // inserted.
                cacheowner = com_quavolio_ebook_fourth_db_data_PurchaseRealmProxy.insertOrUpdate(realm, owner, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.ownerIndex, rowIndex, cacheowner, false);
        } else {
            // A null owner clears any link the stored row had before.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.ownerIndex, rowIndex);
        }

        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate; per-object logic is the same, with lookups hoisted out of the
     * loop.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(ViewerSetting.class);
        long tableNativePtr = table.getNativePtr();
        ViewerSettingColumnInfo columnInfo = (ViewerSettingColumnInfo) realm.getSchema().getColumnInfo(ViewerSetting.class);
        long pkColumnIndex = columnInfo.pkIndex;
        ViewerSetting object = null;
        while (objects.hasNext()) {
            object = (ViewerSetting) objects.next();
            // Objects already handled in this batch, for example through a link, are not written
            // twice.
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy) {
                RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
                if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null && realmObjectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Managed objects of this file only record their row index; their fields are
                    // not rewritten.
                    cache.put(object, realmObjectProxy.realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
            }
            long rowIndex = Table.NO_MATCH;
            String primaryKeyValue = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$pk();
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
            }
            if (rowIndex == Table.NO_MATCH) {
                // Existing rows matched by key are overwritten in place below.
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
            }
            cache.put(object, rowIndex);
            String realmGet$theme = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$theme();
            if (realmGet$theme != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.themeIndex, rowIndex, realmGet$theme, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.themeIndex, rowIndex, false);
            }
            String realmGet$keepBookStyle = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$keepBookStyle();
            if (realmGet$keepBookStyle != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.keepBookStyleIndex, rowIndex, realmGet$keepBookStyle, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.keepBookStyleIndex, rowIndex, false);
            }
            String realmGet$fontSize = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$fontSize();
            if (realmGet$fontSize != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.fontSizeIndex, rowIndex, realmGet$fontSize, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.fontSizeIndex, rowIndex, false);
            }
            String realmGet$lineHeight = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$lineHeight();
            if (realmGet$lineHeight != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.lineHeightIndex, rowIndex, realmGet$lineHeight, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.lineHeightIndex, rowIndex, false);
            }
            String realmGet$textMargin = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$textMargin();
            if (realmGet$textMargin != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.textMarginIndex, rowIndex, realmGet$textMargin, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.textMarginIndex, rowIndex, false);
            }
            String realmGet$paragraphMargin = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$paragraphMargin();
            if (realmGet$paragraphMargin != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.paragraphMarginIndex, rowIndex, realmGet$paragraphMargin, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.paragraphMarginIndex, rowIndex, false);
            }
            String realmGet$paragraphIndent = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$paragraphIndent();
            if (realmGet$paragraphIndent != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.paragraphIndentIndex, rowIndex, realmGet$paragraphIndent, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.paragraphIndentIndex, rowIndex, false);
            }
            String realmGet$textAlign = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$textAlign();
            if (realmGet$textAlign != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.textAlignIndex, rowIndex, realmGet$textAlign, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.textAlignIndex, rowIndex, false);
            }
            String realmGet$fontFamily = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$fontFamily();
            if (realmGet$fontFamily != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.fontFamilyIndex, rowIndex, realmGet$fontFamily, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.fontFamilyIndex, rowIndex, false);
            }
            String realmGet$brightness = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$brightness();
            if (realmGet$brightness != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.brightnessIndex, rowIndex, realmGet$brightness, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.brightnessIndex, rowIndex, false);
            }
            String realmGet$contrast = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$contrast();
            if (realmGet$contrast != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.contrastIndex, rowIndex, realmGet$contrast, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.contrastIndex, rowIndex, false);
            }
            String realmGet$ebookId = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$ebookId();
            if (realmGet$ebookId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.ebookIdIndex, rowIndex, realmGet$ebookId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.ebookIdIndex, rowIndex, false);
            }

            com.quavolio.ebook.fourth.db.data.Purchase owner = ((com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) object).realmGet$owner();
            if (owner != null) {
                Long cacheowner = cache.get(owner);
                if (cacheowner == null) {
                    cacheowner = com_quavolio_ebook_fourth_db_data_PurchaseRealmProxy.insertOrUpdate(realm, owner, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.ownerIndex, rowIndex, cacheowner, false);
            } else {
                // Clears a previously stored owner link when the source object has none.
                Table.nativeNullifyLink(tableNativePtr, columnInfo.ownerIndex, rowIndex);
            }
        }
    }

    /**
     * Builds unmanaged copies down to maxDepth links from the starting object, sharing one
     * unmanaged copy per source object through the cache.
     */
    public static ViewerSetting createDetachedCopy(ViewerSetting realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Depth limit example: with maxDepth 0 the owner call runs at depth 1, returns null, and
        // the copy has no owner.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        ViewerSetting unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new ViewerSetting();
            // The cache entry records the depth at which the object was first copied.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Example: an object cached at minDepth 1 and reached again at depth 2 is returned
                // as is, since the earlier copy already reached at least as deep.
                return (ViewerSetting) cachedObject.object;
            }
            // Reached at a shallower depth than before, so the same instance is refilled with
            // deeper links and references already handed out see the fuller copy.
            unmanagedObject = (ViewerSetting) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface unmanagedCopy = (com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) unmanagedObject;
        com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface realmSource = (com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) realmObject;
        // Each scalar field is read from the managed source and set on the unmanaged copy.
        unmanagedCopy.realmSet$theme(realmSource.realmGet$theme());
        unmanagedCopy.realmSet$keepBookStyle(realmSource.realmGet$keepBookStyle());
        unmanagedCopy.realmSet$fontSize(realmSource.realmGet$fontSize());
        unmanagedCopy.realmSet$lineHeight(realmSource.realmGet$lineHeight());
        unmanagedCopy.realmSet$textMargin(realmSource.realmGet$textMargin());
        unmanagedCopy.realmSet$paragraphMargin(realmSource.realmGet$paragraphMargin());
        unmanagedCopy.realmSet$paragraphIndent(realmSource.realmGet$paragraphIndent());
        unmanagedCopy.realmSet$textAlign(realmSource.realmGet$textAlign());
        unmanagedCopy.realmSet$fontFamily(realmSource.realmGet$fontFamily());
        unmanagedCopy.realmSet$brightness(realmSource.realmGet$brightness());
        unmanagedCopy.realmSet$contrast(realmSource.realmGet$contrast());
        unmanagedCopy.realmSet$ebookId(realmSource.realmGet$ebookId());

        // Deep copy of owner
        unmanagedCopy.realmSet$owner(com_quavolio_ebook_fourth_db_data_PurchaseRealmProxy.createDetachedCopy(realmSource.realmGet$owner(), currentDepth + 1, maxDepth, cache));
        // The key is copied onto the unmanaged object, which is not this proxy, so the proxy's
        // key-change check does not apply.
        unmanagedCopy.realmSet$pk(realmSource.realmGet$pk());
        // The same instance that was placed in the cache is returned.
        return unmanagedObject;
    }

    /**
     * Overwrites every column of an existing managed row from newObject, nulls included, and
     * returns the target proxy.
     */
    static ViewerSetting update(Realm realm, ViewerSettingColumnInfo columnInfo, ViewerSetting realmObject, ViewerSetting newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface realmObjectTarget = (com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) realmObject;
        com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface realmObjectSource = (com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxyInterface) newObject;
        Table table = realm.getTable(ViewerSetting.class);
        // All values are staged in the builder and written together by updateExistingObject at the
        // end.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.themeIndex, realmObjectSource.realmGet$theme());
        builder.addString(columnInfo.keepBookStyleIndex, realmObjectSource.realmGet$keepBookStyle());
        builder.addString(columnInfo.fontSizeIndex, realmObjectSource.realmGet$fontSize());
        builder.addString(columnInfo.lineHeightIndex, realmObjectSource.realmGet$lineHeight());
        builder.addString(columnInfo.textMarginIndex, realmObjectSource.realmGet$textMargin());
        builder.addString(columnInfo.paragraphMarginIndex, realmObjectSource.realmGet$paragraphMargin());
        builder.addString(columnInfo.paragraphIndentIndex, realmObjectSource.realmGet$paragraphIndent());
        builder.addString(columnInfo.textAlignIndex, realmObjectSource.realmGet$textAlign());
        builder.addString(columnInfo.fontFamilyIndex, realmObjectSource.realmGet$fontFamily());
        builder.addString(columnInfo.brightnessIndex, realmObjectSource.realmGet$brightness());
        builder.addString(columnInfo.contrastIndex, realmObjectSource.realmGet$contrast());
        builder.addString(columnInfo.ebookIdIndex, realmObjectSource.realmGet$ebookId());

        // Add fields that reference other Realm Objects, either directly or through a list
        com.quavolio.ebook.fourth.db.data.Purchase ownerObj = realmObjectSource.realmGet$owner();
        if (ownerObj == null) {
            // A null owner is staged as null so the stored link is cleared.
            builder.addNull(columnInfo.ownerIndex);
        } else {
            com.quavolio.ebook.fourth.db.data.Purchase cacheownerObj = (com.quavolio.ebook.fourth.db.data.Purchase) cache.get(ownerObj);
            if (cacheownerObj != null) {
                // A Purchase already handled in this operation is linked from the cache.
                builder.addObject(columnInfo.ownerIndex, cacheownerObj);
            } else {
                // Passes true so the nested Purchase is also matched and updated by key rather
                // than always copied.
                builder.addObject(columnInfo.ownerIndex, com_quavolio_ebook_fourth_db_data_PurchaseRealmProxy.copyOrUpdate(realm, (com_quavolio_ebook_fourth_db_data_PurchaseRealmProxy.PurchaseColumnInfo) realm.getSchema().getColumnInfo(com.quavolio.ebook.fourth.db.data.Purchase.class), ownerObj, true, cache, flags));
            }
        }
        // The key written is the same one used to find this row, so the stored key does not
        // change.
        builder.addString(columnInfo.pkIndex, realmObjectSource.realmGet$pk());

        // Applies all staged values to the existing row in one call.
        builder.updateExistingObject();
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object yields fixed text without touching its row.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Output example: ViewerSetting = proxy[{theme:dark},...,{owner:Purchase},{pk:a}]; fields
        // are listed in schema order.
        StringBuilder stringBuilder = new StringBuilder("ViewerSetting = proxy[");
        stringBuilder.append("{theme:");
        stringBuilder.append(realmGet$theme() != null ? realmGet$theme() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{keepBookStyle:");
        stringBuilder.append(realmGet$keepBookStyle() != null ? realmGet$keepBookStyle() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fontSize:");
        stringBuilder.append(realmGet$fontSize() != null ? realmGet$fontSize() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lineHeight:");
        stringBuilder.append(realmGet$lineHeight() != null ? realmGet$lineHeight() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{textMargin:");
        stringBuilder.append(realmGet$textMargin() != null ? realmGet$textMargin() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{paragraphMargin:");
        stringBuilder.append(realmGet$paragraphMargin() != null ? realmGet$paragraphMargin() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{paragraphIndent:");
        stringBuilder.append(realmGet$paragraphIndent() != null ? realmGet$paragraphIndent() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{textAlign:");
        stringBuilder.append(realmGet$textAlign() != null ? realmGet$textAlign() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fontFamily:");
        stringBuilder.append(realmGet$fontFamily() != null ? realmGet$fontFamily() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{brightness:");
        stringBuilder.append(realmGet$brightness() != null ? realmGet$brightness() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{contrast:");
        stringBuilder.append(realmGet$contrast() != null ? realmGet$contrast() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ebookId:");
        stringBuilder.append(realmGet$ebookId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{owner:");
        // Only the class name is printed for a linked owner, so the linked object's own fields are
        // not read.
        stringBuilder.append(realmGet$owner() != null ? "Purchase" : "null");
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
        // Returns null before realm$injectObjectContext has run, since that is where the state is
        // created.
        return proxyState;
    }

    @Override
    public int hashCode() {
        // The hash is based on where the object is stored (file path, table, row index), not on
        // its field values, so two proxies for the same row hash alike.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits. Example: row index 4294967299 (2^32 + 3) gives
        // 4294967299 ^ 1 = 4294967298, which casts to 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same proxy class, so a plain unmanaged ViewerSetting is never equal
        // to a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy aViewerSetting = (com_quavolio_ebook_fourth_db_data_ViewerSettingRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aViewerSetting.proxyState.getRealm$realm().getPath();
        // Different Realm files mean different objects even if the rows hold identical values.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aViewerSetting.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same file and table, equal row index: the two proxies refer to one stored object.
        if (proxyState.getRow$realm().getIndex() != aViewerSetting.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * Caches the column index of each ViewerSetting property in the actual table, plus the highest
     * column index used to size OsObjectBuilder.
     */
    static final class ViewerSettingColumnInfo extends ColumnInfo {
        long themeIndex;
        long keepBookStyleIndex;
        long fontSizeIndex;
        long lineHeightIndex;
        long textMarginIndex;
        long paragraphMarginIndex;
        long paragraphIndentIndex;
        long textAlignIndex;
        long fontFamilyIndex;
        long brightnessIndex;
        long contrastIndex;
        long ebookIdIndex;
        long ownerIndex;
        long pkIndex;
        /**
         * Used by copy and update to size the OsObjectBuilder for this table.
         */
        long maxColumnIndexValue;

        ViewerSettingColumnInfo(OsSchemaInfo schemaInfo) {
            // Capacity 14, one entry per persisted property registered below.
            super(14);
            // Resolves the ViewerSetting entry of the live schema; indexes below come from it, not
            // from the expected schema.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("ViewerSetting");
            // addColumnDetails registers the Java field name and the column name (identical here)
            // and returns that column's index.
            this.themeIndex = addColumnDetails("theme", "theme", objectSchemaInfo);
            this.keepBookStyleIndex = addColumnDetails("keepBookStyle", "keepBookStyle", objectSchemaInfo);
            this.fontSizeIndex = addColumnDetails("fontSize", "fontSize", objectSchemaInfo);
            this.lineHeightIndex = addColumnDetails("lineHeight", "lineHeight", objectSchemaInfo);
            this.textMarginIndex = addColumnDetails("textMargin", "textMargin", objectSchemaInfo);
            this.paragraphMarginIndex = addColumnDetails("paragraphMargin", "paragraphMargin", objectSchemaInfo);
            this.paragraphIndentIndex = addColumnDetails("paragraphIndent", "paragraphIndent", objectSchemaInfo);
            this.textAlignIndex = addColumnDetails("textAlign", "textAlign", objectSchemaInfo);
            this.fontFamilyIndex = addColumnDetails("fontFamily", "fontFamily", objectSchemaInfo);
            this.brightnessIndex = addColumnDetails("brightness", "brightness", objectSchemaInfo);
            this.contrastIndex = addColumnDetails("contrast", "contrast", objectSchemaInfo);
            this.ebookIdIndex = addColumnDetails("ebookId", "ebookId", objectSchemaInfo);
            this.ownerIndex = addColumnDetails("owner", "owner", objectSchemaInfo);
            this.pkIndex = addColumnDetails("pk", "pk", objectSchemaInfo);
            // Highest column index in the live table, which may exceed 13 if the table has extra
            // columns.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        ViewerSettingColumnInfo(ColumnInfo src, boolean mutable) {
            // The base class receives the mutable flag; the field values are then copied from src.
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            // Creates a copy with the requested mutability through the copy constructor.
            return new ViewerSettingColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both arguments are cast to ViewerSettingColumnInfo, so they must be instances of
            // this class.
            final ViewerSettingColumnInfo src = (ViewerSettingColumnInfo) rawSrc;
            final ViewerSettingColumnInfo dst = (ViewerSettingColumnInfo) rawDst;
            dst.themeIndex = src.themeIndex;
            dst.keepBookStyleIndex = src.keepBookStyleIndex;
            dst.fontSizeIndex = src.fontSizeIndex;
            dst.lineHeightIndex = src.lineHeightIndex;
            dst.textMarginIndex = src.textMarginIndex;
            dst.paragraphMarginIndex = src.paragraphMarginIndex;
            dst.paragraphIndentIndex = src.paragraphIndentIndex;
            dst.textAlignIndex = src.textAlignIndex;
            dst.fontFamilyIndex = src.fontFamilyIndex;
            dst.brightnessIndex = src.brightnessIndex;
            dst.contrastIndex = src.contrastIndex;
            dst.ebookIdIndex = src.ebookIdIndex;
            dst.ownerIndex = src.ownerIndex;
            dst.pkIndex = src.pkIndex;
            // maxColumnIndexValue is copied together with the indexes so a copy can still size
            // builders correctly.
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }
}
