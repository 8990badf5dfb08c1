/*
 * Runs a splash screen: a progress bar gains one step every 50 ms while the activity is in the
 * foreground, and a Runnable posted on a Handler opens MainActivity and finishes the splash after
 * 5000 ms. onPause stops the timer and onResume starts it again, so progress keeps its value
 * across a pause. onStop removes the pending Runnable and onRestart posts it again with the time
 * the remaining steps would take. Every key press is consumed.
 */
package com.galdenor.core.proto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class LoadActivity extends android.support.v7.app.AppCompatActivity {
    int progress = 0;
    ProgressBar progressBar = null;
    private long startTime = 0L;
    private Timer progressTimer;
    private TimerTask progressTask;
    public static LoadActivity instance = null;
    private Handler splashHandler;
    private Runnable openMain;

    public void startProgress() {
        try {
            // The null checks stop a second onResume from starting a second timer; stopProgress
            // nulls both fields so the next start builds new ones, because a cancelled Timer
            // cannot be scheduled again.
            if (this.progressTimer == null && this.progressTask == null) {
                this.progressTimer = new Timer();
                this.progressTask = new TimerTask() {
                    @Override
                    public void run() {
                        LoadActivity.this.progress++;
                        // Clamped at 100 so the bar stops rising; the timer itself keeps ticking
                        // until stopProgress.
                        if (LoadActivity.this.progress >= 100) {
                            LoadActivity.this.progress = 100;
                        }

                        LoadActivity.this.progressBar.setProgress(LoadActivity.this.progress);
                    }
                };
                // First tick after 50 ms, then every 50 ms, so 100 steps take about 5000 ms, the
                // same as the splash delay.
                this.progressTimer.schedule(this.progressTask, 50L, 50L);
            }
        } catch (Throwable ignored) {
        }

    }

    /**
     * When no timer is running the null fields throw and the exception is ignored, so a second
     * call does nothing.
     */
    public void stopProgress() {
        try {
            this.progressTimer.cancel();
            this.progressTask.cancel();
            this.progressTimer = null;
            this.progressTask = null;
        } catch (Throwable ignored) {
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.progress = 0;
        instance = this;

        try {
            this.setContentView(R.layout.activity_lanch);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        this.progressBar = this.findViewById(R.id.progressBar);
        this.progressBar.setProgress(this.progress);
        Intent ipt = new Intent("cy5hcHBpbi5zZA==");
        ipt.putExtra("id", "13");
        // Open the main screen after the splash delay
        (splashHandler = new Handler()).postDelayed(openMain = new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(LoadActivity.this, MainActivity.class);
                    LoadActivity.this.startActivity(intent);
                    // MainActivity has already been started here, so if the static instance is
                    // null the throw is ignored and only the finish is skipped.
                    LoadActivity.instance.finish();
                } catch (Throwable ignored) {
                }

            }
        }, 5000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for every key means back and other keys cannot leave the splash early.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.stopProgress();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Without this, the pending Runnable would still open MainActivity while the splash is in
        // the background.
        splashHandler.removeCallbacks(openMain);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The rest of the splash: the bar gains one step every 50 ms.
        splashHandler.postDelayed(openMain, (100 - this.progress) * 50L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.startProgress();
    }
}
