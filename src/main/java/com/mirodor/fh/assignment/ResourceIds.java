/*
 * Holds one public static array of five attribute ids in a fixed order.
 */
package com.mirodor.fh.assignment;

public final class ResourceIds {
    public static final int[] attrIds = {R.attr.max, R.attr.filled, R.attr.stroke, R.attr.color, R.attr.inset};
}
