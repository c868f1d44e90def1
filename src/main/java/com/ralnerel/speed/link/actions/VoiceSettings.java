/*
 * Holds voice output options as named entries in a StringBox and serializes them as its JSON text.
 * Only the notification volume methods allow a missing box; the others expect one from a
 * constructor.
 */
package com.ralnerel.speed.link.actions;

public class VoiceSettings {

    private StringBox settings;

    public String serialize() {

        return settings.toJsonString();

    }

    public VoiceSettings() {
        settings=new StringBox();
    }

    public VoiceSettings(String str) {
        settings= new StringBox(str);
    }

    public String getType() {
      return  settings.findValue("Type");
    }
    public void setType(String value) {
        settings.put("Type",value);
    }

    public Boolean hasLongValue() {
        // | binds tighter than &&, so this reads as not NoWait, and Speech or ReadAloud, and a
        // value longer than 15 characters. A Speech value of 20 characters without NoWait gives
        // true.
        return !isNoWait() && isSpeech() | isReadAloud() && getValue().length()>15;

    }
    public Boolean isSpeech(){
        return getType().equals("Speech");
    }

    public void setSpeech() {
        setType("Speech");
    }
    public Boolean isReadAloud(){
        return getType().equals("ReadAloud");
    }

    public String getValue() {
        return  settings.findValue("Value");
    }
    public void setValue(String value) {
        settings.put("Value",value);
    }


    public Boolean isForced() {
        return  settings.isEnabled("Forced");
    }
    public void setForced(Boolean value) {
        settings.putBoolean("Forced",value);
    }
    public Boolean isCallRing() {
        return  settings.isEnabled("isCallRing");
    }

 public Boolean isNoWait() {
     return  settings.isEnabled("NoWait");
 }

    public void setNotifVolume(int vol) {
        if(settings==null){
            settings=new StringBox();
        }
        settings.putInt("notifvolume",vol);
    }
    public int getNotifVolume() {
        // 10 is used both when there is no box and as the default passed to getIntOrDefault.
        int notifvolume=10;
        if(settings!=null){
             notifvolume=settings.getIntOrDefault("notifvolume",10);
        }
        return  notifvolume;
    }


    public String getNotifRef() {
      return settings.findValue("NotifRef");
    }
}
