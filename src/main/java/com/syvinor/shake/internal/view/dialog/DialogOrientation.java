package com.syvinor.shake.internal.view.dialog;

/**
 * How the dialog's icon sits against its title and message: above them or beside them.
 */
public enum DialogOrientation {
    VERTICAL,
    HORIZONTAL
}
