/*
 * Shows the signed-in user's name, e-mail, mobile number, address and photo from the app's private
 * preferences, with an edit button that opens the profile editor. The view is inflated once and
 * kept in a field. onResume fills it each time, so it relies on onCreateView having already run.
 */
package com.cx.ongo.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.ongo.UserProfileActivity;
import com.cx.ongo.utils.Utils;
import com.ongo.ravi_infotech.R;

/**
 * The signed-in user's profile as stored in "OnGOPref", re-read on every resume so edits made in
 * UserProfileActivity (opened by the edit button) show on return.
 */
public class MyProfileFragment extends Fragment {

    /**
     * Kept so onResume can refill the same views after each return from the editor.
     */
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_profile, container, false);
        mView.findViewById(R.id.profile_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UserProfileActivity.class));
            }
        });
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every key falls back to an empty string, so a user with nothing saved sees blank fields
        // rather than an error.
        SharedPreferences prefs = getActivity().getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        ((TextView) mView.findViewById(R.id.profile_name)).setText(
                prefs.getString("FIRST_NAME", "") + " " + prefs.getString("LAST_NAME", ""));
        ((TextView) mView.findViewById(R.id.profile_email)).setText(prefs.getString("EMAIL_ID", ""));
        ((TextView) mView.findViewById(R.id.profile_mobile)).setText(prefs.getString("PREF_MOBILE_NUMBER", ""));
        ((TextView) mView.findViewById(R.id.profile_address)).setText(prefs.getString("ADDRESS", ""));
        // An empty or absent image key skips loading and leaves the photo view as the layout sets
        // it.
        String image = prefs.getString("PROFILE_IMAGE", "");
        if (!image.isEmpty())
            Utils.loadImage((ImageView) mView.findViewById(R.id.profile_photo), image, getActivity());
    }
}
