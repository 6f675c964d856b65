/*
 * Submits a student's answers for one assignment: the six string arguments become form fields
 * beside zipFile, posted by CommonUtils.uploadMultipart to the StudentAssignment action on the
 * configured server. It returns the server's reply body, or null when the upload throws or the
 * status is not 200.
 */
package com.mirodor.fh.assignment.common;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class AnswerSubmitter {
    // 提交作业答案，附带答题文件
    public static String submitAssignAnswers(Context context, String tokenId, String assignmentId, String classId,
                                             String usePost, String beginAnswerTime,
                                             String endAnswerTime, File zipFile) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("tokenId", tokenId);
        paramsMap.put("assignmentId", assignmentId);
        paramsMap.put("classId", classId);
        paramsMap.put("usePost", usePost);
        paramsMap.put("beginAnswerTime", beginAnswerTime);
        paramsMap.put("endAnswerTime", endAnswerTime);

        // The file travels as the part named uploadFile, and each map entry becomes a UTF-8 text
        // part of the same request.
        return CommonUtils.uploadMultipart(CommonUtils.getServerUrl(context) + "/cloudmate/mobile/StudentAssignment.action?submitAssignAnswers=",
                                           paramsMap, zipFile);
    }
}
