/*
 * Holds a material name and a quantity as two plain strings, with no logic; the quantity is text
 * and must be parsed before any arithmetic.
 */
package com.zenvafen.backend.entity;

/**
 * 更换详情
 */
public class WarehouseReplaceListInnerEntity
{
		private String materiel_name; //物料名称
		private String materiel_number; //数量
		
		public String getMateriel_name()
		{
			return materiel_name;
		}

		public void setMateriel_name(String materiel_name)
		{
			this.materiel_name = materiel_name;
		}

		public String getMateriel_number()
		{
			return materiel_number;
		}

		public void setMateriel_number(String materiel_number)
		{
			this.materiel_number = materiel_number;
		}
}
