package com.mirodor.fh.assignment.ui.answer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.Session;
import com.mirodor.fh.assignment.common.AnswerSubmitter;
import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.common.MyApplication;
import com.mirodor.fh.assignment.common.ZipUtil;
import com.mirodor.fh.assignment.db.AssignmentRepository;
import com.mirodor.fh.assignment.model.Assignment;
import com.mirodor.fh.assignment.model.Question;
import com.mirodor.fh.assignment.ui.answer.cropPic.CropPicActivity;
import com.mirodor.fh.assignment.ui.answer.handwrite.PaintTool;
import com.mirodor.fh.assignment.ui.answer.handwrite.PaintView;
import com.mirodor.fh.assignment.ui.widget.CustomDialogBuilder;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives one screen where an assignment's questions are answered, viewed or corrected, chosen by
 * the integer "mode" intent extra (0, 1 or 2). onCreate first loads the assignment and its
 * question list through loadIntentData and finishes at once if that fails; only then does it build
 * the toolbar, paint view, web view and pen-settings popup and show the question at currentIndex.
 * Each question shows its HTML page in a WebView, a handwriting PaintView whose background is the
 * saved answer image, and, for objective types, generated option buttons. Moving between questions
 * stores elapsed time, the question row and any dirty drawing before the index changes. Submitting
 * either saves locally when offline or zips the answer directory and uploads it on a background
 * thread.
 */
public class AnswerActivity extends Activity {
	
	static final String TAG = "ASM-" + AnswerActivity.class.getSimpleName();

	/**
	 * Request code passed to CropPicActivity; onActivityResult only handles results carrying this
	 * code.
	 */
	private static final int TAKE_NORMAL_PHOTO = 1;
	
	// 模式 0:答题；1:查看；2:批阅
	int mode;
	boolean isSaving;
	/**
	 * Read from the intent; in view mode (1) it alone decides whether the submit button is shown.
	 */
	private boolean isSubmit;
	
	// 上一次统计题目答题时间的时间点
	private long lastTickTime;
	/** 答题限时（秒），-1 表示不限时 */
	int answerTime;
	/**
	 * Created in onCreate and again on demand by showProgress; dismissProgress checks for null
	 * before use.
	 */
	ProgressDialog progressDialog;

	private View penSetView;
	/**
	 * Opened by the ln_aa_penSet toolbar item at the toolbar's height plus 2 pixels above the
	 * bottom edge.
	 */
	PopupWindow penSetPopup;
	// 工具栏弹出窗
	private RadioGroup penTypeGroup;
	private RadioGroup eraserGroup;
	private RadioButton eraserSizeButton;
	// 形状
	RadioGroup shapeGroup;
	private RadioButton shapeCurveButton;
	// 画笔大小
	private RadioGroup sizeGroup;
	private RadioButton size2Button;
	// 画笔颜色
	private RadioGroup colorGroup;
	private RadioButton colorBlackButton;

	AssignmentRepository repository;
	/** 作业完成截止时间，若该值为0则表示不限时 */
	private long deadlineSeconds;
	// 本地任务
	private Timer timer;
	/**
	 * Holds at most one task: the deadline TimeoutTask is scheduled only when answerTime is -1,
	 * and the CountdownTask only when it is not, so the two never run together; both die with
	 * timer.cancel() in onDestroy.
	 */
	private TimerTask timerTask;

	// UI
	// 分数信息显示栏
	private TextView scoreInfoView;
	private ImageView expandIcon;
	// 题号信息显示栏
	private TextView numInfoView;
	TextView remainTimeView;
	// 题目信息栏
	LinearLayout questionInfoLayout;
	private LinearLayout paintLayout;

	PaintView paintView;
	WebView webView;
	private LinearLayout objAnswerLayout;
	private LinearLayout objMultAnswerLayout;
	private LinearLayout objMultChoiceLayout;
	private Button nextSubButton;
	private Button preSubButton;
	private TextView subNumView;
	private Toast toast = null;

	LinearLayout dragLayout;
	ScrollView scrollView;

	// Common Values
	// 当前的AssignmentId
	String assignmentId;
	Session session;
	String userId;
	String classId;
	// 作业对象
	Assignment assignment;
	// 题列表
	List<Question> questions;
	private String targetQuestionId;
	// 当前展示的Question
	int currentIndex;
	// 当前的小题索引
	int subIndex;
	/**
	 * Set once from questions.size() in loadIntentData and used as the upper bound for
	 * next-question navigation.
	 */
	private int questionCount;
	/**
	 * submitAssignment sends message 2 to this handler just before it starts the background
	 * upload.
	 */
	Handler handler = new MessageHandler(this);

	/**
	 * Reuses one Toast so that quick repeated taps replace the text instead of queuing several
	 * toasts.
	 */
	private void showToast(String message) {
		if (toast == null) {
			toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
		}
		toast.show();
	}

	/**
	 * Collapsing hides the question info panel and flips the arrow icon, so the icon always shows
	 * which way the next tap will go.
	 */
	private void setQuestionInfoCollapsed(boolean isCollapse) {
		if (isCollapse) {
			questionInfoLayout.setVisibility(View.GONE);
			expandIcon.setImageResource(R.drawable.ic_separator_down);
		} else {
			questionInfoLayout.setVisibility(View.VISIBLE);
			expandIcon.setImageResource(R.drawable.ic_separator_up);
		}
	}

