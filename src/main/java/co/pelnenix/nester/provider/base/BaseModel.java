/*
 * Common contract for table rows: each exposes its primary key as a long.
 */
package co.pelnenix.nester.provider.base;

public interface BaseModel {
    /**
     * 获取每个row的主键。
     */
    long getId();
}
