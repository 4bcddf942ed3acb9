/*
 * Hosts a full-screen drawing view with a toolbar laid over it, and feeds results from launched
 * activities back into the drawing. onCreate builds one TouchTracker, which is shared by the
 * toolbar and by touch dispatch, then stacks the toolbar above the drawing view and hides it.
 * Activity results can refresh the drawing, pass Box authorization data to the drawing view, or
 * decode a picked image and insert it. Pause, resume and destroy are forwarded to the drawing
 * view, and open dialogs are dismissed before state is saved.
 */
package com.pellevex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.pellevex.b.TouchTracker;
import com.pellevex.data.ApplicationData;
import com.pellevex.k.BitmapLoader;
import com.pellevex.m.ToolbarView;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Main activity that manages the drawing activity - create, init new views and so on.
 *
 */
public class DrawingActivity extends FragmentActivity {

    /**
     * Set in onCreate and used by every later callback, so those callbacks rely on onCreate having
     * run.
     */
    private DrawingView drawView;
    private ToolbarView toolbarView;
    private TouchTracker touchTracker;

    @Override
    public void onCreate(Bundle instance) {

        // Created before the toolbar so that the same instance reaches both the toolbar and
        // dispatchTouchEvent.
        touchTracker = new TouchTracker();
        super.onCreate(instance);
        // The cast throws ClassCastException unless the application object is an ApplicationData.
        ApplicationData d = (ApplicationData) getApplicationContext();

        toolbarView = new ToolbarView(this, touchTracker, d.getSettings());
        // The drawing view takes the toolbar, so the toolbar has to be built first.
        drawView = new DrawingView(this, toolbarView);
        setContentView(drawView);
        // setContentView placed the drawing view first, and addContentView stacks the toolbar on
        // top of it.
        addContentView(toolbarView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        toolbarView.setVisibility(View.GONE);
    }
    
    /**
     * Menu views are laid over the current content at wrap-content size, and removeMenuView takes
     * them out again.
     */
    public void addMenuView(View v){
    	addContentView(v, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    public void removeMenuView(View v){
    	ViewGroup p = (ViewGroup) v.getParent();
    	p.removeView(v);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	switch(requestCode){
    	case 300:
    		if(resultCode == Activity.RESULT_OK){
    			// Only RESULT_OK causes a redraw, and any other result leaves the drawing
    			// unchanged.
    			drawView.refreshDrawing();	
    		}
    		break;
    	case 200://box.com
    		
    		 // On cancel, the "exception" extra is shown as a long toast, and a null intent shows
    		 // nothing.
    		 if(resultCode == Activity.RESULT_CANCELED){
    			 if(data != null){
	 	    		 String str = data.getStringExtra("exception");
	 	    		 Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    			 }
	 	    		 break;
 	    	 }else{
 	    		 if(data != null)
 	    		 {
	 	    		 // A parcel under "boxAndroidClient_oauth" goes to the drawing view, a missing
	 	    		 // parcel shows a failure toast, and a null intent is ignored without any
	 	    		 // message.
	 	    		 BoxAndroidOAuthData o = (BoxAndroidOAuthData) data.getParcelableExtra("boxAndroidClient_oauth");
	 	    		 if(o!=null){
	 	    			 drawView.setBoxAuth(o);
	 	    		 }else
	 	    		 {
					     Toast.makeText(DrawingActivity.this, "Box authorization failed!", Toast.LENGTH_LONG).show();
	 	    		 }
 	    		 }
 	    	 }
			break;
    	//Read file to create new bitmap	
    	case 100:
    		if(resultCode == Activity.RESULT_OK)
    			try {
    				Uri data_uri = data.getData();
    				InputStream fis = getContentResolver().openInputStream(data_uri);
		            Log.i("capture", data_uri.getPath());
    				// The URI is opened twice: the first stream goes to decodeOptions with 1024
    				// and 1024, and a freshly opened stream feeds the real decode.
    				BitmapFactory.Options options = BitmapLoader.decodeOptions(fis, 1024, 1024);
    				// Null options skip the insertion without any message.
    				if (options != null){
    					fis = getContentResolver().openInputStream(data_uri);
    					Bitmap bm = BitmapLoader.decodeBitmap(fis, options);
    					if(bm != null){
    						drawView.insertBitmap(bm);
    						bm.recycle();
		    				Log.i("capture", bm.toString());
		    				Toast.makeText(DrawingActivity.this, "Insert " + data_uri.getLastPathSegment() + " "
		    							+ "width: " + bm.getWidth() + " height: " + bm.getHeight(), Toast.LENGTH_LONG)
		    							.show();
    					}
	
    				}
    			} catch (FileNotFoundException e) {
    				// A missing file only prints the stack trace, and the user sees no toast.
    				e.printStackTrace();
    			}
    			break;
    	}
    }
    
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each event is recorded before dispatch, whether or not any view consumes it.
		touchTracker.track(ev);
        boolean handled = super.dispatchTouchEvent(ev);

        // Events that the normal view tree did not handle are passed directly to the drawing view.
        if(!handled) {
            return drawView.dispatchTouchEvent(ev);
        }else
        	return handled;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // dismiss open dialogs before the state is saved
        Log.e("DrawingActivity", "before save state clean dialogs");
        // Dismissals happen before super.onSaveInstanceState, and the null checks cover a fragment
        // list that may be null.
        if(getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if(fragment instanceof DialogFragment) {
                    ((DialogFragment)fragment).dismiss();
                }
            }
        }
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onPause() {
        super.onPause();
        drawView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        drawView.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.e("DrawingActivity", "DESTROY activity");
        // Drawing view resources are released before the activity finishes being destroyed.
        drawView.releaseResources();
        super.onDestroy();
    }
}
