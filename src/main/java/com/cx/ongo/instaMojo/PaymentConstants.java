/*
 * Holds the preference key for the stored mobile number and the service name used for payee
 * details, and resolves the payment server address from a string resource.
 */
package com.cx.ongo.instaMojo;

import android.content.Context;

import com.cx.ongo.utils.Utils;
import com.ongo.ravi_infotech.R;

public class PaymentConstants {
    public static final String PREF_MOBILE_NUMBER = "PREF_MOBILE_NUMBER";
    public static final String PAYEE_USER_DETAILS = "PAYEE_USER_DETAILS";
    public static String getPaymentHostUrl(Context mContext) {
        return Utils.getString(mContext, R.string.server_payment_url);
    }
}
