/*
 * Shows one row per timer read from the local database, each with an icon, a name and an on/off
 * button, and keeps the buttons in step with the controller through broadcasts. onCreate loads the
 * timers into the shared TimersUtil.timersBeansList, builds the rows into the static
 * TimersUtil.timesLayout, then asks for the current states with SysUtil.sendBC. A button tap sends
 * the opposite state and flips the button at once. Replies reach BCReceiver, which stores the text
 * in Commdata.netbackstr and posts message 0 to mhdl on the UI thread. Lifecycle callbacks set
 * SocketConnectUtil.display to true while the screen is shown and false from onPause on.
 */
package com.smart.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.joyrill.l.Commdata;
import com.joyrill.l.Dbclass;
import com.joyrill.l.FileUtils;
import com.joyrill.l.SysUtil;
import com.joyrill.tool.BackageTransformationPXORDP;
import com.joyrill.tool.BackageUtil;
import com.joyrill.tool.FileAssets;
import com.joyrill.tool.JoyrillUtil;
import com.joyrill.tool.SocketConnectUtil;
import com.joyrill.tool.TimersUtil;
import com.joyrill.tool.TimesButtons;
import com.smart.standard_ft.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TimesActivity extends Activity implements View.OnClickListener{
	Button butTimesReturn;
	LinearLayout lin_times;
	Dbclass db;
	List<TimesButtons> timesButtonsList;
	int numberID = 1000;
	BCReceiver bcr = new BCReceiver();
	int ii = 0;//标记
	/**
	 * Pixel width for each row's name text, set in onCreate to a third of
	 * BackageUtil.interfaceWidth.
	 */
	int timesTextLong = 0;
	/**
	 * One-shot guard so the security dialog opens at most once per activity instance; it is
	 * cleared on the first matching alarm and never set back.
	 */
	boolean webboolean = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timeslayout);
		// Registered before the state request at the end of onCreate is sent, so its reply can
		// reach bcr.
		registerBoradcastReceiver();
		
		ScrollView scrollView = (ScrollView) findViewById(R.id.timesScrollView);
		FileUtils fileUtils = new FileUtils();
		if(fileUtils.isFileExist("/data/data/com.smart.standard_ft/download/init/skin.jpg")){
			Bitmap bitmap = fileUtils.loadImage("skin.jpg");
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			scrollView.setBackgroundDrawable(bd);
		}
		/**
		 * 设置true
		 */
		SocketConnectUtil.display = true;
		// For example, an interfaceWidth of 1080 gives 360 px for the name text and, below, 270 px
		// for each button.
		timesTextLong = BackageUtil.interfaceWidth/3;
		timesButtonsList = new ArrayList<TimesButtons>();
		// Reset before the database reads; the loop below builds one row for each entry the list
		// holds afterwards.
		TimersUtil.timersBeansList = new ArrayList<>();
		/**
		 * 读取数据库
		 */
		if(db == null){
			db = new Dbclass();
			db.openDatabase();
			db.selectTimersAll();
			db.selectDetectorsAllSecurity();
			db.closeDatabase();
			// timesLayout is static and outlives any one activity, so the rows of the previous
			// layout are dropped before a new layout replaces it.
			if(TimersUtil.timesLayout !=null){
				TimersUtil.timesLayout.removeAllViews();  
				TimersUtil.timesLayout.removeAllViewsInLayout();  
			}
			TimersUtil.timesLayout = new LinearLayout(this);
			TimersUtil.timesLayout.setOrientation(LinearLayout.VERTICAL);
			TimersUtil.timesLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		    Log.v("timesActivity", TimersUtil.timersBeansList.size()+"");
			for(int i=0;i<TimersUtil.timersBeansList.size();i++){
				TimesButtons timesButtons = new TimesButtons();
				LinearLayout il = (LinearLayout) LinearLayout.inflate(this, R.layout.timeslist, null);
				// Each row is 85 dp high, converted to pixels.
				il.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BackageTransformationPXORDP.dip2px(85.0F)));
				LinearLayout layout = (LinearLayout) il.findViewById(R.id.lin_bk_timeslist);
				ImageView img_timeslist=(ImageView) il.findViewById(R.id.img_timeslist);   
				TextView text_timeslist =(TextView) il.findViewById(R.id.text_timeslist);
				text_timeslist.setMaxWidth(timesTextLong);
				text_timeslist.setMinimumWidth(timesTextLong);
				timesButtons.buttonTime = (Button) il.findViewById(R.id.buttonTimes);
				int butWidth = BackageUtil.interfaceWidth/4;
				timesButtons.buttonTime.setMaxWidth(butWidth);
				timesButtons.buttonTime.setMinimumWidth(butWidth);
				String imgShear = TimersUtil.timersBeansList.get(i).getImgIco();
				String[] imagePathSegmentation =imgShear.split("/");
				// Only the last "/" segment of the stored icon path is kept and looked up in
				// assets under FileAssets.path; "img/ico/a.png" becomes FileAssets.path + "a.png".
				String imagePathRead = imagePathSegmentation[imagePathSegmentation.length-1];
						String path = FileAssets.path+ imagePathRead;
						Bitmap icon = getImageFromAssetsFile(path);
						Log.v("sceneAdaptr", path);
				img_timeslist.setImageBitmap(icon);
				text_timeslist.setText(TimersUtil.timersBeansList.get(i).getName());
				timesButtons.buttonTime.setText(R.string.times_off);
				// The button id is the row index, which is how onClick maps a tapped view back to
				// its timer and button.
				timesButtons.buttonTime.setId(i);
				timesButtons.buttonTime.setOnClickListener(this);
				// temp true means the button shows off, so the next tap sends value 1.
				timesButtons.temp =true;
				timesButtonsList.add(timesButtons);
				TimersUtil.timesLayout.addView(il);
			}
		}
		butTimesReturn = (Button) findViewById(R.id.butTimesReturn);
		butTimesReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lin_times = (LinearLayout) findViewById(R.id.lin_times);
		// Attaches the shared layout to this screen's container.
		lin_times.addView(TimersUtil.timesLayout);
		
		// Requests the states of all timers; mhdl applies the TIMER reply to the buttons by
		// position.
		SysUtil.sendBC(11,"*JOYRILL*TIMER*CHECK*CRC#");
	}
	
	
	/** 
	 * 从assets目录中读取图片 
	 */  

	public Bitmap getImageFromAssetsFile(String fileName) {
		// Returns null when the asset cannot be opened, after printing the stack trace; callers
		// then set a null bitmap.
		Bitmap bitmap = null;
		AssetManager assetManager = getResources().getAssets();
		try {
			InputStream inputStream = assetManager.open(fileName);
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public void onClick(View view) {
		// Scans for the row whose index equals the view id. The command carries the timer's
		// database id, not the row index, and the button is changed before any reply arrives; a
		// later TIMER reply overwrites it by position.
		for(int i=0;i<TimersUtil.timersBeansList.size();i++){
			if(view.getId() == i){
				/**
				 * 判断定时器的状态
				 */
				if(timesButtonsList.get(i).temp){
					SysUtil.sendBC(11,"*JOYRILL*TIMER*"+TimersUtil.timersBeansList.get(i).getId()+"*1*CRC#");
					timesButtonsList.get(i).temp = false;
					//设置背景为  I按钮，表示 开启
					timesButtonsList.get(i).buttonTime.setBackgroundResource(R.drawable.blue_button_bg_press);
					timesButtonsList.get(i).buttonTime.setText(R.string.times_on);
				}else{
					SysUtil.sendBC(11,"*JOYRILL*TIMER*"+TimersUtil.timersBeansList.get(i).getId()+"*0*CRC#");
					timesButtonsList.get(i).temp = true;
					//设置背景为 0  按钮，表示关闭
					timesButtonsList.get(i).buttonTime.setBackgroundResource(R.drawable.blue_button_bg_normal);
					timesButtonsList.get(i).buttonTime.setText(R.string.times_off);
				}
				break;
			}
		}
	}
	
	/**
	 * Case 0 reads the shared Commdata.netbackstr when the message is handled. Any exception in
	 * the parsing, such as a reply with fewer than three "*" fields or more pairs than rows, shows
	 * the app_newdata toast instead. Case 1 does nothing.
	 */
	Handler mhdl = new Handler(){
		//邦定消息处理函数handleMessage,并根据不同的msg.what值来处理不同的事情
		public void handleMessage(Message msg){
			   super.handleMessage(msg);
	           switch(msg.what){
	           case 0: 
	        	   try{
		        	   //邦定第一个消息处理事件
					if(Commdata.netbackstr.equalsIgnoreCase("*JOYRILL*OK#")){
						SysUtil.sendBC(11,"*JOYRILL*TIMER*CHECK*CRC#");
					}else if(Commdata.netbackstr.equalsIgnoreCase("*JOYRILL*ERROR2#")){
						Toast.makeText(Commdata.AppContext, "2131165291", Toast.LENGTH_LONG).show();
					}else{
						/**
						 * 分割数据
						 */
						// Splitting on "*" gives an empty first element because the reply starts
						// with "*", so [2] is the command word.
						String [] fields = Commdata.netbackstr.split("\\*");
						if(fields[2].equals("TIMER")){
							//计算 0:1数组
							// The last "*" field is split on ";" into "id:value" pairs, which are
							// applied by position, not by id. The final piece is never applied.
							// E.g. "a:1;b:0;x" updates rows 0 and 1 and skips "x". Values other
							// than "1" or "0" leave the row as it is.
							String [] pairs = fields[fields.length-1].split(";");
							//for循环
							for (int i = 0; i < pairs.length-1; i++) {
								//计算 0:1
								String [] idAndValue = pairs[i].split(":");
								//判断 数组 id：value
								if(idAndValue[1].equals("1")){
									//更新UI，列表里面按钮的状态
									timesButtonsList.get(i).buttonTime.setText(R.string.times_on);
									//缓存判断值状态
									timesButtonsList.get(i).temp = false;
									timesButtonsList.get(i).buttonTime.setBackgroundResource(R.drawable.blue_button_bg_press);
								}else if(idAndValue[1].equals("0")){
									timesButtonsList.get(i).buttonTime.setText(R.string.times_off);
									
									//缓存判断值状态
									timesButtonsList.get(i).temp = true;
									//更新UI，列表里面按钮的状态
									timesButtonsList.get(i).buttonTime.setBackgroundResource(R.drawable.blue_button_bg_normal);
								}
							}
							
							
						}
					}
	        	    /**
					     * 是否有安防系统
					     */
					    for(int i = 0 ; i < JoyrillUtil.getDetectorsAllSecurityName.size() ; i++) {

					        // Runs for every reply, TIMER replies included, and matches only the
					        // exact text securityString + detector name + "#".
					        if(Commdata.netbackstr.equals(SocketConnectUtil.securityString + JoyrillUtil.getDetectorsAllSecurityName.get(i) + "#")) {
					        	if(webboolean){
					        		webboolean = false;
						        	new AlertDialog.Builder(TimesActivity.this) 
						            .setTitle(getString(R.string.securitywarning))                
						            .setPositiveButton(getString(R.string.securityonweb), new DialogInterface.OnClickListener () {
									// The positive button opens WebActivity and closes this
									// screen; the negative one only dismisses the dialog.
									public void onClick(DialogInterface dialog,int which) {  
					                  	        	Intent intent = new Intent(TimesActivity.this, WebActivity.class);
					                  	          	startActivity(intent);
					                  	          	finish();
										}
									})
					            .setNegativeButton(getString(R.string.securityoff), null)
								.create().show();
					        	}
					        }
					    }
	        	   }catch(Exception e){
	        		   Toast.makeText(getApplicationContext(), R.string.app_newdata, Toast.LENGTH_SHORT).show();
	        	   }
					break;
	           case 1: 
	        	   break;
	           }
	     }
	};
	/**
	 * Handles only cmdid 10. netstate 3 carries a reply for mhdl; -1 and 1 update
	 * Commdata.netconned_flag and post message 1, which mhdl ignores.
	 */
	class BCReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent == null){
				return;
			}
			int cmdid = intent.getIntExtra("cmdid", 0);
			//通信
			if(cmdid == 10){
				int flag = intent.getIntExtra("netstate", 0);
				switch (flag) {
				case 3:
					Commdata.netbackstr = intent.getStringExtra("cmdbackstr");
					mhdl.sendEmptyMessage(0); 
					break;
				case -1:   
				    Commdata.netconned_flag = false;
		            mhdl.sendEmptyMessage(1);
					break;
				case 1:
					Commdata.netconned_flag = true;
		            mhdl.sendEmptyMessage(1);
					break;
				}
			}
		}
	}
	
	void registerBoradcastReceiver()
	{
		//网络返回数据的广播接收
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.smart.yidiantong.activity");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From Android 13 on, a flag is required for runtime receivers; RECEIVER_NOT_EXPORTED
			// accepts only broadcasts from this app.
			registerReceiver(bcr, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(bcr, myIntentFilter);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        finish();
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	protected void onRestart(){
		super.onRestart();
		/**
		 * 设置true
		 */
		SocketConnectUtil.display = true;
	}
	@Override
	protected void onStart() {
		super.onStart();
		/**
		 * 设置true
		 */
		SocketConnectUtil.display = true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 设置true
		 */
		SocketConnectUtil.display = true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		/**
		 * 设置false
		 */
		SocketConnectUtil.display = false;
	}
	@Override
	protected void onStop() {
		super.onStop();
		/**
		 * 设置false
		 */
		SocketConnectUtil.display = false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SocketConnectUtil.display = false;
		// Pairs with the registration made in onCreate.
		unregisterReceiver(bcr);
	}
}
