package com.syvinor.shake.internal.utils;

import java.io.EOFException;

import okio.Buffer;

public final class ContentUtils {

    private ContentUtils() {
    }

    /**
     * Looks at the first 64 bytes: text is readable when none of their code points is a control
     * character other than whitespace.
     */
    public static boolean isReadable(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = Math.min(buffer.size(), 64);
            buffer.copyTo(prefix, 0, byteCount);
            while (!prefix.exhausted()) {
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }
}
