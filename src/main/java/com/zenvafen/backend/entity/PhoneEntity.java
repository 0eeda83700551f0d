/*
 * Holds one record with a type, a timestamp, a number, a flag, a file path and a set of string
 * identifiers. It implements Serializable so whole instances can travel as serialized objects.
 * Every field except time and id is a String; time is a java.util.Date and id a primitive int. No
 * serialVersionUID is declared, so the runtime computes one from the class shape.
 */
package com.zenvafen.backend.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * Filled and read by ApprovalBillingSchemeActivity, ApprovalDelEqunipmentActivity,
 * ApprovalDivisionActivity, ApprovalPoweredActivity and 32 other classes.
 */
public class PhoneEntity implements Serializable {

    private String cid;
    private String type;
    /**
     * Date is mutable, and the accessors copy on neither set nor get. A caller that changes the
     * returned Date therefore changes the one stored here too.
     */
    private Date time;
    private String number;
    private String flag;
    /**
     * The path is stored exactly as set; nothing here checks that it names an existing file.
     */
    private String path;
    /**
     * A primitive int defaults to 0, so an instance whose id was never set cannot be told apart
     * from one explicitly set to 0.
     */
    private int id;
    private String innerNum;
    private String hid;
    private String peid;
    private String pid;
    private String reID;
    private String reUrl;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInnerNum() {
        return innerNum;
    }

    public void setInnerNum(String innerNum) {
        this.innerNum = innerNum;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getPeid() {
        return peid;
    }

    public void setPeid(String peid) {
        this.peid = peid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getReID() {
        return reID;
    }

    public void setReID(String reID) {
        this.reID = reID;
    }

    public String getReUrl() {
        return reUrl;
    }

    public void setReUrl(String reUrl) {
        this.reUrl = reUrl;
    }
}
