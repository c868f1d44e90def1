/*
 * Renders HelpItem rows as a bitmap plus a subtitle label and, for the edit-icon layout only, a
 * help icon. getView keeps an IconHolder in each row's tag, so findViewById runs only when a row
 * is first inflated and recycled rows reuse the cached views. Help mode is fixed at construction
 * from the layout resource. When help mode is on, a row's help icon appears and gets a
 * HelpClickListener only if its item has non-empty help text.
 */
package com.ralnerel.speed.link.a;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnerel.speed.link.actions.HelpItem;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.R;

import java.util.ArrayList;

public class IconListAdapter extends ArrayAdapter<HelpItem> {
    private String logTag = "";
    private String className = getClass().getSimpleName();
    int layoutRes;
    Context context;

    Boolean showHelp;

    ArrayList<HelpItem> items = new ArrayList<>();

    public IconListAdapter(Context context, int resource, ArrayList<HelpItem> icons) {
        super(context, resource, icons);

        this.layoutRes = resource;
        this.context = context;
        this.items = icons;

        // Help mode is on only for row_list_editicon. With any other layout, helpIcon is never
        // looked up and stays null, so each use of it must stay behind this flag.
        showHelp = (resource == R.layout.row_list_editicon);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        IconHolder templateHolder;

        if (row == null) {
            // ROW WAS NULL SO INFLATE TEMPLATE
            LayoutInflater mLayoutInfltater = ((Activity) context).getLayoutInflater();
            row = mLayoutInfltater.inflate(layoutRes, parent, false);

            templateHolder = new IconHolder();

            templateHolder.label = (TextView) row.findViewById(R.id.text);
            templateHolder.icon = (ImageView) row.findViewById(R.id.image);
            if (showHelp) {
                templateHolder.helpIcon = (ImageView) row.findViewById(R.id.help);
                templateHolder.helpIcon.setImageBitmap(AppUtils.loadBitmap(context, "information"));
            }
            templateHolder.selection = (RelativeLayout) row.findViewById(R.id.selection);
            row.setTag(templateHolder);


        } else {
            templateHolder = (IconHolder) row.getTag();
        }

        // GET THE ITEM AT THIS POSITION
        HelpItem icon = items.get(position);
        AppUtils.logDebug(context, logTag, "holder.image", "holder.image");

        // The item's label serves as the bitmap name passed to loadBitmap, while the subtitle is
        // the visible text.
        templateHolder.icon.setImageBitmap(AppUtils.loadBitmap(context, icon.getLabel()));
        templateHolder.label.setText(icon.getSubtitle());

        if (showHelp) {
            // Both branches set the visibility because a recycled row keeps the help icon state of
            // whatever item it showed before.
            if (!icon.getHelpText(context).equals("")) {
                templateHolder.helpIcon.setVisibility(View.VISIBLE);
                templateHolder.helpIcon.setOnClickListener(new HelpClickListener(this, position));
            } else templateHolder.helpIcon.setVisibility(View.GONE);
        }

        AppUtils.logDebug(context, logTag, "holder.image2", "holder.image2");

        return row;
    }

    static class IconHolder {
        TextView label;
        ImageView icon, helpIcon;
        RelativeLayout selection;
    }

}
