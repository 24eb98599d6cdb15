/*
 * Base for runnable tasks that sort by an integer priority, higher first. compareTo and the
 * comparator both go through comparePriority, and setPriority clamps its input into 1 to 5 and
 * returns the task for chaining.
 */
package com.sohu.library.common.download;

public abstract class PriorityTask implements Comparable, Runnable {

    public static int PRIORITY_MIN = 1;
    public static int PRIORITY_LOW = 2;
    public static int PRIORITY_NORMAL = 3;
    public static int PRIORITY_HIGH = 4;
    public static int PRIORITY_MAX = 5;
    protected int priority = PRIORITY_NORMAL;

    @Override
    public int compareTo(Object o) {
        return comparePriority((PriorityTask) o);
    }

    public int comparePriority(PriorityTask another) {
        // Equal priorities give 1, never 0, so each of two equal tasks sorts after the other.
        return this.priority > another.priority ? -1 : 1;
    }

    public PriorityTask setPriority(int priority) {
        // Out-of-range values are clamped, not rejected: 0 becomes 1 and 9 becomes 5.
        if (priority < PRIORITY_MIN) priority = PRIORITY_MIN;
        if (priority > PRIORITY_MAX) priority = PRIORITY_MAX;
        this.priority = priority;
        return this;
    }


}
