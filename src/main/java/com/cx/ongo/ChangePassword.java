/*
 * Lets the user change their password. The click handler checks three fields: the current password
 * must be filled, the new password must be filled, and the confirmation must match it. It then
 * URL-encodes them with the email from the intent and starts a GetRegistered_AsyncTask tagged
 * "CHANGEPWD". Replies with that tag are read in registrationCallBack. A status of "1" shows the
 * server message, clears the ISPASSWORD_SET flag and closes the screen. A status of "-1" only
 * shows the message.
 */
package com.cx.ongo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cx.ongo.asynctasks.GetRegistered_AsyncTask;
import com.cx.ongo.interfaces.RegistrationCallBack;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.ongo.ravi_infotech.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for changing the login password.
 */
public class ChangePassword extends AppCompatActivity implements RegistrationCallBack {

    /**
     * Opened on the "OnGOPref" store; the editor from the next line writes the flag after a
     * successful change.
     */
    SharedPreferences mPref;
    SharedPreferences.Editor mPrefEdit;
    String userEmail;
    Context mContext;
    /**
     * Holds only the most recent request; each click that passes the checks replaces it with a new
     * task.
     */
    GetRegistered_AsyncTask asyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        mContext = ChangePassword.this;
        mPref = getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        mPrefEdit = mPref.edit();
        // If the starting intent lacks this extra, the value is null and the email parameter is
        // sent empty.
        userEmail = getIntent().getStringExtra("USEREMAIL");

        final EditText oldPwd = (EditText) findViewById(R.id.current_pwd);
        final EditText newPwd = (EditText) findViewById(R.id.new_pwd);
        final EditText confirmCheckPwd = (EditText) findViewById(R.id.re_new_pwd);
        Button changePwd = (Button) findViewById(R.id.change_pwd_on_screen);
        changePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String currentpassword_String = oldPwd.getText().toString();
                String newPassword_String = newPwd.getText().toString();
                String reNewpassword_String = confirmCheckPwd.getText().toString();
                // Checks run in order and only the first failure is shown. equals("") lets
                // whitespace-only input through.
                if (currentpassword_String.equals("")) {
                    Utils.toast("Enter Current password", mContext);

                } else if (newPassword_String.equals("")) {
                    Utils.toast("Enter New password", mContext);

                } else if (!newPassword_String.equals(reNewpassword_String)) {

                    Utils.toast("Password does not match", mContext);
                } else {
                    // Every value except orgId is URL-encoded. nrPassword always equals nPassword
                    // at this point, because the previous branch rejected any mismatch.
                    String urlParams = "orgId=" + Utils.getMallId(mContext) + "&dt=DEVICES" +
                            "&cPassword=" + OnGoConstants.encode(currentpassword_String) +
                            "&nPassword=" + OnGoConstants.encode(newPassword_String) +
                            "&nrPassword=" + OnGoConstants.encode(reNewpassword_String) +
                            "&email=" + OnGoConstants.encode(userEmail);
                    // The "CHANGEPWD" tag must stay identical to the string compared in
                    // registrationCallBack, or the reply is ignored.
                    asyncTask = new GetRegistered_AsyncTask(mContext, OnGoConstants.change_Pwd(mContext), urlParams, "CHANGEPWD", null
                            , null, null);
                    asyncTask.execute();

                }

            }
        });
    }

    @Override
    public void registrationCallBack(String json, String requestedFor) throws JSONException {
        // Stays empty when myHashMap or status is absent, so neither branch below matches and
        // nothing is shown.
        String mRegistered_Response = "";
        if (requestedFor.equals("CHANGEPWD")) {
            JSONObject mJsonObject = new JSONObject();
            try {
                JSONObject outerJson = new JSONObject(json);
                System.out.println("json::" + json);
                if (outerJson.has("myHashMap")) {
                    mJsonObject = outerJson.getJSONObject("myHashMap");
                    if (mJsonObject.has("status")) {
                        mRegistered_Response = mJsonObject.getString("status");
                    }
                }
                if (mRegistered_Response.equals("1")) {
                    if (mJsonObject.has("msg")) {
                        Utils.toast("" + mJsonObject.getString("msg"), mContext);
                    }
                    // commit() writes synchronously before finish(), so the next screen reads the
                    // cleared flag.
                    mPrefEdit.putBoolean("ISPASSWORD_SET", false).commit();
                    ChangePassword.this.finish();
                }
                // A "-1" status shows the message but keeps the screen open for another try.
                if (mRegistered_Response.equals("-1")) {
                    if (mJsonObject.has("msg")) {
                        Utils.toast("" + mJsonObject.getString("msg"), mContext);
                    }
                }
            } catch (Exception e) {
                // Parse errors are only printed; the declared JSONException never leaves this
                // method.
                e.printStackTrace();
            }
        }
    }

}
