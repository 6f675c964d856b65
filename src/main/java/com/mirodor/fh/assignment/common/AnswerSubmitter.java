package com.mirodor.fh.assignment.common;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class AnswerSubmitter {
    // 提交作业答案，附带答题文件
    public static String submitAssignAnswers(String tokenId, String assignmentId, String classId,
                                             String usePost, String beginAnswerTime,
                                             String endAnswerTime, File zipFile) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("tokenId", tokenId);
        paramsMap.put("assignmentId", assignmentId);
        paramsMap.put("classId", classId);
        paramsMap.put("usePost", usePost);
        paramsMap.put("beginAnswerTime", beginAnswerTime);
        paramsMap.put("endAnswerTime", endAnswerTime);

        return CommonUtils.uploadMultipart("http://203.0.113.10/cloudmate/mobile/StudentAssignment.action?submitAssignAnswers=",
                                           paramsMap, zipFile);
    }
}
