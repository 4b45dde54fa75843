// Stand-in for MoPub's impression emitter (an ad network): hands each impression to the registered listeners.
package com.mopub.network;

import java.util.ArrayList;
import java.util.List;

public class ImpressionsEmitter {
    private static final List<ImpressionListener> sListeners = new ArrayList<>();

    public static void addListener(ImpressionListener listener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeListener(ImpressionListener listener) {
        sListeners.remove(listener);
    }

    /** Called by the stand-in when an ad is shown. */
    public static void send(String adUnitId, ImpressionData impressionData) {
        for (ImpressionListener listener : new ArrayList<>(sListeners)) {
            listener.onImpression(adUnitId, impressionData);
        }
    }
}
