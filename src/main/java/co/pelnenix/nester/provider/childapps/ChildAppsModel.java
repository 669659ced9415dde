package co.pelnenix.nester.provider.childapps;

import android.support.annotation.Nullable;

import co.pelnenix.nester.provider.base.BaseModel;

/**
 * Only this table's own columns. The joined child and app fields exist only on ChildAppsCursor.
 */
public interface ChildAppsModel extends BaseModel {

    /**
     * 孩子的id
     * Cannot be {@code null}.
     */
    long getChildId();

    /**
     * 应用的id
     * Cannot be {@code null}.
     */
    long getAppsId();

    /**
     * 孩子使用该应用的时间
     * Can be {@code null}.
     */
    @Nullable
    Long getUseTime();
}
