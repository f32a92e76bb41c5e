package com.syvinor.shake.report;

import java.io.File;
import java.io.Serializable;

/**
 * Object containing information about a file
 */
public class ShakeFile implements Serializable {

    /**
     * The name is fixed at construction and does not follow setFile.
     */
    private final String name;
    private File file;

    public ShakeFile(String fileName, File file) {
        this.name = fileName;
        this.file = file;
    }

    public ShakeFile(String fileName, String filePath) {
        this.name = fileName;
        this.file = new File(filePath);
    }

    public ShakeFile(File file) {
        this.file = file;
        // Takes the name from the file's last path part, for example "report.txt".
        this.name = file.getName();
    }

    public ShakeFile(String filePath) {
        this.file = new File(filePath);
        this.name = file.getName();
    }

    // ************************************************************************
    // Public methods
    // ************************************************************************

    /**
     * Check if file exists on file system
     */
    public boolean exists() {
        // A directory at the path counts as missing.
        return file.exists() && !file.isDirectory();
    }

    /**
     * Get file
     */
    public File getFile() {
        return file;
    }

    /**
     * Get file size in bytes
     */
    public long getFileSize() {
        // File.length gives 0 when the file does not exist.
        return file.length();
    }

    /**
     * Get file name
     */
    public String getName() {
        return name;
    }

    /**
     * Set file
     *
     * @param file Java file
     */
    public void setFile(File file) {
        // Only the file changes, so the name can then differ from the new file's own name.
        this.file = file;
    }
}
