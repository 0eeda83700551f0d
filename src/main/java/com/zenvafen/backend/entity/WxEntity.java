/*
 * Holds an open_id, head_img, nickname and phone as plain Strings, each null until its setter
 * runs. Nothing here validates or links them, and the class is not Serializable, so it cannot
 * travel as a Serializable Intent extra.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by CreatPayeeActivity.
 */
public class WxEntity {

    private String open_id;
    private String head_img;
    private String nickname;
    private String phone;

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
