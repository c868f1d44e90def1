/*
 * Holds a ref, a speed and a time, and converts them to and from the compact
 * '::road::ref;speed;time::road::' form. It can also read a form with separate ref, speed and time
 * tags.
 */
package com.ralnerel.speed.link.actions;

import com.ralnerel.speed.smartwearapp.AppUtils;

@SuppressWarnings("unused")
public class RoadItem {

    String ref="";
    int speed=0;
    String time="0";
    private String ROADTAG="ItemRoad";

    public RoadItem(String roadData){
        super();

        // '::road::a;50;123::road::' splits into ref 'a', speed 50 and time '123'. Fewer than
        // three parts throws ArrayIndexOutOfBoundsException, and a non-numeric speed throws
        // NumberFormatException.
        if(roadData.startsWith("::road")){
            String data=AppUtils.getTagValue(roadData,"road");
            String[] parts=data.split(";");
            this.ref=parts[0];
            this.speed=Integer.parseInt(parts[1]);
            this.time=parts[2];
        }else {
            this.ref = AppUtils.getTagValue(roadData, "ref");
            this.speed = Integer.parseInt(AppUtils.getTagValue(roadData, "speed"));
            this.time = AppUtils.getTagValue(roadData, "time");
        }
    }
    public RoadItem(String aref,String speedStr){
        super();
        this.ref=aref;
        this.speed=Integer.parseInt(speedStr);
        // Time is stamped from AppUtils.currentTime when the item is created.
        this.time=String.valueOf(AppUtils.currentTime());
    }
    public String toRoadString() {
        String result="::road::";
        result+=this.ref+";"+String.valueOf(this.speed)+";"+this.time;
        result+="::road::";
        return result;
    }

    /**
     * Compares by ref only; speed and time are ignored.
     */
    public Boolean isSameRef(RoadItem road) {
        return this.getRef().equals(road.getRef());
    }


    public String getRef() {
        return this.ref;
    }

    public int getSpeed() {
        return this.speed;
    }
}
