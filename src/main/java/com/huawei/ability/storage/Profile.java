/*
 * Holds one widget's placement (widget id, index, page id and x/y position), compares it field by
 * field and renders it as a delimited string.
 */
package com.huawei.ability.storage;

public class Profile {

	public int pageID = 0;
	public int i_x = 0;
	public int i_y = 0;
	public int index = 0;
	public String widgetID = "";

	public Profile(String ID,int index,int oid,int x,int y){
		this.widgetID = ID;
		this.index = index;
		this.pageID = oid;
		this.i_x = x;
		this.i_y = y;
	}

	//compare profile info
    public boolean equals(Profile profile)
    {
        // A null argument gives false; otherwise all five fields must match, the id by string
        // equality.
        return profile != null &&
	       profile.widgetID.equals(this.widgetID) &&
	       this.index == profile.index &&
	       this.pageID == profile.pageID &&
	       this.i_x == profile.i_x &&
	       this.i_y == profile.i_y;
    }

    public String toString(){
    	StringBuffer buffer = new StringBuffer();
    	// Fields run index, widgetID, pageID, x, y, each followed by "::", then ";;": index 2, id
    	// w, page 5, x 10, y 20 give "2::w::5::10::20::;;".
    	buffer.append(index).append("::");
    	buffer.append(widgetID).append("::");
    	buffer.append(pageID).append("::");
    	buffer.append(i_x).append("::");
    	buffer.append(i_y).append("::").append(";;");
    	return buffer.toString();
    }
}
