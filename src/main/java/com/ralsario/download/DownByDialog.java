/*
 * Runs a download with a progress dialog, a background thread and a once-a-second timer, all
 * sharing one BeanDownload. StartDownLoad resets the bean's counters, builds the dialog, starts a
 * DownFileTread and schedules the timer. The timer estimates speed from the change in loadedSize
 * and posts code 5 to DownFileHandler. That handler redraws the progress, and it reports success
 * (code 1) or failure (code 3) to the DownLoadListerListener. The bean's enable flag is how pause,
 * cancel and StopDownLoad reach the running transfer.
 */
package com.ralsario.download;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class DownByDialog {

    private DownLoadListerListener downListener = null;
    private Activity activy;
    private BeanDownload fileBeanDownload;
    private DownProgressDialog mProgressDialog;
    /**
     * Created in the constructor, so its messages run on the constructing thread; the download
     * thread and the timer thread post to it instead of touching the dialog.
     */
    public DownFileHandler downFileHandler;
    private Timer timer;
    /**
     * Read only when StartDownLoad builds the dialog, so setTipContent must be called before
     * StartDownLoad to have any effect.
     */
    private String tipContent = "";

    /**
     * 构造函数
     *
     * @param activy       调用的Activity
     * @param beandownload 可下载的文件对象
     */
    public DownByDialog(Activity activy, BeanDownload beandownload) {
        this.activy = activy;
        this.fileBeanDownload = beandownload;
        this.downFileHandler = new DownFileHandler();
    }

    // get set///////////////////////////////////////////////////////////////////////
    public Activity getActivy() {
        return activy;
    }

    public void setActivy(Activity activy) {
        this.activy = activy;
    }

    public BeanDownload getFileBeanDownload() {
        return fileBeanDownload;
    }

    public void setFileBeanDownload(BeanDownload fileBeanDownload) {
        this.fileBeanDownload = fileBeanDownload;
    }

    // 设置按钮显示状态
    public void SetDialogButtonShow(Boolean mustUpdate) {
        // Only acts on a dialog that is showing; mustUpdate true hides the buttons.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setbShowButton(!mustUpdate);
        }
    }

    // 开始下载
    public void StartDownLoad() {
        try {
            // A null bean is turned into an exception so it reaches OnDownFail through the catch
            // below; setDownListener must therefore be called first.
            if (fileBeanDownload == null) {
                throw new Exception("filebean is null");
            }
            // Counters are zeroed so the success test and the speed estimate start from a clean
            // bean.
            fileBeanDownload.loadedSize = 0;
            fileBeanDownload.size = 0;
            fileBeanDownload.enable = true;

            // A dialog that is already showing skips the whole setup, so a second call does not
            // start another thread or timer.
            if (mProgressDialog == null || !mProgressDialog.isShowing()) {

                mProgressDialog = new DownProgressDialog(activy, R.style.MyDialog);
                mProgressDialog.setCanceledOnTouchOutside(false);
                // Returning true consumes every key, back included, so the dialog closes only
                // through its buttons or code.
                mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });
                mProgressDialog.SetTipText1(tipContent);
                mProgressDialog.show();
                mProgressDialog.SetDialogTitel("软件升级");
                // The bar runs in hundredths of a percent: 10000 means complete.
                mProgressDialog.SetProgressBarMax(10000);
                mProgressDialog.SetTipText2("正在下载" +fileBeanDownload.name+ "...");
                mProgressDialog.btn_OK.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The button text doubles as the paused state: pausing clears enable, and
                        // resuming sets it again and starts a new thread on the same bean.
                        if (((Button) v).getText().toString().equals("暂停")) {
                            ((Button) v).setText("继续");
                            fileBeanDownload.enable = false;
                        } else {
                            ((Button) v).setText("暂停");
                            fileBeanDownload.enable = true;
                            new DownFileTread(downFileHandler, fileBeanDownload).start();
                        }

                    }
                });
                mProgressDialog.btn_Cancle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clears enable, stops the timer and closes the dialog before telling the
                        // listener; downListener must be set.
                        fileBeanDownload.enable = false;
                        if(timer!=null)
                        {
                            timer.cancel();
                        }
                        mProgressDialog.dismiss();
                        downListener.OnDownCancel();
                    }
                });
                new DownFileTread(downFileHandler, fileBeanDownload).start();
                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {

                        // 估算网速
                        fileBeanDownload.down_speed = fileBeanDownload.loadedSize - fileBeanDownload.lastsecond_loadedSize;
                        // The snapshot taken here is what the next tick subtracts, so down_speed
                        // is the bytes received in the last second.
                        fileBeanDownload.lastsecond_loadedSize = fileBeanDownload.loadedSize;
                         downFileHandler.sendEmptyMessage(5);
                    }
                }, 0, 1000);
            }
        } catch (Exception e) {
            // Any exception during setup, including the null-bean case, goes to OnDownFail with
            // its message.
            downListener.OnDownFail(e.getMessage());
        }
    }

    // 停止下载
    public void StopDownLoad() {
        // The dialog is dismissed only when a timer exists, and any exception here is swallowed,
        // so repeated calls are harmless.
        try {
            if (activy != null) {
                fileBeanDownload.enable = false;
                if (timer != null) {
                    timer.cancel();
                    mProgressDialog.dismiss();
                }

            }
        } catch (Exception e) {

        }

    }

    // 下载监听
    public DownLoadListerListener getDownListener() {
        return downListener;
    }

    public void setDownListener(DownLoadListerListener downListener) {
        this.downListener = downListener;
    }

    /**
     * 后台开启线程下载文件
     */
    class DownFileTread extends Thread {
        Handler msgHandler;

        public DownFileTread(Handler recmsgHandle, BeanDownload filebean) {
            msgHandler = recmsgHandle;
        }

        /**
         * Works on the outer fileBeanDownload field, the same object the timer and the buttons
         * change.
         */
        @Override
        public void run() {

            NetworkTool.download2File(activy, fileBeanDownload, msgHandler);

            // 下载成功
            if (fileBeanDownload.loadedSize == fileBeanDownload.size && fileBeanDownload.size > 0)
            {
                // Success needs a known, non-zero size fully loaded; a run that ends early, for
                // example after a pause, sends nothing.
                msgHandler.sendEmptyMessage(1);
            }
        }

    }

    /**
     * 刷新界面
     */
    class DownFileHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Closes the dialog and stops the timer before handing the save path and name
                    // to the listener.
                    mProgressDialog.dismiss();
                    if (timer != null) {
                        timer.cancel();
                    }
                    downListener.OnDownSucess(fileBeanDownload.downsavepath, fileBeanDownload.name);

                    break;
                case 3:
                    // The timer stops but the dialog stays open here; dismissing it is left to the
                    // listener, for example via StopDownLoad.
                    if (timer != null) {
                        timer.cancel();
                    }
                    downListener.OnDownFail("downLoad fail");
                    break;
                case 5: {
                     DecimalFormat df=new DecimalFormat("##0.0");
                    float M1size=1024f*1024f;
                    // Example: size 10485760 and loadedSize 2621440 give 10.0M and 2.5M, so the
                    // label reads 25% and "2.5M/10.0M".
                    float MaxSize=fileBeanDownload.size / M1size;
                    float nowSize=fileBeanDownload.loadedSize/ M1size;
                    String filesize= df.format(nowSize)+"M/"+df.format(MaxSize)+"M";
                    String filePercent=String.valueOf((int)(nowSize/ MaxSize*100f)  );
                    String downspeed=String.valueOf( Math.round(fileBeanDownload.down_speed/1024L))+"kb/s";
                    String  lasttime="---";
                    // Remaining time is shown only when bytes arrived in the last second: at
                    // 204800 bytes/s with 7864320 left it is 38 seconds, shown as 00:00:38.
                    if (fileBeanDownload.down_speed > 0) {
                        long lastSencond=(fileBeanDownload.size - fileBeanDownload.loadedSize) / fileBeanDownload.down_speed;
                            lasttime=sendcondtoHour(lastSencond);
                    }
                    mProgressDialog.setProgressLeft("已下载"+filePercent+"%");
                    mProgressDialog.setProgressMiddle("速度"+downspeed);
                    mProgressDialog.setProgressRight("剩余时间"+lasttime);
                    mProgressDialog.setProgresstext(filesize);
                    // The same ratio scaled to the 10000 maximum: 0.25 becomes 2500.
                    mProgressDialog.SetProgress((int) (nowSize/ MaxSize*100f*100));

                }
                break;
                default:
                    break;
            }
        }

    }

    /**
     * 下载异常监听接口
     */
    public interface DownLoadListerListener {
        public void OnDownSucess(String filePath, String fileName);

        public void OnDownFail(String failError);

        public void OnDownCancel();
    }

    public String getTipContent() {
        return tipContent;
    }

    public void setTipContent(String tipContent) {
        this.tipContent = tipContent;
    }


    /**
     * Splits seconds into zero-padded hours, minutes and seconds: 3725 gives 1 h, 2 min and 5 s,
     * so "01:02:05". Hours above 99 print with more digits.
     */
    public static String sendcondtoHour(long seconds) {
        String sResult = "";
        try {
            int Hour=0;
            int Minute=0;
            int second=0;
            Hour=(int)(seconds/3600);
            Minute=(int)((seconds-Hour*3600)/60);
            second=(int)(seconds-Hour*3600-Minute*60);
             sResult=String.format("%02d", Hour) + ":" + String.format("%02d", Minute)  + ":" +String.format("%02d", second) ;
        } catch (Exception e) {

        }

        return sResult;
    }


 }
