/*
 * Holds one app entry (name, package, activity, target, bitmap, selected) and flattens it into a
 * ::tag::value::tag:: string.
 */
package com.ralnerel.speed.link.actions;

public class AppItem {

	String name;
	String packageName;
	String activity;
	String target;
	String bitmap;
	String selected;
	private String itemTag = "ItemApp";
	
	public AppItem(String name, String target, String packageName, String activity) {
		this.name = name;
		this.packageName = packageName;
		this.activity = activity;
		this.target = target;
		this.bitmap = "";
	}


	/**
	 * Any null field is first set to "" on the object itself, so the output never contains "null"
	 * and later reads of the field also see "". Segments always come in the fixed order name, pkg,
	 * activity, target, bitmap, selected.
	 */
	public String toTaggedString() {
		String result = null;
		if (name == null) {
			name = "";
		}
		if (packageName == null) {
			packageName = "";
		}
		if (activity == null) {
			activity = "";
		}
		if (target == null) {
			target = "";
		}
		if (bitmap == null) {
			bitmap = "";
		}
		if (selected == null) {
			selected = "";
		}
	  result = "::name::"+name+"::name::::pkg::"+packageName+"::pkg::::activity::"+activity+"::activity::::target::"+target+"::target::::bitmap::"+bitmap+"::bitmap::::selected::"+selected+"::selected::";
	  return result;
	}

}
