/*
 * Shows simple alert dialogs (OK, Yes/No, or custom buttons) and reacts to the press. Each show
 * method first writes the shared fields: type, texts, redirect URL and callbacks. It then posts
 * m_ShowMessage to the UI thread, where showMessageReal builds the dialog from those fields as
 * they stand at that moment. The same instance is the click listener, so onClick reads the same
 * fields to decide whether to open a URL or run a callback.
 */
package com.galvenor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class StandardDialog implements  DialogInterface.OnClickListener  {

	/**
	 * Selects the buttons showMessageReal adds: Ok gets a single positive button, while YesNo and
	 * Custom each get a positive and a negative button.
	 */
	enum EnumMsgType 	{Ok,YesNo,Custom}
	EnumMsgType _msgType = EnumMsgType.Ok;
	
	String _redirectUrl = null;
	String _message		= null;
	String _title 	    = null;
    String _userEmail   = null;
    String _customPositiveButton = null;
    String _customNegativeButton = null;
	
	/**
	 * Records the latest answer. onClick sets the flag to true and stores 1 for a positive press
	 * or 0 for a negative one; 0 is also the value before any press.
	 */
	boolean _hasAnsweredDialog 		 = false;
	int     _lastButtonDialogPressed = 0;

    /**
     * Run by onClick after any redirect. Every show method except ShowMsgCustomFunction sets both
     * of these to null.
     */
    Runnable _customPositiveFunction = null;
    Runnable _customNegativeFunction = null;
	
	
	/**
	 * Static, so each constructor call replaces the activity that all instances use for posting to
	 * the UI thread, building dialogs and starting redirects.
	 */
	static Activity _mainActivity;
	
	public StandardDialog(Activity aMainActivity)	{
		 _mainActivity = aMainActivity;		 
	}
	
		public void ShowMsgYesNoRedirectOnYes(String aTitle, String aMsg, String aUrlToRedirectOnYes)	{
	        _msgType = EnumMsgType.YesNo;	        
	        _redirectUrl = aUrlToRedirectOnYes;
	        _customPositiveFunction = null;
	        _customNegativeFunction = null;
	        _message = aMsg;
	        _title   = aTitle;
	        // The dialog is built later, on the UI thread, from the fields at that time. The
	        // fields above must therefore be set before this post.
	        _mainActivity.runOnUiThread(m_ShowMessage);
	    	_hasAnsweredDialog = false;

		}
		
		public void ShowMsgOk(String aTitle,String aMsg) {
	        	_msgType = EnumMsgType.Ok;	        
		        _redirectUrl = null;
		        _customPositiveFunction = null;
		        _customNegativeFunction = null;
			    _message 	= aMsg;
		    	_title   = aTitle;
		    	   _mainActivity.runOnUiThread(m_ShowMessage);
		    	_hasAnsweredDialog = false;
			
		}

    public void ShowMsgOkRedirectOnOk(String aTitle,String aMsg,String aUrlToRedirectOnOk)	{
		 	_msgType = EnumMsgType.Ok;	        
	        _redirectUrl = aUrlToRedirectOnOk;
	        _customPositiveFunction = null;
	        _customNegativeFunction = null;
		    _message 	= aMsg;
	    	_title   = aTitle;
	    	_mainActivity.runOnUiThread(m_ShowMessage);
	    	_hasAnsweredDialog = true;
		}

    public void ShowMsgCustomFunction(String aTitle, String aMsg,String aCustomPositiveButton, String aCustomNegativeButton,Runnable aCustomPositiveFunction, Runnable aCustomNegativeFunction)	{
        _msgType = EnumMsgType.Custom;
        _redirectUrl = null;
        _message 	= aMsg;
        _title   = aTitle;
        _customPositiveButton = aCustomPositiveButton;
        _customNegativeButton = aCustomNegativeButton;
        _customPositiveFunction = aCustomPositiveFunction;
        _customNegativeFunction = aCustomNegativeFunction;
        _mainActivity.runOnUiThread(m_ShowMessage);
        _hasAnsweredDialog = true;
    }

    /**
     * One runnable shared by every show method. It only forwards to showMessageReal on whichever
     * thread runs it.
     */
    private final Runnable m_ShowMessage = new Runnable() {
        @Override
        public void run() {
            showMessageReal();
        }
    };
    
    
    /**
     * Must run on the UI thread because it creates and shows the dialog. The button labels are
     * fixed for Ok and YesNo and come from the stored custom labels only for Custom.
     */
    private void showMessageReal() 	{
        AlertDialog.Builder builder = new AlertDialog.Builder(_mainActivity);
        builder.setTitle(_title);
        builder.setMessage(_message);
        if (_msgType ==  EnumMsgType.Ok)   builder.setPositiveButton("OK", this);
        if (_msgType ==  EnumMsgType.YesNo) {
            builder.setPositiveButton("Yes", this);
            builder.setNegativeButton("No" , this);
        }
        if (_msgType ==  EnumMsgType.Custom) {
            builder.setPositiveButton(_customPositiveButton, this);
            builder.setNegativeButton(_customNegativeButton, this);
        }

        Dialog dialog = builder.create();
        dialog.show();
    }
    

	/**
	 * Positive records 1 and negative records 0. The handler then opens the redirect URL if one is
	 * set, runs the matching custom function, and dismisses the dialog. Each show clears the other
	 * kinds' fields, so a press does the redirect or the function of the dialog showing, never both.
	 */
	@Override
	public void onClick(DialogInterface aDialog, int aButton) {			
			
		if (aButton == DialogInterface.BUTTON_POSITIVE) _lastButtonDialogPressed = 1; 
		if (aButton == DialogInterface.BUTTON_NEGATIVE) _lastButtonDialogPressed = 0; 
		_hasAnsweredDialog = true;
		
		if ( (aButton == DialogInterface.BUTTON_POSITIVE) && _redirectUrl != null) 		
							{				
								 // A positive press with a redirect set opens the URL through an
								 // ACTION_VIEW intent started from the shared activity.
								 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(_redirectUrl));
						    	 _mainActivity.startActivity(browserIntent);
							}
        if  (aButton == DialogInterface.BUTTON_POSITIVE && _customPositiveFunction != null){
                _customPositiveFunction.run();
        }

        if  (aButton == DialogInterface.BUTTON_NEGATIVE && _customNegativeFunction != null){
            _customNegativeFunction.run();
        }

        aDialog.dismiss();    		
    
	}

}
