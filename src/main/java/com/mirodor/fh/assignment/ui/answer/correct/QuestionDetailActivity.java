/*
 * Shows one question of an assignment as read-only. The question's HTML loads into a WebView, the
 * student's handwriting bitmap loads into a read-only PaintView, and the student's objective
 * answer appears as radio buttons or checkboxes that cannot be clicked. loadData reads the intent
 * extras and the repository, and onCreate finishes the activity without a layout when that data is
 * invalid. currentIndex and subIndex select the question and the fill-in blank that
 * renderAnswerOptions draws. Touches go to InterceptCallbackListener and DragLayoutTouchListener,
 * and navigation goes to NextQuestionClickListener and PrevQuestionClickListener.
 */
package com.mirodor.fh.assignment.ui.answer.correct;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.Session;
import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.common.MyApplication;
import com.mirodor.fh.assignment.db.AssignmentRepository;
import com.mirodor.fh.assignment.model.Assignment;
import com.mirodor.fh.assignment.model.Question;
import com.mirodor.fh.assignment.ui.answer.handwrite.PaintTool;
import com.mirodor.fh.assignment.ui.answer.handwrite.PaintView;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class QuestionDetailActivity extends Activity {
	/**
	 * Yields "ASM-QuestionDetailActivity".
	 */
	static final String LOG_TAG = "ASM-" + QuestionDetailActivity.class.getSimpleName();
	ScrollView paintScrollView;
	private LinearLayout paintLayout;
	private PaintView paintView;
	
	//questionInfo
	private ImageView expandIcon;
	LinearLayout questionInfoLayout;
	private TextView numInfoView;
	private TextView scoreInfoView;
	
	//题目
	WebView questionWebView;
	
	//选项
	private LinearLayout objAnswerLayout;
	private LinearLayout objMultAnswerLayout;
	private LinearLayout objMultChoiceLayout;
	
	private TextView subNumView;
	private Button nextButton;
	private Button previousButton;
	
	LinearLayout dragLayout;
	
	//数据
	int subIndex;
	private String userId;
	private String assignmentId;
	private String classId;
	private Session userSession;
	private Assignment assignmentInfo;
	List<Question> questions;
	int currentIndex;//当前题目的下标
	private int questionCount;
	
	/**
	 * true collapses the info panel and false expands it.
	 */
	private void setInfoCollapsed(boolean collapse){
		if(collapse){
			questionInfoLayout.setVisibility(View.GONE);
			expandIcon.setImageResource(R.drawable.ic_separator_down);
		}else{
			questionInfoLayout.setVisibility(View.VISIBLE);
			expandIcon.setImageResource(R.drawable.ic_separator_up);
		}
	}

	/**
	 * Returns true only when the assignment exists and at least one question is found. Any
	 * exception, such as a null question list at size(), is caught and gives false. currentIndex
	 * defaults to 0 and is not range-checked here.
	 */
	private boolean loadData() {
		boolean valid = false;
		userSession = Session.getInstance();
		Intent intent = getIntent();
		assignmentId = intent.getStringExtra("assignmentId");
		classId = intent.getStringExtra("classId");
		currentIndex = intent.getIntExtra("currentIndex", 0);
		userId = userSession.getUserId();
		try {
			AssignmentRepository dataStore = MyApplication.getRepository();
			assignmentInfo = dataStore.getAssignment(assignmentId,userId, classId);
			questions = dataStore.getQuestions(assignmentId,userId);
			questionCount = questions.size();
			
			if (assignmentInfo != null && questions != null && questionCount != 0) {
				valid = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		return valid;
	}
	
	/**
	 * 渲染答题模式
	 */
	final void renderAnswerOptions(){
		Question question = questions.get(currentIndex);
		// optionsNum is the number of choices; labels come from character code 65 upward, so index
		// 0 is "A" and index 2 is "C".
		int num = Integer.parseInt(question.getOptionsNum());
		//题目类型
		String questionType = questions.get(currentIndex).getQuestionType();
		// Only types "1", "2" and "3" show an option row; every other type hides all three
		// layouts.
		if(!questionType.equals("1") && !questionType.equals("2") && !questionType.equals("3")){
			//非1s2m3g题型，隐藏选项布局
			objAnswerLayout.setVisibility(View.GONE);
			objMultAnswerLayout.setVisibility(View.GONE);
			objMultChoiceLayout.setVisibility(View.GONE);
		}else{
			String studentObjAnswer = questions.get(currentIndex).getStudentObjAnswer();
			if(questionType.equals("1")){
				//单选题
				objAnswerLayout.setVisibility(View.VISIBLE);
				objMultAnswerLayout.setVisibility(View.GONE);
				objMultChoiceLayout.setVisibility(View.GONE);
				
				objAnswerLayout.removeAllViews();
				RadioGroup radioGroup = new RadioGroup(this);
				radioGroup.setOrientation(RadioGroup.HORIZONTAL);
				
				RadioButton[] radioButtons = new RadioButton[num];
				
				for(int i = 0; i < num; i++){
					radioButtons[i] = new RadioButton(this);
					radioGroup.addView(radioButtons[i]);
				}
				
				for(int i = 0; i < num; i++){
					String choice = String.valueOf((char)(i + 65));
					// A single choice needs an exact match, so the answer "B" checks index 1.
					if(studentObjAnswer.equals(choice)){
						radioButtons[i].setChecked(true);
					}
					// Buttons are made unclickable because this screen only displays the answer.
					radioButtons[i].setClickable(false);
					radioButtons[i].setText(choice);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dipToPx(this, 60), LinearLayout.LayoutParams.WRAP_CONTENT);
					radioButtons[i].setLayoutParams(params);
				}
				objAnswerLayout.addView(radioGroup);
			}else if(questionType.equals("2")){
				//多选题
				objAnswerLayout.setVisibility(View.VISIBLE);
				objMultAnswerLayout.setVisibility(View.GONE);
				objMultChoiceLayout.setVisibility(View.GONE);
				
				objAnswerLayout.removeAllViews();
				// The checkboxes go straight into objAnswerLayout without a group, so several can
				// be checked at once.
				CheckBox[] checkBoxes = new CheckBox[num];

				for(int i = 0; i < num; i++){
					checkBoxes[i] = new CheckBox(this);
					objAnswerLayout.addView(checkBoxes[i]);
					String choice = String.valueOf((char)(i + 65));
					checkBoxes[i].setText(choice);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dipToPx(this, 60), LinearLayout.LayoutParams.WRAP_CONTENT);
					checkBoxes[i].setLayoutParams(params);
					// A contains test checks every letter present, so "AC" checks both A and C.
					if(studentObjAnswer.contains(choice)){
						checkBoxes[i].setChecked(true);
					}
					checkBoxes[i].setClickable(false);
				}
			}else if(questionType.equals("3")){
				//填空题
				objAnswerLayout.setVisibility(View.GONE);
				objMultAnswerLayout.setVisibility(View.VISIBLE);
				objMultChoiceLayout.setVisibility(View.VISIBLE);
				objMultChoiceLayout.removeAllViews();
				subNumView.setText((subIndex + 1) + ". "); 
				// blankCount is the length of the trimmed description; the answer string holds one
				// character per blank.
				int blankCount = question.getDescription().trim().length();
				
				RadioGroup radioGroup = new RadioGroup(this);
				radioGroup.setOrientation(RadioGroup.HORIZONTAL);
				
				RadioButton[] radioButtons = new RadioButton[num];
				
				for(int i = 0; i < num; i++){
					radioButtons[i] = new RadioButton(this);
					radioGroup.addView(radioButtons[i]);
				}
				
				for(int i = 0; i < num; i++){
					String choice = String.valueOf((char)(i + 65));
					//初始化
					if(studentObjAnswer == null || studentObjAnswer == "" || studentObjAnswer == "0" || studentObjAnswer.length() < blankCount){
						studentObjAnswer = "";
						for(int j=0; j < blankCount; j++){
							studentObjAnswer += "?";
						}
						question.setStudentObjAnswer(studentObjAnswer);
					}
					Log.i(LOG_TAG, "studentObjAnswer: " + studentObjAnswer);
					// An answer made only of "?" marks leaves every button unchecked.
					if(!studentObjAnswer.replace("?", "").equals("")){
						try {
							// The character at subIndex is compared with each label, so "?B?" at
							// subIndex 1 checks B. An index past the end throws, and the exception
							// is caught and printed.
							if(studentObjAnswer.substring(subIndex, subIndex + 1).equals(choice)){
								radioButtons[i].setChecked(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					radioButtons[i].setClickable(false);
					radioButtons[i].setText(choice);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dipToPx(this, 60), LinearLayout.LayoutParams.WRAP_CONTENT);
					radioButtons[i].setLayoutParams(params);
				}
				objMultChoiceLayout.addView(radioGroup);
			}
		}
	}

	public void doBtnAction(View view) {
		switch (view.getId()) {
		case R.id.iv_aqd_expand:
			// Toggles the info panel based on its current visibility.
			if(questionInfoLayout.getVisibility() == View.GONE){
				setInfoCollapsed(false);
			}else{
				setInfoCollapsed(true);
			}
			break;
		default:
			break;
		}
	}
	

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishing before setContentView means none of the view fields are set on this path.
		if (!loadData()) {
			finish();
		} else {
			setContentView(R.layout.activity_question_detail);
			//选项内相关控制
			objAnswerLayout = (LinearLayout)findViewById(R.id.ln_aqd_objAnswer);
			objMultAnswerLayout = (LinearLayout)findViewById(R.id.ln_aqd_objMultAnswer);
			objMultChoiceLayout = (LinearLayout)findViewById(R.id.ln_aqd_objMultChoice);
			nextButton = (Button) findViewById(R.id.ib_aqd_nextSub);
			previousButton = (Button) findViewById(R.id.ib_aqd_preSub);
			subNumView = (TextView) findViewById(R.id.tv_aqd_subNum);
			nextButton.setOnClickListener(new NextQuestionClickListener(this));
			previousButton.setOnClickListener(new PrevQuestionClickListener(this));
			scoreInfoView = (TextView) findViewById(R.id.tv_aqd_scoreInfo);
			expandIcon = (ImageView)findViewById(R.id.iv_aqd_expand);
			numInfoView = (TextView) findViewById(R.id.tv_aqd_numInfo);
			questionInfoLayout = (LinearLayout) findViewById(R.id.ln_aqd_questionInfo);
			//绘制涂鸦区
			paintLayout = (LinearLayout) findViewById(R.id.paintLayout);
			paintView = new PaintView(this);
			// The paint view size comes from the screenSize and scaledScreenSize fields in
			// MyApplication.
			paintView.setLayoutParams(new LinearLayout.LayoutParams(MyApplication.screenSize, MyApplication.scaledScreenSize)); 
			paintView.setStrokeWidth(3);
			paintView.setStrokeColor(Color.BLACK);
			paintView.setTool(PaintTool.CURVE);
			// Read-only mode lets the view show the stored handwriting without accepting new
			// strokes.
			paintView.setReadOnly(true);
			paintLayout.addView(paintView);
			//题目
			questionWebView = (WebView) findViewById(R.id.wv_aqd_question);
			paintScrollView = (ScrollView) findViewById(R.id.sv_aqd_paint);
			InterceptCallbackListener listener = new InterceptCallbackListener(this);
			paintView.setMultiTouchListener(listener);
			dragLayout = (LinearLayout) findViewById(R.id.ll_aqd_drag);
			
			dragLayout.setOnTouchListener(new DragLayoutTouchListener(this));
			

			Question question = questions.get(this.currentIndex);
			String scoreInfo = "";
			// An English locale gets the English score line, and any other locale gets the Chinese
			// template.
			if (Locale.ENGLISH.getLanguage().equals(getResources().getConfiguration().locale.getLanguage())) {
				scoreInfo ="Points:" + question.getScore() + "   (Total:" + assignmentInfo.getScore() + ")";
			} else {
				scoreInfo = "本卷总分" + assignmentInfo.getScore() + "分，本题" + question.getScore() + "分。";
			}
			scoreInfoView.setText(scoreInfo);
			// Shown 1-based, so currentIndex 0 of 5 questions reads "1/5".
			numInfoView.setText(currentIndex + 1 + "/" + questionCount);
			// Loads <originalFilePath>/<assignmentId>/<questionId>/<questionId>.html as a file
			// URL.
			String fileUrl = "file:///" + CommonUtils.getOriginalFilePath(userSession.getUserId(), assignmentId) + File.separator + assignmentId + File.separator + question.getQuestionId() + File.separator + question.getQuestionId() + ".html";
			questionWebView.loadUrl(fileUrl);
			//涂鸦
			String doodlePath = CommonUtils.getAnswerFilePath(userSession.getUserId(), assignmentId) + File.separator + assignmentId + File.separator + questions.get(currentIndex).getQuestionId() + "_a.kdl";
			File doodleFile = new File(doodlePath);//涂鸦文件
			if(doodleFile.exists()){
				Log.d(LOG_TAG,"file exists");
				Bitmap doodleBitmap = BitmapFactory.decodeFile(doodlePath);
				if (doodleBitmap != null){
					Log.d(LOG_TAG,"bitmap is not null");
					paintView.setBackground(doodleBitmap);
				}else {
					Log.d(LOG_TAG,"bitmap is null");
					paintView.setBackground((Bitmap) null);
					try {
						Thread.sleep(1000);
						doodleBitmap = BitmapFactory.decodeFile(doodlePath);
						paintView.setBackground(doodleBitmap);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}else{
				Log.d(LOG_TAG,"file not exists");
				paintView.setBackground((Bitmap) null);
			}
			// Starts the paint area scrolled to the top.
			paintScrollView.setScrollY(0);	
			
			renderAnswerOptions();//渲染
			
		}
	}
		
	@SuppressWarnings("unchecked")
	@Override
	protected void onDestroy() {
		// The null check covers the path where loadData failed and no paint view was created.
		super.onDestroy();
		if(paintView != null)
			paintView.release();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		CommonUtils.setAppLanguage(this);
	}
	
	/**
	 * Returning false means the activity itself handles no touch events.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		 return false;  
     } 

}
