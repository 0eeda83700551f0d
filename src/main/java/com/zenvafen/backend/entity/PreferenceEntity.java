/*
 * Holds one preference item: its id, type, description and content. All are strings that begin
 * null and are set and read without conversion.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by MainFragment and PreferenceActivity.
 */
public class PreferenceEntity {

    private String descript;
    /**
     * type is free text with no fixed set of values enforced, so code branching on it should
     * handle unexpected and null values.
     */
    private String type;
    private String preference_id;
    private String content;

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPreference_id() {
        return preference_id;
    }

    public void setPreference_id(String preference_id) {
        this.preference_id = preference_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
