/*
 * Creates a project folder named by the user directly under the storage base directory chosen by
 * ApplicationData.externalStorage. It refuses names that already exist and remembers the new
 * project as the last visited page.
 */
package com.pellevex.activity;

import android.view.Gravity;
import android.widget.Toast;

import app.files.core.FileUtils;

import com.pellevex.data.ApplicationData;
import com.pellevex.view.dialogs3.ProjectNameDialog;

import java.io.File;

class CreateProjectListener implements ProjectNameDialog.ProjectNameListener {

	final MyProjectManagerActivity activity;

	CreateProjectListener(MyProjectManagerActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onNameEntered(String projectName) {
        // A null name ends the call with nothing created and no toast.
        if (projectName == null)
            return;

        File projectDir;

        File home = FileUtils.baseDirectory(null, activity, ApplicationData.externalStorage);

        projectDir = new File(home,projectName);
        // An existing file or folder of that name blocks creation, and only a toast is shown.
        if (projectDir.exists()){
            Toast message = Toast.makeText(activity,"Project is already existed!",Toast.LENGTH_SHORT);
            message.setGravity(Gravity.TOP, 0,0);
            message.show();
        }
        else{
            projectDir.mkdir();
            activity.setLastVisitProjectPage(projectName);
            Toast message = Toast.makeText(activity,"Project is created!",Toast.LENGTH_SHORT);
            message.setGravity(Gravity.TOP, 0,0);
            message.show();
        }
    }
}
