/*
 * Represents one task entry (task text, project, icon and a StringBox) parsed from and written
 * back to the "::key::value::key::" form. The task text decides between two roles: a watch face
 * selection, whose name getFaceName cuts out of it, or a plain task. getBitmap and run both branch
 * on isWatchFace, loading a face thumbnail or an icon asset, and either saving the selected face
 * or forwarding the serialized item as a command.
 */
package com.ralnerel.speed.link.actions;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralnerel.speed.smartwearapp.R;
import com.ralnerel.speed.smartwearapp.AppUtils;

public class TaskerItem {

    String task;
    String project;
    String icon;
    StringBox sbox = new StringBox();

    private String logTag = "ItemTasker";

    public TaskerItem(String settings){

        task = AppUtils.parseValue(settings, "task");
        project = AppUtils.parseValue(settings, "project");
        icon = AppUtils.parseValue(settings, "icone");

        // The box is replaced only when isValidBox accepts the encoded text; otherwise the empty
        // StringBox built at the field stays.
        String encodedBox = AppUtils.parseValue(settings, "sbox");

        if (AppUtils.isValidBox(encodedBox)) {
            sbox = new StringBox(encodedBox);
        }
    }

    /**
     * project and icon are blanked when null but task is not, so a null task is written as "null".
     */
    public String serialize(){

        if (project == null) project = "";
        if (icon == null) icon = "";

        String result = "";
        result += "::task::" + task + "::task::";
        result += "::project::" + project + "::project::";
        result += "::icone::" + icon + "::icone::";

        if (sbox != null){

            result += "::sbox::" + sbox.toJsonString() + "::sbox::";
        }

        return result;
    }

    public String getIcon(){
        return icon;
    }

    public String getTaskName(Context context){
        return task;
    }

    public Boolean isWatchFace(){
        // Because & binds tighter than |, this reads as (contains "set" and "watchmakerface") or
        // "swsface" or ".jpg".
        return task.contains("set") & task.contains("watchmakerface") | task.contains("swsface") | task.contains(".jpg");
    }
    public Bitmap getBitmap(Context context, int size){

        // This local shadows the icon field, which is why the field is reached through this.icon
        // below.
        Bitmap icon = null;
        if (isWatchFace()){
            String thumbPath = context.getString(R.string.watchmakericonspath);
            if (AppUtils.useMiniPreview()) thumbPath = context.getString(R.string.thewatchmakerpreviewminipath);

            String faceName = this.getFaceName();
            String path = thumbPath + faceName + ".jpg";

            AppUtils.logDebug(context, logTag, "************************************************************* getBitmap: "+faceName, path);
            icon = AppUtils.loadBitmap(context, path, AppUtils.bitmapOptions);

            // A missing thumbnail is requested, but this call still returns null; the image is
            // only found by a later call.
            if (icon == null) {
                if (AppUtils.isConnected(context)) {
                    AppUtils.requestFaceIcon(context, faceName);
                }
                else {
                    AppUtils.sendCommand(context,"RequestFaceIcon/" + faceName);
                }
            }
        }
        else {
            if (AppUtils.isConnected(context)) {
                // Icon names containing "/" load from "newicons/", others from "icons/"; only the
                // non-face branch is resized to size.
                if (this.icon.contains("/")){
                    icon = AppUtils.loadIconAsset(context, "newicons/" + this.icon);
                }
                else {
                    icon = AppUtils.loadIconAsset(context, "icons/" + this.icon);
                }
            }
            else {
                icon = AppUtils.loadIcon(context, this.icon);
            }
            if (icon != null) icon = AppUtils.resizeBitmap(context, icon, size);
        }
        return icon;
    }

    public String getFaceName() {

        String faceName = "";
        // ".jpg" tasks drop the suffix, "swsface" tasks keep the text after its 7 characters, and
        // others take the text between index 3 and "watchmakerface", e.g. "setfoowatchmakerface"
        // gives "foo"; that last case throws if the marker starts before index 3.
        if (task.contains(".jpg")){
            faceName = task.replace(".jpg", "");
        }
        else if (task.contains("swsface")){
            int index = task.indexOf("swsface");
            faceName = task.substring(index + 7);
        }
        else {
            int index = task.indexOf("watchmakerface");
            faceName = task.substring(3, index);
        }
        return faceName;

    }

    public void run(Context context){

        AppUtils.logDebug(context, logTag, "task", task);

        if (isWatchFace()){
            if (!AppUtils.getBoolSetting("AutoRunLaunched", false)) AppUtils.launchAutoRun();

            String faceName = getFaceName();
            AppUtils.saveValue("selectedwatchmakerface", faceName);
            AppUtils.logEvent("SelectWatchMakerFace", faceName);
        }
        else if (!AppUtils.isWatchConnected()) {

            AppUtils.sendCommand(context, "tasker/" + serialize());
        }
    }
}
