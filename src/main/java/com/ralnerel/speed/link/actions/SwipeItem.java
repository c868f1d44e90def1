/*
 * Models one swipe target around a touch point: its direction (angle), reach (length) and sideways
 * step (dangle) decide where its icon is drawn and whether a drag counts as a swipe toward it.
 * Items are built from a numbered preset via parseData or restored from the "::key::value::key::"
 * form that serialize writes. setFlags must run before isInRange or isSwiped, since it sets
 * rightEnabled and resets the swiped latch that isSwiped reads and then sets once the drag leaves
 * the radius. launch either runs a test action chosen by getZone or runs the attached icon.
 */
package com.ralnerel.speed.link.actions;

import android.content.Context;

import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.MyApp;

public class SwipeItem {

    ItemIcon swipeIcon;

    /**
     * Geometry in the layout units updatePosition uses: length 1 is a short item and 2 a long one;
     * dangle 0 is straight, ±1 a side item and ±2 a corner item.
     */
    int length = 0;
    int angle = 0;
    int dx = 0;
    int dy = 0;
    int dxx = 0;
    int dyy = 0;
    int dangle = 0;
    String enabled;
    int widgetSize = 15;
    /**
     * With widgetSize 15 and maxRadius 65, getMidRadius gives 15 + 50 / 2 = 40.
     */
    int maxRadius = 65;
    int angleStep = 20;
    int hotspotSize = 30;

    int angleUnit = 45;
    Boolean leftEnabled;
    Boolean rightEnabled;

    /**
     * Allowed angular deviation in degrees for isInRange.
     */
    int threshold = 15;

    private Boolean swiped;
    private String logTag = "ItemSwipe";

    /**
     * Every numeric key must parse as an integer or Integer.parseInt throws; an empty icon entry
     * leaves swipeIcon null, which getIconEnabled, updatePosition and launch would dereference.
     */
    public SwipeItem(Context context, String serialized){

        length = Integer.parseInt(AppUtils.parseValue(serialized, "length"));
        angle = Integer.parseInt(AppUtils.parseValue(serialized, "angle"));
        dx = Integer.parseInt(AppUtils.parseValue(serialized, "dx"));
        dy = Integer.parseInt(AppUtils.parseValue(serialized, "dy"));
        dxx = Integer.parseInt(AppUtils.parseValue(serialized, "dxx"));
        dyy = Integer.parseInt(AppUtils.parseValue(serialized, "dyy"));
        dangle = Integer.parseInt(AppUtils.parseValue(serialized, "dangle"));
        enabled = AppUtils.parseValue(serialized, "enabled");

        String itemIConString = AppUtils.parseValue(serialized, "swipeitemicon");
        if (!itemIConString.equals("")){
            swipeIcon = new ItemIcon(context, itemIConString, false);
        }

    }
    /**
     * The icon reference's text before the first ":" must be an integer preset number for
     * parseData; enabled is set to "1".
     */
    public SwipeItem(ItemIcon item){
        String key = item.getRef().split(":")[0];
        parseData(key);
        enabled = "1";
        swipeIcon = item;
    }

    /**
     * Each value is wrapped by its key on both sides, e.g. "::length::1::length::"; the icon is
     * stored by its location key and is omitted when absent.
     */
    public String serialize(){

        if (enabled == null){
            enabled = "1";
        }

        String result = "";
        result += "::length::" + String.valueOf(length) + "::length::";
        result += "::angle::" + String.valueOf(angle) + "::angle::";
        result += "::dx::" + String.valueOf(dx) + "::dx::";
        result += "::dy::" + String.valueOf(dy) + "::dy::";
        result += "::dxx::" + String.valueOf(dxx) + "::dxx::";
        result += "::dyy::" + String.valueOf(dyy) + "::dyy::";
        result += "::dangle::" + String.valueOf(dangle) + "::dangle::";
        result += "::enabled::" + enabled + "::enabled::";

        if (swipeIcon != null){
            result += "::swipeitemicon::" + swipeIcon.toLocationKey() + "::swipeitemicon::";
        }


        return result;
    }

