package com.mirodor.fh.assignment.ui.settings;

import com.mirodor.fh.assignment.Session;
import com.mirodor.fh.assignment.db.AssignmentRepository;
import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.common.MyApplication;
import com.mirodor.fh.assignment.model.Assignment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runnable for clearing assignments locally on the mobile device.
 *
 */
final class ClearDataRunnable implements Runnable {
	// Instance variables declaration.
	final ClearDataActivity activity;
	private final int mode;
	
	/**
	 * Constructor of ClearDataRunnable class with an ClearDataActivity instance and mode as arguments.
	 * @param activity ClearDataActivity instance
	 * @param mode Mode representing which assignments to preserve
	 */
	ClearDataRunnable(ClearDataActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	public final void run() {
		// Posted through the UI-thread handler because this method runs on a worker thread.
		activity.handler.sendEmptyMessage(0);
		
		// Seconds since the epoch, so the offsets below are in seconds. For example, a week is 7 *
		// 86400 = 604800.
		long timeNow = System.currentTimeMillis() / 1000;
		
		long timeBound = 0;
		if(mode == 0) {
			timeBound = timeNow - 7 * 86400;	// Past one week
		} else if(mode == 1) {
			timeBound = timeNow - 30 * 86400;	// Past one month
		} else {
			// One hour ahead, so records stamped up to an hour after now are also deleted.
			timeBound = timeNow + 3600;	// Make sure all records are deleted
		}
		
		AssignmentRepository assignmentRepository = MyApplication.getRepository();
		Session session = Session.getInstance();
		
		// Delete local assignments according to the specified mode.
		List<Assignment> assignmentsBefore = assignmentRepository.getAssignments(session.getUserId());
		assignmentRepository.deleteAssignmentsBefore(session.getUserId(), timeBound);
		List<Assignment> assignmentsAfter = assignmentRepository.getAssignments(session.getUserId());
		
		assignmentsBefore.removeAll(assignmentsAfter);
		Iterator<Assignment> itr = assignmentsBefore.iterator();
		while(itr.hasNext()) {
			Assignment a = itr.next();
			// Called once for each removed assignment. The return value is not used.
			assignmentRepository.deleteQuestions(a.getAssignmentId(), session.getUserId());
		}
		
		// Delete local assignment files according to the specified mode.
		if(mode == 2) {		// Clear all
			File fileAll = new File(CommonUtils.getAssignmentSubPath(session.getUserId()));
			CommonUtils.deleteRecursively(fileAll);
			activity.handler.sendEmptyMessage(1);
			activity.finish();
		} else {	// Clear for only a week or a month ago.
			File dir = new File(CommonUtils.getAssignmentSubPath(session.getUserId()));
			List<String> fileList = new ArrayList<String>();
			// Null when the directory is missing or cannot be read.
			String[] files = dir.list();
			
			if(files != null) {
				for(String file : files) {
					fileList.add(file);
				}
			} else {	// If the assignment directory cannot be listed
				activity.handler.sendEmptyMessage(1);
				activity.finish();
				
				return;
			}
			
			Iterator<String> iteratorA = fileList.iterator();
			while(iteratorA.hasNext()) {
				String fileName = iteratorA.next();
				
				// A directory is kept only if its name equals the id of a remaining assignment.
				// Every other directory is deleted below.
				for(Assignment assignment : assignmentsAfter) {
					if(fileName.equals(assignment.getAssignmentId())) {
						iteratorA.remove();
						break;
					}
				}
			}
			
			// Delete all the unmatched local assignment directories.
			iteratorA = fileList.iterator();
			while(iteratorA.hasNext()) {
				String fileName = iteratorA.next();
				String filePath = CommonUtils.getAssignmentSubPath(session.getUserId()) + File.separator + fileName;
				CommonUtils.deleteRecursively(new File(filePath));
			}
			
			// Every path dismisses the dialog and then finishes the activity, including the early
			// return above.
			activity.handler.sendEmptyMessage(1);
			activity.finish();
		}
	}
}
