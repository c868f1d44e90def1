// Stand-in for the overpasser library's OverpassService (its Retrofit call and response included) and for the
// Overpass server behind it. interpreter(query).execute().body() answers the query this app builds,
// "way(around:R,lat,lon);<;" ... "out ... N;", from a small OpenStreetMap extract in Overpass JSON shipped on the
// class path (hu/supercluster/overpasser/osm_extract.json): the ways with a segment within R metres of the point
// (haversine distance to the nearest point of each segment), then, for "<", the relations that have one of them as a
// member; ways before relations, each by id (the "qt" order of the real server is not reproduced), at most N.
// A query of another form gets no body, as a rejected request would.
package hu.supercluster.overpasser.adapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OverpassService {
    static final String EXTRACT = "hu/supercluster/overpasser/osm_extract.json";
    private static final Pattern AROUND = Pattern.compile("way\\(around:([^,]+),([^,]+),([^)]+)\\);");
    private static final Pattern LIMIT = Pattern.compile("out[^;]*?(\\d+)\\s*;");
    private static final double EARTH_RADIUS_M = 6371008.8;

    OverpassService() {
    }

    public Call interpreter(String query) {
        return new Call(query);
    }

    public static class Call {
        private final String query;

        Call(String query) {
            this.query = query;
        }

        public Response execute() throws IOException {
            try {
                return new Response(run(query));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
    }

    public static class Response {
        private final OverpassQueryResult body;

        Response(OverpassQueryResult body) {
            this.body = body;
        }

        public OverpassQueryResult body() {
            return body;
        }
    }

    static OverpassQueryResult run(String query) throws IOException, JSONException {
        Matcher around = AROUND.matcher(query);
        // Any query not in this form gets a null body here, even valid Overpass QL that the real
        // server would run.
        if (!around.find()) {
            return null;
        }
        double radius = Double.parseDouble(around.group(1).trim());
        double lat = Double.parseDouble(around.group(2).trim());
        double lon = Double.parseDouble(around.group(3).trim());
        Matcher limitMatcher = LIMIT.matcher(query);
        int limit = limitMatcher.find() ? Integer.parseInt(limitMatcher.group(1)) : Integer.MAX_VALUE;

        JSONArray elements = loadExtract().getJSONArray("elements");
        Map<Long, double[]> nodes = new HashMap<Long, double[]>();
        List<JSONObject> ways = new ArrayList<JSONObject>();
        List<JSONObject> relations = new ArrayList<JSONObject>();
        for (int i = 0; i < elements.length(); i++) {
            JSONObject element = elements.getJSONObject(i);
            String type = element.getString("type");
            if (type.equals("node")) {
                nodes.put(element.getLong("id"), new double[]{element.getDouble("lat"), element.getDouble("lon")});
            } else if (type.equals("way")) {
                ways.add(element);
            } else if (type.equals("relation")) {
                relations.add(element);
            }
        }

        List<JSONObject> found = new ArrayList<JSONObject>();
        Set<Long> foundWays = new HashSet<Long>();
        for (JSONObject way : ways) {
            if (wayDistance(way.getJSONArray("nodes"), nodes, lat, lon) <= radius) {
                found.add(way);
                foundWays.add(way.getLong("id"));
            }
        }
        if (query.contains("<;")) {
            for (JSONObject relation : relations) {
                JSONArray members = relation.getJSONArray("members");
                for (int i = 0; i < members.length(); i++) {
                    JSONObject member = members.getJSONObject(i);
                    if (member.getString("type").equals("way") && foundWays.contains(member.getLong("ref"))) {
                        found.add(relation);
                        break;
                    }
                }
            }
        }

        sortById(found);
        OverpassQueryResult result = new OverpassQueryResult();
        for (JSONObject element : found) {
            if (result.elements.size() >= limit) {
                break;
            }
            result.elements.add(toElement(element));
        }
        return result;
    }

    private static JSONObject loadExtract() throws IOException, JSONException {
        InputStream in = OverpassService.class.getClassLoader().getResourceAsStream(EXTRACT);
        if (in == null) {
            throw new IOException("OpenStreetMap extract not on the class path: " + EXTRACT);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            in.close();
        }
    }

    /** Ways first, then relations; by id within each. */
    private static void sortById(List<JSONObject> elements) {
        java.util.Collections.sort(elements, new java.util.Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                int byType = x.optString("type").compareTo(y.optString("type"));
                return byType != 0 ? -byType : Long.compare(x.optLong("id"), y.optLong("id"));
            }
        });
    }

    private static OverpassQueryResult.Element toElement(JSONObject element) {
        OverpassQueryResult.Element result = new OverpassQueryResult.Element();
        result.type = element.optString("type");
        result.id = element.optLong("id");
        JSONObject tags = element.optJSONObject("tags");
        result.tags = new OverpassQueryResult.Element.Tags();
        if (tags != null) {
            result.tags.type = tags.optString("type", null);
            result.tags.maxspeed = tags.optString("maxspeed", null);
            result.tags.highway = tags.optString("highway", null);
            result.tags.ref = tags.optString("ref", null);
            result.tags.name = tags.optString("name", null);
        }
        return result;
    }

    /** Distance in metres from (lat, lon) to the nearest point of the way's line. */
    static double wayDistance(JSONArray nodeIds, Map<Long, double[]> nodes, double lat, double lon) throws JSONException {
        double best = Double.MAX_VALUE;
        double[] previous = null;
        for (int i = 0; i < nodeIds.length(); i++) {
            double[] node = nodes.get(nodeIds.getLong(i));
            double d = previous == null
                    ? haversine(lat, lon, node[0], node[1])
                    : segmentDistance(lat, lon, previous[0], previous[1], node[0], node[1]);
            best = Math.min(best, d);
            previous = node;
        }
        return best;
    }

    /**
     * Distance in metres from a point to the segment (lat1, lon1)-(lat2, lon2): the nearest point of the segment is
     * found on a plane tangent at the point (longitudes scaled by cos(lat)), then measured with haversine.
     */
    static double segmentDistance(double lat, double lon, double lat1, double lon1, double lat2, double lon2) {
        double k = Math.cos(Math.toRadians(lat));
        double x1 = (lon1 - lon) * k;
        double y1 = lat1 - lat;
        double dx = (lon2 - lon1) * k;
        double dy = lat2 - lat1;
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : -(x1 * dx + y1 * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return haversine(lat, lon, lat1 + t * (lat2 - lat1), lon1 + t * (lon2 - lon1));
    }

    static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h));
    }
}
