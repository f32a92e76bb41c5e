package com.syvinor.shake.internal.utils;

public final class StringUtils2 {

    private StringUtils2() {
    }

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(CharSequence value) {
        if (value == null) {
            return true;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isWhitespace(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
