/*
 * Turns the camera flash on and off as a torch. onCreate reads the saved lock flag, makes the
 * custom button toggle the light, opens the camera and sets up a 1x1 transparent preview surface.
 * openLight hands that surface to the camera on its first call. When the window first gains focus
 * with the lock off, two delayed tasks change the button image and then turn the flash on. kaiguan
 * records whether the light is on, and locked blocks every toggle. Pressing Back twice releases
 * the camera, saves the lock and kills the process.
 */
package com.norsavik.flashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class MainActivity extends Activity implements SurfaceHolder.Callback{
	static final String TAG="MainActivity";
	/**
	 * True while the light is shown as on. It is static, so it outlives this instance inside the
	 * process, which is why onCreate resets it.
	 */
	public static boolean kaiguan = false;
	private Button lockBtn = null;
	private bgbutton lightBtn = null;
	
	private Camera camera = null;
	private Camera.Parameters parameters = null;
	
	/**
	 * Counts Back presses. The first shows a toast and the second exits and resets the count to 0.
	 * No timer resets it, so any two presses exit.
	 */
	private int back = 0;
	SurfaceHolder holder;
	/**
	 * Set after the first openLight call attaches the surface, so later calls only change the
	 * flash mode. It is set even if attaching throws, so that step is never retried.
	 */
	private boolean startPreview = false;
	/**
	 * onWindowFocusChanged runs each time focus returns, and this flag keeps the automatic
	 * switch-on to the first time only.
	 */
	private boolean hasOpen = false;
	/**
	 * Set when Camera.open, getParameters or startPreview throws, and the next focus change then
	 * finishes the activity.
	 */
	private boolean cameraOpenError = false;
	
	
	private boolean locked;
	private Context context;
	private SharePreferenceUtil util;
	
	private AdView adView;
	private LinearLayout layout;
	 public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
	        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        
	        setContentView(R.layout.main);
	        context = this;
	        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
	        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
	       //读取配置信息
	        util = new SharePreferenceUtil(this,"setting");
	        locked = util.getLock();
	        
	        Log.d("start", "starton");
			lightBtn = (bgbutton) findViewById(R.id.btn_light);
			lightBtn.setScreen(screenWidth, screenHeight);
			lightBtn.setTouchListener(new TouchListener() {

				@Override
				public void Touch(int code) {
					// While locked, touches do nothing, so the light keeps its current state.
					if (!locked) {
						if (!kaiguan) {
							openLight();
							lightBtn.setBackgroundResource(R.drawable.mx1_2);
							kaiguan = true;
						} else {
							lightBtn.setBackgroundResource(R.drawable.mx1);
							closeLight();
							kaiguan = false;
						}
					}
				}
			});
			//开关按钮
			lockBtn = (Button) findViewById(R.id.lock);
			if(locked){
				lockBtn.setBackgroundResource(R.drawable.on);
			}else{
				lockBtn.setBackgroundResource(R.drawable.off);
			}
			//设置按钮监听
			lockBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(locked){
						lockBtn.setBackgroundResource(R.drawable.off);
					}else{
						lockBtn.setBackgroundResource(R.drawable.on);
					}
					// Only the in-memory value changes here. It is written to preferences in
					// onDestroy, or in Myback when Back exits.
					locked = !locked;
				}
			});
			lightBtn.setBackgroundResource(R.drawable.mx1);
	        // The camera is opened once, here. Its Parameters object is cached so that openLight
	        // and closeLight can change the flash mode and push it back.
	        try{
	        	 camera = Camera.open();
	             parameters = camera.getParameters();
	             camera.startPreview(); 
	        }catch(Exception ex){
	        	// The dialog's only button also calls finish, so either path ends the activity.
	        	showDialog();
	        	cameraOpenError = true;
	        }
	       
	        SurfaceView mSurfaceView = (SurfaceView)findViewById(R.id.sfPreview);
			ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
			// The preview surface is shrunk to one pixel and made transparent, so the preview
			// openLight sends to it is not visible.
			params.width=1;
			params.height = 1;
			mSurfaceView.setLayoutParams(params);
			mSurfaceView.setZOrderOnTop(true);
			mSurfaceView.setBackgroundColor(PixelFormat.TRANSPARENT);
	        holder = mSurfaceView.getHolder();
	        holder.addCallback(this);
	        holder.setFormat(PixelFormat.TRANSPARENT);
	        kaiguan=false;
	        
			
	        layout = (LinearLayout) findViewById(R.id.ads);
			layout.setVisibility(View.VISIBLE);
			// The banner fills the ads layout and is destroyed in onDestroy.
			adView = new AdView(this,AdSize.BANNER,"YOUR_APP_ID","YOUR_POS_ID");
			adView.fetchAd(new AdRequest());
			layout.addView(adView);
	 }
	 //提示没有空闲的Camera
	public void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("摄像头被其他应用占用，请先关闭照相机或者其他手电筒应用!");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int whichButton) {   
            	 finish();
            }  
         });  
         AlertDialog alert=builder.create();
		 alert.show();
	}
	 //关闭闪光灯
	 public void closeLight(){
		// hasClose is set by Myback before it releases the camera, so after exit this call and
		// openLight do nothing.
		if(camera!=null&&!hasClose){
	    	parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	    	camera.setParameters(parameters);
		}
	 }
	 //开启闪光灯
	 public void openLight(){
		 if(camera!=null&&!hasClose){
			 parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);//强制闪光灯
         	camera.setParameters(parameters);
         	// The first call attaches the holder as the preview display and restarts the preview.
         	if(!startPreview){
         		try {
					camera.setPreviewDisplay(holder);
					camera.startPreview();
				} catch (IOException e) {
					e.printStackTrace();
				}
         		startPreview=true;
         	}
		 }
	 }
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// The camera is released only if it is still held, because Myback releases it and sets
			// it to null.
			adView.destroy();
			 if (camera != null) {
		            camera.stopPreview();
		            camera.release();
		            camera = null;
		     }
			 // Myback also saves the lock state, as its process ends before this runs.
			 util.setLock(locked);
		}
	   public void onResume() {
		      super.onResume();
		      MobclickAgent.onResume(this);
		   
		   }
		@Override
		public void onPause() {
		   	super.onPause();
		   	MobclickAgent.onPause(this);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Returning true consumes Back, so the system's default finish never happens and
			// Myback is the only exit path.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				back++;
				switch (back) {
				case 1:
					Toast.makeText(this, getString(R.string.again_exit), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					back = 0;
					Myback();
					break;
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		
		public void Myback(){
				// Set first, so that no later openLight or closeLight call uses the released
				// camera.
				hasClose=true;
				camera.stopPreview();
				camera.release();
				camera=null;
				// The process is killed before onDestroy runs, so the lock is saved here too.
				util.setLock(locked);
				finish();
				android.os.Process.killProcess(android.os.Process.myPid()); 
		}
		/**
		 * The surface callbacks are empty. The holder is only passed to setPreviewDisplay in
		 * openLight.
		 */
		@Override
		public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		}
		@Override
		public void surfaceCreated(SurfaceHolder arg0) {
		}
		@Override
		public void surfaceDestroyed(SurfaceHolder arg0) {
		}
		
		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			super.onWindowFocusChanged(hasFocus);
			if(cameraOpenError){
				finish();
			}else{
				// The light turns on by itself only when unlocked, and only once per instance.
				if(!hasOpen&&!locked){
					OpenLightTask task = new OpenLightTask();
					task.execute();
					OpenLightTaskT taskt = new OpenLightTaskT();
					taskt.execute();
					hasOpen=true;
				}
			}
			
		}
		private boolean hasClose = false;
		 /**
		  * Sleeps 300 ms off the UI thread, then shows the "on" image and sets kaiguan on the UI
		  * thread. It does not touch the camera.
		  */
		 class OpenLightTask extends AsyncTask<Void, Void, Void>{
			 @Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void t) {
				lightBtn.setBackgroundResource(R.drawable.mx1_2);
				kaiguan=true;
			}
			
		 }
		 
		 /**
		  * Sleeps 600 ms, then calls openLight on the UI thread to turn on the flash itself.
		  */
		 class OpenLightTaskT extends AsyncTask<Void, Void, Void>{
			 @Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void t) {
				openLight();
			}
			
		 }
}
