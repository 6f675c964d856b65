/*
 * Shows a corrected assignment with the student's total score and a list of its questions, and
 * lets the student submit once every question is corrected. onCreate loads the assignment and its
 * sorted questions from the repository, then initViews builds the screen from them. Each onResume
 * reloads the questions, decides whether the submit button shows, and when online starts a
 * UserErrorFetcher thread. The submit button opens a confirm dialog whose positive button gets an
 * AssignmentSyncClickListener. saveAnswerJson writes json.ini into the answer folder, and
 * uploadAnswer zips that same folder and sends it. Work on other threads reports back through
 * CorrectInfoHandler message codes, which run on the main thread.
 */
package com.mirodor.fh.assignment.ui.answer.correct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.common.AnswerSubmitter;
import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.common.MyApplication;
import com.mirodor.fh.assignment.common.ZipUtil;
import com.mirodor.fh.assignment.db.AssignmentRepository;
import com.mirodor.fh.assignment.model.Assignment;
import com.mirodor.fh.assignment.model.Question;
import com.mirodor.fh.assignment.Session;
import com.mirodor.fh.assignment.ui.adapter.QuestionListAdapter;
import com.mirodor.fh.assignment.ui.webview.WebViewActivity;
import com.mirodor.fh.assignment.ui.widget.CustomDialogBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorrectInfoActivity extends Activity {
	/**
	 * The tag is "ASM-" plus the simple class name, so it reads "ASM-CorrectInfoActivity".
	 */
	static final String LOG_TAG = "ASM-" + CorrectInfoActivity.class.getSimpleName();
	private AssignmentRepository dataStore;
	Assignment assignmentInfo;
	List<Question> questions;
	/**
	 * Created empty in onCreate and refilled by parseUserErrorList.
	 */
	List<ErrorItem> userErrorList;
	String assignmentId;
	QuestionListAdapter questionAdapter;
	ListView questionListView;
	ProgressDialog progressDialog;

	private String language; 
	Toast toast = null;
	Session userSession;
	private Button submitButton;

	/**
	 * Built during field initialisation on the thread that creates the activity, so messages sent
	 * from background threads run their UI updates on that thread; the adapter gets this same
	 * handler.
	 */
	Handler handler = new CorrectInfoHandler(this);

	/**
	 * Creates the dialog lazily if initViews has not yet run, and skips showing it while the
	 * activity is finishing so no window is attached to an activity that is going away.
	 */
	void showProgressDialog() {
		if (progressDialog == null) {
			initProgressDialog();
		}
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	/**
	 * Reuses a single Toast, so rapid calls replace the visible text instead of queueing several
	 * toasts.
	 */
	void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	/**
	 * Needs assignmentInfo and questions to be loaded first; the student total is the sum of each
	 * question's studentScore, e.g. "2.5" and "3" display "5.5", and a non-numeric score throws
	 * NumberFormatException.
	 */
	private void initViews() {
		setContentView(R.layout.activity_correct_info);
		TextView title = (TextView) findViewById(R.id.tv_aci_assignmentName);
		title.setText(assignmentInfo.getAssignmentName());
		TextView assignmentScore = (TextView) findViewById(R.id.tv_aci_assignmentScore);
		assignmentScore.setText(assignmentInfo.getScore());
		TextView studentScore = (TextView) findViewById(R.id.tv_aci_studentScore);
		float finalScore = 0;
		for (Question question : questions) {
			finalScore += Float.parseFloat(question.getStudentScore());
		}
		studentScore.setText(String.valueOf(finalScore));
		questionListView = (ListView) findViewById(R.id.lv_aci_questionInfo);
		questionAdapter = new QuestionListAdapter(assignmentInfo, questions, this, handler);
		questionListView.setAdapter(questionAdapter);
		
		initProgressDialog();
		submitButton = (Button) findViewById(R.id.btn_aci_submit);
		submitButton.setOnClickListener(new SubmitClickListener(this));
	}

	/**
	 * Expects an object of the form {"userErrorList":[...]}, and each item must hold all eight
	 * keys. If the top-level key is missing, getJSONArray throws before the list is cleared, so it
	 * stays as it was. If an item lacks a key, the list keeps only the items before it.
	 */
	void parseUserErrorList(String json) throws JSONException {
		JSONArray errorArray = new JSONObject(json).getJSONArray("userErrorList");
		// Clearing first means that repeated fetches on each resume do not duplicate entries.
		userErrorList.clear();
		for (int i = 0; i < errorArray.length(); i++) {
			JSONObject errorJson = errorArray.getJSONObject(i);
			ErrorItem userError = new ErrorItem();
			userError.setAssignmentId(errorJson.getString("assignmentId"));
			userError.setAssignmentName(errorJson.getString("assignmentName"));
			userError.setQuestionId(errorJson.getString("questionId"));
			userError.setUserId(errorJson.getString("userId"));
			userError.setSchemaId(errorJson.getString("schemaId"));
			userError.setSubjectId(errorJson.getString("subjectId"));
			userError.setChapterId(errorJson.getString("chapterId"));
			userError.setSectionId(errorJson.getString("sectionId"));
			userErrorList.add(userError);
		}
	}

	/**
	 * The dialog cannot be cancelled, so the back key cannot hide it while a submit runs.
	 */
	final void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		progressDialog.setMessage(getString(R.string.submitting_info));
		progressDialog.setCancelable(false);
	}

	/**
	 * The null check covers the activity being destroyed before any dialog was built.
	 */
	final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	void showSubmitDialog() {
		CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(this);
		dialogBuilder.setTitle(getString(R.string.prompt));
		dialogBuilder.setMessage(getString(R.string.submit_warning));
		dialogBuilder.setPositiveButton(getString(R.string.confirm), new AssignmentSyncClickListener(this));
		dialogBuilder.setNegativeButton(getString(R.string.cancel2), new DismissClickListener(this));
		dialogBuilder.create().show();
	}

	// Writes the assignment and its answers as json.ini into the local answer folder
	void saveAnswerJson() throws JSONException {
		JSONObject assignmentJson = new JSONObject();
		assignmentJson.put("assignmentId", assignmentInfo.getAssignmentId());
		assignmentJson.put("assignmentName", assignmentInfo.getAssignmentName());
		assignmentJson.put("assignmentType", assignmentInfo.getAssignmentType());
		assignmentJson.put("creatorId", assignmentInfo.getCreatorId());
		assignmentJson.put("score", assignmentInfo.getScore());
		assignmentJson.put("createTime", assignmentInfo.getCreateTime());
		assignmentJson.put("startTime", assignmentInfo.getStartTime());
		assignmentJson.put("finishTime", assignmentInfo.getFinishTime());
		assignmentJson.put("limitTime", assignmentInfo.getLimitTime());
		assignmentJson.put("remindTime", assignmentInfo.getRemindTime());
		assignmentJson.put("schemaId", assignmentInfo.getSchemaId());
		assignmentJson.put("subjectId", assignmentInfo.getSubjectId());
		assignmentJson.put("chapterId", assignmentInfo.getChapterId());
		assignmentJson.put("sectionId", assignmentInfo.getSectionId());
		assignmentJson.put("userId", assignmentInfo.getUserId());
		assignmentJson.put("classId", assignmentInfo.getClassId());
		assignmentJson.put("fromUserId", assignmentInfo.getFromUserId());
		assignmentJson.put("assignTime", assignmentInfo.getAssignTime());
		assignmentJson.put("beginAnswerTime", assignmentInfo.getBeginAnswerTime());
		assignmentJson.put("endAnswerTime", assignmentInfo.getEndAnswerTime());
		assignmentJson.put("beginSubmitTime", assignmentInfo.getBeginSubmitTime());
		assignmentJson.put("endSubmitTime", assignmentInfo.getEndSubmitTime());
		assignmentJson.put("beginSendbackTime", assignmentInfo.getBeginSendbackTime());
		assignmentJson.put("endSendbackTime", assignmentInfo.getEndSendbackTime());
		assignmentJson.put("term", assignmentInfo.getTerm());
		assignmentJson.put("statusId", assignmentInfo.getStatusId());
		// answerList is left out entirely when there are no questions.
		if (questions != null && questions.size() != 0) {
			JSONArray answerArray = new JSONArray();
			for (Question question : questions) {
				JSONObject answerJson = new JSONObject();
				answerJson.put("questionId", question.getQuestionId());
				answerJson.put("assignmentId", question.getAssignmentId());
				answerJson.put("questionName", question.getQuestionName());
				answerJson.put("questionType", question.getQuestionType());
				answerJson.put("questionNum", question.getQuestionNum());
				answerJson.put("score", question.getScore());
				answerJson.put("subScore", question.getSubScore());
				answerJson.put("description", question.getDescription());
				answerJson.put("userId", question.getUserId());
				answerJson.put("objAnswer", question.getObjAnswer());
				answerJson.put("optionsNum", question.getOptionsNum());
				answerJson.put("studentObjAnswer", question.getStudentObjAnswer());
				// Always the questionId plus "_a.kdl", the same name QuestionDetailActivity uses
				// for the handwriting file in this folder.
				answerJson.put("studentSubjFile", question.getQuestionId() + "_a.kdl");
				answerJson.put("studentScore", question.getStudentScore());
				// needCorrect is normalised: "0" is kept and any other value is written as "1", so
				// "2" becomes "1". A null value throws NullPointerException.
				if (question.getNeedCorrect().equals("0")) {
					answerJson.put("needCorrect", question.getNeedCorrect());
				} else {
					answerJson.put("needCorrect", "1");
				}
				answerJson.put("answerTime", question.getAnswerTime());
				answerJson.put("remark", question.getRemark());
				answerArray.put(answerJson);
			}
			assignmentJson.put("answerList", answerArray);
		}
		// The resulting path is <answerFilePath>/<assignmentId>/json.ini, inside the folder that
		// uploadAnswer zips.
		String jsonPath = CommonUtils.getAnswerFilePath(userSession.getUserId(), assignmentInfo.getAssignmentId())
				+ File.separator + assignmentInfo.getAssignmentId() + File.separator + "json.ini";
		CommonUtils.writeTextFile(assignmentJson.toString(), jsonPath);
	}

	// Zips the answer folder and uploads it; returns true when the server reports success
	boolean uploadAnswer() throws IOException, JSONException {
		String token = userSession.getToken();
		String id = assignmentInfo.getAssignmentId();
		String classId = userSession.getSelected().getClassId();
		String userId = userSession.getUserId();
		// answerDir is the folder saveAnswerJson writes into; the zip is placed beside it as
		// <assignmentId>_a.zip.
		String answerDir = CommonUtils.getAnswerFilePath(userId, id) + File.separator + id;
		String zipPath = CommonUtils.getAnswerFilePath(userId, id) + File.separator + id + "_a.zip";
		ZipUtil.zipDirectory(answerDir, zipPath);
		File zipFile = new File(zipPath);
		Log.d(LOG_TAG, "upload fileName:" + zipPath);
		String responseMsg = AnswerSubmitter.submitAssignAnswers(this, token, id, classId, "false", "0", "1", zipFile);
		// A null response counts as failure and returns false without changing the stored status.
		if (responseMsg == null) {
			Log.d(LOG_TAG, "responseMsg is null");
		} else {
			Log.d(LOG_TAG, "submit|" + responseMsg);
			// Only resultCode 1 counts as success; the status then becomes "4" both in memory and
			// in the repository. Any other code returns false, and a response that is not JSON
			// throws JSONException.
			if (new JSONObject(responseMsg).getInt("resultCode") == 1) {
				assignmentInfo.setStatusId("4");
				MyApplication.getRepository().updateAssignment(assignmentInfo.toContentValues(), id, userId, classId);
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the statistics row is handled, and taps that come too close together are ignored
	 * through isRepeatedTapShort.
	 */
	public void doBtnAction(View view) {
		switch (view.getId()) {
		case R.id.ll_aci_statistics:
			if(!CommonUtils.isRepeatedTapShort()){
				String url;
					 // The lang parameter uses the language that onResume set, so it is "en" or
					 // "zh".
					 url = new StringBuffer(CommonUtils.getServerUrl(this) + "/cloudmate/AssignmentStatistics.action?")
							.append("assignmentStatisticsOfStudent=&")
							.append("assignmentId=").append(assignmentInfo.getAssignmentId())
							.append("&classId=").append(assignmentInfo.getClassId())
							.append("&fromUserId=").append(assignmentInfo.getFromUserId())
							.append("&studentId=").append(assignmentInfo.getUserId())
							.append("&lang=").append((language))
							.append("&fromMoblie=1")
							.toString();
				Intent webViewIntent = new Intent();
				webViewIntent.setClass(this, WebViewActivity.class);
				webViewIntent.putExtra("url", url);
				startActivity(webViewIntent);
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Requires the "assignmentId" and "classId" intent extras. Data is loaded and sorted with the
	 * questions' natural ordering before initViews, because initViews reads both.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataStore = MyApplication.getRepository();

		userErrorList = new ArrayList<ErrorItem>();
		userSession = Session.getInstance();
		Intent intent = getIntent();
		assignmentId = intent.getStringExtra("assignmentId");
		String classId = intent.getStringExtra("classId");
		assignmentInfo = dataStore.getAssignment(assignmentId, userSession.getUserId(), classId);
		questions = dataStore.getQuestions(assignmentId, userSession.getUserId());
		Collections.sort(questions);
		initViews();
	}

	/**
	 * The dialog is dismissed before super.onDestroy so its window is not left attached to a
	 * destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResume() {
		super.onResume();
		CommonUtils.setAppLanguage(this);
		Locale locale = getResources().getConfiguration().locale; 
		// Any English locale, such as en_US, gives "en".
		if(Locale.ENGLISH.getLanguage().equals(locale.getLanguage())){
			language = "en";
		}else{
			language = "zh";
		}
		questions = dataStore.getQuestions(assignmentId, userSession.getUserId());
		Collections.sort(questions);
		questionAdapter.setItems(questions);
		
		// Only status 8 or 9 can show the button; a non-numeric statusId throws
		// NumberFormatException.
		int statusId = Integer.parseInt(assignmentInfo.getStatusId());
		if(statusId == 8 || statusId == 9){
			//卷面试题全部批改完之后才能提交
			boolean anyUncorrected = false;
			boolean anyCorrectable = false;
			if (questions != null) {
				for (Question question : questions) {
					String needCorrect = question.getNeedCorrect();
					if(needCorrect.equals("1")){
						anyUncorrected = true;
						anyCorrectable = true;
					}else if(needCorrect.equals("2")){
						anyCorrectable = true;
					}
				}
			}
			// The button shows only when at least one question has needCorrect "2" and none has
			// "1". For example, ["0","2","2"] shows it, ["2","1"] hides it, and ["0","0"] hides
			// it.
			if(!anyCorrectable || anyUncorrected){
				submitButton.setVisibility(View.GONE);
			}else{
				submitButton.setVisibility(View.VISIBLE);
			}
			
		}else{
			submitButton.setVisibility(View.GONE);
		}
		
		// While isOffline is true the button is always hidden and no error list is fetched; a
		// toast is shown instead.
		if(userSession.isOffline()) {
        	submitButton.setVisibility(View.GONE);
        }
        if(userSession.isOffline()){
        	Toast.makeText(this, getString(R.string.offline_usererror_info), Toast.LENGTH_SHORT).show();
        }else{
        	// Starts a new fetch thread on every resume while online.
        	Runnable runnable = new UserErrorFetcher(this);
            new Thread(runnable).start();
        }
		
	}
	
	
}
