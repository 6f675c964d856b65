/*
 * Main screen listing the selected class's assignments, filtered by subject, status and a 30-day
 * date window held in statusType, subjectId, rangeStart and rangeEnd. refreshAssignments is called
 * from onResume, class switching, the calendar listener and a once-a-minute Timer. It either
 * filters the local repository when the session is offline or starts AssignmentLoader on a worker
 * thread. Both paths fill the shared assignments list under its monitor and send message 10, so
 * HomeHandler hands the list to the adapter on the main thread.
 */
package com.mirodor.fh.assignment.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.Session;
import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.common.MyApplication;
import com.mirodor.fh.assignment.model.Assignment;
import com.mirodor.fh.assignment.model.SchoolClass;
import com.mirodor.fh.assignment.model.Subject;
import com.mirodor.fh.assignment.ui.adapter.AssignmentAdapter;
import com.mirodor.fh.assignment.ui.adapter.ClassChoiceAdapter;
import com.mirodor.fh.assignment.ui.login.LoginActivity;
import com.mirodor.fh.assignment.ui.settings.SettingsPrefActivity;
import com.mirodor.fh.assignment.ui.widget.CustomDialogBuilder;
import com.mirodor.fh.assignment.ui.widget.MyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

public class HomeActivity extends Activity {

    final static String TAG = "ASM-" + HomeActivity.class.getSimpleName();
    /**
     * Filter codes sent to the server and the repository. onCreate sets both to "0", and
     * AssignmentLoader adds local handling for status "2" and "3".
     */
    String statusType;
    String subjectId;

    private Timer timer;
    /**
     * The calendar date in epoch milliseconds. CalendarDateListener compares a new pick against it
     * to skip reloading the same day.
     */
    long selectedDate;

    TextView nameText;
    TextView startTimeText;
    TextView finishTimeText;
    TextView limitTimeText;
    Dialog assignmentInfoDialog;
    Dialog classChoiceDialog;
    PopupWindow calendarPopup;
    PopupWindow statusPopup;
    PopupWindow subjectPopup;
    TextView userNameText;
    Button classChoiceButton;
    /**
     * Inclusive millisecond bounds of the date filter. rangeEnd is one day after selectedDate and
     * rangeStart is 30 days before rangeEnd.
     */
    long rangeStart, rangeEnd;
    MyListView assignmentList;
    AssignmentAdapter assignmentAdapter;
    /**
     * Shared by the main thread, loader threads and the timer thread. AssignmentLoader,
     * refreshAssignments and HomeHandler all lock this list object, so replacing it after onCreate
     * would split that locking.
     */
    List<Assignment> assignments;
    /**
     * Built during activity construction on the main thread, so messages sent from loader or timer
     * threads are handled there.
     */
    Handler handler = new HomeHandler(this);

