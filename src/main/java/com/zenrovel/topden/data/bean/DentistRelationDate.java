/*
 * Groups a list of Relation entries under one date string for a dated contact list; both fields
 * keep exactly the objects passed in, so later changes to the caller's list also show up here.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;
import java.util.List;

/** 
 * @ClassName: DentistRelationDate
 * @Description: 与记录列表页面-日期-客户列表  映射实体类  呈现模型
 */
public class DentistRelationDate implements Serializable{
	
	private String date;   ///与客户的沟通日期
	private List<Relation> relations;  //具体的客户列表
	
	public DentistRelationDate(List<Relation> relations,String date){
		this.relations = relations;
		this.date = date;
	}
	
	/**
	 * Leaves date null until setDate is called.
	 */
	public DentistRelationDate(List<Relation> relations){
		this.relations = relations;
	}
	public String getDate() {
		return date;
	}
	public List getRelations() {
		return relations;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setRelations(List<Relation> relations) {
		this.relations = relations;
	}

	
}
