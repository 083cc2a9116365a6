package com.norvanex.modulebase.beans;

/**
 * An extension button shown in the top bar: the extension id and its label.
 */
public class PlugStatusList {
    String id;
    String name;

    public PlugStatusList(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
