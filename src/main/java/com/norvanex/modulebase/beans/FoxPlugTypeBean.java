package com.norvanex.modulebase.beans;

import java.util.List;

/**
 * The extension shop's categories: each has a numeric key, used as the search type, and a name.
 */
public class FoxPlugTypeBean {
    List<ListsDTO> lists;

    public List<ListsDTO> getLists() {
        return lists;
    }

    public static class ListsDTO {
        int key;
        String name;

        public int getKey() {
            return key;
        }

        public String getName() {
            return name;
        }
    }
}
