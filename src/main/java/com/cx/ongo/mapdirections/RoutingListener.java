/*
 * Receives routing events: start, failure, or success with the route polyline.
 */
package com.cx.ongo.mapdirections;

import com.google.android.gms.maps.model.PolylineOptions;

public interface RoutingListener {

    void onRoutingFailure();

    void onRoutingStart();

    void onRoutingSuccess(PolylineOptions polylineOptions);
}
