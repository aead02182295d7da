/*
 * Shows a Google map centred on a store whose coordinates come from the "OnGOPref" preferences,
 * with a marker at that store. onCreate reads the store position, asks for location permission,
 * and builds a single-fix, high-accuracy location request and a GoogleApiClient. onStart connects
 * the client, onConnected starts updates, and each fix calls loadMap again, which fetches the map
 * asynchronously and re-adds the marker. The activity's lifecycle callbacks are forwarded to the
 * MapView. When a route is delivered to onRoutingSuccess, it is drawn in red with start and end
 * markers taken from presentStart_LatLng and storeEnd_LatLng.
 */
package com.cx.ongo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.mapdirections.RoutingListener;
import com.cx.ongo.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ongo.ravi_infotech.R;

public class MapViewActivity extends AppCompatActivity implements RoutingListener, LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set only when both stored store coordinates are present and not "0.0"; it stays null
     * otherwise, and loadMap then adds no marker.
     */
    protected LatLng storeEnd_LatLng;
    private RoutingListener routingListener;
    protected LatLng presentStart_LatLng;
    private GoogleMap map;
    private MapView mMapView;
    /**
     * Parsed store coordinates. loadMap builds the marker from these rather than from
     * storeEnd_LatLng, so they are set in the same step as storeEnd_LatLng.
     */
    private double storeLat_Double, storeLng_Double;
    private double presentLatitude, presentLongitude;
    private String storeLatString, storeLngString;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPref_Editor;
    protected LatLng middleZoom_LatLng;
    private Context mContext;
    private TextView actionBarTitle;
    private int actionBarTitleId;
    private static final String TAG = "LocationActivity";
    /**
     * Requested update interval. Because createLocationRequest also sets setNumUpdates(1), each
     * registration delivers at most one fix.
     */
    private static final long INTERVAL = 5000; // 5 second(s)
    private static final long FASTEST_INTERVAL = 1000; // 1 second(s)

    LocationRequest mLocationRequest;
    GoogleApiClient mGoogleApiClient;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_getdirections);
        mContext = this;
        routingListener = this;

        // Asks for the permission early; the returned flag is not kept, and the map callback and
        // startLocationUpdates each check again.
        checkGPSPermission();

        OnGoDaoImpl mDaoImpl = new OnGoDaoImpl(mContext);

        mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        mPref_Editor = mPreferences.edit();

        mDaoImpl.get_StoreName(mPreferences.getString("STOREID", ""));

        /** Map Present Location  **/
        if (!isGooglePlayServicesAvailable()) {
            // finish() only schedules the close, so onCreate still runs the remaining setup below.
            finish();
        }

        /**
         *   Turn on GPS Location
         *
         *  */
        Utils.turnGPSOn(this,mPref_Editor,true);

        // Create the LocationRequest object
        createLocationRequest();

        // Create an instance of GoogleAPIClient.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();


        //----------------Action Bar Styling----------------//
        actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        // getIdentifier returns 0 when the system has no such id, so both the id and the found
        // view are checked before styling.
        actionBarTitle = (TextView) findViewById(actionBarTitleId); // Action bar Title
        if (actionBarTitleId > 0 && actionBarTitle != null) {
            actionBarTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
            Utils.setFont(actionBarTitle, Utils.regular_Font, "TextView");
        }

        storeLatString = mPreferences.getString("StoreLatitude", "0.0");
        storeLngString = mPreferences.getString("StoreLongitude", "0.0");

        Log.i("latstore", ">>>" + storeLatString + storeLngString);

        // An empty or "0.0" value means no store location, and the store position is parsed only
        // otherwise. For example, "12.97" and "77.59" give LatLng(12.97, 77.59). This parse is
        // outside any try block.
        if (storeLatString != null && !storeLatString.equals("0.0") && !storeLatString.equals("") && storeLngString != null && !storeLngString.equals("0.0")) {
            storeLat_Double = Double.parseDouble(storeLatString);
            storeLng_Double = Double.parseDouble(storeLngString);

            storeEnd_LatLng = new LatLng(storeLat_Double, storeLng_Double);
        }

        try {

            mMapView = (MapView) findViewById(R.id.map);
            // The MapView needs onCreate forwarded before loadMap calls getMapAsync on it.
            mMapView.onCreate(savedInstanceState);
            loadMap(0.0,0.0);

            try {
                MapsInitializer.initialize(mContext);

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("Tester", "onCreate:>>>>> "+ex.getLocalizedMessage() );
        }

        // map is assigned only inside the onMapReady callback, so this runs only if that callback
        // has already fired.
        if(map != null) {
            map.getUiSettings().setZoomControlsEnabled(false);
        }

        //To check whether Internet is available or not
        if (Utils.isNetworkAvailable(mContext)) {
            // Started only when a network is available; the task is given the "Map" label and the
            // store item code.
            new LoyalityAsyncTask(mContext, "Map", Utils.getStoreItemCode(mContext)).execute();
        }
    }

    /**
     * The camera target and marker both come from the stored store position; the latitude and
     * longitude passed in do not move the camera.
     */
    private void loadMap(final double latitude, final double longitude) {

        mMapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap mMap) {

                // Each loadMap call runs this callback again, so a further store marker is added
                // every time storeEnd_LatLng is set.
                map = mMap;

                // setMyLocationEnabled needs fine or coarse location permission, so it waits for
                // the grant; the first fix after it reloads the map and enables it.
                if (checkGPSPermission())
                    map.setMyLocationEnabled(true);

                try {

                    // The marker is added only when onCreate found stored coordinates; any failure
                    // while adding it is swallowed.
                    if (storeEnd_LatLng != null) {
                        try {
                            map.addMarker(new MarkerOptions()
                                    .position(new LatLng(storeLat_Double, storeLng_Double)));
                        } catch (Exception ex) {

                        }
                    }

                    if (map == null)
                        return;

                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }

                try {
                    // Last saved position under "latitude" and "longitude", with 0.0 when a key is
                    // missing.
                    presentLatitude = Double.parseDouble(mPreferences.getString("latitude", "0.0"));
                    presentLongitude = Double.parseDouble(mPreferences.getString("longitude", "0.0"));

                    LatLng latLng = new LatLng(presentLatitude, presentLongitude);

                    // Centres on the store at zoom 13 at once, then animates to zoom 13 over 2000
                    // ms; the position read just above is not used for the camera.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(storeEnd_LatLng, 13));
                    map.animateCamera(CameraUpdateFactory.zoomTo(13), 2000, null);


                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * Either fine or coarse location counts as granted. When neither is held, only fine location
     * is requested, with request code 10, and false is returned.
     */
    private boolean checkGPSPermission() {

        if ((ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(MapViewActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 10);
            return false;
        } else {
            Log.i(TAG, "onMapReady: >>>>> peremision granted");
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Updates restart here only if the client is already connected; otherwise onConnected
        // starts them after onStart's connect().
        if (mGoogleApiClient.isConnected()) {
            startLocationUpdates();
            Log.d(TAG, "Location update resumed .....................");
        }

        if (mMapView != null)
            mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The map is paused first, then location updates stop; the isConnected check keeps
        // removeLocationUpdates from being called on a disconnected client.
        if (mMapView != null)
            mMapView.onPause();

        if (mGoogleApiClient.isConnected())
            stopLocationUpdates();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null)
            mMapView.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Unlike the other forwards this call has no null check, so it needs the MapView found in
        // onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null)
            mMapView.onLowMemory();
    }

    /*******
     * Handles action bar item clicks here.
     *******/

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                // Closes with no enter animation and slide_down as the exit animation.
                overridePendingTransition(0, R.anim.slide_down);
                break;

            // Opens the profile when LOGGED_IN is true, otherwise the login screen; this case then
            // falls through into default.
            case R.id.profile:

                if (mPreferences.getBoolean("LOGGED_IN", false)) {// if already logged in, go to profile activity
                    Intent loginIntent = new Intent(mContext, ProfileActivity.class);
                    startActivity(loginIntent);
                } else {
                    Intent loginIntent = new Intent(mContext, LoginActivity.class);
                    startActivity(loginIntent);
                }
            default:
                break;
        }

        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a width and an orientation to a zoom level, starting at 15. In landscape, widths up to
     * 480 give 10, widths over 801 give 20, and 481–801 keep 15. In portrait, widths up to 480
     * give 8, 482–600 give 12, and over 601 give 18; 481 and 601 reach the final else and also
     * give 12.
     */
    private int setZoomtoValue(int screenWidth, int orientation) {
        int zoomValues = 15;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            if (screenWidth <= 480) {
                zoomValues = 10;
            } else if (801 < screenWidth) {
                zoomValues = 20;
            }

        } else {

            if (screenWidth <= 480) {
                zoomValues = 8;
            } else if (481 < screenWidth && screenWidth <= 600) {
                zoomValues = 12;
            } else if (601 < screenWidth) {
                zoomValues = 18;
            } else {
                zoomValues = 12;
            }
        }

        return zoomValues;

    }

    @Override
    public void onRoutingFailure() {

    }

    @Override
    public void onRoutingStart() {

    }

    /**
     * Needs map, presentStart_LatLng and storeEnd_LatLng to be set by the time the route arrives,
     * because all three are used without checks.
     */
    @Override
    public void onRoutingSuccess(PolylineOptions mPolyOptions) {
        // A new PolylineOptions takes only the points from the routing result, so the line is
        // drawn red and 7 px wide regardless of the incoming style.
        PolylineOptions polyoptions = new PolylineOptions();
        polyoptions.color(Color.RED);
        polyoptions.width(7);
        polyoptions.addAll(mPolyOptions.getPoints());
        map.addPolyline(polyoptions);

        MarkerOptions startMarker = new MarkerOptions();
        startMarker.position(presentStart_LatLng);
        startMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.start_blue));
        map.addMarker(startMarker);

        MarkerOptions endMarker = new MarkerOptions();
        endMarker.position(storeEnd_LatLng);
        endMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.end_green));
        map.addMarker(endMarker);

        if (checkGPSPermission())
            map.setMyLocationEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.d(TAG, "onStart fired ..............");
        // Connecting leads to onConnected, which starts location updates; onStop disconnects the
        // client again.
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.d(TAG, "onStop fired ..............");
        mGoogleApiClient.disconnect();
        Log.d(TAG, "isConnected ...............: " + mGoogleApiClient.isConnected());
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected - isConnected ...............: " + mGoogleApiClient.isConnected());

        startLocationUpdates();
    }

    protected void startLocationUpdates() {
        // onCreate asks for the permission. Until it is granted no updates start; onResume starts
        // them once it is.
        if ((ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))
            return;
        // Registers this activity as the listener, so each fix arrives in onLocationChanged.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

        Log.d(TAG, "Location update started ..............: ");
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "Connection failed: " + connectionResult.toString());
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "Firing onLocationChanged..............................................");

        // These locals shadow the fields of the same names; the fix goes only to loadMap and is
        // not stored.
        double presentLatitude = location.getLatitude();
        double presentLongitude = location.getLongitude();

        // Re-runs the marker and camera setup on the map for each delivered fix.
        loadMap(presentLatitude,presentLongitude);
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        // High accuracy, one update, and the request expires after 30 000 ms if no fix arrives in
        // time.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setNumUpdates(
                1).setExpirationDuration(30 * 1000);

    }

    private boolean isGooglePlayServicesAvailable() {
        boolean flag = false;
        // Any status other than SUCCESS shows the Play services error dialog and returns false,
        // and onCreate then finishes the activity.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status == ConnectionResult.SUCCESS) {
            flag = true;
        } else {
            GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
        }
        return flag;
    }

    protected void stopLocationUpdates() {
        // Called from onPause, and only while the client is connected.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);

        Log.d(TAG, "Location update stopped .......................");
    }
}
