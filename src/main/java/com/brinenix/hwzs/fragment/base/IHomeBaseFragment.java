/*
 * Lets a home tab react when it becomes selected; by default nothing happens.
 */
package com.brinenix.hwzs.fragment.base;

public interface IHomeBaseFragment{
    default void onFragmentSelected(String route) {

    }
}
