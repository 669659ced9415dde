package co.pelnenix.nester.provider.childapps;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import co.pelnenix.nester.provider.base.AbstractCursor;
import co.pelnenix.nester.provider.child.Gender;

import java.util.Date;

/**
 * Cursor wrapper for the {@code child_apps} table.
 */
public class ChildAppsCursor extends AbstractCursor implements ChildAppsModel {
    public ChildAppsCursor(Cursor cursor) {
        super(cursor);
    }

    @Override
    public long getId() {
        // If getLongOrNull gives null, unboxing to long throws NullPointerException rather than
        // returning a default.
        return getLongOrNull(ChildAppsColumns._ID);
    }

    /**
     * 孩子的id
     * Cannot be {@code null}.
     */
    @Override
    public long getChildId() {
        return getLongOrNull(ChildAppsColumns.CHILD_ID);
    }

    /**
     * 孩子的姓名
     * Cannot be {@code null}.
     */
    @NonNull
    public String getChildName() {
        // Reads the join alias "child__name", so the query must include the child table. A null
        // value throws here instead of being returned.
        String res = getStringOrNull("child__name");
        if (res == null)
            throw new NullPointerException("The value of 'name' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * 孩子的生日
     * Can be {@code null}.
     */
    @Nullable
    public Date getChildBirthday() {
        // Birthday, photo, gender and time are read by bare column name, so each must be
        // unambiguous in the joined result.
        return getDateOrNull("birthday");
    }

    /**
     * 孩子的照片
     * Can be {@code null}.
     */
    @Nullable
    public byte[] getChildPhoto() {
        return getBlobOrNull("photo");
    }

    /**
     * 孩子的性别
     * Cannot be {@code null}.
     */
    @NonNull
    public Gender getChildGender() {
        Integer res = getIntegerOrNull("gender");
        if (res == null)
            throw new NullPointerException("The value of 'gender' in the database was null, which is not allowed according to the model definition");
        // The stored integer is used as an enum ordinal. Reordering Gender changes what existing
        // rows mean, and an out-of-range value throws ArrayIndexOutOfBoundsException.
        return Gender.values()[res];
    }

    /**
     * 孩子的时间
     * Can be {@code null}.
     */
    @Nullable
    public Integer getChildTime() {
        return getIntegerOrNull("time");
    }

    /**
     * 应用的id
     * Cannot be {@code null}.
     */
    @Override
    public long getAppsId() {
        return getLongOrNull(ChildAppsColumns.APPS_ID);
    }

    /**
     * 应用名称
     * Cannot be {@code null}.
     */
    @NonNull
    public String getAppsName() {
        // Same rule as the child name, but read from the "apps__name" alias of the joined apps
        // table.
        String res = getStringOrNull("apps__name");
        if (res == null)
            throw new NullPointerException("The value of 'name' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * 孩子使用该应用的时间
     * Can be {@code null}.
     */
    @Override
    @Nullable
    public Long getUseTime() {
        // Unlike the ids, a null use time stays null here because the return type is the boxed
        // Long.
        return getLongOrNull(ChildAppsColumns.USE_TIME);
    }

}
