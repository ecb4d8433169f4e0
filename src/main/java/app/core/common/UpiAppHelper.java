package app.core.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The installed apps that take a UPI payment link (upi://pay). */
public final class UpiAppHelper {
    private UpiAppHelper() {
    }

    /** One UPI app: its label and icon. */
    public static class UpiApp {
        private final String name;
        private final Drawable icon;

        /**
         * Package-private, so only the lookup below creates entries. Both fields are final and set
         * once here.
         */
        UpiApp(String name, Drawable icon) {
            this.name = name;
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public Drawable getIcon() {
            return icon;
        }
    }

    public static List<UpiApp> getInstalledUpiApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent upi = new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay"));
        List<UpiApp> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(upi, 0)) {
            // String.valueOf turns the CharSequence label into a String. A null label would become
            // the text "null". The icon is loaded here for each handler, so a call costs one icon
            // load per app found.
            apps.add(new UpiApp(String.valueOf(info.loadLabel(pm)), info.loadIcon(pm)));
        }
        return apps;
    }
}
