/*
 * Holds ten text values for the About screen. All are set in the constructor and read through
 * getters, and there are no setters, so an instance never changes after creation.
 */
package com.prisanex.model;

/**
 * The app details shown on the About screen and kept in the about table.
 */
public class AboutInfo {
    private String name;
    private String logo;
    private String description;
    private String version;
    private String author;
    private String contact;
    private String email;
    private String website;
    private String privacy;
    private String developedBy;

    /**
     * All ten parameters are Strings, so a caller that swaps two arguments still compiles and only
     * shows wrong text.
     */
    public AboutInfo(String name, String logo, String description, String version, String author, String contact, String email, String website, String privacy, String developedBy) {
        this.name = name;
        this.logo = logo;
        this.description = description;
        this.version = version;
        this.author = author;
        this.contact = contact;
        this.email = email;
        this.website = website;
        this.privacy = privacy;
        this.developedBy = developedBy;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getDescription() {
        return description;
    }

    public String getVersion() {
        return version;
    }

    public String getAuthor() {
        return author;
    }

    public String getContact() {
        return contact;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getDevelopedBy() {
        return developedBy;
    }
}
