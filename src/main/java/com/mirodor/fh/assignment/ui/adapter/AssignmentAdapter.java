/*
 * Turns a list of assignments into list rows, and downloads, unzips and stores an assignment's
 * question or answer package. For each row, getView checks the row's status against the copy held
 * in the repository and may write a status back. It then reads the shared download list in
 * MyApplication to choose between a progress ring, a download button or an open button. The
 * download methods post a form to get a file URL and stream the zip to local storage, updating
 * that shared list and sending progress messages to the handler as they go. They then unzip the
 * package and pass the folder to loadAssignmentFile, which parses the JSON and replaces the stored
 * assignment and its questions.
 */
package com.mirodor.fh.assignment.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.Session;
import com.mirodor.fh.assignment.db.AssignmentRepository;
import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.common.MyApplication;
import com.mirodor.fh.assignment.common.NamedValue;
import com.mirodor.fh.assignment.common.ZipUtil;
import com.mirodor.fh.assignment.model.Assignment;
import com.mirodor.fh.assignment.model.Question;
import com.mirodor.fh.assignment.model.Subject;
import com.mirodor.fh.assignment.ui.widget.CircleProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its own list, filled from the one passed in, so changes to the caller's list only show
 * after updateItems is called.
 */
public class AssignmentAdapter extends BaseAdapter {
	private List assignments;
	private static final String TAG = "ASM-"
			+ AssignmentAdapter.class.getSimpleName();
	Session session;
	Context context;
	/**
	 * Receives one message per chunk read in downloadFile, carrying the current progress and the
	 * row tag.
	 */
	Handler handler;
	int runningDownloads;

	public AssignmentAdapter(Context context, List items, Handler handler) {
		this.context = context;

		this.assignments = new ArrayList();
		this.assignments.addAll(items);
		session = Session.getInstance();
		this.handler = handler;
		this.runningDownloads = 0;

	}

