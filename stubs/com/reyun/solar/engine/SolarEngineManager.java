// Stand-in for the SolarEngine analytics SDK: ad impressions are logged only.
package com.reyun.solar.engine;

import android.util.Log;

import com.reyun.solar.engine.infos.SEAdImpEventModel;

public final class SolarEngineManager {
    private static final SolarEngineManager INSTANCE = new SolarEngineManager();

    private SolarEngineManager() {
    }

    public static SolarEngineManager getInstance() {
        return INSTANCE;
    }

    public void trackAdImpression(SEAdImpEventModel model) {
        Log.d("SolarEngine", "trackAdImpression " + model.adNetworkPlatform + " " + model.ecpm);
    }
}
