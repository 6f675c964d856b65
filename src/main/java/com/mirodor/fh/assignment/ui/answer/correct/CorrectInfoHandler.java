/*
 * Turns integer message codes into UI changes on the thread that owns this handler, reading and
 * changing CorrectInfoActivity fields directly. Codes 1 to 3 drive the submit progress dialog, and
 * codes 2 and 3 also show the result and finish the activity. Code 4 reports that the error list
 * failed to load, and code 5 rebinds the question list. Codes 6 and 7 update the add-error button
 * in the list row whose tag comes in the message bundle.
 */
package com.mirodor.fh.assignment.ui.answer.correct;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.mirodor.fh.assignment.R;

/**
 * Updates the UI of CorrectInfoActivity according to the message code.
 */
final class CorrectInfoHandler extends Handler {
	final CorrectInfoActivity activity;

	CorrectInfoHandler(CorrectInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		Bundle data;
		switch (msg.what) {
		case 1:
			activity.showProgressDialog();
			break;
		case 2:
			activity.dismissProgressDialog();
			Toast.makeText(activity, activity.getString(R.string.submit_succeed), Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		case 3:
			activity.dismissProgressDialog();
			Toast.makeText(activity, activity.getString(R.string.submit_failed), Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		case 4:
			Toast.makeText(activity, activity.getString(R.string.get_usererror_failed), Toast.LENGTH_SHORT).show();
			break;
		case 5:
			// Locks on the list object itself, so rebinding waits for any other code synchronised
			// on the same list.
			synchronized (activity.questions) {
				activity.questionAdapter.setItems(activity.questions);
			}
			break;
		case 6:
        	data = msg.getData();
        	String tag = data.getString("tag");
        	// findViewWithTag only finds rows currently attached to the ListView; rows scrolled
        	// off screen return null and the update is skipped.
        	View view = activity.questionListView.findViewWithTag(tag);
        	if(view != null){
        		Button addErrorButton = (Button) view.findViewById(R.id.btn_vilqi_addError);
        		// arg1 of 1 marks the row as added and disables the button, and 0 restores it; any
        		// other value leaves the button unchanged.
        		if(msg.arg1 == 1){
        			addErrorButton.setText(activity.getString(R.string.added));
        			addErrorButton.setEnabled(false);
        		}else if(msg.arg1 == 0){
        			addErrorButton.setText(activity.getString(R.string.add));
        			addErrorButton.setEnabled(true);
        		}
        	}
            break;
        case 7:
        	// The toast is shown even when the row is not visible, and the button is re-enabled
        	// only when the row is found.
        	activity.showToast(activity.getString(R.string.add_usererror_failed));
        	data = msg.getData();
        	tag = data.getString("tag");
        	view = activity.questionListView.findViewWithTag(tag);
        	if(view != null){
        		Button addErrorButton = (Button) view.findViewById(R.id.btn_vilqi_addError);
        		addErrorButton.setText(activity.getString(R.string.add));
    			addErrorButton.setEnabled(true);
        	}
        	break;
		default:
			break;
		}
	}
}
