/*
 * Holds search criteria as seven String fields, agent, community, name and time, plus agentN,
 * communityN and nameN, each with a getter and setter that pass values through unchanged.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by OperationManagementActivity and OperationSearchActivity.
 */
public class OperationSearchEntity {

    private String agent;
    private String community;
    private String name;
    private String time;
    /**
     * agentN, communityN and nameN are independent of agent, community and name; setting one of a
     * pair does not set the other, so callers must keep each pair in step themselves.
     */
    private String agentN;
    private String communityN;
    private String nameN;

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAgentN() {
        return agentN;
    }

    public void setAgentN(String agentN) {
        this.agentN = agentN;
    }

    public String getCommunityN() {
        return communityN;
    }

    public void setCommunityN(String communityN) {
        this.communityN = communityN;
    }

    public String getNameN() {
        return nameN;
    }

    public void setNameN(String nameN) {
        this.nameN = nameN;
    }
}
