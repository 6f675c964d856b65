/*
 * Fetches the user's classes and subjects in a single request on a worker thread and reports to
 * ChooseClassActivity through its handler. Code 1 refills both lists from the same reply and sends
 * message 3, code 0 forwards the server's msg as message 1, and a network or parse failure sends
 * message 2.
 */
package com.mirodor.fh.assignment.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.mirodor.fh.assignment.Session;
import com.mirodor.fh.assignment.common.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class ClassListLoader implements Runnable {

    final ChooseClassActivity activity;

    ClassListLoader(final ChooseClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String result;
        String tokenId = Session.getInstance().getToken();
        Map<String, String> parameters = new HashMap<>();
        parameters.put("tokenId", tokenId);
        try {
            result = CommonUtils.postForm(CommonUtils.getServerUrl(activity) + "/portal/mobile/StudentGetUserClass.action?getUserClass=",
                    parameters, 10000, 10000);
        } catch (final Exception e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(2);
            return;
        }
        Log.d(ChooseClassActivity.TAG, result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int resultCode = jsonObject.getInt("resultCode");
            // Subjects are parsed before classes. A resultCode other than 1 or 0 sends nothing, so
            // the screen keeps its current list.
            if (resultCode == 1) {
                activity.parseSchemaTexts(result);
                activity.parseClasses(result);
                activity.handler.sendEmptyMessage(3);
            } else if (resultCode == 0) {
                String info = jsonObject.getString("msg");
                Message message = new Message();
                message.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("info", info);
                message.setData(bundle);
                activity.handler.sendMessage(message);
            }
        } catch (final Exception e) {
            // This also catches JSONException thrown by either parse method, which is reported the
            // same way as a network failure.
            e.printStackTrace();
            activity.handler.sendEmptyMessage(2);
        }
    }
}