    /**
     * Maps (dangle, length) to 1 for short straight, 2 for long straight, 3 and 4 for corners, 5
     * and 6 for sides, and -1 for anything else, e.g. dangle 0 with length 2 gives 2.
     */
    public int getZone(){

        int index;

        if ((getDangle() == 0) & (getLength() == 1)){
            index = 1;
        }
        else if ((getDangle() == 0) & (getLength() == 2)){
            index = 2;
        }
        else if ((getDangle() == 2) & (getLength() == 1)){
            index = 3;
        }
        else if ((getDangle() == -2) & (getLength() == 1)){
            index = 4;
        }
        else if ((getDangle() == 1) & (getLength() == 1)){
            index = 5;
        }
        else if ((getDangle() == -1) & (getLength() == 1)){
            index = 6;
        }
        else {
            index = -1;
        }

        return index;
    }

    public int getMidRadius() {
        return widgetSize + (maxRadius - widgetSize)/2;
    }

    /**
     * Integer halving makes side items (dangle ±1) give 0 and corners (±2) give ±1, with the sign
     * reversed when angle is 0 or 180.
     */
    public int getSideOffset(){
        int offset = 0;
        int halfDangle = dangle/2;
        boolean isLeft = (angle == 0 | angle == 180);
        if (isLeft) offset = -halfDangle;
        else offset = halfDangle;

        return offset;
    }

    /**
     * Converts the widget angle to radians and uses sin(-angle) so that positive angles go up on a
     * screen whose y grows downward. For a straight short item at (50, 50) with angle 0: radius 15
     * + 10 + 5 puts it at (80, 50), and the final shift gives (60, 0).
     */
    public void updatePosition(int x, int y){

        AppUtils.logValue(logTag, "updateWidgetsPos x", x);
        AppUtils.logValue(logTag, "updateWidgetsPos y", y);

        // compute angle
        float widgetAngle = getWidgetAngle();
        float angle2 = widgetAngle / 180f * (float) Math.PI;
        AppUtils.logValue(logTag, "updateWidgetsPos angle2", angle2);

        int xOffset = 0;
        if (isSide()) xOffset = 5;
        else if (isSmall()) xOffset = 5;
        else xOffset = 0;

        float x2 = 0;
        float y2 = 0;

        // Corner items are first placed at getMidRadius + 15 along the widget angle, then pushed
        // widgetSize further along a direction rotated by 90 degrees times getSideOffset.
        if (isCorner()) {

            float xx2 = x + (getMidRadius() + 15) * (float) Math.cos(-angle2);
            float yy2 = y + (getMidRadius() + 15) * (float) Math.sin(-angle2);




            float angle3 = 0;
            if (isCorner()) angle3 = (float) ((getWidgetAngle() + getSideOffset()*90)/180f*(float) Math.PI);
            boolean cond1 = ((angle == 135) | (angle == 225));
            boolean cond2 = ((angle == 45) | (angle == 315));



            if (cond1 | cond2){
                x2 = xx2 + widgetSize * (float) Math.cos(angle3);
                y2 = yy2 - widgetSize * (float) Math.sin(angle3);

            }
            else {
                x2 = xx2 + widgetSize * (float) Math.cos(angle3);
                y2 = yy2 + widgetSize * (float) Math.sin(angle3);
            }

        }
        else {
            x2 = x + (getRadius() + 10 + xOffset) * (float) Math.cos(-angle2);
            y2 = y + (getRadius() + 10 + xOffset) * (float) Math.sin(-angle2);
        }

        // Shifts both coordinates by 50 and doubles them, e.g. 60 becomes 20.
        x2 = (x2 - 50)*2;
        y2 = (y2 - 50) * 2;

        AppUtils.logValue(logTag, "updateWidgetsPos x2", x2);
        AppUtils.logValue(logTag, "updateWidgetsPos y2", y2);

        swipeIcon.setLocationXY((int)x2, (int)y2);

    }

    public ItemIcon getSwipeIcon() {

        return swipeIcon;
    }

    public Boolean getIconEnabled() {

        return swipeIcon.isEnabled();
    }


    public int getLength(){
        return length;
    }

    public int getDangle(){
        return dangle;
    }

    /**
     * Subtracts 360 once, only when the angle exceeds 360.
     */
    public int getNormalizedAngle(){

        int tempangle = angle;
        if (angle > 360) tempangle -= 360;

        return tempangle;
    }

