/*
 * Builds a where clause and its argument list for a content provider call. Each add method appends
 * one condition and pushes its values onto the argument list in the same order as their
 * placeholders. `next` joins each condition after the first with AND. Values pass through
 * `valueOf`, so a Date becomes epoch ms and an enum becomes its ordinal. Subclasses supply the
 * Uri, which `delete` uses with `sel` and `args`.
 */
package co.pelnenix.nester.provider.base;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds a where clause with its arguments. Each condition joins the ones before it with AND; a
 * Date compares as epoch ms and an enum as its ordinal.
 */
public abstract class AbstractSelection<T extends AbstractSelection<?>> {
    private final StringBuilder mSelection = new StringBuilder();
    /**
     * Each ? in the clause has one entry here, in the same order; the two must stay in step.
     */
    private final List<String> mSelectionArgs = new ArrayList<>();

    public abstract Uri uri();

    public String sel() {
        return mSelection.toString();
    }

    public String[] args() {
        // Returns a new array on each call.
        return mSelectionArgs.toArray(new String[mSelectionArgs.size()]);
    }

    @SuppressWarnings("unchecked")
    public T and() {
        // Returns this, typed as the subclass, so calls chain; it adds nothing, since conditions
        // are always ANDed.
        return (T) this;
    }

    public int delete(ContentResolver contentResolver) {
        return contentResolver.delete(uri(), sel(), args());
    }

    /**
     * Boxes each long so id arrays can go to `addEquals` and `addNotEquals`.
     */
    protected Object[] toObjectArray(long... array) {
        Object[] res = new Object[array.length];
        for (int i = 0; i < array.length; i++) {
            res[i] = array[i];
        }
        return res;
    }

    protected void addEquals(String column, Object[] value) {
        addIn(column, value, " IS NULL", "=?", " IN (");
    }

    protected void addNotEquals(String column, Object[] value) {
        addIn(column, value, " IS NOT NULL", "<>?", " NOT IN (");
    }

    protected void addLike(String column, String[] values) {
        addPatterns(column, values, "", "");
    }

    protected void addContains(String column, String[] values) {
        addPatterns(column, values, "%", "%");
    }

    protected void addStartsWith(String column, String[] values) {
        addPatterns(column, values, "", "%");
    }

    protected void addEndsWith(String column, String[] values) {
        addPatterns(column, values, "%", "");
    }

    protected void addGreaterThan(String column, Object value) {
        addCompare(column, ">?", value);
    }

    protected void addGreaterThanOrEquals(String column, Object value) {
        addCompare(column, ">=?", value);
    }

    protected void addLessThan(String column, Object value) {
        addCompare(column, "<?", value);
    }

    protected void addLessThanOrEquals(String column, Object value) {
        addCompare(column, "<=?", value);
    }

    private StringBuilder next() {
        // " AND " goes in front of every condition after the first one.
        if (mSelection.length() > 0) mSelection.append(" AND ");
        return mSelection;
    }

    private void addIn(String column, Object[] value, String isNull, String single, String in) {
        // A null array or a single null gives IS NULL or IS NOT NULL with no argument. One value
        // gives a single comparison. Several values give an IN list, e.g. ("name", {"a", "b"})
        // gives "name IN (?,?)" with arguments a and b.
        if (value == null || (value.length == 1 && value[0] == null)) {
            next().append(column).append(isNull);
        } else if (value.length == 1) {
            addCompare(column, single, value[0]);
        } else {
            next().append(column).append(in);
            for (int i = 0; i < value.length; i++) {
                mSelection.append(i > 0 ? ",?" : "?");
                mSelectionArgs.add(valueOf(value[i]));
            }
            mSelection.append(")");
        }
    }

    private void addPatterns(String column, String[] values, String before, String after) {
        // Patterns are ORed inside parentheses, so they act as one condition against the others.
        // For example, `addContains("name", {"an"})` gives "(name LIKE ?)" with "%an%".
        next().append("(");
        for (int i = 0; i < values.length; i++) {
            mSelection.append(i > 0 ? " OR " : "").append(column).append(" LIKE ?");
            mSelectionArgs.add(before + values[i] + after);
        }
        mSelection.append(")");
    }

    private void addCompare(String column, String operator, Object value) {
        next().append(column).append(operator);
        mSelectionArgs.add(valueOf(value));
    }

    private static String valueOf(Object value) {
        // A Date compares as its epoch milliseconds and an enum as its ordinal, e.g. an enum's
        // second constant becomes "1"; everything else uses String.valueOf, so null becomes
        // "null".
        if (value instanceof Date) return String.valueOf(((Date) value).getTime());
        if (value instanceof Enum) return String.valueOf(((Enum<?>) value).ordinal());
        return String.valueOf(value);
    }
}
