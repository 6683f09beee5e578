/*
 * Makes Robolectric's package manager report a Play Store package and resolve the install referrer
 * bind action to GetInstallReferrerService. Any bind of that intent is then handed a service built
 * from the given referrer and the click and install-begin times in seconds. Tests call install
 * before Referrer.StartTrackUser, because without it tracking finds no store.
 */
package com.pridenor.install;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.google.android.finsky.externalreferrer.GetInstallReferrerService;

import org.robolectric.RuntimeEnvironment;

/** Installs the install referrer service stand-in as the Robolectric device's Play Store. */
public class PlayStore {
    private static final String PACKAGE = "com.android.vending";

    public static void install(String referrer, long referrerClickSeconds, long installBeginSeconds) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = PACKAGE;
        store.setLongVersionCode(80837300);
        shadowOf(app.getPackageManager()).installPackage(store);

        ComponentName service = new ComponentName(PACKAGE, GetInstallReferrerService.class.getName());
        // Resolving this intent lets the bind find the service; when ReferrerTest declares the
        // action unbindable, tracking logs the service as unavailable instead.
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service);
        ResolveInfo resolved = new ResolveInfo();
        resolved.serviceInfo = new ServiceInfo();
        resolved.serviceInfo.packageName = PACKAGE;
        resolved.serviceInfo.name = service.getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, resolved);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service,
                new GetInstallReferrerService(referrer, referrerClickSeconds, installBeginSeconds));
    }
}
