// Stand-in for blankj utilcode ConstUtils: time units in milliseconds.
package com.blankj.utilcode.utils;

public class ConstUtils {
    public enum TimeUnit {
        MSEC(1);

        final long ms;

        TimeUnit(long ms) {
            this.ms = ms;
        }
    }
}
