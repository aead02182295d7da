/*
 * Gathers the image URLs for the current mall's banner. It reads the store JSON strings from
 * OnGoDaoImpl by mall id, parses each one into a map, takes each store's Image_URL, and pools all
 * of the stores' attachments. It then appends attachment URLs. If any attachment is flagged as a
 * banner image, only the flagged ones are added; otherwise one cover image per album is added. All
 * fields are reset on each call, so an instance keeps nothing between calls.
 */
package com.cx.ongo.bannerimages;

import android.content.Context;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Attachments;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class GetBannerImages {

    Gson gson;
    OnGoDaoImpl mDaoImpl;
    private ArrayList<HashMap<String, Object>> mStoresArrayList;
    private ArrayList<Attachments> storeAttachments;
    private ArrayList<String> albums;
    private ArrayList<String> stores;

    public GetBannerImages() {
    }

    /**
     * Store images come first in the result, then attachment URLs. When nothing is found the
     * method returns an empty list, not null.
     */
    public ArrayList<String> getBannerImages(Context mContext) {
        gson = new Gson();
        mDaoImpl = new OnGoDaoImpl(mContext);
        mStoresArrayList = new ArrayList<HashMap<String, Object>>();
        storeAttachments = new ArrayList<Attachments>();
        albums = new ArrayList<String>();
        ArrayList<String> imageUrlArrayList = new ArrayList<String>();
        stores = mDaoImpl.getStores(Utils.getMallId(mContext));
        if (stores != null) {
            for (int i = 0; i < stores.size(); i++) {

                HashMap<String, Object> storeMap = null;

                // Null or empty entries are skipped before parsing, so they add no store.
                if (stores.get(i) != null && !stores.get(i).equals("")) {
                    Type hashMapType = new TypeToken<HashMap<String, Object>>() {
                    }.getType();
                    // With an Object value type, Gson turns JSON numbers into Double, which is why
                    // the id is cast to Double below.
                    storeMap = gson.fromJson(stores.get(i), hashMapType);
                }

                if (storeMap != null) {
                    mStoresArrayList.add(storeMap);
                }

            }
        }

        albums = new ArrayList<String>();

        for (int i = 0; i < mStoresArrayList.size(); i++) {
            // The key is built from a Double, so a numeric id 12 is passed as the string "12.0".
            ArrayList<Attachments> attachments = mDaoImpl.getAttachments("" + (Double) mStoresArrayList.get(i).get("id"));
            if (attachments != null) {
                storeAttachments.addAll(attachments);
            }
            // Add store image
            if (mStoresArrayList.get(i).get("Image_URL") != null && !mStoresArrayList.get(i).get("Image_URL").equals("")) {
                // The cast sits inside try, so an Image_URL that is not a String is skipped and
                // the loop carries on.
                try {
                    imageUrlArrayList.add((String) mStoresArrayList.get(i).get("Image_URL"));
                } catch (Exception e) {
                }
            }
        }

        if (storeAttachments != null) {
            // The first pass only decides the mode: it stops at the first attachment that has a
            // URL and isBannerImage equal to "true", ignoring case.
            boolean isBannerImage = false;
            for (int i = 0; i < storeAttachments.size(); i++) {
                if (storeAttachments.get(i).URL != null && !storeAttachments.get(i).URL.equals("")) {
                    if (storeAttachments.get(i).isBannerImage != null && storeAttachments.get(i).isBannerImage.equalsIgnoreCase("true")) {
                        isBannerImage = true;
                        break;
                    }
                }
            }
            // The second pass adds URLs in the mode chosen above and in attachment order.
            for (int i = 0; i < storeAttachments.size(); i++) {
                if (storeAttachments.get(i).URL != null && !storeAttachments.get(i).URL.equals("")) {
                    if (isBannerImage) {
                        if (storeAttachments.get(i).isBannerImage != null && storeAttachments.get(i).isBannerImage.equalsIgnoreCase("true")) {
                            imageUrlArrayList.add(storeAttachments.get(i).URL);
                        }
                    } else {
                        // Add albums cover images
                        if (storeAttachments.get(i).albumName != null && !storeAttachments.get(i).albumName.equals("")
                                && !albums.contains(storeAttachments.get(i).albumName)) {
                            // An album is recorded only when one of its cover attachments is
                            // taken. For an album with the attachments [plain, cover, cover], the
                            // first is skipped, the second is added, and the third is rejected
                            // because the album is already listed. Here "true" must match exactly,
                            // including case.
                            if (storeAttachments.get(i).isCoverImage != null && storeAttachments.get(i).isCoverImage.equals("true")) {
                                albums.add(storeAttachments.get(i).albumName);
                                imageUrlArrayList.add(storeAttachments.get(i).URL);
                            }

                        }
                    }

                }
            }
            return imageUrlArrayList;

        } else {
            return imageUrlArrayList;
        }
    }

}
