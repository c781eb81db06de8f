// Stand-in for Google Nearby Connections' Strategy: the loopback transport has one topology.
package com.google.android.gms.nearby.connection;

public final class Strategy {
    public static final Strategy P2P_POINT_TO_POINT = new Strategy("P2P_POINT_TO_POINT");

    private final String name;

    private Strategy(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
