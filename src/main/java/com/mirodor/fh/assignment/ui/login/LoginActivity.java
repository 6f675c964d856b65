/*
 * Shows the login screen and runs its two login paths. Online login starts a LoginRunnable on a
 * background thread, which calls authenticate and then fetchUserClasses to post forms to the
 * server and parse the class and subject lists into the session's shared lists; results reach the
 * main thread as numeric codes sent to MessageHandler. Offline login compares the typed password
 * with the account stored in the local repository and loads that user's saved classes and
 * subjects. Both paths end on the home screen when a default class is known, otherwise on the
 * class list handled by ClassItemClickListener. The last account and password live in default
 * shared preferences, and when both are present onCreate starts an online login at once.
 */
package com.mirodor.fh.assignment.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.Session;
import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.common.MyApplication;
import com.mirodor.fh.assignment.db.AssignmentRepository;
import com.mirodor.fh.assignment.model.SchoolClass;
import com.mirodor.fh.assignment.model.Subject;
import com.mirodor.fh.assignment.model.UserAccount;
import com.mirodor.fh.assignment.ui.HomeActivity;
import com.mirodor.fh.assignment.ui.adapter.ClassChoiceAdapter;
import com.mirodor.fh.assignment.ui.webview.WebViewActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    /**
     * Repository from MyApplication that holds the stored accounts, classes and subject texts used
     * by both login paths.
     */
    AssignmentRepository localStore;
    /**
     * Created while the activity is constructed on the main thread, so messages the login thread
     * sends are handled on the main thread, where views may be touched.
     */
    Handler handler = new MessageHandler(LoginActivity.this);

    Session session;
    /**
     * These are the session's own list objects, assigned in onCreate. The parse and load code
     * clears and refills them in place, so the session sees the results without any reassignment.
     */
    List classList;
    List schemaList;

    /**
     * Copied from the input fields on each login attempt; authenticate reads them later on the
     * background thread.
     */
    String account;
    String password;
    /**
     * Written only by selectDefaultClass; null means no stored class for this user is flagged
     * default.
     */
    String selectedClassId;
    private EditText accountInput;
    private EditText passwordInput;
    private Button languageButton;
    private Button onlineLoginButton;
    private Button offlineLoginButton;
    private LinearLayout onlineLayout;
    /**
     * Created in onCreate, and recreated by MessageHandler if it is null; closed through
     * dismissProgressDialog.
     */
    ProgressDialog progressDialog;
    private TextView classChoiceText;
    ClassChoiceAdapter classAdapter;
    private LinearLayout offlineLayout;

    static final String TAG = "ASM-" + LoginActivity.class.getSimpleName();

    /**
     * Not cancelable, so the user cannot close the spinner while a login thread is still running;
     * it goes away only when a handler code or onDestroy dismisses it.
     */
    final void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(getString(R.string.logining_info));
        progressDialog.setCancelable(false);
    }

    /**
     * Stored under "defaultPassword", which onCreate reads back to fill the password field and to
     * decide whether to log in automatically; commit writes it synchronously.
     */
    private void saveDefaultPassword(String password) {
        Context context = getApplicationContext();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("defaultPassword", password);
        editor.commit();
    }

    /**
     * Switches between the online form, which includes the language button, and the class-choice
     * layout, so exactly one of the two layouts is visible.
     */
    void setLoginMode(boolean isOnline) {
        if (isOnline) {
            offlineLayout.setVisibility(View.GONE);
            onlineLayout.setVisibility(View.VISIBLE);
            languageButton.setVisibility(View.VISIBLE);
        } else {
            onlineLayout.setVisibility(View.GONE);
            languageButton.setVisibility(View.GONE);
            offlineLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reapplies every localized string, because views keep the text they were given before the
     * locale changed. It dereferences progressDialog, which onCreate has already created by the
     * time onResume or a language tap calls this.
     */
    private void refreshTexts() {
        languageButton.setText(getString(R.string.language_change));
        onlineLoginButton.setText(getString(R.string.online_login));
        offlineLoginButton.setText(getString(R.string.offline_login));
        accountInput.setHint(getString(R.string.account));
        passwordInput.setHint(getString(R.string.password));
        classChoiceText.setText(getString(R.string.class_choice));
        progressDialog.setMessage(getString(R.string.logining_info));
    }


    /**
     * Reads the "userClassList" array and replaces the contents of classList, stamping each class
     * with the session's user id. A missing key throws JSONException after the list was cleared,
     * so the list may then hold only the entries parsed so far.
     */
    final void parseClassList(String resultString) throws JSONException {
        JSONObject resultJson = new JSONObject(resultString);
        JSONArray jsonArray = resultJson.getJSONArray("userClassList");
        classList.clear();
        int classCount = jsonArray.length();
        for (int i = 0; i < classCount; i++) {
            JSONObject jsonClassInfo = jsonArray.getJSONObject(i);
            SchoolClass classInfo = new SchoolClass();
            classInfo.setUserId(session.getUserId());
            classInfo.setClassId(jsonClassInfo.getString("classId"));
            classInfo.setClassName(jsonClassInfo.getString("className"));
            classInfo.setClassRole(jsonClassInfo.getString("classRole"));
            classInfo.setEntranceYear(jsonClassInfo.getString("entranceYear"));
            classInfo.setSchoolId(jsonClassInfo.getString("schoolId"));
            classInfo.setSchoolName(jsonClassInfo.getString("schoolName"));
            classList.add(classInfo);
        }
    }

    /**
     * Taps that CommonUtils.isRepeatedTapAlt flags as repeated are dropped. An empty account or
     * password shows a toast; otherwise each attempt starts a new login thread.
     */
    private void attemptLogin() {
        if (CommonUtils.isRepeatedTapAlt())
            return;

        account = accountInput.getText().toString();
        password = passwordInput.getText().toString();
        if (account == null || account.equals("") || password == null || password.equals(""))
            Toast.makeText(this, getString(R.string.account_or_password_is_null),
                    Toast.LENGTH_SHORT).show();
        else
            new Thread(new LoginRunnable(this)).start();

    }

    /**
     * Same pattern as parseClassList, reading the "schemaTextList" array into Subject objects and
     * replacing the contents of schemaList.
     */
    final void parseSchemaList(String resultString) throws JSONException {
        JSONObject resultJson = new JSONObject(resultString);
        JSONArray jsonArray = resultJson.getJSONArray("schemaTextList");
        schemaList.clear();
        int schemaCount = jsonArray.length();
        for (int i = 0; i < schemaCount; i++) {
            JSONObject jsonSchemaInfo = jsonArray.getJSONObject(i);
            Subject schemaInfo = new Subject();
            schemaInfo.setCategory(jsonSchemaInfo.getString("category"));
            schemaInfo.setSchemaId(jsonSchemaInfo.getString("schemaId"));
            schemaInfo.setSubjectId(jsonSchemaInfo.getString("subjectId"));
            schemaInfo.setSubjectName(jsonSchemaInfo.getString("subjectName"));
            schemaInfo.setTerm(jsonSchemaInfo.getString("term"));
            schemaInfo.setTextId(jsonSchemaInfo.getString("textId"));
            schemaInfo.setUserId(session.getUserId());
            schemaList.add(schemaInfo);
        }
    }

    /**
     * The null and isShowing checks let every handler case and onDestroy call this even if the
     * dialog was never created or shown.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Runs on the login thread and returns true only when the server answers resultCode 1; in that
     * case the token, user id and name go into the session, and the account and password go into
     * preferences and the local store. A null response posts code 3, code 0 posts code 2 with the
     * server's "msg", and any other code returns false without posting a message.
     */
    boolean authenticate() throws JSONException {
        String authPath = CommonUtils.getServerUrl(this) + "/cloudmate/mobile/StudentLogin.action?login=";

        Map params = new HashMap();
        params.put("account", account);
        params.put("pwd", password);

        // The device id fields are sent only when ANDROID_ID is available; otherwise the form
        // carries just account and password.
        String hardwareId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (hardwareId != null) {
            params.put("type", "3");
            params.put("androidId", hardwareId);
        }

        String resultString = CommonUtils.postForm(authPath, params, 10000, 10000);

        // A null response from postForm is treated as a connection failure.
        if (resultString == null)
            // connection error
            handler.sendEmptyMessage(3);
        else {
            JSONObject jsonObject = new JSONObject(resultString);
            int resultCode = jsonObject.getInt("resultCode");
            if (resultCode == 1) {
                String tokenId = jsonObject.getString("tokenId");
                String userId = jsonObject.getString("userId");
                String userName = jsonObject.getString("userName");

                // Session is a singleton; the token stored here is the one fetchUserClasses sends
                // next.
                Session currentSession = Session.getInstance();
                currentSession.setUserId(userId);
                currentSession.setUserName(userName);
                currentSession.setToken(tokenId);


                // Remembered so the account field is filled in, and an automatic login can start,
                // on the next launch.
                String defaultAccount = account;

                Context context = getApplicationContext();

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("defaultAccount", defaultAccount);
                editor.commit();

                saveDefaultPassword(password);

                UserAccount loginInfo = new UserAccount();
                loginInfo.setUserId(userId);
                loginInfo.setAccount(account);
                loginInfo.setPassword(password);
                loginInfo.setUserName(userName);

                // Inserts the account if it is not stored yet, otherwise updates the existing row;
                // the password kept here is what offline login later compares against.
                UserAccount localInfo = localStore.getLoginInfo(loginInfo.getAccount());
                if (localInfo != null)
                    localStore.updateLoginInfo(loginInfo.toContentValues(), account);
                else
                    localStore.insertLoginInfo(loginInfo.toContentValues());

                Log.d(TAG, "login success");
                Log.d(TAG, userId + "|" + userName);
                return true;
            } else if (resultCode == 0) {
                String errorInfo = jsonObject.getString("msg");
                Message msg = new Message();
                // show error info
                msg.what = 2;
                Bundle bundle = new Bundle();
                bundle.putString("info", errorInfo);
                msg.setData(bundle);
                handler.sendMessage(msg);
                return false;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Sends the session token, and on resultCode 1 parses both the subject list and the class list
     * from the same response. Null and resultCode 0 responses are reported through codes 3 and 2,
     * as in authenticate.
     */
    boolean fetchUserClasses() throws JSONException {
        String getClassListPath = CommonUtils.getServerUrl(this) + "/cloudmate/mobile/StudentGetUserClass.action?getUserClass=";
        String token = Session.getInstance().getToken();
        Map nameValuePairs = new HashMap();
        nameValuePairs.put("tokenId", token);
        String resultString = CommonUtils.postForm(getClassListPath, nameValuePairs, 10000, 10000);
        if (resultString == null)
            // connection error
            handler.sendEmptyMessage(3);
        else {
            Log.d(TAG, resultString);
            JSONObject jsonObject = new JSONObject(resultString);
            int resultCode = jsonObject.getInt("resultCode");
            if (resultCode == 1) {
                parseSchemaList(resultString);
                parseClassList(resultString);
                return true;
            } else if (resultCode == 0) {
                String errorInfo = jsonObject.getString("msg");
                Message msg = new Message();
                // show error info
                msg.what = 2;
                Bundle bundle = new Bundle();
                bundle.putString("info", errorInfo);
                msg.setData(bundle);
                handler.sendMessage(msg);
                return false;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Finds the first stored class of this user that is flagged default, then marks the fetched
     * class with the same id as default and selects it in the session. Example: stored classes A
     * and B with B default, fetched B and C, so the fetched B is flagged and selected. If B is no
     * longer fetched, the session selection is left untouched. This must run before
     * saveUserClasses, which replaces the stored rows.
     */
    void selectDefaultClass() {
        selectedClassId = null;
        List userClassList = localStore.getUserClasses(session.getUserId());

        Iterator iterator = userClassList.iterator();

        while (iterator.hasNext()) {
            SchoolClass schoolClassInfo = (SchoolClass) iterator.next();
            if (schoolClassInfo.isDefault()) {
                selectedClassId = schoolClassInfo.getClassId();
                break;
            }
        }

        if (selectedClassId != null) {
            iterator = classList.iterator();
            while (iterator.hasNext()) {
                SchoolClass classInfo = (SchoolClass) iterator.next();
                if (classInfo.getClassId().equals(selectedClassId)) {
                    classInfo.setDefault(true);
                    session.setSelected(classInfo);
                    break;
                }
            }
        }

    }

    /**
     * Replaces all of this user's stored classes with the current classList, so classes no longer
     * returned by the server are removed.
     */
    void saveUserClasses() {
        localStore.deleteUserClasses(session.getUserId());
        localStore.insertUserClasses(classList);
    }

    /**
     * Replaces all of this user's stored subject texts with the current schemaList.
     */
    void saveSchemaTexts() {
        localStore.deleteSchemaTexts(session.getUserId());
        localStore.insertSchemaTexts(schemaList);
    }


    /**
     * Routes button clicks by view id; ids not listed are ignored.
     */
    public void doBtnAction(View view) {
        switch (view.getId()) {
            // Offline login needs no network and checks only the locally stored account.
            case R.id.btn_al_offlineLogin:

                if (CommonUtils.isRepeatedTapAlt())
                    return;

                account = accountInput.getText().toString();
                password = passwordInput.getText().toString();

                if (account == null || account.equals("") || password == null || password.equals(""))
                    Toast.makeText(this, getString(R.string.account_or_password_is_null),
                            Toast.LENGTH_SHORT).show();
                else {
                    UserAccount loginInfo = MyApplication.getRepository().getLoginInfo(account);
                    if (loginInfo != null) {
                        String localPassword = loginInfo.getPassword();
                        if (localPassword.equals(password)) {
                            // Both lists are cleared first so the session holds only this user's
                            // stored data, not data left from an earlier login.
                            classList.clear();
                            schemaList.clear();

                            session.setUserId(loginInfo.getUserId());
                            session.setUserName(loginInfo.getUserName());

                            schemaList.addAll(localStore.getSchemaTexts(session.getUserId()));
                            classList.addAll(localStore.getUserClasses(session.getUserId()));
                            // An account with no stored classes cannot log in offline.
                            if (classList == null || classList.size() == 0)
                                Toast.makeText(this, getString(R.string.local_class_list_null),
                                        Toast.LENGTH_SHORT).show();
                            else {
                                saveDefaultPassword(password);
                                // The offline state is kept both in the session and in preferences
                                // under "is_online".
                                session.setOffline(true);

                                Context context = getApplicationContext();

                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putBoolean("is_online", false);
                                editor.commit();

                                Log.d(TAG, "start HomeActivity");
                                // A stored class flagged default opens the home screen at once;
                                // without one, the class-choice layout is shown instead.
                                Iterator iterator = classList.iterator();
                                while (iterator.hasNext()) {
                                    SchoolClass classItem = (SchoolClass) iterator.next();
                                    if (classItem.isDefault()) {
                                        session.setSelected(classItem);
                                        Intent intent = new Intent(this, HomeActivity.class);
                                        startActivity(intent);
                                        finish();
                                        return;
                                    }
                                }
                                setLoginMode(false);
                            }
                        } else {
                            Toast.makeText(this, getString(R.string.password_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // An unknown account is reported through the handler with code 2, the same
                        // code used for server error messages.
                        Bundle bundle = new Bundle();
                        bundle.putString("info", getString(R.string.account_not_exists));
                        Message msg = new Message();
                        msg.setData(bundle);
                        // show error info
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }

                break;
            case R.id.btn_al_login:
                attemptLogin();
                break;
            // Opens the web view at the server base URL.
            case R.id.btn_al_open_webveiw:
                Intent intent = new Intent();
                intent.setClass(this, WebViewActivity.class);
                String url = CommonUtils.getServerUrl(this);

                intent.putExtra("url", url);
                startActivity(intent);
                break;
            // Toggles the language: an English locale becomes Locale.CHINA with 1 stored under
            // "language", and any other locale becomes English with 2. For example, a German
            // locale switches to English.
            case R.id.btn_al_language:
                Configuration config = getResources().getConfiguration();

                Context context = getApplicationContext();

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (Locale.ENGLISH.getLanguage().equals(config.locale.getLanguage())) {
                    config.locale = Locale.CHINA;
                    editor.putInt("language", 1);
                } else {
                    config.locale = Locale.ENGLISH;
                    editor.putInt("language", 2);
                }
                editor.commit();

                // Applies the new locale to the resources; refreshTexts then rewrites the text of
                // views that were already created.
                getBaseContext().getResources().updateConfiguration(config, null);
                refreshTexts();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.setAppLanguage(this);

        localStore = MyApplication.getRepository();

        session = Session.getInstance();

        // The screen works on the session's own lists, so data parsed or loaded here is visible
        // through the session.
        classList = session.getClasses();
        schemaList = session.getSubjects();

        setContentView(R.layout.activity_login);
        onlineLayout = ((LinearLayout) findViewById(R.id.ln_al_login));
        accountInput = ((EditText) findViewById(R.id.et_al_account));
        passwordInput = ((EditText) findViewById(R.id.et_al_password));
        languageButton = ((Button) findViewById(R.id.btn_al_language));
        onlineLoginButton = ((Button) findViewById(R.id.btn_al_login));
        offlineLoginButton = ((Button) findViewById(R.id.btn_al_offlineLogin));
        classChoiceText = ((TextView) findViewById(R.id.tv_al_chooseClass));

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String defaultAccount = sharedPreferences.getString("defaultAccount", "");
        String defaultPassword = sharedPreferences.getString("defaultPassword", "");

        if (defaultAccount != null && !defaultAccount.equals(""))
            accountInput.setText(defaultAccount);

        if (defaultPassword != null && !defaultPassword.equals(""))
            passwordInput.setText(defaultPassword);

        offlineLayout = ((LinearLayout) findViewById(R.id.ln_al_class));
        ListView lv_al_class = (ListView) findViewById(R.id.lv_al_class);
        classAdapter = new ClassChoiceAdapter(this);
        lv_al_class.setAdapter(classAdapter);
        lv_al_class.setOnItemClickListener(new ClassItemClickListener(this));
        setLoginMode(true);


        // The dialog is created before any automatic login, and it must exist before onResume
        // calls refreshTexts.
        initProgressDialog();
        // An automatic online login starts only when both a saved account and a saved password
        // exist.
        if (defaultAccount != null && !defaultAccount.equals("") && defaultPassword != null && !defaultPassword.equals(""))
            attemptLogin();
    }

    @Override
    protected void onDestroy() {
        // An open spinner is dismissed so it does not outlive the activity's window.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The chosen language and all texts are applied again each time the activity returns to
        // the foreground.
        super.onResume();
        CommonUtils.setAppLanguage(this);
        refreshTexts();
    }
}
