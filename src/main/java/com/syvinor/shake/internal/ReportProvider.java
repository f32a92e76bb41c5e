/*
 * Keeps reports waiting to be sent as Java-serialized files in a pending_reports folder under the
 * SDK directory. save names each file with the current time in milliseconds, an underscore and a
 * random UUID. Two saves in the same millisecond therefore still get distinct names, and the name
 * sort in getPendingReports yields oldest first while the timestamps have the same digit count.
 * load turns class problems into IOException, so callers handle a single failure type.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.ShakeReport;
import com.syvinor.shake.internal.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Reports waiting to be sent, one serialized file each (local paths included), oldest first.
 */
public class ReportProvider {

    private final ApplicationContextHolder applicationContextHolder;

    public ReportProvider(ApplicationContextHolder applicationContextHolder) {
        this.applicationContextHolder = applicationContextHolder;
    }

    /**
     * mkdirs runs on every access, so the folder exists again even if it was removed. Its result
     * is ignored because it also returns false when the folder already exists.
     */
    private File getDirectory() {
        File directory = new File(FileUtils.getDirectory(applicationContextHolder.getContext()), "pending_reports");
        directory.mkdirs();
        return directory;
    }

    public File save(ShakeReport report) throws IOException {
        File file = new File(getDirectory(), System.currentTimeMillis() + "_" + UUID.randomUUID() + ".report");
        try (ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(file))) {
            output.writeObject(report);
        }
        return file;
    }

    public ShakeReport load(File file) throws IOException {
        try (ObjectInputStream input = new ObjectInputStream(new FileInputStream(file))) {
            return (ShakeReport) input.readObject();
        } catch (ClassNotFoundException | ClassCastException e) {
            throw new IOException("Unreadable report " + file, e);
        }
    }

    public void delete(File file) {
        file.delete();
    }

    public List<File> getPendingReports() {
        // listFiles returns null when the folder cannot be read; that case becomes an empty list.
        File[] files = getDirectory().listFiles();
        List<File> result = files != null ? new ArrayList<>(Arrays.asList(files)) : new ArrayList<File>();
        Collections.sort(result);
        return result;
    }

    public boolean hasPendingReports() {
        return !getPendingReports().isEmpty();
    }
}
