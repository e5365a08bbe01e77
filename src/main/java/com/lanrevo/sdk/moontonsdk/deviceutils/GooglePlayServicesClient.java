/*
 * Gets the advertising ID and its tracking flag by binding to Play services' advertising ID
 * service and speaking its Binder protocol by hand. getGooglePlayServicesInfo first checks that
 * the package is installed and then binds. It waits on a one-slot queue that the connection
 * callback fills with the service's binder. It then makes two transactions through transact, for
 * the ID and then for the limit-ad-tracking flag, each on a new parcel pair. Once bindService has
 * succeeded, it unbinds on every way out.
 */
package com.lanrevo.sdk.moontonsdk.deviceutils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Asks Google Play services' advertising ID service on the device directly, without its client
 * library. Blocks the calling thread, so it is called off the main thread.
 */
public class GooglePlayServicesClient {

    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    /**
     * Transaction codes the service answers. The device tests' fake service gives the ID for 1 and
     * the flag for any other code.
     */
    private static final int GET_ID = 1;
    private static final int IS_LIMIT_AD_TRACKING_ENABLED = 2;
    private static final long CONNECT_TIMEOUT_SECONDS = 5;

    public static final class GooglePlayServicesInfo {
        private final String gpsAdid;
        private final Boolean trackingEnabled;

        GooglePlayServicesInfo(String gpsAdid, Boolean trackingEnabled) {
            this.gpsAdid = gpsAdid;
            this.trackingEnabled = trackingEnabled;
        }

        public String getGpsAdid() {
            return gpsAdid;
        }

        public Boolean isTrackingEnabled() {
            return trackingEnabled;
        }
    }

    /**
     * Throws at once when Play services is not installed, and when its service does not connect
     * within CONNECT_TIMEOUT_SECONDS.
     */
    public static GooglePlayServicesInfo getGooglePlayServicesInfo(Context context) throws Exception {
        context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);

        // Passes the binder from the callback thread to the waiting caller. With only one slot,
        // offer drops a second binder while the first is still queued, so the callback never
        // blocks.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(GMS_PACKAGE);
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("advertising ID service not found");
        }

        try {
            // Connection callbacks arrive on the main thread, so a caller on the main thread would
            // wait out the whole timeout here.
            IBinder binder = binders.poll(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (binder == null) {
                throw new TimeoutException("advertising ID service did not answer");
            }

            Parcel reply = transact(binder, GET_ID, false);
            String gpsAdid = reply.readString();
            reply.recycle();

            reply = transact(binder, IS_LIMIT_AD_TRACKING_ENABLED, true);
            // Any nonzero int counts as limited. For example, the test service answers 1, so
            // trackingEnabled comes out false.
            boolean limitAdTracking = reply.readInt() != 0;
            reply.recycle();

            return new GooglePlayServicesInfo(gpsAdid, !limitAdTracking);
        } finally {
            // Also runs on timeout and on a failed transaction, so the binding is released on
            // every path after a successful bindService.
            context.unbindService(connection);
        }
    }

    // The reply is read past its exception header; the caller reads the value and recycles it.
    private static Parcel transact(IBinder binder, int code, boolean withArgument) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The test's fake service checks this token with enforceInterface before it reads
            // anything else.
            data.writeInterfaceToken(DESCRIPTOR);
            if (withArgument) {
                // The flag call's single int argument. The test's fake service answers 1 when it
                // sees 1 here.
                data.writeInt(1);
            }
            binder.transact(code, data, reply, 0);
            // Rethrows an exception that the service wrote into the reply, so a remote failure
            // shows up here instead of as a garbled value.
            reply.readException();
            return reply;
        } finally {
            data.recycle();
        }
    }
}
