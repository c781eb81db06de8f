// Stand-in for SolarEngine's ad impression event: the fields the app fills in.
package com.reyun.solar.engine.infos;

public final class SEAdImpEventModel {
    public String adNetworkPlatform;
    public String mediationPlatform;
    public int adType;
    public String adNetworkAppID;
    public String adNetworkADID;
    public double ecpm;
    public String currencyType;
    public boolean isRenderSuccess;
}
