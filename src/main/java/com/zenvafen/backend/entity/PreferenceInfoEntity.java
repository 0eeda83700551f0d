/*
 * Pairs a name and id with a boolean bo and a count string. Each is read back exactly as set.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by CreatPreferenceActivity, PreferenceInfoActivity and PreferenceSelectActivity.
 */
public class PreferenceInfoEntity {

    private String name;
    private String id;
    /**
     * bo is a primitive boolean, so it reads false until set and can never be null.
     */
    private boolean bo;
    /**
     * count is stored as text, so using it as a number needs parsing, which throws on null or
     * non-digit content.
     */
    private String count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getBo() {
        return bo;
    }

    public void setBo(boolean bo) {
        this.bo = bo;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
