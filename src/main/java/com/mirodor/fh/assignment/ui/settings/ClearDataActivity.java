package com.mirodor.fh.assignment.ui.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RadioGroup;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.common.CommonUtils;

/**
 * Activity for clearing reserved assignments.
 */
public class ClearDataActivity extends Activity {

	// Instance variables declaration.
	private RadioGroup reserveChoiceGroup;
	
	/**
	 * Built on the main thread, so its messages run on the UI thread. The worker thread sends 0 to
	 * show dialog 1 and 1 to dismiss it.
	 */
	Handler handler = new ClearDataHandler(this);	// Handler posting messages to show progress indicator on UI Thread.
	

	/**
	 * Create new thread to clear assignments based on seleted mode.
	 * 
	 * @param mode Mode representing which assignments to preserve
	 */
	private void startClearTask(int mode) {
		// Clearing runs off the UI thread. Each confirm click starts another thread.
		new Thread(new ClearDataRunnable(this, mode)).start();
	}
	
	// Event for buttons click.
	public void doBtnAction(View view) {
		switch (view.getId()) {
		case R.id.btn_acd_cancel:
			finish();
			break;
			
		case R.id.btn_acd_confirm:
			// Mode 0 keeps the past week, 1 keeps the past month, and 2 clears everything. If no
			// radio button is checked, nothing starts.
			switch (reserveChoiceGroup.getCheckedRadioButtonId()) {
			case R.id.rb_acd_reservePastWeek:
				startClearTask(0);
				break;
			case R.id.rb_acd_reservePastMonth:
				startClearTask(1);
				break;
			case R.id.rb_acd_clearAll:
				startClearTask(2);
				break;
			}
			break;
		
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clear_data);
		
		// Radio group holding the reserve choice.
		reserveChoiceGroup = (RadioGroup)findViewById(R.id.rg_acd_reserveChoice);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
		// Id 1 is the dialog ClearDataHandler shows and dismisses. Any other id returns null.
		case 1:	// Processing dialog.
			dialog = ProgressDialog.show(this, null, getString(R.string.processing_info), true);
			break;
		}
		
		return dialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Set language for current app.
		CommonUtils.setAppLanguage(this);
	}
}
