/*
 * Watches a speed against a percentage threshold and vibrates the watch, the phone or both once
 * each time the threshold is crossed upward, rearming when the speed drops back. Settings
 * round-trip through a ::key::value::key:: string, with enabled written as 1 or 0.
 */
package com.ralnerel.speed.link.actions;

import com.ralnerel.speed.smartwearapp.AppUtils;

public class VibrationTrigger {
    int speed=0;
    int vibrate=0;
    int vibratePhone=0;
    boolean enabled=true;
    public boolean triggered=false;
    private String tag="";

    public VibrationTrigger(int vibspeed, int vibrate) {

        this.vibrate=vibrate;
        speed=vibspeed;
    }

    public VibrationTrigger(String speedTrigger) {

        // Each numeric field goes through Integer.parseInt, so a value that isn't a decimal
        // integer throws. enabled is true only for "1".
        speed= Integer.parseInt(AppUtils.extractField(speedTrigger,"speed"));
        vibrate= Integer.parseInt(AppUtils.extractField(speedTrigger,"vibrate"));
        vibratePhone= Integer.parseInt(AppUtils.extractField(speedTrigger,"vibratephone"));

        enabled= AppUtils.extractField(speedTrigger,"enabled").equals("1");

    }

    public String serialize() {
        String serialized="";

        serialized += "::speed::" + String.valueOf(speed) + "::speed::";
        serialized += "::vibrate::" + String.valueOf(vibrate) + "::vibrate::";
        serialized += "::vibratephone::" + String.valueOf(vibratePhone) + "::vibratephone::";
        serialized += "::enabled::"  + ((enabled)?"1":"0")+ "::enabled::";

        return serialized;
    }
    public Boolean isSameSpeed(VibrationTrigger trigger) {
    return getSpeed()==(trigger.getSpeed());
    }

    public int getVibrate() {
        return vibrate;
    }
    public void setVibrate(int vibrate) {
         this.vibrate=vibrate;
    }

    public int getVibratePhone() {
        return vibratePhone;
    }
    public void setVibratePhone(int vibrate) {
        this.vibratePhone=vibrate;
    }


    public int getSpeed() {
        return speed;
    }
    public void setSpeed(int vibspeed) {
          speed=vibspeed;
    }

    public Boolean isEnabled() {

        return enabled;
    }
    public void setEnabled(Boolean havetovib) {

        enabled=havetovib;
    }

    public void launchVibrate() {
        AppUtils.log(tag,"launch vibrate",vibrate);
        AppUtils.log(tag,"launch vibratephone",vibratePhone);
        // A zero or negative duration skips that device.
        if(vibrate>0) {
            AppUtils.vibrate(vibrate, false);
        }

        if(vibratePhone>0) {
            AppUtils.vibrate(vibratePhone, true);
        }
    }

    private Boolean exceedsSpeed(int valbase, int maxbase) {
        // The value is turned into a percentage of the maximum and compared with the speed field.
        // 45 of 60 gives 75.0, which exceeds a threshold of 70. The float division by a zero
        // maximum gives infinity, or NaN when the value is also zero, and NaN never exceeds.
        float val=(float)valbase/maxbase*100;
        AppUtils.log(tag,"test val",val);
        AppUtils.log(tag,"test speed",speed);

        return (val>speed);
    }

    /**
     * The speed parameter hides the field; exceedsSpeed compares against the field. Vibration
     * fires only on the change from not triggered to exceeding, and triggered is cleared once the
     * percentage is back at or below the threshold.
     */
    public  void checkSpeed(int speed, int maxval){

        if(isEnabled()){
            AppUtils.log(tag,"testValue triggered",triggered);
            AppUtils.log(tag,"testValue test(speed,max)",exceedsSpeed(speed,maxval));

            if(triggered){
                if(!exceedsSpeed(speed,maxval)){
                    triggered= (triggered)?false:true;
                }
            }else{
                if(exceedsSpeed(speed,maxval)){
                    triggered=true;
                    launchVibrate();
                }
            }
        }
    }
}
