/*
 * Serializable setting record with an id and a value; one constructor fills a display name and the
 * other a numeric name_id, so whichever is not given stays null.
 */
package ru.belrolia.framework.data;

import java.io.Serializable;

public class DataSetting implements Serializable {

	private static final long serialVersionUID = -1543200522557279408L;
	public String id;
	public  Integer name_id;
	public String value;
	public String name;
 
	
	public DataSetting(String id, String name, String value){
		this.id = id;
		this.name = name;
		this.value = value;
	}
	public DataSetting(String id, Integer name_id, String value){
		this.id = id;
		this.name_id = name_id;
		this.value = value;
	}
}
