/*
 * Holds four strings for a category and can be serialized; the title has no setter, so it keeps
 * the value given to the constructor, while subtitle, type and id can be changed later.
 */
package com.prisanex.model;

import java.io.Serializable;

public class Category2 implements Serializable {
    private String id;
    private String subtitle;
    private String title;
    private String type;

    /**
     * Arguments come in title, subtitle, type, id order, which differs from the field order, so
     * callers must follow this signature.
     */
    public Category2(String title, String subtitle, String type, String id) {
        this.title = title;
        this.subtitle = subtitle;
        this.type = type;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
