/*
 * Holds one wallpaper's text fields as plain strings, with no validation. Name, url, category and
 * description have no setters and keep their constructed values; thumbnail, author, license, note,
 * label and rating can be replaced later.
 */
package com.prisanex.model;

public class Wallpaper {
    private String category;
    private String description;
    private String label;
    private String license;
    private String name;
    private String note;
    private String rating;
    private String thumbUrl;
    private String url;
    private String author;

    /**
     * The constructor takes no values for note, label or rating, so note and label start empty and
     * rating starts as the string "0"; imageName and imageUrl fill name and url.
     */
    public Wallpaper(String imageName, String imageUrl, String thumbUrl, String description, String author, String license, String category) {
        note = "";
        label = "";
        rating = "0";
        name = imageName;
        url = imageUrl;
        this.thumbUrl = thumbUrl;
        this.category = category;
        this.description = description;
        this.author = author;
        this.license = license;
    }

    public String getName() {
        return name;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getCategory() {
        return category;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDescription() {
        return description;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getAuthor() {
        return author;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getLicense() {
        return license;
    }

    public String getNote() {
        return note;
    }

    public String getLabel() {
        return label;
    }

    public String getRating() {
        return rating;
    }
}
