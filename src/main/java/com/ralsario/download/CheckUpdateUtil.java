/*
 * Checks for a new app version and offers the download through dialogs, driven by messages sent to
 * a lazily created UpdateHandler. Message code 0 means no update, 3 means the check failed, 1
 * offers an optional update and 2 forces one. When the user accepts, the handler fills in a
 * BeanDownload and hands it to DownByDialog, which downloads it. DownByDialog's callbacks then
 * launch the package installer or report failure or cancel. Each outcome is passed to the optional
 * CheckUpdateUtilListener, and every call to it is guarded against null.
 */
package com.ralsario.download;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.ralsario.customalertdialog.CustomAlertDialog;

import java.io.File;

public class CheckUpdateUtil {
    private Context mContext;
    private CheckUpdateUtilListener listener;
    /**
     * Root download folder on external storage; it ends with a separator, so appending a version
     * string directly names a per-version subfolder. It is public static and not final, so any
     * reassignment changes where later downloads go.
     */
    public  static String  WUBASDPATH = Environment.getExternalStorageDirectory()+ File.separator +"jingjiren"+File.separator;
    private UpdateHandler updateHandler;
    private CustomAlertDialog singledialog;
    /**
     * File name given to every downloaded installer; it is joined with the save path both when
     * downloading and when locating the file to install.
     */
    public final static String downappname = "58jingjiren.apk";
    /**
     * Swallows only the first back-key event (repeat count 0) so the forced-update dialog cannot
     * be closed with back; every other key returns false and is handled normally.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false; //默认返回 false
            }
        }
    };
    /**
     * The listener may be null, since every callback site checks it before calling.
     */
    public CheckUpdateUtil(CheckUpdateUtilListener listener, Context mContext) {
        super();
        this.listener = listener;
        this.mContext = mContext;
    }

