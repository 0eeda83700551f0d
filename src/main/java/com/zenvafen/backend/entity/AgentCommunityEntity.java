/*
 * Holds one selectable item with a name, an id and a cause id, plus a select flag. UserAdapter3
 * draws the name and ticks the row from that flag.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by MainFragment.
 */
public class AgentCommunityEntity {

    private String name;
    private String id;
    /**
     * select defaults to false, so new items start unticked until setSelect(true) is called.
     */
    private boolean select;
    private String cause_id;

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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getCause_id() {
        return cause_id;
    }

    public void setCause_id(String cause_id) {
        this.cause_id = cause_id;
    }
}
