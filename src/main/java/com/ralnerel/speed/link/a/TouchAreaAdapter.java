/*
 * Draws each touch-area choice as a row of slot images, tinting any slot whose key already appears
 * in the stored IconsData-2;0 preference. The constructor loads the slot bitmaps once, choosing
 * round variants when AppUtils.isRemoteRound is true. It also reads the preference a single time,
 * so later changes show only in a newly built adapter. getView parses each list entry as an
 * integer type: values below 5 give a rotated three-slot row, and other values give a two-slot
 * row. Slot taps go to the Area and Select listener classes, which end in a SelectDefTouchAreaType
 * message.
 */
package com.ralnerel.speed.link.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.R;

import java.util.ArrayList;
import java.util.List;

public class TouchAreaAdapter extends ArrayAdapter<String> {
    private String logTag = getClass().getSimpleName();
    int layoutRes;
    Context context;
    /**
     * A slot is tinted light grey when "::type::<row>:<slot>::type::" occurs in this string.
     */
    String iconsData;
    private String tag = "";

    Bitmap swipeBitmap, bitmapOne, bitmapTwo, bitmapThree, bitmapFour;
    List<String> types = new ArrayList<>();

    /**
     * type and typeKey are fields overwritten on every getView call, so their values only mean
     * something within the current call.
     */
    int type;
    String typeKey;