    /**
     * Synchronized lazy creation; the Activity from the first call is kept, and the Activity
     * passed on any later call is ignored.
     */
    public synchronized UpdateHandler getUpdateHandler(Activity mActivity) {
        if (updateHandler == null) {
            updateHandler = new UpdateHandler(mActivity);
        }
        return updateHandler;
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that first calls getUpdateHandler, and that thread must have one. Dialogs shown from
     * handleMessage therefore run on that thread.
     */
    public class UpdateHandler extends Handler {
        Activity tmpActivity;
        DownByDialog downDialog;
        BeanDownload fileBeanDownload;

        public UpdateHandler(Activity mActivity) {
            tmpActivity = mActivity;
        }

      /**
       * Does nothing, not even a listener callback, when the bean's url is null or empty. The
       * listener is attached before StartDownLoad because StartDownLoad can call OnDownFail
       * straight away. SetDialogButtonShow comes after it because it only affects a dialog that is
       * already showing.
       */
      public void ShowDownDialog(Boolean bMustupdate){
            if ((fileBeanDownload.url != null) && (fileBeanDownload.url.length() > 0)) {
                downDialog = new DownByDialog(tmpActivity, fileBeanDownload);
                downDialog.setDownListener(new DownByDialog.DownLoadListerListener() {

                    @Override
                    public void OnDownSucess(String filePath, String fileName)
                    {
                        // Cancels the progress timer and dismisses the progress dialog before the
                        // installer activity covers it.
                        downDialog.StopDownLoad();
                        // Rebuilds the path the download used: for a newVer of "2.1" this is
                        // WUBASDPATH + "2.1" + separator + downappname.
                        File installFile = new File(fileBeanDownload.downsavepath+File.separator+fileBeanDownload.name);
                        Uri uri = Uri.fromFile(installFile);
                        Intent installIntent = new Intent();
                        // NEW_TASK lets the installer start as its own task, separate from this
                        // Activity's.
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        installIntent.setAction(Intent.ACTION_VIEW);
                        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                        tmpActivity.startActivity(installIntent);
                        if (listener != null) {
                            listener.onDownSucess();
                        }
                    }

                    @Override
                    public void OnDownFail(String failError)
                    {
                        downDialog.StopDownLoad();
                        showAlertMsg(tmpActivity, "下载失败，请您检查网络连接");
                        if (listener != null) {
                            listener.goFail();
                        }
                    }

                    @Override
                    public void OnDownCancel()
                    {
                        if(listener!=null) {
                            listener.onDownCancel();
                        }
                    }
                });
                downDialog.StartDownLoad();
                downDialog.SetDialogButtonShow(bMustupdate);
            }
        }
            @Override
        public void handleMessage(Message msg) {
            fileBeanDownload = new BeanDownload();
            fileBeanDownload.name = downappname;
            fileBeanDownload.downsavepath =  WUBASDPATH;
            switch (msg.what) {
            // 新版本升级处理
                case 0:
                     if(listener!=null){
                        listener.beanDownloadUpnoneed();
                    }
                    break;
                // The check itself failed: notify the listener, then show a network-failure toast.
                case 3:
                     if(listener!=null){
                        listener.beanDownloadUpFail();
                    }
                    showAlertMsg(tmpActivity, "网络连接失败！");
                    break;
                // Optional update: the dialog has cancel and update buttons, and bMustUpdate stays
                // false so the progress dialog keeps its pause and cancel buttons.
                case 1:{
                    Boolean bMustUpdate = false;
                    final String downaddress = msg.getData().getString("address");
                    final String newVer = msg.getData().getString("newVer");
                    // The free-space check runs only when ischekmem is 1. memsize is compared with
                    // getFreeSizeOfStorage, which returns whole megabytes, so it must be given in
                    // megabytes.
                    final int ischekmem = msg.getData().getInt("ischekmem");
                    final long memsize = msg.getData().getLong("memsize");
                    singledialog = new CustomAlertDialog(tmpActivity);
                    singledialog.setTwoNobitmap(R.string.havenewestversion);
                    // Dismissing by back or outside touch reports the same callback as the cancel
                    // button.
                    singledialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (listener != null) {
                                listener.beanDownloadUpcanupClickNegativeButton();
                            }
                        }
                    });
                    singledialog.setNegativeButton(R.string.str_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            singledialog.dismiss();
                            if (listener != null) {
                                listener.beanDownloadUpcanupClickNegativeButton();
                            }
                        }
                    });
                    singledialog.setPositiveButton(R.string.now_update, new View.OnClickListener() {
                        public void onClick(View v) {
                            // Example: with 800 MB free and memsize 1024, the toast appears and
                            // the download never starts. If reading storage throws, the error is
                            // only printed and the download goes ahead.
                            if (ischekmem == 1) {
                                long size = 0;
                                try {
                                    size = CheckUpdateUtil.getFreeSizeOfStorage();
                                    if (size < memsize) {
                                        showAlertMsg(tmpActivity, "手机存储空间不足,清理后重试");
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (downaddress != null) {
                                // 显示下载框
                                fileBeanDownload.url = downaddress;
                                fileBeanDownload.newVer = newVer;
                                // Replaces the default save path set at the top of handleMessage,
                                // so each version downloads into its own folder.
                                fileBeanDownload.downsavepath = WUBASDPATH+fileBeanDownload.newVer;
                                ShowDownDialog(bMustUpdate);
                            } else {
                                showAlertMsg(tmpActivity, "很抱歉，下载地址错误，升级失败");
                                if (listener != null) {
                                    listener.goException();
                                }
                            }
                        }
                    });
                    singledialog.show();
                }
                    break;
                // Forced update: one button only, and bMustUpdate true hides the progress dialog's
                // pause and cancel buttons.
                case 2:{
                    // 显示下载框
                    final String downaddress = msg.getData().getString("address");
                    final String newVer = msg.getData().getString("newVer");
                    final  Boolean bMustUpdate = true;
                    singledialog = new CustomAlertDialog(tmpActivity);
                    singledialog.setNobitmap(R.string.havenewestversion);
                    // Outside touches, cancel and the first back press are all blocked, so the
                    // only way out of this dialog is the update button.
                    singledialog.setCanceledOnTouchOutside(false);
                    singledialog.goneLine();
                    singledialog.setOnKeyListener(keylistener);
                    singledialog.setCancelable(false);
                    singledialog.setSingleButton(R.string.now_update, new View.OnClickListener() {
                        public void onClick(View v) {
                            if (downaddress != null) {
                                // 显示下载框
                                fileBeanDownload.url = downaddress;
                                fileBeanDownload.newVer = newVer;
                                fileBeanDownload.downsavepath = WUBASDPATH+fileBeanDownload.newVer;
                                //必须更新，隐藏取消键，且不能取消下载
                                ShowDownDialog(bMustUpdate);

                            } else {
                                showAlertMsg(tmpActivity, "很抱歉，下载地址错误，升级失败");
                                if (listener != null) {
                                    // A missing address on a forced update reports goFail, while
                                    // the optional path reports goException.
                                    listener.goFail();
                                }
                            }
                        }
                    });
                    singledialog.show();
                }
                    break;
            }
        }

    }

    public interface CheckUpdateUtilListener {
        void onDownSucess();

        void beanDownloadUpnoneed();

        void beanDownloadUpFail();

        void goException();

        void goFail();

        void onDownCancel();

        void beanDownloadUpcanupClickNegativeButton();
    }

    /**
     * Short toast; used for every user-facing error message in both classes.
     */
    public static void showAlertMsg(Context mactivity, String msg) {
        Toast.makeText(mactivity, msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Free space on external storage in whole megabytes, truncated. Example: 262144 available
     * blocks of 4096 bytes is 1073741824 bytes, and dividing by 1048576 gives 1024.
     */
    public static long  getFreeSizeOfStorage() throws Exception{
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long availableSize = (blockSize * availableBlocks)/(1024*1024);
        Log.d("getFreeSizeOfStorage","Available MB : "+availableSize);
        return availableSize;
    }
}
