/*
 * Keeps every value as a String, counts and ratings included. The constructor sets twelve fields
 * for good; only resolution and size can change later, through their setters.
 */
package com.prisanex.model;

/**
 * One wallpaper of the API and of the cache tables. Resolution and size are not in the API
 * answers; they start empty and come from the cache.
 */
public class Wallpaper2 {
    private String id;
    private String categoryId;
    /**
     * This is the text WallPaperDetailsActivity shows in its toolbar and category label.
     */
    private String categoryName;
    private String image;
    private String thumbnail;
    private String colors;
    private String views;
    private String totalRate;
    private String avgRate;
    private String totalDownload;
    /**
     * A comma list, which WallPaperDetailsActivity.splitTags turns into tag chips.
     */
    private String tags;
    private String type;
    /**
     * Defaults to "" rather than null, so getResolution and getSize return text before their
     * setters run.
     */
    private String resolution = "";
    private String size = "";

    /**
     * Twelve String parameters in a set order; two swapped arguments still compile and only show
     * up as wrong values.
     */
    public Wallpaper2(String id, String categoryId, String categoryName, String image, String thumbnail, String colors, String views, String totalRate, String avgRate, String totalDownload, String tags, String type) {
        this.id = id;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.image = image;
        this.thumbnail = thumbnail;
        this.colors = colors;
        this.views = views;
        this.totalRate = totalRate;
        this.avgRate = avgRate;
        this.totalDownload = totalDownload;
        this.tags = tags;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImage() {
        return image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getColors() {
        return colors;
    }

    public String getViews() {
        return views;
    }

    public String getTotalRate() {
        return totalRate;
    }

    public String getAvgRate() {
        return avgRate;
    }

    public String getTotalDownload() {
        return totalDownload;
    }

    public String getTags() {
        return tags;
    }

    public String getType() {
        return type;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
