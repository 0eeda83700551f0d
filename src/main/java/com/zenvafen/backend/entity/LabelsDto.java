/*
 * Describes one label: an id, a title, a field type, a placeholder, a free-form data payload, a
 * param and an info string, each with a getter and setter.
 */
package com.zenvafen.backend.entity;

public class LabelsDto {
	private String labelId;
	private String labelTitle;
	private String field_type;
	private String placeholder;
	/**
	 * data is typed Object, so it can hold any value, such as a list or a map. Readers must cast
	 * it back to the type the writer stored.
	 */
	private Object data;
	private String param;
	private String info;
	

	public String getLabelTitle() {
		return labelTitle;
	}
	public void setLabelTitle(String labelTitle) {
		this.labelTitle = labelTitle;
	}
	public String getLabelId() {
		return labelId;
	}
	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}
	/**
	 * After construction every field, labelTitle and labelId included, is null until its setter
	 * runs.
	 */
	public LabelsDto() {
		this.labelTitle=labelTitle;
		this.labelId=labelId;
	}
	public String getParam() {
		return param;
	}
	public void setParam(String param) {
		this.param = param;
	}
	
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getField_type() {
		return field_type;
	}
	public void setField_type(String field_type) {
		this.field_type = field_type;
	}
	public String getPlaceholder() {
		return placeholder;
	}
	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}
	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
	
	
}
