// Stand-in for the overpasser library's OverpassServiceProvider under its obfuscated name
// hu.supercluster.overpasser.adapter.b_2: a() = get(), the service that runs Overpass queries.
package hu.supercluster.overpasser.adapter;

public final class b_2 {
    private static final OverpassService SERVICE = new OverpassService();

    private b_2() {
    }

    public static OverpassService a() {
        return SERVICE;
    }
}
