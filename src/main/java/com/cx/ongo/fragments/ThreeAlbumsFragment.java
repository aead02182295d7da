/*
 * Collects the store's attachments into two parallel lists at view creation. mAttachments holds
 * every matching item in stored order and is what the grid shows; mImageUrls holds only the URLs
 * of images, those with mmType "1". A tap uses the grid position to pick the attachment and uses
 * the clicked object as the URL or path.
 */
package com.cx.ongo.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cx.ongo.FullImageActivity;
import com.cx.ongo.VideoActivity;
import com.cx.ongo.adapters.AlbumAdapter;
import com.cx.ongo.adapters.GridAdapter;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Attachments;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.utils.Utils;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;

/**
 * A store's media (images, videos and audio) in a 3-column grid: the attachments of STOREID
 * (default: the mall's default store), only those of album "albumName" when that arg is given.
 * An image opens FullImageActivity over all the images; a video or audio opens VideoActivity.
 */
public class ThreeAlbumsFragment extends Fragment implements GridAdapter.OnItemClick {

    private ArrayList<Attachments> mAttachments = new ArrayList<Attachments>();
    private ArrayList<String> mImageUrls = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        OnGoDaoImpl daoImpl = new OnGoDaoImpl(context);
        View view = inflater.inflate(R.layout.fragment_albums, container, false);

        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        Mall.MallJob mall = daoImpl.getParticularMall(Utils.getMallId(context));
        String albumName = args.getString("albumName");
        ArrayList<Attachments> stored = daoImpl.getAttachments(args.getString("STOREID",
                mall != null ? mall.defaultStoreId : null));
        // Cleared because these lists are fields that outlive the view.
        mAttachments.clear();
        mImageUrls.clear();
        if (stored != null) {
            for (Attachments attachment : stored) {
                // With no albumName every attachment is kept; otherwise the match is exact and
                // case-sensitive.
                if (albumName == null || albumName.equals(attachment.albumName)) {
                    mAttachments.add(attachment);
                    // mmType "1" marks images here; any other value, null included, goes to
                    // VideoActivity on tap.
                    if ("1".equals(attachment.mmType))
                        mImageUrls.add(attachment.URL);
                }
            }
        }
        GridView gridView = (GridView) view.findViewById(R.id.gvData);
        gridView.setNumColumns(3);
        gridView.setAdapter(new AlbumAdapter(context, mAttachments, "GalleryChild", this));
        return view;
    }

    @Override
    public void onListItemClick(Object ob, int pos) {
        Intent intent;
        if ("1".equals(mAttachments.get(pos).mmType)) {
            intent = new Intent(getActivity(), FullImageActivity.class);
            intent.putStringArrayListExtra("image_list", mImageUrls);
            // The position is counted in the image-only list, not the grid. For example, with grid
            // items video, image A, image B, tapping B (grid position 2) sends position 1. An
            // object not found gives -1.
            intent.putExtra("position", mImageUrls.indexOf(ob));
        } else {
            intent = new Intent(getActivity(), VideoActivity.class);
            // The clicked object is cast to String and sent as the path.
            intent.putExtra("Video_Path", (String) ob);
        }
        startActivity(intent);
    }
}
