/*
 * Camera screen that plays a P2P video stream into an ImageView through PlayerCore, shows the
 * player state as text and moves the camera with four direction buttons. onCreate sizes the views
 * and fills up to four camera-select buttons from the monitor list read through Dbclass, then
 * creates PlayerClient and PlayerCore bound to the image. Camera select 4 creates the P2P client
 * on a background thread and starts playback. While resumed, StateThread polls the player once a
 * second and posts the result to handler, which updates the text on the UI thread. onPause and
 * onDestroy clear the shared isRun flag to end polling and stop playback.
 */
package com.smart.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Player.Core.PlayerClient;
import com.Player.Core.PlayerCore;
import com.joyrill.l.Dbclass;
import com.joyrill.l.FileUtils;
import com.joyrill.l.MonitorBean;
import com.joyrill.tool.BackageUtil;
import com.joyrill.view.MyButton;
import com.smart.standard_ft.R;

import java.util.List;

public class UMEyeActivity extends Activity implements View.OnTouchListener,
		View.OnClickListener {
	private PlayerCore pc;
	private MyButton btnLeft;
	private MyButton btnRight;
	private MyButton btnTop;
	private MyButton btnBottom;
	private MyButton btnStartStop;
	private TextView txtState;
	private TextView txtRec;
	private ImageView image;
	private ProgressDialog showProgress;
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private List<MonitorBean> list;
	Dbclass dbclass;
	private String id = "";
	private boolean isStopCloudCommand = false;
	/**
	 * Loop condition of StateThread; onResume sets it to true before starting each new thread.
	 */
	private boolean isRun = true;
	private boolean state=false;
	/**
	 * SHOW_STATE is a handler message code and MD_STOP a pan/tilt command; both are 0 but they are
	 * used in separate places.
	 */
	public static final byte SHOW_STATE = 0;
	public static final byte MD_STOP = 0;
	/**
	 * Pan/tilt command codes passed to SetPtz.
	 */
	public static final byte MD_UP = 9;
	public static final byte MD_DOWN = 10;
	public static final byte MD_LEFT = 11;
	public static final byte MD_RIGHT = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camlayout);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear_cam);
		FileUtils fileUtils = new FileUtils();
		if(fileUtils.isFileExist("joyrill/init/skin.jpg")){
			Bitmap bitmap = BitmapFactory.decodeFile(BackageUtil.path+"joyrill/init/skin.jpg");
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			linearLayout.setBackgroundDrawable(bd);
		}
		
		dbclass = new Dbclass();
		// initView must run before InitParam, which binds playback output to image.
		initView();
		playClient = new PlayerClient();
		pc = new PlayerCore(this);
		pc.InitParam("", 0, image);
	}

	PlayerClient playClient;

	/**
	 * Shows a progress dialog, which the back key cancels, until the P2P client reports state 2,
	 * then posts message 1 to start playback. Polling ends when the screen is destroyed.
	 */
	public void localModeCreateClient() {
		if (showProgress == null) {
			showProgress = new ProgressDialog(UMEyeActivity.this);
			showProgress.setCanceledOnTouchOutside(false);
			showProgress.setCancelable(true);
		}
		showProgress.show();
		new Thread() {
			public void run() {
				String address = "app.umeye.cn";
				int port = 8300;
				// 第一次创建失败时重试一次
				if (playClient.PlayerClient_RTS_CreateClient(address, port) == 0) {
					playClient.PlayerClient_RTS_CreateClient(address, port);
				}
				try {
					// Polls once a second until connected or the screen is destroyed. An interrupt
					// stops the wait early but message 1 is still sent.
					while (!UMEyeActivity.this.isDestroyed() && playClient.QueryP2pServerConnState() != 2) {
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	@Override
	protected void onResume() {
		isRun = true;
		// A new polling thread is started on every resume.
		new StateThread().start();
		super.onResume();
	}

	class StateThread extends Thread {
		@Override
		public void run() {
			try {
				while (isRun) {
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what = SHOW_STATE;
					// arg1 is the player state code; arg2 is 1 while snap video is being recorded
					// and stays 0 otherwise.
					msg.arg1 = pc.GetPlayerState();

					if (pc.GetIsSnapVideo()) {
						msg.arg2 = 1;
					}

					handler.sendMessage(msg);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * what 0 (SHOW_STATE) refreshes the state text and the recording marker. what 1 comes from
	 * localModeCreateClient and is dropped once the screen is destroyed.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {

			if (msg.what == SHOW_STATE) {
				txtState.setText(GetDescription(UMEyeActivity.this, msg.arg1));
				txtRec.setVisibility(msg.arg2 == 1 ? View.VISIBLE : View.GONE);
			} else if (msg.what == 1 && !isDestroyed()) {
				showProgress.dismiss();
				pc.PlayP2P("DEVICE_ID_PLACEHOLDER", "admin", "PASSWORD_PLACEHOLDER", 0, 1);
			}
			super.handleMessage(msg);
		}
	};

	void initView() {
		txtState = (TextView) this.findViewById(R.id.txt_state);
		txtRec = (TextView) this.findViewById(R.id.txt_rec);
		/**
		 * 设置图片大小
		 */
		int imgWidth = BackageUtil.interfaceWidth;
		// 4:3 height, divided before multiplying: a width of 1080 gives 810, and 1000 gives 250*3
		// = 750.
		int imgHeight = imgWidth/4*3;
		LinearLayout lLayout = (LinearLayout) findViewById(R.id.video_linear);
		android.widget.LinearLayout.LayoutParams  lp =  (LinearLayout.LayoutParams) lLayout.getLayoutParams();
		lp.height = imgHeight;
		lLayout.setLayoutParams(lp);
		image = (ImageView) findViewById(R.id.videoViewStandard);
		// The same LayoutParams object goes to both views, so they share this height.
		image.setLayoutParams(lp);
		btnStartStop = (MyButton) findViewById(R.id.btn_control_25);
		btnLeft = (MyButton) findViewById(R.id.btn_control_4);
		btnTop = (MyButton) findViewById(R.id.btn_control_0);
		btnRight = (MyButton) findViewById(R.id.btn_control_6);
		btnBottom = (MyButton) findViewById(R.id.btn_control_2);
		button1 = (Button) findViewById(R.id.btn_cam_select_1);
		button2 = (Button) findViewById(R.id.btn_cam_select_2);
		button3 = (Button) findViewById(R.id.btn_cam_select_3);
		button4 = (Button) findViewById(R.id.btn_cam_select_4);
		
		/**
		 *设置选择按钮大小 
		 **/
		int arg_width = BackageUtil.interfaceWidth /4 ;
		// For example, a 1080x1920 screen gives 270 x 106 px select buttons; all four share one
		// params object.
		int arg_height = BackageUtil.interfaceHeight /18;
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
		arg_width, arg_height);  
		LinearLayout.LayoutParams  layoutParams = new LinearLayout.LayoutParams(
				margin);  
		button1.setLayoutParams(layoutParams);  
		button2.setLayoutParams(layoutParams);  
		button3.setLayoutParams(layoutParams);  
		button4.setLayoutParams(layoutParams);  

		btnStartStop.setOnClickListener(this);
		btnLeft.setOnTouchListener(this);
		btnTop.setOnTouchListener(this);
		btnRight.setOnTouchListener(this);
		btnBottom.setOnTouchListener(this);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		// Buttons 1 to 4 show the names of the first four monitors; unused buttons are made
		// invisible but keep their space.
		list=dbclass.getMonitorList();
		if(list.size()>0){
			button1.setText(list.get(0).getName());
		}else{
			button1.setVisibility(View.INVISIBLE);
		}
		if(list.size()>1){
			button2.setText(list.get(1).getName());
		}else{
			button2.setVisibility(View.INVISIBLE);
		}
		if(list.size()>2){
			button3.setText(list.get(2).getName());
		}else{
			button3.setVisibility(View.INVISIBLE);
		}
		if(list.size()>3){
			button4.setText(list.get(3).getName());
		}else{
			button4.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * On press, direction commands are sent with step 4 and any other command with step 0; on
	 * release MD_STOP is sent. Other actions, such as moves, send nothing.
	 */
	private void ExcuteCommand(int action, byte command) {
		if (action == MotionEvent.ACTION_DOWN) {
			isStopCloudCommand = false;
			if (command != MD_UP && command != MD_DOWN && command != MD_LEFT
					&& command != MD_RIGHT) {
				pc.SetPtz(command, 0);
				System.out.println("发送云台命令：" + command + ",云台步长：0");
			} else {
				int length = 4;
				System.out.println("发送云台命令：" + command + ",云台步长：" + length);
				pc.SetPtz(command, length);
			}
		} else if (action == MotionEvent.ACTION_UP) {
			isStopCloudCommand = true;
			pc.SetPtz(MD_STOP, 0);
		}
	}

	/**
	 * btn_control_25 toggles between Stop and PlayP2P. state is true only while playback runs: it
	 * starts false, camera select 4 sets it and onPause clears it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_control_25:
			if(state){
				pc.Stop();
				state=false;
			}else{
				pc.PlayP2P("DEVICE_ID_PLACEHOLDER", "admin", "PASSWORD_PLACEHOLDER", 0, 1);
				state=true;
			}
			break;
		case R.id.btn_cam_select_4:
		    localModeCreateClient();
		    pc.PlayP2P("DEVICE_ID_PLACEHOLDER", "admin", "PASSWORD_PLACEHOLDER", 0, 1);
		    state=true;
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (v.getId()) {
		case R.id.btn_control_0:
			ExcuteCommand(action, MD_UP);
			break;
		case R.id.btn_control_2:
			ExcuteCommand(action, MD_DOWN);
			break;
		case R.id.btn_control_4:
			ExcuteCommand(action, MD_LEFT);
			break;
		case R.id.btn_control_6:
			ExcuteCommand(action, MD_RIGHT);
			break;
		}
		// Returning true consumes the gesture, so the button also receives the later ACTION_UP
		// that stops the movement.
		return true;
	}

	@Override
	protected void onPause() {
		isRun = false;
		pc.Stop();
		// Cleared so that the next tap on btn_control_25 starts playback again.
		state = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		isRun = false;
		pc.Stop();
		super.onDestroy();
	}
	
	/**
	 * Maps a player state code to display text. Codes not listed fall back to "错误代码:" plus the
	 * code, so -5 gives "错误代码:-5"; only code 4 uses a string resource.
	 */
	public static String GetDescription(Context con,int state) {
		Log.i("GetDescription", "GetDescription:" + state);
		String des = "错误代码:" + state;
		switch(state){
			case 0:
				des = "准备就绪";
				break;
			case 1:
				des = "播放中";
				break;
			case 2:
				des = "停止";
				break;
			case 3:
				des = "连接失败";
				break;
			case 4:
				des = con.getString(R.string.connecting);
				break;
			case -1:
				des = "密码错误";
				break;
			case -2:
				des = "用户名错误";
				break;
			case -3:
				des = "连接超时";
				break;
			case -7:
				des = "未知错误";
				break;
			case -9:
				des = "网络错误";
				break;
			case 5:
				des = "连接成功";
				break;
			case -10:
			case -11:
				des = "异常情况";
				break;
			case -12:
				des = "不支持设备";
				break;
			case -13:
				des = "超过最大连接通数";
				break;		
		}
		return des;
	}
}
