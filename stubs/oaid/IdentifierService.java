package oaid;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the phone's device-identifier service that hands out the OAID (part of the phone's
 * system, not of this project). It answers as a phone with an OAID does: one id for this device,
 * the same on every call.
 */
public class IdentifierService {

    public static String getOAID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((Build.FINGERPRINT + androidId).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
