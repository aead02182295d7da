/*
 * Shows the default store's media attachments in a three-column grid and opens the full-size
 * images on tap. onCreateView looks up the mall's default store id, loads that store's
 * attachments, and keeps those with mmType "1" and a non-empty URL. It feeds the kept attachments
 * to GridAdapter and builds a parallel URL list in the same order. onListItemClick passes that
 * list and the tapped position to FullImageActivity, so the two lists must stay aligned. The view
 * setup also styles the action bar title and, when the network is available, starts a
 * LoyalityAsyncTask.
 */
package com.cx.ongo.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.FullImageActivity;
import com.cx.ongo.adapters.GridAdapter;
import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Attachments;
import com.cx.ongo.interfaces.ToggleCallBack;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.Utils;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;

public class AlbumsFragment extends Fragment implements GridAdapter.OnItemClick {

    private Context mContext;
    private OnGoDaoImpl mDaoImpl;
    private RelativeLayout inflated_layout;
    GridView gvData;
    private GridAdapter galleryAdapter;
    public String selectedGallery;
    private int actionBarTitleId;
    public ImageLoader mImageLoader;
    private ArrayList<String> imageUrlArray;
    public ToggleCallBack callback;
    public String storeId;
    private ArrayList<Attachments> storeAttachments;

    private ArrayList<Attachments> coverAttachments;
    public ArrayList<Attachments> selectedAlbumAttachments;

    @Override
    public View onCreateView(LayoutInflater mainInflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();

        // With no container there is nothing to host the view, so all loading is skipped.
        if (container == null) {
            return null;
        }

        // The host activity must implement ToggleCallBack, or this cast throws ClassCastException.
        callback = (ToggleCallBack) mContext;

        // Inflating with a null root means the layout params on the XML root are not resolved
        // against a parent.
        inflated_layout = (RelativeLayout) mainInflater.inflate(R.layout.fragment_albums, null);

        gvData = (GridView) inflated_layout.findViewById(R.id.gvData);

        coverAttachments = new ArrayList<Attachments>();
        storeAttachments = new ArrayList<Attachments>();
        selectedAlbumAttachments = new ArrayList<Attachments>();
        mDaoImpl = new OnGoDaoImpl(mContext);
        mImageLoader = new ImageLoader(mContext);
        try {
            // Any exception from the mall lookup is swallowed, leaving storeId unset; the
            // attachment query below then runs with that value.
            storeId = mDaoImpl.getParticularMall(Utils.getMallId(mContext)).defaultStoreId;

        } catch (Exception e) {
        }
        // Looks up the platform's action bar title id by name. The lookup returns 0 when no such
        // id exists, which the check below guards against.
        actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        // I get the title TextView object from Android system by its ID.
        TextView actionBarTitle = (TextView) getActivity().findViewById(actionBarTitleId);

        // Now I can do the actual change to the title.
        if (actionBarTitleId > 0 && actionBarTitle != null) {
            actionBarTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
            Utils.setFont(actionBarTitle, Utils.regular_Font, "TextView");
        }

        storeAttachments = mDaoImpl.getAttachments(storeId);

        if (storeAttachments != null && storeAttachments.size() > 0) {
        }

        // With no attachments, imageUrlArray stays unset and the grid gets no adapter.
        if (storeAttachments != null && storeAttachments.size() > 0) {
            imageUrlArray = new ArrayList<String>();
            for (int i = 0; i < storeAttachments.size(); i++) {
                // Only attachments with mmType "1" and a non-empty URL reach the grid.
                if (storeAttachments.get(i).mmType.equalsIgnoreCase("1"))
                {
                    if (storeAttachments.get(i).URL != null
                            && !storeAttachments.get(i).URL.equalsIgnoreCase("")) {
                        coverAttachments.add(storeAttachments.get(i));
                    }

                }
            }

            if (coverAttachments != null && coverAttachments.size() > 0) {
                gvData.setNumColumns(3);

                galleryAdapter = new GridAdapter(mContext, coverAttachments, "Gallery", this);

                gvData.setAdapter(galleryAdapter);
            }

            imageUrlArray = new ArrayList<String>();

            // Every cover attachment already has a non-empty URL, so nothing is skipped here.
            // Index i of this list therefore matches grid position i: for example, the third tile
            // opens the third URL.
            if (coverAttachments != null && coverAttachments.size() > 0) {
                for (int i = 0; i < coverAttachments.size(); i++) {
                    if (coverAttachments.get(i).URL == null || coverAttachments.get(i).URL.equalsIgnoreCase("")) {
                        continue;
                    }
                    imageUrlArray.add(coverAttachments.get(i).URL);
                }
            }
        }

        if (Utils.isNetworkAvailable(mContext)) {
            // A new task is started each time the view is created, tagged "Gallery" and given the
            // store item code.
            LoyalityAsyncTask loyaltyTask = new LoyalityAsyncTask(mContext, "Gallery", Utils.getStoreItemCode(mContext));
            loyaltyTask.execute();
        }

        return inflated_layout;
    }

    @Override
    public void onListItemClick(Object object, int position) {

        // The position is the grid index, so the viewer opens at the matching URL in
        // imageUrlArray.
        Intent openImageIntent = new Intent(mContext, FullImageActivity.class);
        openImageIntent.putStringArrayListExtra("image_list", imageUrlArray);
        openImageIntent.putExtra("position", position);
        mContext.startActivity(openImageIntent);
    }
}
