package co.pelnenix.nester.provider.apps;

import android.content.ContentResolver;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import co.pelnenix.nester.provider.base.AbstractContentValues;

/**
 * 根据特定操作包装用于写入或更新的{@code apps}表中的一组字段。
 */
public class AppsContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return AppsColumns.CONTENT_URI;
    }

    /**
     * 将指定的 ContentValues 更新到与 where 子句匹配的任何row中的{@code apps}表中。
     * <p>
     * 默认情况下，更新{@code table}中的所有row。
     *
     * @param contentResolver the content resolver to use.
     * @param where			  the optional restriction to apply to updated rows.
     * @return                the number of updated rows.
     */
    public int update(ContentResolver contentResolver, @Nullable AppsSelection where) {
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }
    
    public AppsContentValues putName(@NonNull String value) {
        // The column is NOT NULL, so null is also rejected at runtime despite the annotation.
        if (value == null) throw new IllegalArgumentException("name must not be null");
        // Writing a name that another row already has does not fail, because the unique constraint
        // is declared ON CONFLICT IGNORE.
        mContentValues.put(AppsColumns.NAME, value);
        return this;
    }
}
