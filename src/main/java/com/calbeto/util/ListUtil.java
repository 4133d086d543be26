/*
 * The copy shares its elements with the original but not its structure.
 */
package com.calbeto.util;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers.
 */
public class ListUtil {

    /**
     * A copy of the list, so the original may change while the copy is iterated.
     */
    public static <T> List<T> copy(List<T> list) {
        // A null list makes the ArrayList constructor throw NullPointerException.
        return new ArrayList<T>(list);
    }
}
