package com.mirodor.fh.assignment;

public final class ResourceIds {
    public static final int[] attrIds = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972};
}
