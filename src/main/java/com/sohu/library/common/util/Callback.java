/*
 * Async result callback: onSuccess receives the value of type T, onError receives the failure.
 */
package com.sohu.library.common.util;

public interface Callback<T> {
    void onSuccess(T t);
    void onError(Exception e) ;
}
