package com.syvinor.shake.report;

import java.util.List;

/**
 * Data the app adds to a report; its files are uploaded with the report and listed in its files
 * field.
 */
public abstract class ShakeReportData {

    /**
     * Files to attach to the report.
     */
    public abstract List<ShakeFile> attachedFiles();
}
