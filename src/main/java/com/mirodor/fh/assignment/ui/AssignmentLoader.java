/*
 * Fetches the selected class's assignments from the server on a worker thread and rebuilds
 * HomeActivity's shared assignment list from the reply. run reads the subject, status and
 * date-range fields from the activity and posts them through fetchAssignmentList. It then parses
 * the JSON and refills activity.assignments while holding that list's monitor. Results reach the
 * main thread only as handler messages: 10 when the list is ready, 1 carrying the server's msg
 * text, and 2 on a network or parse failure.
 */
package com.mirodor.fh.assignment.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.mirodor.fh.assignment.Session;
import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.common.MyApplication;
import com.mirodor.fh.assignment.db.AssignmentRepository;
import com.mirodor.fh.assignment.model.Assignment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class AssignmentLoader implements Runnable {

    final HomeActivity activity;

    AssignmentLoader(final HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Sends the filter values and the session token as form fields and returns the raw reply body.
     * On any exception it sends message 2 to the home handler and returns null, so the caller only
     * has to stop on null and send nothing more.
     */
    private String fetchAssignmentList(String subjectId, String statusType, String classId,
                                        String startTime, String endTime) {
        String responseMsg;
        try {
            String tokenId = Session.getInstance().getToken();
            Map<String, String> parameters = new HashMap<>();
            parameters.put("tokenId", tokenId);
            parameters.put("classId", classId);
            parameters.put("subjectId", subjectId);
            parameters.put("startTime", startTime);
            parameters.put("endTime", endTime);
            parameters.put("statusType", statusType);
            responseMsg = CommonUtils.postForm(CommonUtils.getServerUrl(activity) + "/portal/mobile/StudentAssignment.action?getAssignList=",
                    parameters, -1, -1);
        } catch (final Exception e) {
            e.printStackTrace();
            Log.d(HomeActivity.TAG, "responseMsg is null");
            Message message = new Message();
            message.what = 2;
            activity.handler.sendMessage(message);
            return null;
        }
        return responseMsg;
    }

    @Override
    public final void run() {
        // The filter fields are read without locking, so this run uses whatever the popups, the
        // calendar or class switching last set before the thread started.
        String subjectId = activity.subjectId;
        String statusType = activity.statusType;
        String classId = Session.getInstance().getSelected().getClassId();
        // rangeStart and rangeEnd are epoch milliseconds and are sent as their decimal strings.
        String startTime = activity.rangeStart + "";
        String endTime = activity.rangeEnd + "";
        String result = fetchAssignmentList(subjectId, statusType, classId, startTime, endTime);
        // Null means fetchAssignmentList has already reported the failure through message 2.
        if (result == null) {
            return;
        }
        Log.d(HomeActivity.TAG, result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("resultCode");
            // Only resultCode 1 rebuilds the list and 0 shows the server's msg. Any other code
            // sends no message, so the list and the list header stay as they were.
            if (code == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("assignList");
                // Clearing and refilling under the list's monitor keeps refreshAssignments and
                // HomeHandler's case 10, which lock the same object, from running in the middle of
                // a rebuild.
                synchronized (activity.assignments) {
                    activity.assignments.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getString throws when a key is missing. That ends the loop in the outer
                        // catch with message 2, after the list was already cleared and only partly
                        // refilled.
                        JSONObject object = jsonArray.getJSONObject(i);
                        Assignment assignment = new Assignment();
                        assignment.setAssignmentId(object.getString("assignmentId"));
                        // Class id and user id come from the session, not the reply, so each item
                        // is tagged with the class and user it was fetched for.
                        assignment.setClassId(classId);
                        assignment.setUserId(Session.getInstance().getUserId());
                        assignment.setAssignmentName(object.getString("assignmentName"));
                        assignment.setAssignmentType(object.getString("assignmentType"));
                        assignment.setChapterId(object.getString("chapterId"));
                        assignment.setAssignTime(object.getString("assignTime"));
                        assignment.setFromUserId(object.getString("fromUserId"));
                        assignment.setFinishTime(object.getString("finishTime"));
                        assignment.setLimitTime(object.getString("limitTime"));
                        assignment.setRemindTime(object.getString("remindTime"));
                        assignment.setSchemaId(object.getString("schemaId"));
                        assignment.setSectionId(object.getString("sectionId"));
                        assignment.setStartTime(object.getString("startTime"));
                        assignment.setSubjectId(object.getString("subjectId"));
                        assignment.setCycleCount(object.getString("cycleCount"));
                        assignment.setStatusId(object.getString("statusId"));
                        // Under status filter "2", a server item is kept only if the local
                        // repository has no copy for this user and class, or the stored copy still
                        // has statusId "1".
                        if (activity.statusType == "2") {
                            Assignment storedAssignment = MyApplication
                                    .getRepository()
                                    .getAssignment(assignment.getAssignmentId(),
                                            Session.getInstance().getUserId(), classId);
                            if (storedAssignment == null || storedAssignment.getStatusId().equals("1"))
                                activity.assignments.add(assignment);
                        } else
                            activity.assignments.add(assignment);
                    }
                    // Sorting uses Assignment's natural ordering, so Assignment must be
                    // Comparable.
                    Collections.sort(activity.assignments);
                    // Under status filter "3", stored assignments with status "2" and "3" for the
                    // current subject are appended when their assign time falls in the window, and
                    // the list is sorted again.
                    if (activity.statusType == "3") {
                        AssignmentRepository repository = MyApplication.getRepository();
                        String userId = Session.getInstance().getUserId();
                        String currentClassId = Session.getInstance().getSelected().getClassId();
                        List<Assignment> answering = repository.queryAssignmentsByStatus(userId, currentClassId,
                                "2", activity.subjectId);
                        List<Assignment> answered = repository.queryAssignmentsByStatus(userId, currentClassId,
                                "3", activity.subjectId);
                        for (Assignment as : answering) {
                            // Appending "000" scales the stored value by 1000 into milliseconds,
                            // e.g. "1700000000" becomes 1700000000000, so it compares against
                            // rangeStart and rangeEnd. A non-numeric value makes parseLong throw
                            // into the outer catch.
                            long timeStamp = Long.parseLong(as.getAssignTime() + "000");
                            // Both ends of the window are inclusive.
                            if (timeStamp >= activity.rangeStart && timeStamp <= activity.rangeEnd)
                                activity.assignments.add(as);
                        }
                        for (Assignment as : answered) {
                            long timeStamp = Long.parseLong(as.getAssignTime() + "000");
                            if (timeStamp >= activity.rangeStart && timeStamp <= activity.rangeEnd)
                                activity.assignments.add(as);
                        }
                        Collections.sort(activity.assignments);
                    }
                }
                // Message 10 makes HomeHandler pass the rebuilt list to the adapter and reset the
                // list header on the main thread.
                Message message = new Message();
                message.what = 10;
                activity.handler.sendMessage(message);
            } else if (code == 0) {
                // The server's text travels under the bundle key "info", which HomeHandler's case
                // 1 shows as a toast.
                String info = jsonObject.getString("msg");
                Message message = new Message();
                message.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("info", info);
                message.setData(bundle);
                activity.handler.sendMessage(message);
            }
        } catch (final Exception e) {
            // JSON, parsing and repository failures all end here and are reported the same way as
            // a lost connection.
            e.printStackTrace();
            activity.handler.sendEmptyMessage(2);
        }
    }
}
