/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixdenia.ifox.utils;

public class GuoTuiUtils {
}
