/*
 * A one-argument callback taking a T and returning nothing.
 */
package com.brinenix.hwzs.util.function;

public interface BaseFunctionCallback2<T> {
    void callback(T t);
}
