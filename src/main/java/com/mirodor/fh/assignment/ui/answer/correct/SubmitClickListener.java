/*
 * Handles taps on the submit button: taps that come too close together are ignored, and offline
 * sessions get a toast. Otherwise a status of 8 or 9 opens CorrectInfoActivity's confirm dialog,
 * and any other status shows a denied toast. A non-numeric statusId throws NumberFormatException.
 */
package com.mirodor.fh.assignment.ui.answer.correct;

import android.view.View;
import android.widget.Toast;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.common.CommonUtils;

final class SubmitClickListener implements View.OnClickListener {
	final CorrectInfoActivity activity;

	SubmitClickListener(CorrectInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if(!CommonUtils.isRepeatedTapShort()){
			if(activity.userSession.isOffline()){
	        	Toast.makeText(activity, activity.getString(R.string.offline_submit), Toast.LENGTH_SHORT).show();
	        }else{
	        	int statusId = Integer.parseInt(activity.assignmentInfo.getStatusId());
				if(statusId == 8 || statusId == 9){
					activity.showSubmitDialog();
				}
				else{
					Toast.makeText(activity, activity.getString(R.string.submitted_denied), Toast.LENGTH_SHORT).show();
				}
	        }
		}
		
	}
}
