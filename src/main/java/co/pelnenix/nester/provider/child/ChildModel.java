package co.pelnenix.nester.provider.child;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import co.pelnenix.nester.provider.base.BaseModel;

import java.util.Date;

/**
 * One row of the child table. Name and gender are NOT NULL in the schema; birthday, photo and time
 * may be NULL.
 */
public interface ChildModel extends BaseModel {
    /**
     * 获取“name”值。
     * 不能为{@code null}。
     */
    @NonNull
    String getName();

    /**
     * 获取（可选）“birthday”值。
     * 可能为{@code null}。
     */
    @Nullable
    Date getBirthday();

    /**
     * 获取（可选）“photo”值。
     * 可能为{@code null}。
     */
    @Nullable
    byte[] getPhoto();

    /**
     * 获取“gender”值。
     * 不能为{@code null}。
     */
    @NonNull
    Gender getGender();

    /**
     * 获取（可选）“time”值。
     * 可能为{@code null}。
     */
    @Nullable
    Integer getTime();
}
