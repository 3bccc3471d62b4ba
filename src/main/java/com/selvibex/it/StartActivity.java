package com.selvibex.it;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.selvibex.it.util.Common;
import com.selvibex.it.util.Myapplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Splash screen. On the first run it copies the bundled asset into the database path, then waits
 * Myapplication.sleepTime before opening MainActivity.
 */
public class StartActivity extends Activity {

    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        checkDb();

        //百度数据统计开始
        StatService.setOn(this, 1);//启动错误分析发送
        StatService.setLogSenderDelayed(0);//数据初始化后立即发送
        StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 0);//启动间隔为0时，每次启动都发送
        StatService.setDebugOn(true);//查看数据处理log
        //百度数据统计结束
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private void checkDb() {
        // The flag defaults to true, so a fresh install takes the copy branch. It is committed as
        // false once the copy succeeds, so a failed copy is tried again on the next start.
        SharedPreferences settings = getSharedPreferences("resetDB150324", Activity.MODE_PRIVATE);
        if (settings.getBoolean("resetDB150324", true)) {
            final SharedPreferences.Editor editor = settings.edit();

            // Creates the database folder first so that createNewFile below has a parent
            // directory.
            File dir = new File(Common.getDbPath(StartActivity.this));
            if (!dir.exists())
                dir.mkdirs();

            final File dbFile = new File(Common.getDbPath(StartActivity.this) + Common.getDbName());
            if (dbFile.exists()) {
                try {
                    dbFile.delete();
                } catch (Exception e) {
                }
            }
            try {
                dbFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            progress = new ProgressDialog(this);
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.setMax(100);
            progress.setMessage("第一次使用初始化数据，请稍后...");
            progress.setCancelable(false);
            progress.show();
            // The copy runs off the UI thread while a non-cancelable dialog shows progress. init()
            // runs even if the copy throws; the partial file is then deleted, so the app opens an
            // empty database.
            new Thread() {
                public void run() {
                    try {
                        copyDataBase();
                        editor.putBoolean("resetDB150324", false);
                        editor.commit();
                    } catch (IOException e) {
                        e.printStackTrace();
                        dbFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        dbFile.delete();
                    }
                    progress.dismiss();
                    try {
                        Thread.sleep(Myapplication.sleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    init();
                }
            }.start();
        } else {
            // Returning users get the same delay before MainActivity opens.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(Myapplication.sleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    init();
                }
            }.start();

        }
    }

    /**
     * finish() removes the splash so that Back from MainActivity does not return here.
     */
    private void init() {
        Intent intent = new Intent();
        intent.setClass(StartActivity.this, MainActivity.class);
        StartActivity.this.startActivity(intent);
        StartActivity.this.finish();
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     */
    private void copyDataBase() throws IOException {

        // Open your local db as the input stream
        InputStream myInput = getAssets().open("intelligentrobot.mp3");
        // available() is used as the total size for the percentage. For example, 512 bytes copied
        // of 2048 gives 25.
        int len = myInput.available();
        // Path to the just created empty db
        String outFileName = Common.getDbPath(StartActivity.this) + Common.getDbName();

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        int count = 0;
        while (myInput != null) {
            length = myInput.read(buffer);
            if (length == -1) {
                break;
            }
            myOutput.write(buffer, 0, length);
            count += length;

            // Only reads that return bytes update the dialog.
            if (length > 0) {
                float size = (float) count / len * 100;
                progress.setProgress((int) size);
            }
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }
}
