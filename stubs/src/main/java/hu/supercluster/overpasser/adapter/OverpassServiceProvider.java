// Stand-in for the overpasser library's OverpassServiceProvider: get() is the service that runs Overpass queries.
package hu.supercluster.overpasser.adapter;

public final class OverpassServiceProvider {
    private static final OverpassService SERVICE = new OverpassService();

    private OverpassServiceProvider() {
    }

    public static OverpassService get() {
        return SERVICE;
    }
}
