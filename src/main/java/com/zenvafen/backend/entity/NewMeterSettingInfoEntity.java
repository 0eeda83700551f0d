/*
 * Holds one settings-change entry as three String fields, username, updatetime and old_content,
 * each stored unchanged and null until set; updatetime is text, so no date format is enforced
 * here.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by NewMeterSettingInfoActivity.
 */
public class NewMeterSettingInfoEntity {

    private String username;
    private String updatetime;
    private String old_content;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getOld_content() {
        return old_content;
    }

    public void setOld_content(String old_content) {
        this.old_content = old_content;
    }
}
