/*
 * Posts one question to the server's error list on a worker thread and reports the outcome to the
 * adapter's handler. The request carries the session token plus the question's assignment and
 * question ids. Each message carries the row key from getItem as "tag". A failed request sends
 * what 7; otherwise the message is what 6, with arg1 1 for added, 2 for refused and 0 when the
 * reply can't be read.
 */
package com.mirodor.fh.assignment.ui.adapter;

import android.os.Bundle;
import android.os.Message;

import com.mirodor.fh.assignment.Session;
import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.model.Question;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// 网络访问，异步加错题
final class AddErrorTask implements Runnable {
    final AddErrorClickListener owner;
    private final Question question;
    private final int index;

    AddErrorTask(AddErrorClickListener owner, Question question, int position) {
        this.owner = owner;
        this.question = question;
        this.index = position;
    }

    @Override
    public final void run() {
        String url = CommonUtils.getServerUrl(owner.owner.context) + "/service/mobile/StudentUserError.action?addUserError=";
        String tokenId = Session.getInstance().getToken();
        String assignmentId = question.getAssignmentId();
        String questionId = question.getQuestionId();
        String result = null;
        try {
            // 设置查询参数
            Map params = new HashMap<String, String>();
            params.put("tokenId", tokenId);
            params.put("assignmentId", assignmentId);
            params.put("questionId", questionId);
            // Any exception from building or sending the request lands in the first catch, which
            // leaves the question's kind unchanged.
            result = CommonUtils.postForm(url, params, -1, -1);
        } catch (Exception e) {
            e.printStackTrace();
            // 通知网络请求失败
            Message message = new Message();
            message.what = 7;
            Bundle bundle = new Bundle();
            bundle.putString("tag", (String) owner.owner.getItem(index));
            message.setData(bundle);
            owner.owner.handler.sendMessage(message);
            return;
        }
        try {
            JSONObject root = new JSONObject(result);
            int code = root.getInt("resultCode");
            Message message;
            // Only resultCode 1 counts as added and sets kind 1, so the next getView shows the
            // button as added and disabled; any other code sends arg1 2 without touching kind.
            if (code == 1) {
                // 加入成功
                message = new Message();
                message.what = 6;
                message.arg1 = 1;
                question.setKind(1);
            } else {
                message = new Message();
                message.what = 6;
                message.arg1 = 2;
            }
            Bundle bundle = new Bundle();
            bundle.putString("tag", (String) owner.owner.getItem(index));
            message.setData(bundle);
            owner.owner.handler.sendMessage(message);
        } catch (Exception e) {
            // 解析异常也是加入错题列表失败，设置为可加入状态
            e.printStackTrace();
            Message message = new Message();
            message.what = 6;
            // A reply that isn't JSON or lacks resultCode resets kind to 0, so the button becomes
            // tappable again on the next bind.
            message.arg1 = 0;
            question.setKind(0);
            Bundle bundle = new Bundle();
            bundle.putString("tag", (String) owner.owner.getItem(index));
            message.setData(bundle);
            owner.owner.handler.sendMessage(message);
        }
    }
}