    /**
     * Side items are rotated by 45 degrees per dangle step, e.g. 270 with dangle -1 gives 225; a
     * result of exactly 360 is kept, only values above 360 wrap.
     */
    public int getWidgetAngle(){
        int angle2 = angle;
        AppUtils.logValue(logTag, "getWidgetAngle angle", angle);
        AppUtils.logValue(logTag, "getWidgetAngle getIndex()", getZone());

        if (isSide()) {
            angle2 = angle + angleUnit * dangle;
        }

        if (angle2 > 360){
            angle2 -= 360;
        }

        AppUtils.logValue(logTag, "getWidgetAngle result", angle2);

        return angle2;

    }

    /**
     * Presets 1 to 8 set a compass angle and the dx, dy, dxx, dyy offsets, always with length 1
     * and dangle 0; any other number leaves angle 0 and the offsets unchanged. A non-integer type
     * makes parseInt throw.
     */
    public void parseData(String type){

        int index = Integer.parseInt(type);

        length = 1;
        angle = 0;
        dangle = 0;

        if (index == 1){
            angle = 270;
            dx = 2;
            dy = 3;
            dxx = -1;
            dyy = 0;
        }
        else if (index == 2){
            angle = 180;
            dx = 1;
            dy = 2;
            dxx = -2;
            dyy = -1;
        }
        else if (index == 3){
            angle = 90;
            dx = 2;
            dy = 1;
            dxx = -1;
            dyy = -2;
        }
        else if (index == 4){
            angle = 0;
            dx = 3;
            dy = 2;
            dxx = 0;
            dyy = -1;
        }

        else if (index == 5){
            angle = 225;
            dx = 1;
            dy = 3;
            dxx = -2;
            dyy = 0;
        }
        else if (index == 6){
            angle = 135;
            dx = 1;
            dy = 1;
            dxx = -2;
            dyy = -2;
        }
        else if (index == 7){
            angle = 45;
            dx = 3;
            dy = 1;
            dxx = 0;
            dyy = -2;
        }
        else if (index == 8){
            angle = 315;
            dx = 3;
            dy = 3;
            dxx = 0;
            dyy = 0;
        }
    }

    public int getRadius(){
        int radius = widgetSize;

        if (length == 1){
            radius = widgetSize;
        }
        else radius = maxRadius;

        return radius;
    }

    public Boolean isSmall(){ return (length == 1); }
    public Boolean isLarge(){ return (length == 2); }
    public Boolean isCorner(){ return (Math.abs(dangle) == 2); }
    public Boolean isSide(){ return (Math.abs(dangle) == 1); }

    /**
     * Wraps the difference into -180 to 180, e.g. drag at 350 against item angle 10 gives 340,
     * then -20.
     */
    public float getAngleDelta(Context context, float distanceX, float distanceY){
        float currentAngle = getAngleDegrees(distanceX, distanceY);
        float threshAngle = getNormalizedAngle();
        float deltaAngle = currentAngle - threshAngle;
        if (deltaAngle > 180) deltaAngle -= 360;
        if (deltaAngle < -180) deltaAngle += 360;

        return deltaAngle;
    }

    /**
     * Also true whenever rightEnabled is true; rightEnabled is unboxed here, so setFlags must have
     * set it first.
     */
    public Boolean isInRange(Context context, float distanceX, float distanceY){
        Boolean range = false;
        range = (Math.abs(getAngleDelta(context, distanceX, distanceY)) < threshold);
        range |= rightEnabled;
        return range;
    }

