/*
 * Holds three String values, symbol, agent_id and money, each stored as given with no parsing, so
 * money must be converted before it is used as an amount.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by ModifyInvestmentActivity.
 */
public class InvestmentInfoEntity {

    private String symbol;
    private String agent_id;
    private String money;

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
