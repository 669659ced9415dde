package co.pelnenix.nester.provider.apps;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.pelnenix.nester.provider.base.AbstractSelection;

/**
 * 选择{@code apps}表的字段。
 */
public class AppsSelection extends AbstractSelection<AppsSelection> {
    @Override
    public Uri uri() {
        return AppsColumns.CONTENT_URI;
    }

    /**
     * 查询{@code contentResolver}中的给定{@code projection}。
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code AppsCursor} object, which is positioned before the first entry, or null.
     */
    public AppsCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // Returns null when the resolver does; otherwise the caller owns the returned cursor and
        // must close it.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) return null;
        return new AppsCursor(cursor);
    }

    /**
     * 查询{@code contentResolver}中给定的{@code projection}
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code AppsCursor} object, which is positioned before the first entry, or null.
     */
    public AppsCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    /**
     * 查询{@code contentResolver}中给定的{@code projection}
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code AppsCursor} object, which is positioned before the first entry, or null.
     */
    public AppsCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null, null);
    }
    
    public AppsSelection id(long... value) {
        // The table prefix keeps the filter unambiguous if another table with an _id column is
        // joined in.
        addEquals("apps._id", toObjectArray(value));
        return this;
    }
    
    /**
     * Each filter method adds a condition to this selection and returns it, so calls can be
     * chained before a query or update.
     */
    public AppsSelection name(String... value) {
        addEquals(AppsColumns.NAME, value);
        return this;
    }
    
    public AppsSelection nameNot(String... value) {
        addNotEquals(AppsColumns.NAME, value);
        return this;
    }
    
    public AppsSelection nameLike(String... value) {
        addLike(AppsColumns.NAME, value);
        return this;
    }
    
    public AppsSelection nameContains(String... value) {
        addContains(AppsColumns.NAME, value);
        return this;
    }
    
    public AppsSelection nameStartsWith(String... value) {
        addStartsWith(AppsColumns.NAME, value);
        return this;
    }
    
    public AppsSelection nameEndsWith(String... value) {
        addEndsWith(AppsColumns.NAME, value);
        return this;
    }
}