	/**
	 * Replaces the whole content and notifies the list, so every visible row is bound again
	 * through getView with fresh download and status state.
	 */
	public void updateItems(List items) {
		this.assignments.clear();
		this.assignments.addAll(items);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return assignments.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns a string key rather than the Assignment: assignment id, user id and class id
		// joined together. For example, ids "12", "u7" and "3" give "12u73". The same key is used
		// as the download tag and to find the row's entry in the shared download list.
		Assignment a = (Assignment) assignments.get(position);
		return a.getAssignmentId() + a.getUserId() + a.getClassId();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AssignmentItemHolder holder;
		// Rows are recycled; a new view gets a holder of looked-up child views, and a reused view
		// gets back the holder it already carries.
		if (convertView == null) {
			holder = new AssignmentItemHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_item_list_assignment, null);
			holder.subjectText = (TextView) convertView
					.findViewById(R.id.tv_vila_subject);
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_vila_type);
			holder.assignmentNameText = (TextView) convertView.findViewById(R.id.tv_vila_name);
			holder.receiveTimeText = (TextView) convertView
					.findViewById(R.id.tv_vila_receiveTime);
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_vila_status);
			holder.container = (LinearLayout) convertView
					.findViewById(R.id.ln_vila_status);
			holder.progress = (CircleProgress) convertView
					.findViewById(R.id.cp_vila_download);
			holder.downloadButton = (ImageButton) convertView
					.findViewById(R.id.ib_vila_download);
			holder.openButton = (ImageButton) convertView
					.findViewById(R.id.btn_vila_open);

			// Stored under a keyed tag because the plain tag is set to the row key at the end of
			// getView, and the assignment sits under yet another key.
			convertView.setTag(R.id.btn_aa_lastQuestion, holder);
		} else {
			holder = (AssignmentItemHolder) convertView
					.getTag(R.id.btn_aa_lastQuestion);
		}
		// Resets the three status widgets, because a recycled view still shows the previous row's
		// state; by default only the download button is visible.
		holder.progress.setVisibility(View.GONE);
		holder.downloadButton.setVisibility(View.VISIBLE);
		holder.openButton.setVisibility(View.GONE);
		holder.progress.setProgress(50);
		Assignment a = (Assignment) assignments.get(position);
		AssignmentRepository db = MyApplication.getRepository();
		String userId = a.getUserId();
		Assignment storedAssignment = db.getAssignment(a.getAssignmentId(), userId,
				a.getClassId());
		int newStatus;
		int storedStatus;
		if (storedAssignment != null) {
			// Both status ids must parse as integers, otherwise getView throws.
			newStatus = Integer.parseInt(a.getStatusId());
			storedStatus = Integer.parseInt(storedAssignment.getStatusId());
			// state correct
			if ((newStatus == 1 || newStatus == 2) && storedStatus != 1) {
				/*
				 * new status 1/2 from the list: keep the stored status
				 */
				a.setStatusId(storedAssignment.getStatusId());
			} else if (((newStatus == 9) || (newStatus == 10)) && storedStatus == 4) {
				/*
				 * stored status 4 <--> new status 9/10: show as sent back
				 */
				a.setStatusId("8");
			}else{
				// Here the row keeps the list's status, but a list status of 10 or 4 that differs
				// from the stored one is written to the repository. For example, list 10 with
				// stored 7 stores 10. List 2 with stored 5 never reaches this branch and shows 5.
				// List 9 with stored 4 shows 8.
				if(newStatus == 10 && storedStatus != 10){
					storedAssignment.setStatusId("10");
					MyApplication.getRepository().updateAssignment(storedAssignment.toContentValues(), storedAssignment.getAssignmentId(), session.getUserId(), storedAssignment.getClassId());
				}else if(newStatus == 4 && storedStatus != 4){
					storedAssignment.setStatusId("4");
					MyApplication.getRepository().updateAssignment(storedAssignment.toContentValues(), storedAssignment.getAssignmentId(), session.getUserId(), storedAssignment.getClassId());
				}
				a.setStatusId(a.getStatusId());
			}
		}
		String tag = (String) getItem(position);
		NamedValue nv = new NamedValue(tag);
		// Stays -1 unless an entry in the shared download list equals a NamedValue built from this
		// row's key; a match means a download for this row is running.
		int progress = -1;
		List<NamedValue> downloads = MyApplication.getDownloads();
		for (NamedValue download : downloads) {
			if (nv.equals(download)) {
				progress = download.getProgress();
				break;
			}
		}

		if (progress != -1) {
			// download in progress
			holder.progress.setVisibility(View.VISIBLE);
			holder.downloadButton.setVisibility(View.GONE);
			holder.openButton.setVisibility(View.GONE);
			holder.progress.setProgress(progress);
		} else {
			// not downloading
			boolean showDown = true;
			if (storedAssignment == null) {
				// no exist assignment data
				showDown = true;
			} else {
				// Uses the row status after the reconciliation above, so list 9 or 10 with stored
				// 4 counts as 8 here.
				newStatus = Integer.parseInt(a.getStatusId());
				storedStatus = Integer.parseInt(storedAssignment.getStatusId());
				// With a stored copy, the download button shows only for row status 8 when the
				// stored status differs. For example, row 8 from the rule above with stored 4
				// shows it, while row 5 with stored 5 shows the open button. With no stored copy,
				// the download button stays.
				if (newStatus == 8 && storedStatus != 8) {
					// recieve new assign/exercise
					showDown = true;
				} else {
					showDown = false;
				}
			}
			if (!showDown) {
				// download has completed, open question
				holder.progress.setVisibility(View.GONE);
				holder.downloadButton.setVisibility(View.GONE);
				holder.openButton.setVisibility(View.VISIBLE);
			}
		}

		// store the Assignment into the view's tag
		convertView.setTag(R.id.tv_vila_name, a);

		// Sets the subject name from the first session subject whose id matches; if none matches,
		// the text view is not set here.
		List<Subject> subjects = session.getSubjects();
		for (Subject subject : subjects) {
			if (subject.getSubjectId().equals(a.getSubjectId())) {
				holder.subjectText.setText(subject.getSubjectName());
				break;
			}
		}

		// Type codes "1", "2" and "3" each get their own label; any other value gets the generic
		// label.
		if (a.getAssignmentType().equals("1")) {
			holder.typeText.setText(context.getString(R.string.assignment));
		} else if (a.getAssignmentType().equals("2")) {
			holder.typeText.setText(context.getString(R.string.exam));
		} else if (a.getAssignmentType().equals("3")) {
			holder.typeText.setText(context.getString(R.string.evaluate));
		} else {
			holder.typeText.setText(context.getString(R.string.other_asm_type));
		}
		holder.assignmentNameText.setText(a.getAssignmentName());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		// The assign time holds seconds, and appending "000" turns it into milliseconds for the
		// formatter. For example, "1234" becomes 1234000 ms.
		String fileTime = sdf.format(Long.parseLong(a
				.getAssignTime() + "000"));
		holder.receiveTimeText.setText(fileTime);
		newStatus = Integer.parseInt(a.getStatusId());
		int color;
		// Statuses 0 and 1 are red, 10 is green, and every other value is yellow.
		switch (newStatus) {
		case 0:
		case 1:
			color = context.getResources().getColor(R.color.task_red);
			break;
		case 10:
			color = context.getResources().getColor(R.color.task_green);
			break;
		default:
			color = context.getResources().getColor(R.color.task_yellow);
			break;
		}
		holder.statusText.setTextColor(color);

		String text;
		// Each status from 0 to 10 has its own label, and values outside that range show the
		// unknown label.
		switch (newStatus) {
		case 0:
			text = context.getString(R.string.task_send);
			break;
		case 1:
			text = context.getString(R.string.new_task);
			break;
		case 2:
			text = context.getString(R.string.answering);
			break;
		case 3:
			text = context.getString(R.string.answered);
			break;
		case 4:
			text = context.getString(R.string.answer_submitted);
			break;
		case 5:
			text = context.getString(R.string.answer_received);
			break;
		case 6:
			text = context.getString(R.string.correcting);
			break;
		case 7:
			text = context.getString(R.string.corrected);
			break;
		case 8:
			text = context.getString(R.string.task_sendback);
			break;
		case 9:
			text = context.getString(R.string.task_sendback_receive);
			break;
		case 10:
			text = context.getString(R.string.finished);
			break;
		default:
			text = context.getString(R.string.unknown);
			break;
		}
		holder.statusText.setText(text);
		// The listener gets this adapter, the row's assignment and the row key, so a download it
		// starts reports progress under the same tag that getView looks for.
		holder.downloadButton.setOnClickListener(new DownloadClickListener(
				this, a, (String) getItem(position)));
		holder.openButton.setOnClickListener(new AnswerClickListener(this, a));
		// The plain tag holds the row key, separate from the keyed tags holding the holder and the
		// assignment.
		convertView.setTag(getItem(position));
		return convertView;
	}

	/**
	 * Does blocking network and file I/O, so it must run off the UI thread. It returns false if
	 * the request, the JSON or the download fails, or if unzipping throws. After a good unzip it
	 * returns true when openQuestion is false, and otherwise returns the result of
	 * loadAssignmentFile. The class id comes from the session's selected class, not from the
	 * assignment.
	 */
	final boolean downloadQuestions(String token, Assignment assignment,
			final boolean openQuestion, int step, String tag) {
		String response;
		boolean result = false;
		String assignmentId = assignment.getAssignmentId();
		// step 1:load question data
		try {
			String classId = session.getSelected().getClassId();
			Map<String, String> params = new HashMap<String, String>();
			params.put("tokenId", token);
			params.put("classId", classId);
			params.put("assignmentId", assignmentId);
			response = CommonUtils
					.postForm(
							CommonUtils.getServerUrl(context) + "/cloudmate/mobile/StudentAssignment.action?downloadAssignQuestions=",
							params, -1, -1);
		} catch (Exception e) {

			e.printStackTrace();
			return result;
		}
		Log.d(TAG, "downloadAssign|" + response);
		String fileUrl;
		try {
			// A response without "fileUrl" throws here and ends the download with false.
			fileUrl = new JSONObject(response).getString("fileUrl");
		} catch (JSONException e1) {
			e1.printStackTrace();
			return result;
		}
		// step 2:download attach file
		{
			String folderPath = CommonUtils.getOriginalFilePath(
					assignment.getUserId(), assignmentId);
			// The zip is saved as <folder>/<assignmentId>.zip and unpacked into
			// <folder>/<assignmentId>, where loadAssignmentFile expects <assignmentId>.ini.
			String filePath = folderPath + File.separator + assignmentId
					+ ".zip";
			if (downloadFile(fileUrl, filePath, step, tag)) {
				// unzip and load the assignment questions
				String path = CommonUtils.getOriginalFilePath(
						assignment.getUserId(), assignmentId)
						+ File.separator + assignmentId;
				File zipFile = new File(filePath);
				try {
					ZipUtil.unzipFile(zipFile, path);

					File dest = new File(path);
					// Loading is tried only when opening was asked for and both the zip and the
					// unpacked folder exist; otherwise a finished unzip counts as success.
					if (openQuestion && zipFile.exists() && dest.exists()) {
						result = loadAssignmentFile(
								assignment,
								CommonUtils.getOriginalFilePath(
										assignment.getUserId(), assignmentId)
										+ File.separator + assignmentId, false);

					} else {
						result = true;
					}
				} catch (ZipException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
		return result;
	}

	/**
	 * Follows the same two steps as downloadQuestions, with a few differences. The class id comes
	 * from the assignment, and the zip is saved as <assignmentId>_a.zip under the answer path. The
	 * package is always loaded with resultDetail true, which reads json.ini. Any failed request,
	 * parse, download or unzip returns false.
	 */
	boolean downloadAnswers(String token, Assignment assignment,
			int step, String tag) {
		String response;
		boolean result = true;
		String assignmentId = assignment.getAssignmentId();
		// step 1:load answer data
		try {
			String classId = assignment.getClassId();
			Map<String, String> params = new HashMap<String, String>();
			params.put("tokenId", token);
			params.put("assignmentId", assignmentId);
			params.put("classId", classId);
			response = CommonUtils
					.postForm(
							CommonUtils.getServerUrl(context) + "/cloudmate/mobile/StudentAssignment.action?downloadAssignAnswers=",
							params, -1, -1);
		} catch (Exception e) {

			e.printStackTrace();
			return false;
		}
		Log.d(TAG, "downloadAssign|" + response);
		String fileUrl;
		try {
			fileUrl = new JSONObject(response).getString("fileUrl");
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		// step 2:download attach file
		{
			String folderPath = CommonUtils.getAnswerFilePath(
					assignment.getUserId(), assignmentId);
			String filePath = folderPath + File.separator + assignmentId
					+ "_a.zip";
			if (downloadFile(fileUrl, filePath, step, tag)) {
				// unzip and load the answers
				String path = CommonUtils.getAnswerFilePath(
						assignment.getUserId(), assignmentId)
						+ File.separator + assignmentId;
				File zipFile = new File(filePath);
				File dest;
				try {
					ZipUtil.unzipFile(zipFile, path);

					dest = new File(path);
					if (zipFile.exists() && dest.exists()) {
						result = loadAssignmentFile(
								assignment,
								CommonUtils.getAnswerFilePath(
										assignment.getUserId(), assignmentId)
										+ File.separator + assignmentId, true);

					} else {
						result = true;
					}
				} catch (ZipException e) {
					e.printStackTrace();
					result = false;
				} catch (IOException e) {
					e.printStackTrace();
					result = false;
				}

			} else {
				result = false;
			}
		}
		return result;
	}

	private boolean downloadFile(String remote, String filePath, int step,
			String tag) {
		// Downloads need mounted external storage; without it, nothing is fetched and false is
		// returned.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.d(TAG, "sdcard is not ready");
			return false;
		}

		File file = new File(filePath);
		File parent = file.getParentFile();
		// Creates the target folder tree on first use, so callers only need to pass a file path.
		if (!parent.exists()) {
			parent.mkdirs();
		}
		HttpURLConnection httpConn = null;
		URL url = null;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			url = new URL(remote);

			// Uses a POST with no body and 30-second connect and read timeouts.
			httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setReadTimeout(30 * 1000);
			httpConn.setConnectTimeout(30 * 1000);
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestMethod("POST");
			httpConn.connect();

			int fileLength = httpConn.getContentLength();
			Log.d(TAG, "fileLength:" + fileLength);
			int count = 0;
			inputStream = httpConn.getInputStream();
			fileOutputStream = new FileOutputStream(file);
			int bytesRead = 0;
			byte[] buffer = new byte[4096];
			List<NamedValue> items = MyApplication.getDownloads();
			NamedValue nv = new NamedValue(tag);
			// Reads in 4096-byte chunks and recomputes the progress after each chunk, so the ring
			// and the messages move as the data arrives.
			while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
				fileOutputStream.write(buffer, 0, bytesRead);
				count += bytesRead;
				int progress = 0;
				// an unknown length (-1, e.g. a chunked answer) leaves the progress at 0
				switch (fileLength > 0 ? step : -1) {
				case 0:
					// Step 0 fills the first half of the ring, step 1 the second half, and step 2
					// all of it. For example, with 400 of 1000 bytes read, step 0 gives 20, step 1
					// gives 70 and step 2 gives 40.
					progress = (int) ((count / (fileLength * 1.0) * 100) / 2);
					break;
				case 1:
					progress = 50 + (int) ((count / (fileLength * 1.0) * 100) / 2);
					break;
				case 2:
					progress = (int) (count / (fileLength * 1.0) * 100);
					break;
				}
				// Updates the shared entry for this tag, which getView reads when the row is bound
				// again, so the ring survives scrolling.
				for (NamedValue item : items) {
					if (item.equals(nv)) {
						item.setProgress(progress);
						break;
					}
				}
				// Each chunk sends what 5 and arg1 0, with the progress under "mainProgress" and
				// the row key under "tag".
				Message msg = new Message();
				msg.what = 5;
				msg.arg1 = 0;
				Bundle bundle = new Bundle();
				bundle.putInt("mainProgress", progress);
				bundle.putString("tag", tag);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
			fileOutputStream.flush();
			// Success means the file exists after the stream is read to the end; any exception
			// returns false.
			return file.exists();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Disconnects and closes the output file on every path, including failures.
			if (httpConn != null) {
				httpConn.disconnect();
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Builds Question objects from "answerList" in result mode or from "questionList" otherwise. A
	 * missing required field throws JSONException and aborts the whole list.
	 */
	private static List parseQuestions(String userId, String content,
			boolean resultDetail) throws JSONException {
		JSONArray arr;
		if (resultDetail) {
			JSONObject json = new JSONObject(content);

			arr = json.getJSONArray("answerList");
		} else {
			JSONObject json = new JSONObject(content);
			arr = json.getJSONArray("questionList");
		}
		List questions = new ArrayList();

		for (int i = 0; i < arr.length(); i++) {
			JSONObject questionJson = arr.getJSONObject(i);
			Question question = new Question();
			question.setQuestionId(questionJson.getString("questionId"));
			question.setAssignmentId(questionJson.getString("assignmentId"));
			question.setQuestionName(questionJson.getString("questionName"));
			question.setQuestionType(questionJson.getString("questionType"));
			question.setQuestionNum(questionJson.getString("questionNum"));
			question.setScore(questionJson.getString("score"));
			question.setSubScore(questionJson.getString("subScore"));
			try {
				// If "answer" is missing, getString throws before either setter runs, and the
				// question is still added.
				question.setObjAnswer(questionJson.getString("answer"));
				question.setDescription(questionJson.getString("answer"));
			} catch (Exception e) {
				// "answer" is optional
			}
			question.setUserId(userId);
			question.setOptionsNum(questionJson.getString("optionsNum"));
			// In result mode "objAnswer" fills both the description and the objective answer,
			// overriding any value taken from "answer".
			if (resultDetail) {
				question.setDescription(questionJson.getString("objAnswer"));
				question.setObjAnswer(questionJson.getString("objAnswer"));
				question.setStudentObjAnswer(questionJson.getString("studentObjAnswer"));
				question.setStudentScore(questionJson.getString("studentScore"));
				question.setNeedCorrect(questionJson.getString("needCorrect"));
				question.setAnswerTime(questionJson.getString("answerTime"));
				question.setRemark(questionJson.getString("remark"));
			}
			questions.add(question);
		}
		return questions;
	}

	/**
	 * Reads json.ini in result mode or <assignmentId>.ini otherwise. It returns false on a missing
	 * or empty file or on bad JSON, and true after both the assignment and its questions are
	 * replaced.
	 */
	private static boolean loadAssignmentFile(Assignment a, String savePath,
			boolean resultDetail) {
		String data;
		boolean result = true;
		if (resultDetail) {
			data = CommonUtils.readFileToString(savePath + File.separator
					+ "json.ini");
		} else {
			data = CommonUtils.readFileToString(savePath + File.separator
					+ a.getAssignmentId() + ".ini");
		}
		if (data == null || data.equals("")) {
			return false;
		}
		try {
			// A status of 8 becomes 9 before any parsing, and it is kept even if the JSON later
			// fails.
			if (a.getStatusId().equals("8")){
				a.setStatusId("9");
			}
			JSONObject root_json = new JSONObject(data);
			// The assignment id is overwritten from the file before the delete and insert below,
			// so those use the file's id.
			a.setAssignmentId(root_json.getString("assignmentId"));
			a.setAssignmentName(root_json.getString("assignmentName"));
			a.setCreatorId(root_json.getString("creatorId"));
			a.setAssignmentType(root_json.getString("assignmentType"));
			a.setScore(root_json.getString("score"));
			a.setCreateTime(root_json.getString("createTime"));
			a.setStartTime(root_json.getString("startTime"));
			a.setFinishTime(root_json.getString("finishTime"));
			a.setLimitTime(root_json.getString("limitTime"));
			a.setRemindTime(root_json.getString("remindTime"));
			a.setChapterId(root_json.getString("chapterId"));
			a.setSectionId(root_json.getString("sectionId"));
			// Only the result package carries the class, sender, assign time and the answer,
			// submit and send-back time ranges.
			if (resultDetail) {
				a.setClassId(root_json.getString("classId"));
				a.setFromUserId(root_json.getString("fromUserId"));
				a.setAssignTime(root_json.getString("assignTime"));

				a.setBeginAnswerTime(root_json.getString("beginAnswerTime"));
				a.setEndAnswerTime(root_json.getString("endAnswerTime"));
				a.setBeginSubmitTime(root_json.getString("beginSubmitTime"));
				a.setEndSubmitTime(root_json.getString("endSubmitTime"));
				a.setBeginSendbackTime(root_json.getString("beginSendbackTime"));
				a.setEndSendbackTime(root_json.getString("endSendbackTime"));
				if (a.getStatusId().equals(
						"8")) {
					a.setStatusId("9");
				}
			}
			// Replaces the stored row by deleting and then inserting. If parseQuestions throws
			// afterwards, the assignment is already replaced but its stored questions are left as
			// they were.
			AssignmentRepository dao = MyApplication.getRepository();
			dao.deleteAssignment(a.getAssignmentId(), a.getUserId(),
					a.getClassId());
			dao.insertAssignment(a);
			List questions = parseQuestions(a.getUserId(), data, resultDetail);
			dao.deleteQuestions(a.getAssignmentId(), a.getUserId());
			dao.insertQuestions(questions);

		} catch (JSONException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
}
