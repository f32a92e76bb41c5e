package com.syvinor.shake.internal;

import com.syvinor.shake.report.ShakeFile;
import com.syvinor.shake.report.ShakeReportData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Metadata and report data the app sets for the reports to come.
 */
public final class ReportMetadataManager {

    private static final Map<String, String> metadata = new HashMap<>();
    private static ShakeReportData reportData;

    private ReportMetadataManager() {
    }

    public static synchronized void setReportData(ShakeReportData data) {
        reportData = data;
    }

    /**
     * A null value removes the key.
     */
    public static synchronized void setMetadata(String key, String value) {
        if (value == null) {
            metadata.remove(key);
        } else {
            metadata.put(key, value);
        }
    }

    public static synchronized Map<String, String> getMetadata() {
        return new HashMap<>(metadata);
    }

    /**
     * The files of the report data set for all reports that exist on disk.
     */
    public static synchronized List<ShakeFile> getFiles() {
        return getFiles(reportData);
    }

    /**
     * The files of the given report data that exist on disk.
     */
    public static List<ShakeFile> getFiles(ShakeReportData data) {
        List<ShakeFile> files = new ArrayList<>();
        if (data != null && data.attachedFiles() != null) {
            for (ShakeFile file : data.attachedFiles()) {
                if (file != null && file.exists()) {
                    files.add(file);
                }
            }
        }
        return files;
    }
}
