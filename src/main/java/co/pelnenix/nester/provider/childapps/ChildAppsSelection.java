/*
 * Builds a selection on the child_apps content URI by chaining filter methods, each adding one
 * condition through AbstractSelection and returning this. query then passes the accumulated sel()
 * and args() to the ContentResolver and wraps the result in a ChildAppsCursor, so every filter
 * must be added before query is called. Besides this table's own columns, filters name columns
 * such as "child__name", "birthday" and "apps__name", which are not in ChildAppsColumns and must
 * be available in the provider's query for those conditions to work.
 */
package co.pelnenix.nester.provider.childapps;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.pelnenix.nester.provider.base.AbstractSelection;
import co.pelnenix.nester.provider.child.Gender;

import java.util.Date;

/**
 * Selection for the {@code child_apps} table.
 */
public class ChildAppsSelection extends AbstractSelection<ChildAppsSelection> {
    /**
     * query sends every request to this URI, so the provider must handle
     * ChildAppsColumns.CONTENT_URI.
     */
    @Override
    public Uri uri() {
        return ChildAppsColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     * 
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself).
     *            Passing null will use the default sort order, which may be unordered.
     * @return A {@code ChildAppsCursor} object, which is positioned before the first entry, or null.
     */
    public ChildAppsCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // sel() and args() are read here, at call time; filters added to this object afterwards
        // affect only later queries.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // A null cursor from the resolver is returned as null instead of being wrapped, so callers
        // must check for it.
        if (cursor == null) return null;
        return new ChildAppsCursor(cursor);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, projection, null)}.
     */
    public ChildAppsCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }


    /**
     * Equivalent of calling {@code query(contentResolver, null, null)}.
     */
    public ChildAppsCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null, null);
    }

    public ChildAppsSelection id(long... value) {
        // Unlike the other filters, _id is prefixed with "child_apps.", so the condition names
        // this table's _id even when other tables in the query also have an _id column.
        addEquals("child_apps." + ChildAppsColumns._ID, toObjectArray(value));
        return this;
    }

    public ChildAppsSelection childId(long... value) {
        // The primitive long varargs are boxed through toObjectArray before reaching addEquals,
        // which takes objects; appsId does the same.
        addEquals(ChildAppsColumns.CHILD_ID, toObjectArray(value));
        return this;
    }

    public ChildAppsSelection childIdNot(long... value) {
        addNotEquals(ChildAppsColumns.CHILD_ID, toObjectArray(value));
        return this;
    }

    public ChildAppsSelection childIdGt(long value) {
        // Range filters take a single value rather than varargs, e.g. childIdGt(5) adds one
        // condition comparing child_id with 5.
        addGreaterThan(ChildAppsColumns.CHILD_ID, value);
        return this;
    }

    public ChildAppsSelection childIdGtEq(long value) {
        addGreaterThanOrEquals(ChildAppsColumns.CHILD_ID, value);
        return this;
    }

    public ChildAppsSelection childIdLt(long value) {
        addLessThan(ChildAppsColumns.CHILD_ID, value);
        return this;
    }

    public ChildAppsSelection childIdLtEq(long value) {
        addLessThanOrEquals(ChildAppsColumns.CHILD_ID, value);
        return this;
    }

    public ChildAppsSelection childName(String... value) {
        // Child and app name filters use the column names "child__name" and "apps__name" as
        // written, not constants from ChildAppsColumns.
        addEquals("child__name", value);
        return this;
    }

    public ChildAppsSelection childNameNot(String... value) {
        addNotEquals("child__name", value);
        return this;
    }

    public ChildAppsSelection childNameLike(String... value) {
        addLike("child__name", value);
        return this;
    }

    public ChildAppsSelection childNameContains(String... value) {
        addContains("child__name", value);
        return this;
    }

    public ChildAppsSelection childNameStartsWith(String... value) {
        addStartsWith("child__name", value);
        return this;
    }

    public ChildAppsSelection childNameEndsWith(String... value) {
        addEndsWith("child__name", value);
        return this;
    }

    public ChildAppsSelection childBirthday(Date... value) {
        addEquals("birthday", value);
        return this;
    }

    public ChildAppsSelection childBirthdayNot(Date... value) {
        addNotEquals("birthday", value);
        return this;
    }

    /**
     * This overload takes Long instead of Date; there are no Long versions of the Not or range
     * birthday filters.
     */
    public ChildAppsSelection childBirthday(Long... value) {
        addEquals("birthday", value);
        return this;
    }

    public ChildAppsSelection childBirthdayAfter(Date value) {
        addGreaterThan("birthday", value);
        return this;
    }

    public ChildAppsSelection childBirthdayAfterEq(Date value) {
        addGreaterThanOrEquals("birthday", value);
        return this;
    }

    public ChildAppsSelection childBirthdayBefore(Date value) {
        addLessThan("birthday", value);
        return this;
    }

    public ChildAppsSelection childBirthdayBeforeEq(Date value) {
        addLessThanOrEquals("birthday", value);
        return this;
    }

    public ChildAppsSelection childPhoto(byte[]... value) {
        // Photo filters compare whole byte arrays; only equality and inequality are offered.
        addEquals("photo", value);
        return this;
    }

    public ChildAppsSelection childPhotoNot(byte[]... value) {
        addNotEquals("photo", value);
        return this;
    }

    public ChildAppsSelection childGender(Gender... value) {
        // ChildAppsCursor maps the stored integer back with Gender.values()[n], so stored gender
        // values are enum ordinals; reordering Gender's constants would change the meaning of
        // existing rows.
        addEquals("gender", value);
        return this;
    }

    public ChildAppsSelection childGenderNot(Gender... value) {
        addNotEquals("gender", value);
        return this;
    }

    public ChildAppsSelection childTime(Integer... value) {
        addEquals("time", value);
        return this;
    }

    public ChildAppsSelection childTimeNot(Integer... value) {
        addNotEquals("time", value);
        return this;
    }

    public ChildAppsSelection childTimeGt(int value) {
        // The time range filters take a primitive int, while the equality filters take boxed
        // Integer varargs.
        addGreaterThan("time", value);
        return this;
    }

    public ChildAppsSelection childTimeGtEq(int value) {
        addGreaterThanOrEquals("time", value);
        return this;
    }

    public ChildAppsSelection childTimeLt(int value) {
        addLessThan("time", value);
        return this;
    }

    public ChildAppsSelection childTimeLtEq(int value) {
        addLessThanOrEquals("time", value);
        return this;
    }

    public ChildAppsSelection appsId(long... value) {
        addEquals(ChildAppsColumns.APPS_ID, toObjectArray(value));
        return this;
    }

    public ChildAppsSelection appsIdNot(long... value) {
        addNotEquals(ChildAppsColumns.APPS_ID, toObjectArray(value));
        return this;
    }

    public ChildAppsSelection appsIdGt(long value) {
        addGreaterThan(ChildAppsColumns.APPS_ID, value);
        return this;
    }

    public ChildAppsSelection appsIdGtEq(long value) {
        addGreaterThanOrEquals(ChildAppsColumns.APPS_ID, value);
        return this;
    }

    public ChildAppsSelection appsIdLt(long value) {
        addLessThan(ChildAppsColumns.APPS_ID, value);
        return this;
    }

    public ChildAppsSelection appsIdLtEq(long value) {
        addLessThanOrEquals(ChildAppsColumns.APPS_ID, value);
        return this;
    }

    public ChildAppsSelection appsName(String... value) {
        addEquals("apps__name", value);
        return this;
    }

    public ChildAppsSelection appsNameNot(String... value) {
        addNotEquals("apps__name", value);
        return this;
    }

    public ChildAppsSelection appsNameLike(String... value) {
        addLike("apps__name", value);
        return this;
    }

    public ChildAppsSelection appsNameContains(String... value) {
        addContains("apps__name", value);
        return this;
    }

    public ChildAppsSelection appsNameStartsWith(String... value) {
        addStartsWith("apps__name", value);
        return this;
    }

    public ChildAppsSelection appsNameEndsWith(String... value) {
        addEndsWith("apps__name", value);
        return this;
    }

    public ChildAppsSelection useTime(Long... value) {
        // Takes boxed Long, matching the nullable use_time column (putUseTime accepts null), so no
        // toObjectArray conversion is needed.
        addEquals(ChildAppsColumns.USE_TIME, value);
        return this;
    }

    public ChildAppsSelection useTimeNot(Long... value) {
        addNotEquals(ChildAppsColumns.USE_TIME, value);
        return this;
    }

    public ChildAppsSelection useTimeGt(long value) {
        // useTimeGt(60), for example, adds one condition comparing use_time with 60; the parameter
        // is a primitive long, so null cannot be passed.
        addGreaterThan(ChildAppsColumns.USE_TIME, value);
        return this;
    }

    public ChildAppsSelection useTimeGtEq(long value) {
        addGreaterThanOrEquals(ChildAppsColumns.USE_TIME, value);
        return this;
    }

    public ChildAppsSelection useTimeLt(long value) {
        addLessThan(ChildAppsColumns.USE_TIME, value);
        return this;
    }

    public ChildAppsSelection useTimeLtEq(long value) {
        addLessThanOrEquals(ChildAppsColumns.USE_TIME, value);
        return this;
    }
}