    public TouchAreaAdapter(Context context, int resource, List<String> icons) {
        super(context, resource, icons);

        this.layoutRes = resource;
        this.context = context;
        types = icons;

        tag = "CustomListViewAdapterSelectAreaPosition";

        AppUtils.logBoolean(context, tag, "H.isRemoteRound(context)", AppUtils.isRemoteRound(context));

        if(AppUtils.isRemoteRound(context)){

            bitmapOne = AppUtils.loadBitmap(    context, "settouchpos1R");
            bitmapThree = AppUtils.loadBitmap(  context, "settouchpos3R");
            bitmapFour = AppUtils.loadBitmap(   context, "settouchpos4R");
            // swipeBitmap is loaded only on round remotes. The masks that use it are likewise set
            // up only when isRemoteRound is true.
            swipeBitmap = AppUtils.loadBitmap(  context, "swipearearound");

        } else {
            bitmapOne = AppUtils.loadBitmap(    context, "settouchpos1");
            bitmapThree = AppUtils.loadBitmap(  context, "settouchpos3");
            bitmapFour = AppUtils.loadBitmap(   context, "settouchpos4");

        }
        // The second slot image has no round variant and is shared by both remote shapes.
        bitmapTwo = AppUtils.loadBitmap(    context, "settouchpos2");

        iconsData = AppUtils.getStringPreference(context, "IconsData-2;0", "");


    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        TouchAreaHolder templateHolder;

        if (row == null) {
            // ROW WAS NULL SO INFLATE TEMPLATE
            LayoutInflater mLayoutInfltater = ((Activity) context).getLayoutInflater();
            row = mLayoutInfltater.inflate(layoutRes, parent, false);

            templateHolder = new TouchAreaHolder();

            templateHolder.slot1 = (ImageView) row.findViewById(R.id.i1);
            templateHolder.slot2 = (ImageView) row.findViewById(R.id.i2);
            templateHolder.slot3 = (ImageView) row.findViewById(R.id.i3);
            templateHolder.card = (CardView) row.findViewById(R.id.c4);
            templateHolder.location = (LinearLayout) row.findViewById(R.id.rlocation);

            // Masks are set up only when a row is inflated. A recycled row keeps the masks it was
            // created with.
            if(AppUtils.isRemoteRound(context)){
                templateHolder.mask1 = (ImageView) row.findViewById(R.id.masque1);
                templateHolder.mask1.setVisibility(View.VISIBLE);
                templateHolder.mask2 = (ImageView) row.findViewById(R.id.masque2);
                templateHolder.mask2.setVisibility(View.VISIBLE);
                templateHolder.mask3 = (ImageView) row.findViewById(R.id.masque3);
                templateHolder.mask3.setVisibility(View.VISIBLE);
                templateHolder.mask1.setImageBitmap(swipeBitmap);
                templateHolder.mask2.setImageBitmap(swipeBitmap);
                templateHolder.mask3.setImageBitmap(swipeBitmap);

            }

            row.setTag(templateHolder);


        } else {
            templateHolder = (TouchAreaHolder) row.getTag();
        }

        // Each entry must be a decimal integer string; anything else makes parseInt throw
        // NumberFormatException.
        type = Integer.parseInt(types.get(position));

        // areas already present in the icons data are shown greyed out
        if (type < 5){

        // Types 1 to 4 map to 0, 90, 180 and 270 degrees. For example, type 3 turns all three
        // slots by 180.
        int startAngle = (type - 1) * 90;
        // Keys use the one-based row number, so position 0 looks for "::type::1:1::type::" in
        // iconsData.
        typeKey = "::type::" + String.valueOf(position + 1) + ":1::type::";
        if (iconsData.contains(typeKey)) {
            templateHolder.slot1.setImageBitmap(AppUtils.tintBitmap(context, bitmapOne, Color.LTGRAY));
        } else {
            templateHolder.slot1.setImageBitmap(bitmapOne);
        }
        templateHolder.slot1.setRotation(startAngle);
        templateHolder.slot1.setOnClickListener(new AreaOneClickListener(this, position) );
        typeKey = "::type::" + String.valueOf(position + 1) + ":2::type::";
        if (iconsData.contains(typeKey)) {
            templateHolder.slot2.setImageBitmap(AppUtils.tintBitmap(context, bitmapTwo, Color.LTGRAY));
        } else {
            templateHolder.slot2.setImageBitmap(bitmapTwo);
        }
        templateHolder.slot2.setRotation(startAngle);
        templateHolder.slot2.setOnClickListener(new AreaTwoClickListener(this, position) );
        typeKey = "::type::" + String.valueOf(position + 1) + ":3::type::";
        if (iconsData.contains(typeKey)) {
            templateHolder.slot3.setImageBitmap(AppUtils.tintBitmap(context, bitmapThree, Color.LTGRAY));
        } else {
            templateHolder.slot3.setImageBitmap(bitmapThree);
        }
        templateHolder.slot3.setRotation(startAngle);
        templateHolder.slot3.setOnClickListener(new AreaThreeClickListener(this, position) );


        // The card is shown and the weight sum set back to 3 on every bind, which undoes the
        // two-slot settings a recycled row may carry.
        templateHolder.card.setVisibility(View.VISIBLE);
        templateHolder.location.setWeightSum(3);
        } else {

            // Types 5 to 8 map to 0 through 270 degrees. Type 6 gives the first slot 90 and, after
            // the 180 added below, the second slot 270.
            int startAngle = (type - 5) * 90;
            typeKey = "::type::" + String.valueOf(position + 1) + ":1::type::";
            if (iconsData.contains(typeKey)) {
                templateHolder.slot1.setImageBitmap(AppUtils.tintBitmap(context, bitmapFour, Color.LTGRAY));
            } else {
                templateHolder.slot1.setImageBitmap(bitmapFour);
            }
            templateHolder.slot1.setRotation(startAngle);
            templateHolder.slot1.setOnClickListener(new SelectFirstTypeListener(this, position) );
            // The second slot faces the opposite way from the first.
            startAngle += 180;
            // This key uses position + 3 and slot 2, so row 0 checks "3:2".
            typeKey = "::type::" + String.valueOf(position + 3) + ":2::type::";
            if (iconsData.contains(typeKey)) {
                templateHolder.slot2.setImageBitmap(AppUtils.tintBitmap(context, bitmapFour, Color.LTGRAY));
            } else {
                templateHolder.slot2.setImageBitmap(bitmapFour);
            }
            templateHolder.slot2.setRotation(startAngle);
            templateHolder.slot2.setOnClickListener(new SelectThirdTypeListener(this, position) );
            // Hiding the card and setting the weight sum to 2 lays the row out for two slots
            // instead of three.
            templateHolder.card.setVisibility(View.GONE);
            templateHolder.location.setWeightSum(2);
        }

        return row;
    }

    /**
     * The key is wrapped in the same "::type::" markers getView checks. A key already in
     * iconsData, such as "2:3", is dropped without a message, so tapping a greyed three-slot area
     * does nothing.
     */
    final void selectType(String s) {
        String str = "::type::" + s + "::type::";
        if (iconsData.contains(str)) return;
        AppUtils.sendMessage(context, "SelectDefTouchAreaType", "Message", "select", "type", s);
    }

    static class TouchAreaHolder {
        ImageView slot1, slot2, slot3;
        ImageView mask1, mask2, mask3;
        LinearLayout location;
        CardView card;

    }

}
