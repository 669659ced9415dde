/*
 * Builds a ContentValues set for the child table one column at a time, each putter returning this
 * so calls chain, then hands it to the content resolver for an update limited by an optional
 * ChildSelection.
 */
package co.pelnenix.nester.provider.child;

import android.content.ContentResolver;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import co.pelnenix.nester.provider.base.AbstractContentValues;

import java.util.Date;

/**
 * 根据特定操作，包装用于写入或更新的{@code child}表中的一组字段。
 */
public class ChildContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return ChildColumns.CONTENT_URI;
    }

    /**
     * 将指定的 ContentValues 更新到与 where 子句匹配的任何row中的{@code child}表中。
     * <p>
     * 默认情况下，更新{@code table}中的所有row。
     *
     * @param contentResolver the content resolver to use.
     * @param where			  the optional restriction to apply to updated rows.
     * @return                the number of updated rows.
     */
    public int update(ContentResolver contentResolver, @Nullable ChildSelection where) {
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }
    
    public ChildContentValues putName(@NonNull String value) {
        // The @NonNull annotation is not enforced at run time, so a null is rejected here with
        // IllegalArgumentException before it reaches the NOT NULL column.
        if (value == null) throw new IllegalArgumentException("name must not be null");
        mContentValues.put(ChildColumns.NAME, value);
        return this;
    }

    public ChildContentValues putBirthday(@Nullable Date value) {
        // Stored as epoch milliseconds from Date.getTime; a null Date writes SQL NULL, the same as
        // putBirthdayNull.
        mContentValues.put(ChildColumns.BIRTHDAY, value == null ? null : value.getTime());
        return this;
    }

    public ChildContentValues putBirthdayNull() {
        mContentValues.putNull(ChildColumns.BIRTHDAY);
        return this;
    }

    public ChildContentValues putBirthday(@Nullable Long value) {
        mContentValues.put(ChildColumns.BIRTHDAY, value);
        return this;
    }
    
    public ChildContentValues putPhoto(@Nullable byte[] value) {
        mContentValues.put(ChildColumns.PHOTO, value);
        return this;
    }

    public ChildContentValues putPhotoNull() {
        mContentValues.putNull(ChildColumns.PHOTO);
        return this;
    }

    public ChildContentValues putGender(@NonNull Gender value) {
        if (value == null) throw new IllegalArgumentException("gender must not be null");
        // Stored as the enum ordinal, so MALE is 0, FEMALE 1 and OTHER 2; reordering the Gender
        // constants would change what existing rows mean.
        mContentValues.put(ChildColumns.GENDER, value.ordinal());
        return this;
    }
    
    public ChildContentValues putTime(@Nullable Integer value) {
        // A null writes NULL into the column; the schema default of 15 only applies when time is
        // never put at all.
        mContentValues.put(ChildColumns.TIME, value);
        return this;
    }

    public ChildContentValues putTimeNull() {
        mContentValues.putNull(ChildColumns.TIME);
        return this;
    }
}
