/*
 * One colour choice: ColorAdapter tracks selections by id and paints the chip from hex with
 * Color.parseColor.
 */
package com.prisanex.model;

public class ColorItem {
    private String id;
    private String name;
    private String hex;

    public ColorItem(String id, String name, String hex) {
        this.id = id;
        this.name = name;
        this.hex = hex;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHex() {
        return hex;
    }
}
