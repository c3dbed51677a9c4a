package com.dravitia.androidlibs.oiad;

import android.content.Context;

import com.dravitia.androidlibs.Callback;

import oaid.IdentifierService;

/**
 * Asks the phone's identifier service for the device ids; the answer is text with a line
 * "OAID:<value>\n".
 */
public class OIADHelper {

    private static OIADHelper inst;

    public static OIADHelper getInst() {
        if (inst == null) {
            inst = new OIADHelper();
        }
        return inst;
    }

    public void getDeviceIds(Context context, Callback.One<String> listener) {
        // The listener runs at once, on the calling thread, before getDeviceIds returns.
        listener.execute("OAID:" + IdentifierService.getOAID(context) + "\n");
    }
}