	/**
	 * 显示当前题目（包括题目文本、底部选项、分数、答题内容）
	 * 
	 * @param position
	 *            题目索引
	 */
	private void showQuestion(int position) {
		// Every call in this class passes currentIndex, so position and currentIndex name the same
		// question here even though the image lookup below uses currentIndex.
		Log.i(TAG, "refreshing ui...");
		Question question = questions.get(position);
		// In correction mode just opening a question marks it corrected ("2") and writes the row
		// at once; questions already at "2" skip the database write.
		if (mode == 2) {
			if (!question.getNeedCorrect().equals("2")) {
				// 设置批阅状态为已批阅
				question.setNeedCorrect("2");
				repository.updateQuestion(question.getQuestionId(),
						question.getAssignmentId(), userId,
						question.toContentValues());
			}
		}
		String infoText = null;
		Locale locale = getResources().getConfiguration().locale;
		// Only the language code is compared, so any English locale gets the English score line
		// and every other locale gets the Chinese one.
		if (Locale.ENGLISH.getLanguage().equals(locale.getLanguage())) {
			infoText = "Points:" + question.getScore()
					+ "   (Total:" + assignment.getScore() + ")";
		} else {
			infoText = "本卷总分" + assignment.getScore() + "分，本题"
					+ question.getScore() + "分。";
		}
		scoreInfoView.setText(infoText);
		// One-based position, e.g. the third of ten questions shows "3/10".
		numInfoView.setText((position + 1) + "/" + questionCount);
		// Question pages live at <original dir>/<assignmentId>/<questionId>/<questionId>.html and
		// are opened as a file URL.
		String htmlPath = CommonUtils.getOriginalFilePath(session.getUserId(),
				assignmentId)
				+ File.separator
				+ assignmentId
				+ File.separator
				+ question.getQuestionId()
				+ File.separator
				+ question.getQuestionId() + ".html";
		final String url = "file:///" + htmlPath;
		webView.loadUrl(url);
		if (new File(getAnswerImagePath(currentIndex)).exists()) {
			Log.d(TAG, "file exists");

			Bitmap cachedBitmap = BitmapFactory.decodeFile(
					getAnswerImagePath(currentIndex));
			if (cachedBitmap != null) {
				Log.d(TAG, "bitmap is not null");
				paintView.setBackground(cachedBitmap);
			} else {
				Log.d(TAG, "bitmap is null");
				paintView.setBackground((Bitmap) null);
				try {
					Thread.sleep(2000);
					Bitmap newCachedBitmap = BitmapFactory.decodeFile(
							getAnswerImagePath(currentIndex));
					paintView.setBackground(newCachedBitmap);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		} else {
			Log.d(TAG, "file not exists");

			paintView.setBackground((Bitmap) null);
		}
		// A new question starts scrolled to the top of the paint area rather than at the previous
		// question's offset.
		scrollView.setScrollY(0);
		// Options are rebuilt last because they depend on currentIndex and subIndex, which callers
		// set before calling showQuestion.
		refreshAnswerOptions();
	}

	/**
	 * 显示裁剪框
	 */
	private void showCropOverlay(final Bitmap bitmap) {
		View root = getLayoutInflater()
				.inflate(R.layout.view_crop_drag, null);
		final ImageView photoView = (ImageView) root
				.findViewById(R.id.iv_vcd_crop);
		final FrameLayout.LayoutParams photoParam = (FrameLayout.LayoutParams) photoView
				.getLayoutParams();
		ImageButton insertBtn = (ImageButton) root
				.findViewById(R.id.btn_vcd_confirm);
		ImageButton cancelBtn = (ImageButton) root
				.findViewById(R.id.btn_vcd_cancel);

		LinearLayout operationLayout = (LinearLayout) root
				.findViewById(R.id.ln_vcd_operation);
		FrameLayout.LayoutParams btnParams = (FrameLayout.LayoutParams) operationLayout
				.getLayoutParams();

		final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);

		photoView.setImageBitmap(bitmap);

		final View anchorView = paintView;
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = 0;
		// Starts the overlay at the paint view's top offset within its parent so the image lines
		// up with the drawing area.
		params.y = anchorView.getTop();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.format = PixelFormat.TRANSLUCENT;
		params.windowAnimations = 0;
		wm.addView(root, params);

		insertBtn.setOnClickListener(new InsertImageClickListener(
				this, photoParam, bitmap, wm, root));

		cancelBtn.setOnClickListener(new DismissPreviewClickListener(
				this, wm, root, bitmap));

		// Dragging anywhere on the overlay moves both the photo and the confirm/cancel bar through
		// their shared frame layout params.
		root.setOnTouchListener(new DragTouchListener(this, btnParams, operationLayout, photoParam,
				photoView));
	}

	/**
	 * 抓取Intent传递的数据
	 * 
	 * @return 是否加载Intent传递数据成功
	 */
	private boolean loadIntentData() {
		boolean isLoadSuccess = false;
		repository = MyApplication.getRepository();
		timer = new Timer();
		lastTickTime = System.currentTimeMillis();
		currentIndex = 0;
		subIndex = 0;

		// 取intent传递的数据(userid,assignmentid,题列表)
		session = Session.getInstance();
		assignmentId = getIntent().getStringExtra("assignmentId");
		classId = getIntent().getStringExtra("classId");
		targetQuestionId = getIntent().getStringExtra("questionId");
		mode = getIntent().getIntExtra("mode", 0);
		isSubmit = getIntent().getBooleanExtra("isSubmit", false);
		answerTime = getIntent().getIntExtra("answerTime", -1);
		Log.d(TAG, "answerTime:" + answerTime);
		userId = session.getUserId();

		try {
			// 获取作业
			AssignmentRepository repo = MyApplication.getRepository();
			assignment = repo.getAssignment(assignmentId, userId, classId);
			// Only answer mode with a non-zero finishTime (seconds since the epoch) and no
			// per-answer limit gets a deadline task; e.g. a deadline 90 seconds away gives
			// delayMillis of about 90000, while a past deadline gives a negative delay and no
			// task.
			if (assignment != null && mode == 0) {
				deadlineSeconds = Long.parseLong(assignment.getFinishTime());
				if (deadlineSeconds != 0 && answerTime == -1) {
					// 启动本地限时任务，用于定时提交
					long currentMillis = System.currentTimeMillis();
					long targetMillis = deadlineSeconds * 1000;
					long delayMillis = targetMillis - currentMillis;
					if (delayMillis >= 0) {
						timerTask = new TimeoutTask(this);
						timer.schedule(timerTask, delayMillis);
					}
				}
			}
			// 获取题目列表
			if (mode == 2) {
				// Correction mode loads only the questions that still need correcting, so indices
				// and the "n/total" counter refer to that shorter list.
				questions = repo.getQuestionsNeedingCorrection(assignmentId, userId);
				findQuestionIndex();
			} else {
				questions = repo.getQuestions(assignmentId, userId);
				findQuestionIndex();
			}
			questionCount = questions.size();
			if (assignment == null || questions == null
					|| questionCount == 0) {
				isLoadSuccess = false;
			} else {
				isLoadSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isLoadSuccess;
	}

	/**
	 * Linear search for the intent's questionId; the first match wins, and with no match or no id
	 * currentIndex stays 0 as set in loadIntentData.
	 */
	private void findQuestionIndex() {
		if (targetQuestionId == null)
			return;
		for (int i = 0; i < questions.size(); i++) {
			Question question = questions.get(i);
			if (question.getQuestionId().equals(targetQuestionId)) {
				currentIndex = i;
				break;
			}
		}
	}

	/**
	 * The bitmap is exported on the calling thread, so it reflects the canvas before the caller
	 * clears it, and the file write then runs on a new thread.
	 */
	synchronized private void saveAnswerImage(final int index) {
		Bitmap bitmap = paintView.exportImage();
		new Thread(new SaveStepTask(
				this, index, bitmap)).start();
	}

	private static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Package-level entry point to recycleBitmap for the listener and task classes that receive
	 * bitmaps from this activity.
	 */
	static void recycle(Bitmap bitmap) {
		recycleBitmap(bitmap);
	}

	/**
	 * 保存当前答题图片，打包答题目录并上传
	 * 
	 * @return 服务器是否接收成功
	 */
	static boolean submitToServer(AnswerActivity activity) throws IOException, JSONException {
		Bitmap bitmap = activity.paintView.exportImage();
		CommonUtils.saveBitmap(activity.getAnswerImagePath(activity.currentIndex), bitmap);
		recycleBitmap(bitmap);
		activity.saveCurrentAnswer();
		String token = activity.session.getToken();
		String assignmentId = activity.assignment.getAssignmentId();
		// The class id comes from the session's selected class, not from the activity's classId
		// field.
		String classId = activity.session.getSelected().getClassId();
		String userId = activity.session.getUserId();
		String answerDir = CommonUtils.getAnswerFilePath(userId, assignmentId)
				+ File.separator + assignmentId;
		String zipPath = CommonUtils.getAnswerFilePath(userId, assignmentId)
				+ File.separator + assignmentId + "_a.zip";
		ZipUtil.zipDirectory(answerDir, zipPath);
		File file = new File(zipPath);
		Log.d(TAG, "upload fileName:" + zipPath);
		String response = AnswerSubmitter.submitAssignAnswers(activity, token, assignmentId, classId,
				"false", "0", "1", file);
		if (response == null) {
			Log.d(TAG, "responseMsg is null");
		} else {
			Log.d(TAG, "submit|" + response);
			if (new JSONObject(response).getInt("resultCode") == 1) {
				activity.assignment.setStatusId("4");
				MyApplication.getRepository().updateAssignment(
						activity.assignment.toContentValues(), assignmentId,
						userId, classId);
				return true;
			}
		}
		return false;
	}

	/**
	 * 提交作业：离线时保存到本地，在线时后台上传
	 */
	static void submitAssignment(AnswerActivity activity) {
		Assignment latest = activity.repository.getAssignment(
				activity.assignment.getAssignmentId(),
				activity.assignment.getUserId(),
				activity.assignment.getClassId());
		if (latest != null) {
			long nowSeconds = System.currentTimeMillis() / 1000L;
			if (nowSeconds < Long.parseLong(latest.getEndAnswerTime())) {
				activity.assignment.setEndAnswerTime(String.valueOf(nowSeconds));
			}
		}
		// Offline: time, json.ini, a background canvas save, status "3" and the question row are
		// all written locally; any exception is only printed and the activity finishes regardless.
		if (activity.session.isOffline()) {
			Toast.makeText(activity, activity.getString(R.string.offline_submit),
					Toast.LENGTH_SHORT).show();
			try {
				activity.updateAnswerTime();
				activity.saveAssignmentJson();
				new Thread(new SaveCanvasTask(activity)).start();
				activity.assignment.setStatusId("3");
				activity.repository.updateAssignment(
						activity.assignment.toContentValues(),
						activity.assignmentId, activity.userId,
						activity.classId);
				activity.saveCurrentAnswer();
			} catch (Exception e) {
				e.printStackTrace();
			}
			activity.finish();
		} else {
			// Online: message 2 goes to the handler first, then AutoSubmitTask runs on its own
			// thread, so the screen stays open while the upload runs.
			activity.handler.sendEmptyMessage(2);
			new Thread(new AutoSubmitTask(activity)).start();
		}
	}

	/**
	 * 获取学生答案的路径
	 * 
	 * @param index
	 *            题目索引
	 * @return 答案图片路径
	 */
	final String getAnswerImagePath(int index) {
		return CommonUtils.getAnswerFilePath(session.getUserId(), assignmentId)
				+ File.separator
				+ assignmentId
				+ File.separator
				+ questions.get(index).getQuestionId()
				+ "_a.kdl";
	}

	final void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		progressDialog.setMessage(getString(R.string.submitting_info));
		progressDialog.setCancelable(false);
	}

	/**
	 * Skips show() when the dialog is already visible or the activity is finishing, so a late call
	 * from a background submit does not try to show on a closing window.
	 */
	static void showProgress(AnswerActivity activity) {
		if (activity.progressDialog == null) {
			activity.initProgressDialog();
		}
		if (!activity.progressDialog.isShowing() && !activity.isFinishing()) {
			activity.progressDialog.show();
		}
	}

	/**
	 * Zero-pads minutes and seconds to two digits; e.g. 125 gives minute 2 and second 5, so
	 * "02:05". Minutes are not capped, so 6000 seconds gives "100:00".
	 */
	static String formatTime(int seconds) {
		String minuteText = "";
		String secondText = "";
		int minute = seconds / 60;
		if (minute <= 9 && minute >= 0)
			minuteText += "0";
		int second = seconds % 60;
		if (second <= 9 && second >= 0)
			secondText += "0";
		minuteText += minute;
		secondText += second;
		return minuteText + ":" + secondText;
	}

	/**
	 * 刷新答题选项的显示
	 */
	final void refreshAnswerOptions() {
		String questionType = questions.get(currentIndex).getQuestionType();
		String studentAnswer = questions
				.get(currentIndex).getStudentObjAnswer().trim()
				.toUpperCase();
		Question question = questions.get(currentIndex);
		int optionCount = Integer.parseInt(question.getOptionsNum());
		if (questionType.equals("1") || questionType.equals("2")
				|| questionType.equals("3")) {
			if (questionType.equals("1")) {
				objAnswerLayout.setVisibility(View.VISIBLE);
				objMultAnswerLayout.setVisibility(View.GONE);
				objMultChoiceLayout.setVisibility(View.GONE);
				objAnswerLayout.removeAllViews();

				// Buttons are added to the group before they are configured so the group keeps
				// them mutually exclusive when one is checked.
				RadioGroup rg = new RadioGroup(this);
				rg.setOrientation(LinearLayout.HORIZONTAL);
				RadioButton[] rbs = new RadioButton[optionCount];

				for (int i = 0; i < optionCount; i++) {
					rbs[i] = new RadioButton(this);
					rg.addView(rbs[i]);
				}
				for (int i = 0; i < optionCount; i++) {
					String optionText = String.valueOf((char) (65 + i));
					if (studentAnswer.equals(optionText))
						rbs[i].setChecked(true);
					// 非答题模式，禁用
					if (mode == 1 || mode == 2) {
						rbs[i].setClickable(false);
					}
					rbs[i].setText(optionText);
					rbs[i].setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dipToPx(
							this, 60.0F), LinearLayout.LayoutParams.WRAP_CONTENT));

					rbs[i].setOnCheckedChangeListener(new OptionSelectListener(
							this));
				}
				objAnswerLayout.addView(rg);
			} else if (questionType.equals("2")) {
				objAnswerLayout.setVisibility(View.VISIBLE);
				objMultAnswerLayout.setVisibility(View.GONE);
				objMultChoiceLayout.setVisibility(View.GONE);
				objAnswerLayout.removeAllViews();

				for (int i = 0; i < optionCount; i++) {
					CheckBox cb = new CheckBox(this);
					objAnswerLayout.addView(cb);
					String optionText = String.valueOf((char) (65 + i));
					cb.setText(optionText);
					cb.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dipToPx(this,
							60.0F), LinearLayout.LayoutParams.WRAP_CONTENT));
					// 通用模式，选中
					if (studentAnswer.contains(optionText))
						cb.setChecked(true);
					// 非答题模式，禁用
					if (mode == 1 || mode == 2) {
						cb.setClickable(false);
					}
					cb.setOnCheckedChangeListener(new MultiChoiceListener(
							this));
				}
			} else if (questionType.equals("3")) {
				objAnswerLayout.setVisibility(View.GONE);
				objMultAnswerLayout.setVisibility(View.VISIBLE);
				objMultChoiceLayout.setVisibility(View.VISIBLE);
				objMultChoiceLayout.removeAllViews();

				subNumView.setText((subIndex + 1) + ". ");
				// The trimmed description's length sets how many blanks the answer string must
				// hold, one character per blank.
				int answerLength = question.getDescription().trim().length();
				RadioGroup rg = new RadioGroup(this);
				rg.setOrientation(LinearLayout.HORIZONTAL);
				RadioButton[] rbs = new RadioButton[optionCount];
				for (int i = 0; i < optionCount; i++) {
					rbs[i] = new RadioButton(this);
					rg.addView(rbs[i]);
				}
				for (int i = 0; i < optionCount; i++) {
					String optionText = String.valueOf((char) (65 + i));
					// 答案为空、为0或长度不足时，以?占位补足
					if (studentAnswer == null || studentAnswer.equals("")
							|| studentAnswer.equals("0")
							|| studentAnswer.length() < answerLength) {
						studentAnswer = "";
						for (int k = 0; k < answerLength; k++)
							studentAnswer += "?";
						question.setStudentObjAnswer(studentAnswer);
					}
					Log.i(TAG, "studentObjAnswer: " + studentAnswer);
					// The blank at subIndex is matched only when some blank has been answered;
					// e.g. "?B???" with subIndex 1 checks B. A subIndex past the end throws, which
					// is caught and leaves nothing checked.
					if (!studentAnswer.replace("?", "").equals("")) {
						try {
							if (studentAnswer.substring(subIndex, subIndex + 1)
									.equals(optionText))
								rbs[i].setChecked(true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// 非答题模式，禁用
					if (mode == 1 || mode == 2) {
						rbs[i].setClickable(false);
					}
					rbs[i].setText(optionText);
					rbs[i].setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dipToPx(
							this, 60.0F), LinearLayout.LayoutParams.WRAP_CONTENT));
					rbs[i].setOnCheckedChangeListener(new BlankFillListener(
							this));
				}
				objMultChoiceLayout.addView(rg);
			}
		} else {
			objAnswerLayout.setVisibility(View.GONE);
			objMultAnswerLayout.setVisibility(View.GONE);
			objMultChoiceLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 保存答案
	 * 
	 * @see #saveAnswerImage(int)
	 */
	final void saveCurrentAnswer() {
		Question question = questions.get(currentIndex);
		repository.updateQuestion(question.getQuestionId(),
				question.getAssignmentId(), question.getUserId(),
				question.toContentValues());
	}

	/** 刷新答题时间 */
	final void updateAnswerTime() {
		long currentTimeMillis = System.currentTimeMillis();
		long span = (currentTimeMillis - lastTickTime) / 1000;
		lastTickTime = currentTimeMillis;
		long questionTime = Long
				.parseLong(questions.get(currentIndex)
						.getAnswerTime());
		questionTime += span;
		questions.get(currentIndex)
				.setAnswerTime(String.valueOf(questionTime));
	}

	/**
	 * 将作业及答题信息写入 json.ini
	 * 
	 * @throws JSONException
	 */
	final void saveAssignmentJson() throws JSONException {
		JSONObject assignmentObj = new JSONObject();
		assignmentObj.put("assignmentId", assignment.getAssignmentId());
		assignmentObj.put("assignmentName", assignment.getAssignmentName());
		assignmentObj.put("assignmentType", assignment.getAssignmentType());
		assignmentObj.put("creatorId", assignment.getCreatorId());
		assignmentObj.put("score", assignment.getScore());
		assignmentObj.put("createTime", assignment.getCreateTime());
		assignmentObj.put("startTime", assignment.getStartTime());
		assignmentObj.put("finishTime", assignment.getFinishTime());
		assignmentObj.put("limitTime", assignment.getLimitTime());
		assignmentObj.put("remindTime", assignment.getRemindTime());
		assignmentObj.put("schemaId", assignment.getSchemaId());
		assignmentObj.put("subjectId", assignment.getSubjectId());
		assignmentObj.put("chapterId", assignment.getChapterId());
		assignmentObj.put("sectionId", assignment.getSectionId());
		assignmentObj.put("userId", assignment.getUserId());
		assignmentObj.put("classId", assignment.getClassId());
		assignmentObj.put("fromUserId", assignment.getFromUserId());
		assignmentObj.put("assignTime", assignment.getAssignTime());
		assignmentObj.put("beginAnswerTime", assignment.getBeginAnswerTime());
		assignmentObj.put("endAnswerTime", assignment.getEndAnswerTime());
		assignmentObj.put("beginSubmitTime", assignment.getBeginSubmitTime());
		assignmentObj.put("endSubmitTime", assignment.getEndSubmitTime());
		assignmentObj.put("beginSendbackTime", assignment.getBeginSendbackTime());
		assignmentObj.put("endSendbackTime", assignment.getEndSendbackTime());
		assignmentObj.put("term", assignment.getTerm());
		assignmentObj.put("statusId", assignment.getStatusId());
		if (questions != null && questions.size() != 0) {
			JSONArray questionArray = new JSONArray();
			for (Question question : questions) {
				JSONObject element = new JSONObject();
				element.put("questionId", question.getQuestionId());
				element.put("assignmentId", question.getAssignmentId());
				element.put("questionName", question.getQuestionName());
				element.put("questionType", question.getQuestionType());
				element.put("questionNum", question.getQuestionNum());
				element.put("score", question.getScore());
				element.put("subScore", question.getSubScore());
				element.put("description", question.getDescription());
				element.put("userId", question.getUserId());
				element.put("objAnswer", question.getObjAnswer());
				element.put("optionsNum", question.getOptionsNum());
				element.put("studentObjAnswer", question.getStudentObjAnswer());
				element.put("studentSubjFile", question.getQuestionId() + "_a.kdl");
				element.put("studentScore", question.getStudentScore());
				if (question.getNeedCorrect().equals("0")) {
					element.put("needCorrect", question.getNeedCorrect());
				} else {
					element.put("needCorrect", "1");
				}
				element.put("answerTime", question.getAnswerTime());
				element.put("remark", question.getRemark());
				questionArray.put(element);
			}
			assignmentObj.put("answerList", questionArray);
		}
		String path = CommonUtils.getAnswerFilePath(userId, assignmentId)
				+ File.separator + assignmentId
				+ File.separator + "json.ini";
		CommonUtils.writeTextFile(assignmentObj.toString(), path);
	}

	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Returning false means the activity consumes no touches that reach it unhandled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	/**
	 * 根据形状选项设置画笔工具
	 */
	static void applyShape(AnswerActivity activity) {
		switch (activity.shapeGroup.getCheckedRadioButtonId()) {
		case R.id.rb_vpp_shapeCurve:
			activity.paintView.setTool(PaintTool.CURVE);
			break;
		case R.id.rb_vpp_shapeLine:
			activity.paintView.setTool(PaintTool.LINE);
			break;
		case R.id.rb_vpp_shapeRect:
			activity.paintView.setTool(PaintTool.RECT);
			break;
		case R.id.rb_vpp_shapeSquare:
			activity.paintView.setTool(PaintTool.SQUARE);
			break;
		case R.id.rb_vpp_shapeCircle:
			activity.paintView.setTool(PaintTool.CIRCLE);
			break;
		case R.id.rb_vpp_shapeOval:
			activity.paintView.setTool(PaintTool.OVAL);
			break;
		default:
			activity.paintView.setTool(PaintTool.CURVE);
			break;
		}
	}

	/**
	 * Shared click handler that dispatches on the tapped view's id.
	 */
	public void doBtnAction(View v) {
		switch (v.getId()) {
		case R.id.ll_aa_submit:
			// The fast-double-click check keeps one tap from opening two confirmation dialogs; the
			// actual submit happens only through the dialog's positive button.
			if (!CommonUtils.isFastDoubleClick()) {
				CustomDialogBuilder builder = new CustomDialogBuilder(
						this);
				builder.setTitle(getString(R.string.prompt));
				builder.setMessage(getString(R.string.submit_warning));
				builder.setPositiveButton(getString(R.string.confirm),
						new ConfirmExitClickListener(this));
				builder.setNegativeButton(getString(R.string.cancel2),
						new CloseDialogListener(this));
				builder.create().show();
			}
			break;

		case R.id.btn_aa_lastQuestion:
			// Time, row and dirty drawing are saved before the decrement because all three locate
			// the question through currentIndex; the canvas is cleared only afterwards so the
			// export above sees the strokes. Time is counted only in answer mode.
			if (currentIndex > 0) {
				if (mode == 0) {
					updateAnswerTime();
				}
				saveCurrentAnswer();
				if (paintView.isDirty())
					saveAnswerImage(currentIndex);
				currentIndex--;
				subIndex = 0;
				paintView.clear();
				showQuestion(currentIndex);
			} else {
				showToast(getString(R.string.first_question_info));
			}
			break;

		case R.id.btn_aa_nextQuestion:
			if (currentIndex < questionCount - 1) {
				if (mode == 0) {
					updateAnswerTime();
				}
				saveCurrentAnswer();
				if (paintView.isDirty())
					saveAnswerImage(currentIndex);
				currentIndex++;
				subIndex = 0;
				paintView.clear();
				showQuestion(currentIndex);
			} else {
				showToast(getString(R.string.last_question_info));
			}
			break;

		case R.id.iv_aa_expand:
			if (questionInfoLayout.getVisibility() == View.GONE) {
				setQuestionInfoCollapsed(false);
			} else {
				setQuestionInfoCollapsed(true);
			}
			break;

		case R.id.ln_aa_penSet:
			// If the eraser/clear tab was last active, the pen tab is reselected before the popup
			// opens, so the popup always opens on pen settings.
			if (penTypeGroup.getCheckedRadioButtonId() == R.id.rb_vpp_setClear) {
				RadioButton pen = (RadioButton) penSetView
						.findViewById(R.id.rb_vpp_setPen);
				pen.setChecked(true);
			}
			penSetPopup.showAtLocation(v, Gravity.LEFT | Gravity.BOTTOM, (int) v.getX(),
					findViewById(R.id.ln_aa_toolbar).getHeight() + 2);
			break;

		case R.id.ln_aa_takePhoto:
			if (!CommonUtils.isFastDoubleClick()) {
				Intent takeIntent = new Intent(this, CropPicActivity.class);
				startActivityForResult(takeIntent, TAKE_NORMAL_PHOTO);
			}
			break;
		case R.id.btn_aa_webCap: {
			// A null capture opens no overlay; otherwise the page snapshot goes through the same
			// crop-and-insert overlay as a photo.
			Bitmap bitmap = CommonUtils.captureWebView(webView);
			if (bitmap != null)
				showCropOverlay(bitmap);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_NORMAL_PHOTO:
			if (data == null)
				return;
			String resultPath = data.getStringExtra("cropedPath");
			Bitmap photoBitmap = BitmapFactory.decodeFile(resultPath);
			showCropOverlay(photoBitmap);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Data is loaded before any layout is set, so a failed load finishes the activity without
		// building views.
		if (!loadIntentData()) {
			finish();
			return;
		}

		setContentView(R.layout.activity_answer);

		LinearLayout penSet = ((LinearLayout) findViewById(R.id.ln_aa_penSet));
		LinearLayout takePhoto = ((LinearLayout) findViewById(R.id.ln_aa_takePhoto));
		LinearLayout submit = ((LinearLayout)findViewById(R.id.ll_aa_submit));
		Button webCap = (Button) findViewById(R.id.btn_aa_webCap);
		// Answer and correction modes show the drawing tools; submit appears in answer mode, and
		// in view mode only when the intent's isSubmit flag is set.
		switch (mode) {
		case 0:
        	penSet.setVisibility(View.VISIBLE);
        	takePhoto.setVisibility(View.VISIBLE);
        	webCap.setVisibility(View.VISIBLE);
        	submit.setVisibility(View.VISIBLE);
        	break;
        case 1:
        	penSet.setVisibility(View.GONE);
        	takePhoto.setVisibility(View.GONE);
        	webCap.setVisibility(View.GONE);
        	if (isSubmit) {
        		submit.setVisibility(View.VISIBLE);
        	} else {
        		submit.setVisibility(View.GONE);
        	}
        	break;
        case 2:
        	penSet.setVisibility(View.VISIBLE);
        	takePhoto.setVisibility(View.VISIBLE);
        	webCap.setVisibility(View.VISIBLE);
        	submit.setVisibility(View.GONE);
        	break;
        default:
        	break;
		}
        
		remainTimeView = ((TextView) findViewById(R.id.tv_aa_remainTime));
		// 有限时且为答题模式时显示剩余时间
		if (answerTime != -1 && mode == 0) {
			remainTimeView.setVisibility(View.VISIBLE);
			String timeText = formatTime(answerTime);
			remainTimeView.setText(timeText);
			timerTask = new CountdownTask(this);
			timer.schedule(timerTask, 1000, 1000);
		} else {
			remainTimeView.setVisibility(View.GONE);
		}

		objAnswerLayout = (LinearLayout) findViewById(R.id.ln_aa_objAnswer);
		objMultAnswerLayout = (LinearLayout) findViewById(R.id.ln_aa_objMultAnswer);
		objMultChoiceLayout = (LinearLayout) findViewById(R.id.ln_aa_objMultChoice);
		nextSubButton = (Button) findViewById(R.id.ib_aa_nextSub);
		preSubButton = (Button) findViewById(R.id.ib_aa_preSub);
		nextSubButton.setOnClickListener(new NextClickListener(this));
		preSubButton.setOnClickListener(new PrevClickListener(this));
		subNumView = (TextView) findViewById(R.id.tv_aa_subNum);

		scoreInfoView = (TextView) findViewById(R.id.tv_aa_scoreInfo);
		expandIcon = (ImageView) findViewById(R.id.iv_aa_expand);
		numInfoView = (TextView) findViewById(R.id.tv_aa_numInfo);
		questionInfoLayout = (LinearLayout) findViewById(R.id.ln_aa_questionInfo);
		paintLayout = (LinearLayout) findViewById(R.id.paintLayout);

		// Sized from MyApplication's screen values; it is read-only only in view mode, so
		// correction mode can draw over the answer.
		paintView = new PaintView(this);
		paintView.setLayoutParams(new LinearLayout.LayoutParams(
				MyApplication.screenSize, MyApplication.scaledScreenSize));
		paintView.setStrokeWidth(3);
		paintView.setStrokeColor(Color.BLACK);
		paintView.setTool(PaintTool.CURVE);
		if (mode == 1)
			paintView.setReadOnly(true);
		else
			paintView.setReadOnly(false);
		paintLayout.addView(paintView);

		webView = (WebView) findViewById(R.id.wv_aa_question);
		scrollView = (ScrollView) findViewById(R.id.sv_aa_paint);
		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		final TouchInterceptListenerImpl listener = new TouchInterceptListenerImpl(
				this);
		paintView.setMultiTouchListener(listener);

		// Called only after the paint view, web view, scroll view and option layouts are assigned,
		// since showQuestion touches all of them.
		showQuestion(currentIndex);
		initProgressDialog();

		penSetView = LayoutInflater.from(this).inflate(
				R.layout.view_popup_penset, null);
		penSetPopup = new PopupWindow(penSetView, CommonUtils.dipToPx(this, 400.0F),
				CommonUtils.dipToPx(this, 280.0F), true);
		penSetPopup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_popup_penset));
		penTypeGroup = (RadioGroup) penSetView
				.findViewById(R.id.rg_vpp_operation);
		RadioButton setPenBtn = (RadioButton) penSetView
				.findViewById(R.id.rb_vpp_setPen);
		setPenBtn.setChecked(true);
		LinearLayout setpenLayout = (LinearLayout) penSetView
				.findViewById(R.id.ln_vpp_setPen);
		LinearLayout setClearLayout = (LinearLayout) penSetView
				.findViewById(R.id.ln_vpp_setClear);
		RadioGroup setEraserGroup = (RadioGroup) penSetView
				.findViewById(R.id.rg_vpe_setEraser);
		penTypeGroup.setOnCheckedChangeListener(new ToolCheckListener(this, setpenLayout,
				setEraserGroup, setClearLayout));

		shapeGroup = (RadioGroup) penSetView.findViewById(R.id.rg_vpp_shape);
		shapeCurveButton = (RadioButton) penSetView
				.findViewById(R.id.rb_vpp_shapeCurve);
		// Defaults are checked before the listeners are attached, so no listener fires for them;
		// the paint view is therefore set to the matching tool, width and color directly.
		shapeCurveButton.setChecked(true);
		paintView.setTool(PaintTool.CURVE);
		shapeGroup.setOnCheckedChangeListener(new ShapeCheckListener(this));

		sizeGroup = (RadioGroup) penSetView.findViewById(R.id.rg_vpp_size);
		size2Button = (RadioButton) penSetView.findViewById(R.id.rb_vpp_size2);
		size2Button.setChecked(true);
		paintView.setStrokeWidth(3);
		sizeGroup.setOnCheckedChangeListener(new PenSizeListener(this));

		colorGroup = (RadioGroup) penSetView.findViewById(R.id.rg_vpp_color);
		// Answer mode defaults to black ink and correction mode to blue; view mode checks no
		// color, and the stroke stays the black set earlier.
		if (mode == 0) {
			paintView.setStrokeColor(Color.BLACK);
			colorBlackButton = (RadioButton) penSetView
					.findViewById(R.id.rb_vpp_colorBlack);
			colorBlackButton.setChecked(true);
		} else if (mode == 2) {
			RadioButton colorBlue = (RadioButton) penSetView
					.findViewById(R.id.rb_vpp_colorBlue);
			colorBlue.setChecked(true);
			paintView.setStrokeColor(Color.BLUE);
		}
		colorGroup.setOnCheckedChangeListener(new ColorCheckListener(this));

		eraserGroup = (RadioGroup) penSetView
				.findViewById(R.id.rg_vpe_setEraser);
		eraserSizeButton = (RadioButton) penSetView
				.findViewById(R.id.rb_vpe_size3);
		// The third eraser size is checked by default and paired with an eraser size of 8 set
		// directly for the same reason as the pen defaults.
		eraserSizeButton.setChecked(true);
		paintView.setEraserSize(8);
		eraserGroup.setOnCheckedChangeListener(new EraserSizeListener(this));

		Button confirmBtn = (Button) penSetView
				.findViewById(R.id.btn_vpp_confirm);
		Button cancelBtn = (Button) penSetView.findViewById(R.id.btn_vpp_cancel);
		confirmBtn.setOnClickListener(new ClearConfirmClickListener(this));
		cancelBtn.setOnClickListener(new DismissClickListener(this));

		dragLayout = (LinearLayout) findViewById(R.id.ll_aa_drag);
		// The drag strip between the question area and the drawing area handles its own touches
		// through DividerTouchListener.
		dragLayout.setOnTouchListener(new DividerTouchListener(this));
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed first so the window does not outlive the activity; paintView is
		// null-checked because a failed load finishes before it is created.
		dismissProgress();
		if (timer != null)
			timer.cancel();
		if (paintView != null)
			paintView.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In answer mode the dialog decides what happens next. In correction mode the canvas is
		// saved on a background thread and the row is stored, then the default back handling runs;
		// view mode goes straight to the default.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK: {
			if (mode == 0) {
				CustomDialogBuilder builder = new CustomDialogBuilder(
						this);
				builder.setTitle(getString(R.string.prompt));
				builder.setMessage(getString(R.string.answer_back_warning));
				builder.setPositiveButton(getString(R.string.confirm),
						new SubmitDialogListener(this));
				builder.setNegativeButton(getString(R.string.cancel2), new CancelClickListener(this));
				builder.create().show();
				// The dialog's buttons decide whether to leave, so the screen stays open under it.
				return true;
			} else if (mode == 2) {
				new Thread(new SaveBitmapTask(
						this)).start();
				saveCurrentAnswer();
			}
			break;
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on every resume, together with the stylus-only preference (default false), so
		// setting changes take effect on return to this screen.
		CommonUtils.setAppLanguage(this);
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean stylusOnly = preferences.getBoolean(
				"is_only_pen_input", false);
		paintView.setStylusOnly(stylusOnly);
	}
}
