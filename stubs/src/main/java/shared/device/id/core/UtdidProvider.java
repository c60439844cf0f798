// Stand-in for the device id SDK that GlobalAppRuntimeInfo.getUtdid calls: one random id per install,
// kept in the app's shared preferences.
package shared.device.id.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UtdidProvider {

    public static synchronized String getUtdid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("utdid_provider", Context.MODE_PRIVATE);
        String id = sp.getString("utdid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("utdid", id).apply();
        }
        return id;
    }
}
