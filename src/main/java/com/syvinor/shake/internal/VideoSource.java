package com.syvinor.shake.internal;

import java.io.File;

/**
 * The screen recording of the report as an attachment.
 */
public class VideoSource {

    /**
     * Null when there is no video file.
     */
    public Attachment getAttachment(String videoPath) {
        if (videoPath == null || !new File(videoPath).isFile()) {
            return null;
        }
        return new Attachment(Attachment.Type.VIDEO, videoPath, new File(videoPath).getName());
    }
}
