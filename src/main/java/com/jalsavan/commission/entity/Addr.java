/*
 * Holds a single province, city or county entry as an id and a display name, both plain strings.
 */
package com.jalsavan.commission.entity;

/**
 * 省/市/区 地址项
 */
public class Addr {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
