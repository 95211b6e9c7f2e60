/*
 * Holds one MCC entry with an id, a name and a choose flag that starts false.
 */
package com.jalsavan.commission.entity;

/**
 * MCC
 */
public class SposMcc {

    private String id;
    private String name;
    private boolean choose;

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

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
