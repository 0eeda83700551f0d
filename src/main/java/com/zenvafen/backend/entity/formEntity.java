/*
 * Holds one row of labelled ids and names plus a count and a boolean, each with a getter and
 * setter. Every string field starts as an empty string and count starts as "0", so a fresh
 * instance never returns null from a getter unless a setter was given null.
 */
package com.zenvafen.backend.entity;

public class formEntity {
    private String  Aid = "" ;//大区id
    private String  Aname = "";//大区名字
    private String  Cid = "";//城市id
    private String  Cname = "";//城市名字
    private String  Eid = "" ;//渠道商id
    private String  Ename = "";//渠道商名字
    private String  Bid = "";//功效id
    private String  Bname = "";//功效名字
    private String  Iid = "";//设备id
    private String  Iname = "";//设备名字
    private String  Oid = "";//桩类型id
    private String  Oname = "";//桩类型名字
    /**
     * Defaults to false; its getter is named getBo rather than isBo.
     */
    private boolean bo;//设备类型
    /**
     * A numeric value kept as text; it starts at "0", so callers that parse it get 0 rather than
     * failing on null.
     */
    private String count = "0";

    public String getAid() {
        return Aid;
    }

    /**
     * The parameters are lowercase while the fields start with a capital, so the plain assignment
     * reaches the field without needing this.
     */
    public void setAid(String aid) {
        Aid = aid;
    }

    public String getAname() {
        return Aname;
    }

    public void setAname(String aname) {
        Aname = aname;
    }

    public String getCid() {
        return Cid;
    }

    public void setCid(String cid) {
        Cid = cid;
    }

    public String getCname() {
        return Cname;
    }

    public void setCname(String cname) {
        Cname = cname;
    }

    public String getEid() {
        return Eid;
    }

    public void setEid(String eid) {
        Eid = eid;
    }

    public String getEname() {
        return Ename;
    }

    public void setEname(String ename) {
        Ename = ename;
    }

    public String getBid() {
        return Bid;
    }

    public void setBid(String bid) {
        Bid = bid;
    }

    public String getBname() {
        return Bname;
    }

    public void setBname(String bname) {
        Bname = bname;
    }

    public String getIid() {
        return Iid;
    }

    public void setIid(String iid) {
        Iid = iid;
    }

    public String getIname() {
        return Iname;
    }

    public void setIname(String iname) {
        Iname = iname;
    }

    public String getOid() {
        return Oid;
    }

    public void setOid(String oid) {
        Oid = oid;
    }

    public String getOname() {
        return Oname;
    }

    public void setOname(String oname) {
        Oname = oname;
    }

    public boolean getBo() {
        return bo;
    }

    public void setBo(boolean bo) {
        this.bo = bo;
    }

    @Override
    public String toString() {
        // Includes only count and bo; none of the id or name fields appear in the output.
        return "Goods [name=" + count + ", bo=" + bo + "]";
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
