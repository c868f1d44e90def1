// Stand-in for the overpasser library's OverpassQueryResult: elements; Element (type, id, tags);
// Element.Tags (type, maxspeed, highway, ref, name). A new result has no elements.
package hu.supercluster.overpasser.adapter;

import java.util.ArrayList;
import java.util.List;

public class OverpassQueryResult {
    public List<Element> elements = new ArrayList<Element>();

    public static class Element {
        public String type;
        public long id;
        public Tags tags;

        public static class Tags {
            public String type;
            public String maxspeed;
            public String highway;
            public String ref;
            public String name;
        }
    }
}
