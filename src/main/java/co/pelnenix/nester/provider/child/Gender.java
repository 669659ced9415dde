/*
 * Child gender values, persisted by ordinal, so constant order matters.
 */
package co.pelnenix.nester.provider.child;

/**
 * 孩子性别：MALE：男，FEMALE：女，OTHER：其它
 */
public enum Gender {
    MALE,
    FEMALE,
    OTHER
}