    /**
     * Straight items count while the drag is in range. Side items count while out of range until
     * the drag leaves the radius, which latches swiped; after that they count only when turning
     * toward their dangle side. Corners count in range, and after the latch also when out of range
     * but turning toward their side.
     */
    public Boolean isSwiped(Context context, float distanceX, float distanceY){

        Boolean result = false;

        if (getIconEnabled()) {

            if ((!isCorner() & !isSide())){
                result = (isInRange(context, distanceX, distanceY));
            }
            else {
                if (isSide()) {
                    if (!swiped) {
                        result = !(isInRange(context, distanceX, distanceY));
                        if (isOutsideRadius(context, distanceX, distanceY)) swiped = true;
                    }
                    else {
                        result = isSwipingTowards(context, distanceX, distanceY);
                    }
                }
                else {
                    if (!swiped) {
                        result = (isInRange(context, distanceX, distanceY));
                        if (isOutsideRadius(context, distanceX, distanceY)) swiped = true;
                    }
                    else {
                        result = (isInRange(context, distanceX, distanceY)
                                | (!isInRange(context, distanceX, distanceY) & isSwipingTowards(context, distanceX, distanceY)));
                    }
                }
            }
        }
        return result;
    }

    /**
     * True only when the angle delta has the same sign as dangle, so straight items (dangle 0)
     * never qualify.
     */
    public Boolean isSwipingTowards(Context context, float distanceX, float distanceY){
        float delta = getAngleDelta(context, distanceX, distanceY);
        return((delta * dangle) > 0);
    }

    public Boolean isSwipingOut(Context context, float distanceX, float distanceY){

        Boolean result = false;

        if (isCorner()) {
            result = isCornerSwiped(context, distanceX, distanceY);
        }
        else if (isSide()) {
            result = (isOutsideRadius(context, distanceX, distanceY) & isSwipingTowards(context, distanceX, distanceY));
        }
        else {
            result  = isOutsideRadius(context, distanceX, distanceY) & isInRange(context, distanceX, distanceY);
        }

        return result;
    }

    public Boolean isCornerSwiped(Context context, float distanceX, float distanceY){
        return ((!isInRange(context, distanceX, distanceY)
                & isOutsideRadius(context, distanceX, distanceY)
                & isSwipingTowards(context, distanceX, distanceY)));
    }

    public Boolean isOutsideRadius(Context context, float distanceX, float distanceY){
        return (getDistance(distanceX, distanceY) > getRadius());
    }

    public Boolean isOutside(float distanceX, float distanceY){
        return (getDistance(distanceX, distanceY) > getRadius()) & (isSmall() | isCorner());
    }

    public Boolean isOutsideMain(float distanceX, float distanceY){
        return (getDistance(distanceX, distanceY) > getRadius()) & isLarge();
    }


    public float getDistance(float distanceX, float distanceY){
        return (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
    }

    public void setFlags(Boolean leftEnabled, Boolean rightEnabled){
        this.leftEnabled = leftEnabled;
        this.rightEnabled = rightEnabled;

        swiped = false;
    }

    /**
     * Negates X before atan2 and shifts negative results by 360 to give 0 to 360 degrees, e.g. (0,
     * 10) gives 90 and (-10, 0) gives 0.
     */
    public float getAngleDegrees(float distanceX, float distanceY){

        distanceX = -distanceX;

        double angle2 = Math.atan2(distanceY, distanceX);
        angle2 *= 180/Math.PI;

        if (angle2 < 0) angle2 += 360;

        return (float) angle2;
    }

    public void launch(Context context) {

        AppUtils.logValue(context, logTag, "Launch", dangle);

        // In test mode each zone 1 to 6 runs a fixed labelled hotspot action and zone -1 runs
        // nothing; otherwise the icon runs and, if available, becomes the context menu item before
        // overlays refresh.
        if (AppUtils.getBoolSetting("testhotspotsenabled", false)) {

            switch (getZone()) {
                case 1:
                    AppUtils.runHotspotAction(context, "Court");
                    break;
                case 2:
                    AppUtils.runHotspotAction(context, "Long");
                    break;
                case 3:
                    AppUtils.runHotspotAction(context, "Gauche 90");
                    break;
                case 4:
                    AppUtils.runHotspotAction(context, "Droite 90");
                    break;
                case 5:
                    AppUtils.runHotspotAction(context, "Gauche");
                    break;
                case 6:
                    AppUtils.runHotspotAction(context, "Droite");
                    break;

            }
        }
        else {
            swipeIcon.setParentType("OverlayOneWidgetView");

            swipeIcon.runFromTouch();

            if (swipeIcon.isAvailable()) {
                MyApp.setContextMenuItem(swipeIcon);
                AppUtils.refreshOverlays();
            }
        }
    }
}