    /**
     * Builds the assignment list, the class-choice and assignment-info dialogs, and the subject,
     * status and calendar popups, then sets the first date window. It needs assignments to exist
     * already, because the adapter is given that list.
     */
    private void initViews() {
        assignmentList = (MyListView) findViewById(R.id.lv_ah_assignment);
        assignmentAdapter = new AssignmentAdapter(this, assignments, handler);
        assignmentList.bindAdapter(assignmentAdapter);
        assignmentList.setOnRefreshListener(new HomeRefreshListener(this));
        assignmentList.setOnItemClickListener(new TagDetailClickListener(this));
        // 班级选择框
        View classChoiceView = LayoutInflater.from(this).inflate(R.layout.view_dialog_class_choice, null);
        ListView choiceClassList = classChoiceView.findViewById(R.id.lv_vdcc_class);
        choiceClassList.setAdapter(new ClassChoiceAdapter(this));
        choiceClassList.setOnItemClickListener(new ListItemClickListener(this));
        classChoiceDialog = new Dialog(this, R.style.dialog);
        classChoiceDialog.setContentView(classChoiceView);
        Window window = classChoiceDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = CommonUtils.dipToPx(this, 400);
        params.height = (int) this.getResources().getDimension(R.dimen.home_dialog_height);

        // 任务详情框设置
        View assignmentInfoView = LayoutInflater.from(this).inflate(R.layout.view_dialog_assignment_info, null);
        limitTimeText = assignmentInfoView.findViewById(R.id.tv_vdai_limitTime);
        startTimeText = assignmentInfoView.findViewById(R.id.tv_vdai_startTime);
        finishTimeText = assignmentInfoView.findViewById(R.id.tv_vdai_finishTime);
        nameText = assignmentInfoView.findViewById(R.id.tv_vdai_name);
        assignmentInfoDialog = new Dialog(this, R.style.dialog);
        assignmentInfoDialog.setContentView(assignmentInfoView);
        Window window2 = assignmentInfoDialog.getWindow();
        WindowManager.LayoutParams params2 = window2.getAttributes();
        params2.width = CommonUtils.dipToPx(this, 450);
        params2.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 科目设置
        View category = LayoutInflater.from(this).inflate(R.layout.view_popup_list, null);
        TextView subjectLabel = findViewById(R.id.tv_ah_subject);
        ListView categoryList = category.findViewById(R.id.lv_vpl_itemList);
        // The first row is the "all subjects" label, followed by each distinct subject name once.
        // Row positions are therefore offset by one from the session's subject list, and repeated
        // names collapse; CategoryPickerListener receives both lists.
        List<String> categories = new ArrayList<>();
        categories.add(getString(R.string.all_subject));
        List<Subject> subjects = Session.getInstance().getSubjects();
        // If the session has no subject list, only the "all" row is offered.
        if (subjects != null) {
            for (Subject s : subjects) {
                if (!categories.contains(s.getSubjectName()))
                    categories.add(s.getSubjectName());
            }
        }
        categoryList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, categories));
        categoryList.setOnItemClickListener(new CategoryPickerListener(this, categories, subjectLabel, subjects));
        subjectPopup = new PopupWindow(category, CommonUtils.dipToPx(this, 120), WindowManager.LayoutParams.WRAP_CONTENT, true);
        subjectPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_white_edging2));

        // 状态设置
        View sort_order = LayoutInflater.from(this).inflate(R.layout.view_popup_list, null);
        // SortOrderPickerListener receives these four labels in this order, so reordering them
        // changes which row stands for which status.
        List<String> sort_orders = new ArrayList<>();
        sort_orders.add(getString(R.string.all_status));
        sort_orders.add(getString(R.string.status_new_task));
        sort_orders.add(getString(R.string.processing));
        sort_orders.add(getString(R.string.has_finished));
        TextView status = findViewById(R.id.tv_ah_status);
        ListView sortOrderList = sort_order.findViewById(R.id.lv_vpl_itemList);
        sortOrderList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, sort_orders));
        sortOrderList.setOnItemClickListener(new SortOrderPickerListener(this, status, sort_orders));
        statusPopup = new PopupWindow(sort_order, CommonUtils.dipToPx(this, 120), WindowManager.LayoutParams.WRAP_CONTENT, true);
        statusPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_white_edging2));
        View dataPick = LayoutInflater.from(this).inflate(R.layout.view_popup_date_pick, null);
        CalendarView calendar = dataPick.findViewById(R.id.cv_vpdp_datePick);
        selectedDate = calendar.getDate();
        rangeEnd = selectedDate + 24 * 60 * 60 * 1000;
        // 24 * 60 * 60 * 1000 is 86,400,000 and fits in an int, but the 30-day span of
        // 2,592,000,000 exceeds Integer.MAX_VALUE, hence the 24L. For a picked time t the window
        // is t minus 29 days through t plus 1 day.
        rangeStart = rangeEnd - 24L * 60 * 60 * 1000 * 30;
        calendar.setOnDateChangeListener(new CalendarDateListener(this));
        calendarPopup = new PopupWindow(dataPick, (int) getResources().getDimension(R.dimen.home_date_pick_width), (int) getResources().getDimension(R.dimen.home_date_pick_height), true);
        calendarPopup.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_blue_edging));
    }

    // 切换当前班级
    final void switchClass(SchoolClass schoolClass) {
        if (schoolClass.getClassId() == Session.getInstance().getSelected().getClassId()) {
            classChoiceDialog.dismiss();
        } else if (!schoolClass.getClassRole().equals("0")) {
            Toast.makeText(this, getString(R.string.role_error_info), Toast.LENGTH_SHORT).show();
        } else {
            // The previous class's default flag is cleared and persisted before the new class is
            // selected and persisted as default.
            SchoolClass previous = Session.getInstance().getSelected();
            previous.setDefault(false);
            MyApplication.getRepository().updateCurrentClass(previous.isDefault(), previous.getUserId(),
                    previous.getClassId());
            Session.getInstance().setSelected(schoolClass);
            schoolClass.setDefault(true);
            MyApplication.getRepository().updateCurrentClass(schoolClass.isDefault(), schoolClass.getUserId(),
                    schoolClass.getClassId());
            // Message 9 relabels the class button on the main thread. refreshAssignments runs
            // after the session already points at the new class, because both load paths read the
            // class id from the session.
            Message message = new Message();
            message.what = 9;
            handler.sendMessage(message);
            refreshAssignments();
            classChoiceDialog.dismiss();
        }
    }

    // 刷新任务信息
    final void refreshAssignments() {
        // Called from both the main thread and the timer thread. In offline mode the lock covers
        // the whole rebuild; online, it covers only starting the loader thread.
        synchronized (assignments) {
            if (Session.getInstance().isOffline()) {
                List<Assignment> storedAssignments = MyApplication
                        .getRepository()
                        .queryAssignments(Session.getInstance().getUserId(),
                                Session.getInstance().getSelected().getClassId(),
                                subjectId, statusType);
                assignments.clear();
                for (Assignment as : storedAssignments) {
                    // Seconds become milliseconds by appending "000", e.g. "1700000000" becomes
                    // 1700000000000, and the item is kept only within the inclusive window.
                    long timeStamp = Long.parseLong(as.getAssignTime() + "000");
                    if (timeStamp >= rangeStart && timeStamp <= rangeEnd)
                        assignments.add(as);
                }
                Collections.sort(assignments);
                // Sent as a message because this may be running on the timer thread, while the
                // adapter must be updated on the main thread.
                Message message = new Message();
                message.what = 10;
                handler.sendMessage(message);
            } else {
                // Each call starts its own loader thread. If calls overlap, the loader that
                // finishes last decides the list contents.
                new Thread(new AssignmentLoader(this)).start();
            }
        }
    }

    /**
     * Shared click handler for the header controls, chosen by view id. Ids not listed here do
     * nothing.
     */
    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.btn_ah_classChoice:
                classChoiceDialog.show();
                break;
            case R.id.ln_ah_subject:
                subjectPopup.showAsDropDown(view);
                break;
            case R.id.ln_ah_status:
                statusPopup.showAsDropDown(view);
                break;
            case R.id.btn_ah_calendar:
                // Shifts the calendar popup 250dp left and 3dp up from the anchor's lower-left
                // corner.
                calendarPopup.showAsDropDown(view, -CommonUtils.dipToPx(this, 250), -CommonUtils.dipToPx(this, 3));
                break;
            case R.id.ln_ah_settings:
                if (!CommonUtils.isRepeatedTapShort()) {
                    Intent intent = new Intent(this, SettingsPrefActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ln_ah_logout: {
                if (!CommonUtils.isRepeatedTapShort()) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = preferences.edit();
                    // Logout overwrites the saved "defaultPassword" preference and writes it
                    // synchronously with commit before opening LoginActivity. It then finishes
                    // this screen, so Back cannot return to it.
                    editor.putString("defaultPassword", "");
                    editor.commit();
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list and both filter codes must exist before initViews, since the adapter takes this
        // list and both load paths read the codes.
        assignments = new ArrayList<>();
        subjectId = "0";
        statusType = "0";
        setContentView(R.layout.activity_home);
        userNameText = findViewById(R.id.tv_ah_userName);
        classChoiceButton = findViewById(R.id.btn_ah_classChoice);
        initViews();
        timer = new Timer();
        // The first run is immediate, then every 60,000 ms on the Timer's own thread. Together
        // with onResume, this means the list is loaded twice at startup.
        timer.schedule(new RefreshTask(this), 0, 1000 * 60);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops future RefreshTask runs so the finished activity is not refreshed again
        // from the timer thread.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and shows the exit prompt instead of closing the screen. Other
        // keys get the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            CustomDialogBuilder builder = new CustomDialogBuilder(this);
            builder.setTitle(getString(R.string.prompt));
            builder.setMessage(getString(R.string.assignment_exit_info));
            builder.setPositiveButton(getString(R.string.confirm), new ExitConfirmListener(this));
            builder.setNegativeButton(getString(R.string.cancel2), new ExitCancelListener(this));
            builder.create().show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the user name, class label and list are
        // re-read from the session after visits to other screens.
        CommonUtils.setAppLanguage(this);
        userNameText.setText(Session.getInstance().getUserName());
        classChoiceButton.setText(Session.getInstance().getSelected().getClassName());
        refreshAssignments();
    }

}
