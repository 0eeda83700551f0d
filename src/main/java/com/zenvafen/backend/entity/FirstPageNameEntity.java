/*
 * Holds a name and a value string, each set and returned unchanged with no checks. Both fields
 * stay null until their setters run.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by EventInfoListActivity and MainFragment.
 */
public class FirstPageNameEntity {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
