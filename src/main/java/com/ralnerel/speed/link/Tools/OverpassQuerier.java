/*
 * Asks the Overpass API for map ways within 20 m of a location, together with the relations that
 * contain those ways, and returns the parsed result. Any exception during the request is caught
 * and turned into an empty result, so callers only need to handle a null body.
 */
package com.ralnerel.speed.link.Tools;

import android.location.Location;

import com.ralnerel.speed.smartwearapp.AppUtils;

import hu.supercluster.overpasser.adapter.OverpassQueryResult;
import hu.supercluster.overpasser.adapter.OverpassServiceProvider;

import org.androidannotations.annotations.EBean;

@EBean
public class OverpassQuerier {

    public OverpassQueryResult fetchRoadsNear(final Location location) {

        String lat = String.valueOf(location.getLatitude());
        String longi = String.valueOf(location.getLongitude());

        // The Overpass QL asks for JSON output and a 30 s server timeout. It takes ways around the
        // point and adds their parent relations with the < step. It then outputs tags with a
        // center point, in quadtile order, limited to 100 elements.
        String query = "[\"out\":\"json\"][\"timeout\":\"30\"]; " +

                "(" +
                "way(around:20," + lat + "," + longi + ");" +
                "<;" +
                "); out body center qt 100;";


        AppUtils.logDebug("MapOverpassAdapter", "test", query);
        AppUtils.logDebug("MapOverpassAdapter", "lat", lat);
        AppUtils.logDebug("MapOverpassAdapter", "longi", longi);

        return runQuery(query);


    }


    private OverpassQueryResult runQuery(String query) {

        OverpassQueryResult result;

        try {
            AppUtils.logDebug("MapOverpassAdapter", "OverpassQueryResult query", query);
            // Exceptions such as network errors are caught below. A null body is returned as it
            // is, which is why fetchRoadInfo checks the result for null.
            result = OverpassServiceProvider.get().interpreter(query).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            result = new OverpassQueryResult();
        }

        return result;



}
}
