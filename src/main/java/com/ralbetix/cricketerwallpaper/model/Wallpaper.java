package com.ralbetix.cricketerwallpaper.model;

/**
 * A wallpaper: its index in the list it was loaded into (or its favorites row id), its file name
 * and the URL of its image.
 */
public class Wallpaper {

    private int id;
    private String filename;
    private String fileUrl;

    public Wallpaper(int id, String filename, String fileUrl) {
        this.id = id;
        this.filename = filename;
        this.fileUrl = fileUrl;
    }

    public int getId() {
        return id;
    }

    public String getFilename() {
        return filename;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
