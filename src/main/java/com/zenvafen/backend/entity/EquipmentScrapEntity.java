/*
 * Mutable holder of six strings, each set and read back unchanged, with no validation or derived
 * values. id, symbol and number are independent fields, so changing one never updates another.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by EquipmentScrapListActivity.
 */
public class EquipmentScrapEntity {

    private String id;
    private String symbol;
    private String number;
    private String name;
    /**
     * Kept as text, so sorting by it compares strings unless the caller parses the value first.
     */
    private String update_time;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
