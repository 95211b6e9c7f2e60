/*
 * Holds one home-page menu entry with its name, int id and icon name.
 */
package com.jalsavan.commission.entity;

/**
 * 首页菜单
 */
public class HomeMenu {

    private String name;
    private int id;
    private String ic_name; //图标名称

    /**
     * Kept alongside the full constructor so an empty entry can be created first and then filled
     * through the setters.
     */
    public HomeMenu() {
    }

    public HomeMenu(String name, int id, String ic_name) {
        this.name = name;
        this.id = id;
        this.ic_name = ic_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIc_name() {
        return ic_name;
    }

    public void setIc_name(String ic_name) {
        this.ic_name = ic_name;
    }
}
