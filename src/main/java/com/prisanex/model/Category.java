/*
 * One category as the adapters use it, set once at construction. totalWallpapers is text that goes
 * straight into a TextView, and thumb must not be null because CategoryAdapter calls isEmpty on
 * it.
 */
package com.prisanex.model;

public class Category {
    private String id;
    private String name;
    private String image;
    private String thumb;
    private String totalWallpapers;

    public Category(String id, String name, String image, String thumb, String totalWallpapers) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.thumb = thumb;
        this.totalWallpapers = totalWallpapers;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTotalWallpapers() {
        return totalWallpapers;
    }
}
