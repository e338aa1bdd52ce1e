package com.mg.kode.kodebrowser.ui.migration.services;

import com.mg.kode.kodebrowser.data.model.KodeFile;

import java.io.File;

/**
 * One file of the old app to import: its row id there, where it and its thumbnail lie, the
 * record it becomes here, and where it belongs in this app's folder.
 */
class MigrationFile {

    private final KodeFile kodeFile;
    private final int fileID;
    private final String filePath;
    private final String name;
    private final String thumbnailPath;
    private final String folder;

    /**
     * name is kept only to build the destination path and has no getter of its own.
     */
    MigrationFile(KodeFile kodeFile, int fileID, String filePath, String name, String thumbnailPath, String folder) {
        this.kodeFile = kodeFile;
        this.fileID = fileID;
        this.filePath = filePath;
        this.name = name;
        this.thumbnailPath = thumbnailPath;
        this.folder = folder;
    }

    KodeFile getKodeFile() {
        return kodeFile;
    }

    int getFileID() {
        return fileID;
    }

    String getFilePath() {
        return filePath;
    }

    String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * Folder and name joined with the platform separator, e.g. "/storage/Kode" and "a.mp4" give
     * "/storage/Kode/a.mp4".
     */
    String getDestinationPath() {
        return folder + File.separator + name;
    }
}
