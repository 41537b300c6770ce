package com.ralbetix.cricketerwallpaper.model;

/**
 * A category of wallpapers: its name, the path of its thumbnail and the folder of its
 * wallpapers, both relative to the server's wall folder.
 */
public class Category {

    private String name;
    private String thumb;
    private String folder;

    public Category(String name, String thumb, String folder) {
        this.name = name;
        this.thumb = thumb;
        this.folder = folder;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getFolder() {
        return folder;
    }
}
