package com.syvinor.shake.internal.view.dialog;

/**
 * A row of a list dialog: icon, title and the value the row stands for.
 */
public class DialogListItem {

    private final int iconRes;
    private final String title;
    private final Object value;

    public DialogListItem(int iconRes, String title, Object value) {
        this.iconRes = iconRes;
        this.title = title;
        this.value = value;
    }

    public int getIconRes() {
        return iconRes;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return title;
    }
}
