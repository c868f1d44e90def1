// Stand-in for the overpasser library's OverpassQueryResult under its obfuscated name
// hu.supercluster.overpasser.adapter.a_2: a = elements; a_3 = Element (a = type, b = id, c = tags);
// a_3.a_4 = Tags (a = type, b = maxspeed, c = highway, d = ref, e = name). A new result has no elements.
package hu.supercluster.overpasser.adapter;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    public List<a_3> a = new ArrayList<a_3>();

    public static class a_3 {
        public String a;
        public long b;
        public a_4 c;

        public static class a_4 {
            public String a;
            public String b;
            public String c;
            public String d;
            public String e;
        }
    }
}
