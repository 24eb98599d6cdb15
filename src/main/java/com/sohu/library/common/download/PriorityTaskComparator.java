/*
 * Comparator for Runnables: two PriorityTask instances are ordered by comparePriority, higher
 * priority first, and any other pairing compares as equal (0).
 */
package com.sohu.library.common.download;

import java.util.Comparator;

public class PriorityTaskComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareTasks((Runnable) lhs, (Runnable) rhs);
    }

    public int compareTasks(Runnable lhs, Runnable rhs) {
        if (lhs instanceof PriorityTask && rhs instanceof PriorityTask) {
            return ((PriorityTask) lhs).comparePriority(((PriorityTask) rhs));
        }
        return 0;
    }
}
