package co.pelnenix.nester.provider.child;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.pelnenix.nester.provider.base.AbstractSelection;

import java.util.Date;

/**
 * 选择{@code child}表的字段
 */
public class ChildSelection extends AbstractSelection<ChildSelection> {
    @Override
    public Uri uri() {
        return ChildColumns.CONTENT_URI;
    }

    /**
     * 查询{@code contentResolver}中的给定语句
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code ChildCursor} object, which is positioned before the first entry, or null.
     */
    public ChildCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // Returns null when the resolver does; otherwise the caller owns the returned cursor and
        // must close it.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) return null;
        return new ChildCursor(cursor);
    }

    /**
     * 查询{@code contentResolver}中的给定语句
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code ChildCursor} object, which is positioned before the first entry, or null.
     */
    public ChildCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    /**
     * 查询{@code contentResolver}中的给定语句
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code ChildCursor} object, which is positioned before the first entry, or null.
     */
    public ChildCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null, null);
    }
    
    public ChildSelection id(long... value) {
        // The table prefix keeps the filter unambiguous if another table with an _id column is
        // joined in.
        addEquals("child._id", toObjectArray(value));
        return this;
    }
    
    /**
     * Each filter method adds a condition to this selection and returns it, so calls can be
     * chained before a query or update.
     */
    public ChildSelection name(String... value) {
        addEquals(ChildColumns.NAME, value);
        return this;
    }
    
    public ChildSelection nameNot(String... value) {
        addNotEquals(ChildColumns.NAME, value);
        return this;
    }
    
    public ChildSelection nameLike(String... value) {
        addLike(ChildColumns.NAME, value);
        return this;
    }
    
    public ChildSelection nameContains(String... value) {
        addContains(ChildColumns.NAME, value);
        return this;
    }
    
    public ChildSelection nameStartsWith(String... value) {
        addStartsWith(ChildColumns.NAME, value);
        return this;
    }
    
    public ChildSelection nameEndsWith(String... value) {
        addEndsWith(ChildColumns.NAME, value);
        return this;
    }

    /**
     * The Date and Long overloads both filter the epoch-millisecond column; the Long form takes
     * raw milliseconds such as 86400000.
     */
    public ChildSelection birthday(Date... value) {
        addEquals(ChildColumns.BIRTHDAY, value);
        return this;
    }

    public ChildSelection birthdayNot(Date... value) {
        addNotEquals(ChildColumns.BIRTHDAY, value);
        return this;
    }

    public ChildSelection birthday(Long... value) {
        addEquals(ChildColumns.BIRTHDAY, value);
        return this;
    }

    /**
     * This is a strict comparison, so a row whose birthday equals value is excluded;
     * birthdayAfterEq includes it. The Before variants follow the same rule.
     */
    public ChildSelection birthdayAfter(Date value) {
        addGreaterThan(ChildColumns.BIRTHDAY, value);
        return this;
    }

    public ChildSelection birthdayAfterEq(Date value) {
        addGreaterThanOrEquals(ChildColumns.BIRTHDAY, value);
        return this;
    }

    public ChildSelection birthdayBefore(Date value) {
        addLessThan(ChildColumns.BIRTHDAY, value);
        return this;
    }

    public ChildSelection birthdayBeforeEq(Date value) {
        addLessThanOrEquals(ChildColumns.BIRTHDAY, value);
        return this;
    }
    
    public ChildSelection photo(byte[]... value) {
        addEquals(ChildColumns.PHOTO, value);
        return this;
    }

    public ChildSelection photoNot(byte[]... value) {
        addNotEquals(ChildColumns.PHOTO, value);
        return this;
    }

    /**
     * The column holds Gender ordinals, so gender filters rely on the enum keeping its constant
     * order.
     */
    public ChildSelection gender(Gender... value) {
        addEquals(ChildColumns.GENDER, value);
        return this;
    }

    public ChildSelection genderNot(Gender... value) {
        addNotEquals(ChildColumns.GENDER, value);
        return this;
    }
    
    public ChildSelection time(Integer... value) {
        addEquals(ChildColumns.TIME, value);
        return this;
    }

    public ChildSelection timeNot(Integer... value) {
        addNotEquals(ChildColumns.TIME, value);
        return this;
    }

    /**
     * Rows holding the default time of 15 are skipped by timeGt(15) but kept by timeGtEq(15).
     */
    public ChildSelection timeGt(int value) {
        addGreaterThan(ChildColumns.TIME, value);
        return this;
    }

    public ChildSelection timeGtEq(int value) {
        addGreaterThanOrEquals(ChildColumns.TIME, value);
        return this;
    }

    public ChildSelection timeLt(int value) {
        addLessThan(ChildColumns.TIME, value);
        return this;
    }

    public ChildSelection timeLtEq(int value) {
        addLessThanOrEquals(ChildColumns.TIME, value);
        return this;
    }
}
