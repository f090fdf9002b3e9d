/*
 * Keeps one lazily created instance that holds a context and shows a blocking, non-cancelable
 * progress dialog. setContext must run before createLoginWaitting, because the dialog and its
 * message resource are built from that context. The dismiss methods do nothing until their dialog
 * exists. destroyInstance clears the shared reference, so the next getInstance call builds a
 * fresh, empty instance.
 */
package com.ralsario.jingjiren.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.ralsario.jingjiren.R;

public class DialogUtil {

	private static DialogUtil instance;
	private Dialog mDialog;
	private Context mContext;
	private LayoutInflater mInflater;
		private ProgressDialog  mProgressDialog;

	private DialogUtil() {

	}

	public static DialogUtil getInstance() {

		if (instance == null) {
			instance = new DialogUtil();
		}
		return instance;
	}

	public void setContext(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	public void createLoginWaitting()
	{
		// Each call replaces the stored reference, so dissmissProgressDialog only reaches the most
		// recently created dialog.
		mProgressDialog=new ProgressDialog(mContext);
		mProgressDialog.setMessage(mContext.getResources().getString(R.string.str_info_loading));
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}
	
	public void dissmissDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	
	public void dissmissProgressDialog(){
		if(mProgressDialog!= null){
			mProgressDialog.dismiss();
		}
	}

	public void destroyInstance() {
		if (instance != null) {
			instance = null;
		}
	}

}
