/*
 * Turns a chosen name and extension into an empty file in the current folder, makes it the app's
 * project file and opens an editor for it. If the file already exists, a warning is shown instead.
 * After the file is created, the active document's data is written into it, the modified flag is
 * cleared, an analytics event is sent if a tracker exists, and this activity is replaced by a
 * drawing or mapping screen.
 */
package com.pellevex;

import android.content.Intent;
import android.widget.Toast;

import com.pellevex.file.FileUtils;
import com.pellevex.file.FileUtils2;
import com.pellevex.file.ProjectFile;
import com.pellevex.data.ApplicationData;
import com.pellevex.view.dialog.callback.FileNameCallback;
import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.io.IOException;

class ProjectManagerActivity$9 implements FileNameCallback
{
  /**
   * The activity whose app state, folder lookup and navigation this callback uses.
   */
  final ProjectManagerActivity activity;
  
  ProjectManagerActivity$9(ProjectManagerActivity paramProjectManagerActivity)
  {
    activity = paramProjectManagerActivity;
  }
  
  @Override
  public void createProjectFile(String fileName, String ext)
  {
	  // The extension is appended directly, so callers pass it with its dot, as ".dem".
	  fileName = fileName + ext;
	  if ( fileName != null )
	  {
	      File parent = ProjectManagerActivity.access$4700(this.activity,this.activity.app.getCurrentFolder());
	      File newFile = new File( parent.getAbsolutePath() + File.separator + fileName );

	      if( newFile.exists() )
	      {
	        // 0 is Toast.LENGTH_SHORT and gravity 48 is Gravity.TOP, so the warning shows briefly
	        // at the top.
	        Toast localToast = Toast.makeText(this.activity, "file is already existed!", 0);
	        localToast.setGravity(48, 0, 0);
	        localToast.show();
	        return;
	      }
	      try
	      {

	        // createNewFile returns false when no new file was made, which leads to the
	        // invalid-name toast below.
	        boolean b = newFile.createNewFile();
	        if(ApplicationData.externalStorage){
        	  // Registration runs whether or not creation succeeded.
        	  FileUtils.registerFile(this.activity.app, newFile.getAbsolutePath());
          }
	        if(b){
	        ProjectFile projectFile = new ProjectFile();
	        projectFile.file = newFile;
	        projectFile.name = fileName;
	        this.activity.app.setProjectFile(projectFile);
	        this.activity.app.refresh();
	        // Carry the active document's data over into the new file
	        if(this.activity.app.getActiveDocument() != null)
	        {
	          FileUtils2.writeData(newFile, this.activity.app.getActiveDocument().getTheme().getData());
	        }
	        ApplicationData.modified = false;
	        Intent localIntent = new Intent(activity, DrawingActivity.class);
	        // Only ".dem" opens the mapping screen; any other extension keeps the drawing screen.
	        if(".dem".equals(ext)){
	          localIntent = new Intent(activity, MappingActivity.class);
	        }
	        if(ApplicationData.tracker != null){
	          // The event label carries the file count under the folder access$4700 returns for a
	          // null argument.
	          int count = FileUtils.countFiles( ProjectManagerActivity.access$4700(this.activity, null), activity, ApplicationData.externalStorage);
	          ApplicationData.tracker.send(new HitBuilders.EventBuilder()
	          .setCategory("File Manager")
	          .setAction("create "+ext)
	          .setLabel("all: "+count)
	          .build());
	        }
	        this.activity.startActivity(localIntent);
	        // Finishing removes the manager from the back stack once the editor starts.
	        this.activity.finish(); 
	        }else{
	        	Toast localToast = Toast.makeText(this.activity, "invalid file name!", 0);
 		        localToast.setGravity(48, 0, 0);
 		        localToast.show();
	        }
	      }
	      catch ( IOException e )
	      {
	        e.printStackTrace();
	      }
	    }   
  }
}
