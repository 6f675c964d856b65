/*
 * Background job that posts the token and assignment id to the server, parses the returned error
 * list, and marks each question whose id appears in it. Results reach the activity through its
 * handler: message 5 once the questions are marked, and message 4 on a network failure, a parse
 * failure or a result code of 0. Marking runs under the questions lock, which SyncRunnable also
 * holds while saving.
 */
package com.mirodor.fh.assignment.ui.answer.correct;

import android.util.Log;

import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.model.Question;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class UserErrorFetcher implements Runnable {

    private final CorrectInfoActivity activity;

    UserErrorFetcher(final CorrectInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String responseMsg;
        try {
            String tokenId = activity.userSession.getToken();
            String assignmentId = activity.assignmentId;
            Map<String, String> param = new HashMap<String, String>();
            param.put("tokenId", tokenId);
            param.put("assignmentId", assignmentId);
            responseMsg = CommonUtils.postForm(CommonUtils.getServerUrl(activity) + "/app/mobile/StudentUserError.action?getUserErrorListByAssignment=", param, -1, -1);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(CorrectInfoActivity.LOG_TAG, "responseMsg is null");
            // Without a response there is nothing to parse, so the job reports message 4 and
            // returns before the JSON step.
            activity.handler.sendEmptyMessage(4);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(responseMsg);
            int resultCode = jsonObject.getInt("resultCode");
            // A result code other than 1 or 0 sends no message.
            if (resultCode == 1) {
                //解析UserError
                activity.parseUserErrorList(responseMsg);
                synchronized (activity.questions) {
                    for (Question question : activity.questions) {
                        // Every question is first reset to kind 0 and set to 1 only if some error
                        // entry has the same question id, so a question missing from the fresh
                        // list loses an earlier mark; the inner break stops at the first match.
                        question.setKind(0);
                        for (ErrorItem errorItem : activity.userErrorList) {
                            if (question.getQuestionId().equals(errorItem.getQuestionId())) {
                                question.setKind(1);
                                break;
                            }
                        }
                    }
                    activity.handler.sendEmptyMessage(5);
                }
            } else if (resultCode == 0) {
                activity.handler.sendEmptyMessage(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(4);
        }
    }
}
