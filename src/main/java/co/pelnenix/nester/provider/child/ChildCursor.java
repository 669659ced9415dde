/*
 * Wraps a query cursor so the current row of the child table reads as a ChildModel, turning stored
 * values back into typed fields such as Date and Gender.
 */
package co.pelnenix.nester.provider.child;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import co.pelnenix.nester.provider.base.AbstractCursor;

import java.util.Date;

/**
 * 提供对{@link ChildModel}对象的强类型访问
 */
public class ChildCursor extends AbstractCursor implements ChildModel {
    public ChildCursor(Cursor cursor) {
        super(cursor);
    }

    
    /**
     * 根据row _id值获取该row
     */
    @Override
    public long getId() {
        return getLongOrNull(ChildColumns._ID);
    }

    /**
     * 获取“name”值。
     * 不能为{@code null}。
     */
    @Override
    @NonNull
    public String getName() {
        String res = getStringOrNull(ChildColumns.NAME);
        if (res == null)
            throw new NullPointerException("The value of 'name' in the database was null, which is not allowed according to the model definition");
        return res;
    }
    
    /**
     * 获取（可选）“birthday”值。
     * 可能为{@code null}。
     */
    @Override
    @Nullable
    public Date getBirthday() {
        return getDateOrNull(ChildColumns.BIRTHDAY);
    }
    
    /**
     * 获取（可选）“photo”值。
     * 可能为{@code null}。
     */
    @Override
    @Nullable
    public byte[] getPhoto() {
        return getBlobOrNull(ChildColumns.PHOTO);
    }
    
    /**
     * 获取“gender”值。
     * 不能为{@code null}。
     */
    @Override
    @NonNull
    public Gender getGender() {
        // GENDER is declared NOT NULL, so a null read here is treated as broken data and thrown,
        // not returned.
        Integer intValue = getIntegerOrNull(ChildColumns.GENDER);
        if (intValue == null)
            throw new NullPointerException("The value of 'gender' in the database was null, which is not allowed according to the model definition");
        // The stored integer indexes Gender.values(), matching the ordinal written by putGender: 0
        // gives MALE, 2 gives OTHER, and a value outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        return Gender.values()[intValue];
    }
    
    /**
     * 获取（可选）“time”值。
     * 可能为{@code null}。
     */
    @Override
    @Nullable
    public Integer getTime() {
        // Null when a NULL was written explicitly; rows inserted without a time read back the
        // schema default of 15.
        return getIntegerOrNull(ChildColumns.TIME);
    }
}
