/*
 * Holds one entry with name, user_id, plan_num, visit_time, visit_num and progress as text, each
 * with a pass-through getter and setter.
 */
package com.zenvafen.backend.entity;

public class RankingListEntity {
    private String name;
    private String user_id;
    /**
     * plan_num, visit_num and progress are Strings, so sorting on them needs numeric parsing.
     * Sorting the text directly would put "10" before "9".
     */
    private String plan_num;
    private String visit_time;
    private String visit_num;
    private String progress;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPlan_num() {
        return plan_num;
    }

    public void setPlan_num(String plan_num) {
        this.plan_num = plan_num;
    }

    public String getVisit_time() {
        return visit_time;
    }

    public void setVisit_time(String visit_time) {
        this.visit_time = visit_time;
    }

    public String getVisit_num() {
        return visit_num;
    }

    public void setVisit_num(String visit_num) {
        this.visit_num = visit_num;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }
}
