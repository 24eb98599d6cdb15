/*
 * Unchecked exception that carries only a message string.
 */
package com.sohu.library.common.threadhelper;

public class ThreadHelperException extends RuntimeException {

    public ThreadHelperException(String message) {
        super(message);
    }
}
