/*
 * Holds one replacement entry: a date, a name, a quantity and a nested inner entity carrying a
 * material name and number, each behind a getter and setter.
 */
package com.zenvafen.backend.entity;

/**
 * 更换详情
 */
public class WarehouseReplaceListEntity {

    private String change_date; //更换日期
    private String name; //物料名称
    /**
     * Kept as text, so it must be parsed before any arithmetic.
     */
    private String materiel_order; //更换数量
    /**
     * Initialized eagerly, so the getter returns a usable object on a new instance; it still
     * becomes null if the setter is passed null.
     */
    private WarehouseReplaceListInnerEntity warehouseReplaceListInnerEntity = new WarehouseReplaceListInnerEntity();

    public String getMateriel_order() {
        return materiel_order;
    }

    public void setMateriel_order(String materiel_order) {
        this.materiel_order = materiel_order;
    }

    public String getChange_date() {
        return change_date;
    }


    public void setChange_date(String change_date) {
        this.change_date = change_date;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public WarehouseReplaceListInnerEntity getWarehouseReplaceListInnerEntity() {
        return warehouseReplaceListInnerEntity;
    }


    public void setWarehouseReplaceListInnerEntity(WarehouseReplaceListInnerEntity warehouseReplaceListInnerEntity) {
        this.warehouseReplaceListInnerEntity = warehouseReplaceListInnerEntity;
    }
}
