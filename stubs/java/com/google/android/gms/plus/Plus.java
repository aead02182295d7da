// Stand-in for com.google.android.gms:play-services-plus (not served by any registry): Plus.API, a real Api whose client connects without a service, and Plus.PeopleApi.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.plus.model.people.Person;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public final class Plus {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Plus.API",
            new Api.AbstractClientBuilder<Client, Api.ApiOptions.NoOptions>() {
                @Override
                public Client buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                        GoogleApiClient.OnConnectionFailedListener failedListener) {
                    // Context, settings, options and the failure listener are dropped, so a
                    // connection through this stub never fails, where the real client reports a
                    // failure when Google Play services cannot be bound.
                    return new Client(looper, callbacks);
                }
            }, new Api.ClientKey<Client>());

    public static final People PeopleApi = new People();

    /** Hands out the person it was given (by the sign-in or a test); null until then. */
    public static class People {
        public Person currentPerson;

        public Person getCurrentPerson(GoogleApiClient client) {
            return currentPerson;
        }
    }

    /** A client that needs no service: it reports itself connected on the client's looper. */
    static class Client implements Api.Client {
        private final Handler handler;
        private final GoogleApiClient.ConnectionCallbacks callbacks;
        private boolean connected;

        Client(Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
            this.handler = new Handler(looper);
            this.callbacks = callbacks;
        }

        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks report) {
            handler.post(() -> {
                connected = true;
                report.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                callbacks.onConnected(null);
            });
        }

        public void disconnect() { connected = false; }
        public boolean isConnected() { return connected; }
        /**
         * False even while the message posted by connect is still pending, where a real client
         * reports true until it connects.
         */
        public boolean isConnecting() { return false; }
        public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) { }
        public boolean requiresSignIn() { return false; }
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { callbacks.onSignOutComplete(); }
        public boolean requiresAccount() { return false; }
        public boolean requiresGooglePlayServices() { return false; }
        public boolean providesSignIn() { return false; }
        public Intent getSignInIntent() { return null; }
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        public IBinder getServiceBrokerBinder() { return null; }
        public Feature[] getRequiredFeatures() { return new Feature[0]; }
        public String getEndpointPackageName() { return "com.google.android.gms"; }
        public int getMinApkVersion() { return 0; }
        public Feature[] getAvailableFeatures() { return new Feature[0]; }
    }
}
