/*
 * Pairs a name with a mutable progress value. Equality and hash code depend only on the name, so
 * two instances with the same name match in lists and maps whatever their progress.
 */
package com.mirodor.fh.assignment.common;

public final class NamedValue {
    private String name;
    private int progress;

    public NamedValue(String name) {
        this.name = name;
    }

    public final int getProgress() {
        return progress;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public final boolean equals(Object value) {
        if (this == value) {
            return true;
        }

        if (value == null || !(value instanceof NamedValue)) {
            return false;
        }

        return this.name.equals(((NamedValue) value).name);
    }

    @Override
    public final int hashCode() {
        return this.name.hashCode() + 527;
    }

}
