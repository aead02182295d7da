package com.cx.ongo;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.cx.ongo.utils.Utils;
import com.ongo.ravi_infotech.R;

import java.util.List;
import java.util.Locale;

/**
 * Address picker for the sign-up screens: the user types an address or fills it from the current
 * location, then confirms. The address goes to "PREF_MAP_ADDRESS" (and the fix, if any, to
 * "latitude"/"longitude"), which the caller reads back in onResume.
 */
public class MapGeoFencingActivity extends AppCompatActivity {

    private SharedPreferences mPreferences;
    private EditText addressEdit;
    private Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_geo_fencing);
        mPreferences = getSharedPreferences("OnGOPref", MODE_PRIVATE);
        addressEdit = (EditText) findViewById(R.id.map_address_edit);
        addressEdit.setText(mPreferences.getString("PREF_MAP_ADDRESS", ""));
        getSupportActionBar().setTitle("Pick your address");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));

        findViewById(R.id.map_current_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fillFromCurrentLocation();
            }
        });
        findViewById(R.id.map_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = addressEdit.getText().toString().trim();
                if (address.isEmpty()) {
                    Utils.toast("Please enter your location", MapGeoFencingActivity.this);
                    return;
                }
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putString("PREF_MAP_ADDRESS", address);
                if (location != null) {
                    editor.putString("latitude", String.valueOf(location.getLatitude()));
                    editor.putString("longitude", String.valueOf(location.getLongitude()));
                }
                editor.commit();
                finish();
            }
        });
    }

    private void fillFromCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception e) {
            location = null;
        }
        if (location == null) {
            Utils.toast("Current location not available", this);
            return;
        }
        String text = location.getLatitude() + ", " + location.getLongitude();
        try {
            List<Address> found = new Geocoder(this, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                StringBuilder lines = new StringBuilder();
                for (int i = 0; i <= found.get(0).getMaxAddressLineIndex(); i++) {
                    lines.append(i > 0 ? ", " : "").append(found.get(0).getAddressLine(i));
                }
                text = lines.toString();
            }
        } catch (Exception e) {
            // No geocoder: keep the coordinates as the address text.
        }
        addressEdit.setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
