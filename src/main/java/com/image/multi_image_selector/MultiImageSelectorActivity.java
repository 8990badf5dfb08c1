/*
 * Runs a picker screen that hosts an image grid fragment and returns the chosen file paths to the
 * caller through setResult. The fragment reports checks, unchecks, single picks and camera shots
 * through the callback methods, which all update one shared path list and the commit button's
 * count. A separate Handler callback receives messages that replace a banner area with an ad
 * panel. That panel is only built while the activity is resumed, which onResume and onPause track.
 * The intent extras read in onCreate set the limits, the mode and any preselected paths, and they
 * are forwarded to the fragment in a bundle.
 */
package com.image.multi_image_selector;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.galdenor.core.proto.R;
import com.galdenor.core.proto.ScaleUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 多图选择
 */
public class MultiImageSelectorActivity extends AppCompatActivity implements
		ImageGridFragment.ImageSelectCallback {

	/**
	 * Set by messages with what -1 or 0, and cleared on every resume.
	 */
	private boolean pending = false;

	/**
	 * 当前实例
	 */
	public static MultiImageSelectorActivity instance; 
	
	private RelativeLayout adContainer = null; 
	
	private FrameLayout bannerLayout;

	/** 最大图片选择次数，int类型，默认9 */
	private static final String EXTRA_SELECT_COUNT = "max_select_count";
	/** 图片选择模式，int类型，默认多选 */
	private static final String EXTRA_SELECT_MODE = "select_count_mode";
	/** 是否显示相机，boolean类型，默认显示 */
	private static final String EXTRA_SHOW_CAMERA = "show_camera";
	/** 结果集 **/
	private static final String EXTRA_RESULT = "select_result";
	/** 默认选择集 **/
	private static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";

	/**
	 * Any other mode value is treated as single selection, which hides the commit button and skips
	 * the preselected list.
	 */
	private static final int MODE_MULTI = 1;

	private ArrayList<String> selectedPaths = new ArrayList<String>();

	private Button commitButton;
	public Button categoryButton = null;
	public ImageGridFragment imageFragment = null;
	private View backButton;
	public boolean resumed = false;

	private int maxSelectCount = MAX_IMAGE_SELECT_COUNT;
	private int minSelectCount = MIN_IMAGE_SELECT_COUNT;

	private static final int MAX_IMAGE_SELECT_COUNT = 9;
	private static final int MIN_IMAGE_SELECT_COUNT = 2;

	/**
	 * Message what 1 carries the platform in arg1, the layout in arg2 and the ad object in obj.
	 * For example, arg1 2 with arg2 1 gives an empty panel (type 3), while arg1 2 with arg2 0
	 * wraps obj as an AdView (type 2). Returning false lets the Handler's own handleMessage run as
	 * well.
	 */
	private Handler.Callback messageCallback = new Handler.Callback() { 
		@Override
		public boolean handleMessage(Message msg) { 
			try{
				// 处理msg
				switch (msg.what) { 
					case -1:
					case 0:
						if (pending == false) {
							pending = true; 
						}
						break;
					case 1: 
						// 先移除已有的广告
						removeAdViews(); 
	
						int platformType  = msg.arg1;
						int layoutType    = msg.arg2;
						// 显示广告
						if ((platformType == 3 || platformType == 2) && layoutType == 1) {
							showAdView(3, msg.obj);
						} else if (platformType == 1) {
							showAdView(1, msg.obj);
						} else if (platformType == 2) {
							showAdView(2, msg.obj);
						}
						break;
				}
			}catch(Throwable th){
				// A wrong obj type throws ClassCastException in showAdView, which ends up here.
				th.printStackTrace();
			}
			return false;
		}
	};

	private void showAdView(final int dtype,Object adObj){
		// Ads that arrive after onPause are dropped, not queued.
		if (resumed == false)
			return;  
	    NativeAd naAd = null;
	    
		ViewGroup.LayoutParams params = null;
		
		RelativeLayout layoutv = null;
		
		if(dtype ==1){
			naAd = (NativeAd)adObj;
			adContainer.setVisibility(View.VISIBLE);
			layoutv = new RelativeLayout(MultiImageSelectorActivity.instance);
			// The fixed height goes through ScaleUtil so it is sized for the screen; the other
			// types wrap their content.
			params = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, ScaleUtil.scaled(220));
			layoutv.setBackgroundColor(Color.parseColor("#e3e8f6"));//设置背景颜色，e3e8f6 
			layoutv.setLayoutParams(params);
			adContainer.addView(layoutv);  
		}else if(dtype ==2){
			adContainer.setVisibility(View.VISIBLE);
			layoutv = new RelativeLayout(MultiImageSelectorActivity.instance);
			params = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutv.setBackgroundColor(Color.parseColor("#e3e8f6"));//设置背景颜色，
			layoutv.setLayoutParams(params);
			layoutv.addView((AdView)adObj);   
			adContainer.addView(layoutv);  
		
		}else if(dtype ==3){
			adContainer.setVisibility(View.VISIBLE);  
			layoutv = new RelativeLayout(MultiImageSelectorActivity.instance);  
			params = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);  
			layoutv.setLayoutParams(params);
			adContainer.addView(layoutv);  
		} 
		// This sits after the branches, so the slide-in animation runs for any dtype, including
		// one that matched no branch.
		com.anim.view.builder.ViewAnimation.animate(new View[]{adContainer}).dp().translationY(-100.0F, 0.0F).duration(500L).start();
	} 

	/**
	 * 图片选择实现接口
	 */
	@Override
	public void onImageFileReady(File srcFile) {
		if (srcFile != null) {
			// Posts the reload to the main looper so the grid is refreshed on the UI thread
			// whatever thread calls this.
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					try{
						imageFragment.reload(0);  
					}catch(Throwable ex) { }
				}
			});

			// 通知系统刷新 使拍摄图片能被立即看到
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.fromFile(srcFile));
			sendBroadcast(intent);

			// With the default minimum of 2, a camera shot only refreshes the grid. Only callers
			// that pass a minimum of 1 or less get the photo returned at once.
			if (minSelectCount <= 1) {
				Intent data = new Intent();
				selectedPaths.add(srcFile.getAbsolutePath());
				data.putStringArrayListExtra(EXTRA_RESULT, selectedPaths);
				setResult(RESULT_OK, data);
				finish();
			}
		}

	}

	/**
	 * 图片选择实现接口
	 */
	@Override
	public void onSingleImageSelected(String path) {
		Intent data = new Intent();
		// Appends to any paths already in the list rather than replacing them.
		selectedPaths.add(path);
		data.putStringArrayListExtra(EXTRA_RESULT, selectedPaths);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 图片选择实现接口
	 */
	@Override
	public void onImageChecked(String path) {
		// Guards against duplicates, so checking the same path twice keeps one entry.
		if (!selectedPaths.contains(path)) {
			selectedPaths.add(path);
		}
		updateDoneButton(selectedPaths);
	}

	/**
	 * 图片选择实现接口
	 */
	@Override
	public void onImageUnchecked(String path) {
		if (selectedPaths.contains(path)) {
			selectedPaths.remove(path);
		}
		updateDoneButton(selectedPaths);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		try{ 

			  instance = this;
			
			setContentView(R.layout.mis_activity_default);

			Intent intent = getIntent();
			maxSelectCount = intent.getIntExtra(EXTRA_SELECT_COUNT,
					MAX_IMAGE_SELECT_COUNT);
			// Read with a literal key; if the extra is absent, the default of 2 is kept.
			minSelectCount = intent.getIntExtra("min_select_count",
					minSelectCount);
			int mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
			boolean isShow = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
			if (mode == MODE_MULTI && intent.hasExtra(EXTRA_DEFAULT_SELECTED_LIST)) {
				// Replaces the list object outright, so the fragment bundle and the result share
				// this caller-supplied list.
				selectedPaths = intent
						.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
			}
			bannerLayout = findViewById(R.id.banner);
			backButton = findViewById(R.id.back_btn);
			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

			commitButton = findViewById(R.id.commit);
			if (mode == MODE_MULTI) {
				updateDoneButton(selectedPaths);
				commitButton.setVisibility(View.VISIBLE);
				commitButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) { 
						try{
							// The result carries the paths plus their count under "number"; an
							// empty or null list cancels instead.
							if (selectedPaths != null && selectedPaths.size() > 0) {
								Intent data = new Intent();
								data.putStringArrayListExtra(EXTRA_RESULT,
										selectedPaths);
								data.putExtra("number", selectedPaths.size());
								setResult(RESULT_OK, data);
							} else {
								setResult(RESULT_CANCELED);
							}
							finish();
						}catch(Throwable ex) {
							
						}
					}
				});
			} else {
				commitButton.setVisibility(View.GONE);
			}

			// After recreation the fragment manager restores the fragment itself, so imageFragment
			// and categoryButton stay null in that case.
			if (savedInstanceState == null) {
				Bundle bundle = new Bundle();
				bundle.putInt(EXTRA_SELECT_COUNT, maxSelectCount);
				bundle.putInt(EXTRA_SELECT_MODE, mode);
				bundle.putBoolean(EXTRA_SHOW_CAMERA, isShow);
				bundle.putStringArrayList(EXTRA_DEFAULT_SELECTED_LIST,
						selectedPaths);

				categoryButton = findViewById(R.id.category_btn);
				// These static fields must be set before the fragment is instantiated, because the
				// fragment reads them from the class, not from the bundle.
				ImageGridFragment.categoryButton = categoryButton;
				ImageGridFragment.bannerLayout = bannerLayout;

				imageFragment = (ImageGridFragment) Fragment.instantiate(this,
						ImageGridFragment.class.getName(), bundle);
				getSupportFragmentManager().beginTransaction()
						.add(R.id.image_grid, imageFragment).commit();
			}

			adContainer  = findViewById(R.id.misadMainView);
			// The ad area starts hidden until a what-1 message fills it.
			adContainer.setVisibility(View.GONE); 
		}catch(Throwable ex) { 
			
		}
	}
	
	@Override
	protected void onDestroy() { 
		
		super.onDestroy();  
		 
		instance     = null;  
	}   

	/**
	 * 更新完成按钮
	 */
	private void updateDoneButton(ArrayList<String> resultList) {
		int finishCount;
		// Below the minimum the button is disabled but still shows the count. For example, with a
		// minimum of 2, one path and a maximum of 9, the button is disabled and formatted with
		// (done, 1, 9).
		if (resultList == null || resultList.size() < minSelectCount) {
			commitButton.setText(R.string.mis_action_done);
			finishCount = resultList == null ? 0 : resultList.size();
			commitButton.setEnabled(false);
		} else {
			finishCount = resultList.size();
			commitButton.setEnabled(true);
		}
		// This call overwrites the plain text set above in both branches.
		commitButton.setText(getString(
				R.string.mis_action_button_string,
				getString(R.string.mis_action_done), finishCount,
				maxSelectCount));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	

	@Override
	protected void onPause() {
		super.onPause();

		// Makes showAdView ignore ad messages while the activity is in the background.
		resumed = false;
		 
	}

	@Override
	protected void onResume() {
		super.onResume();

		resumed = true;

		// Each resume clears the flag that the what -1 and 0 messages set.
		resetPendingFlag();
	}

	private void resetPendingFlag() {
		pending = false;
	}

	private void removeAdViews() {
		// Exceptions are ignored, so a null adContainer after a failed onCreate does not stop
		// message handling.
		try { 
			 adContainer.removeAllViews();
			 adContainer.setVisibility(View.GONE);  
			
		} catch (Throwable ex) {
		}
	}  
	
}
