/*
 * Read-only view of one apps row: its id from BaseModel plus a non-null name.
 */
package co.pelnenix.nester.provider.apps;

import android.support.annotation.NonNull;

import co.pelnenix.nester.provider.base.BaseModel;

public interface AppsModel extends BaseModel {
    /**
     * 获取“name”值。
     * 不能为{@code null}。
     */
    @NonNull
    String getName();
}
