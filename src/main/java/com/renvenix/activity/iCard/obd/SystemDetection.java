/*
 * A startup screen that runs a timed detection sequence on a timer thread. It steps a two-image
 * progress animation, gets the Bluetooth service from MainControlInfo and, if needed, asks the
 * user to enable the adapter. It then checks the connection state, opens DataFlowMain and
 * finishes. While the enable dialog is open, the timer thread waits on the adapter object's
 * monitor; onActivityResult records the answer in the static flag and notifies that monitor. When
 * connected, a separate thread sends Command25 and Command2a requests, and static fields expose
 * the outcome through static accessors.
 */
package com.renvenix.activity.iCard.obd;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.obd2.meter.helpclz.TheadSwitch;
import com.zenmeno.bluetooth.BluetoothService;
import com.zenmeno.command.Command;
import com.zenmeno.command.Command25;
import com.zenmeno.command.Command2a;
import com.zenmeno.config.DataInfoObtain;
import com.zenmeno.data.handle.GetHandleInfo;
import com.zenmeno.updata.ds.InfromationService;
import com.zenmeno.util.NetUtils;
import com.zenmeno.util.Tool;
import com.garnetor.control.MainControlInfo;

import java.util.Timer;
import java.util.TimerTask;

public class SystemDetection extends Activity{
	
	private final static boolean 	D = false;
	/**
	 * Thirteen animation steps: case 0 resets both images, cases 1 to 6 advance the Bluetooth
	 * image and cases 7 to 12 advance the system image.
	 */
	private final static int		MAXPROGRESS = 9 + 4;
	/**
	 * Milliseconds each NextProgress or NextProgress1 call sleeps on the calling thread.
	 */
	private final static int		ANIMATION_DELAY = 600;
	
	private 				int		mCurrProgress = 0;
	
	private static final int	nXoffset = 0;
	private static final int	nYoffset = 80;
	
	private	BluetoothService bluetooth = null;

	private Timer 	mDetectionTimer;
	private ImageView mBluetootthImage;
	private ImageView mSystemImage;
	private TextView mShowInfo;
	public static Timer timer=null;
	public static Timer timer1=null;

	private static String strInfoToast = null;

	/**
	 * Stays true unless onActivityResult sees the enable request cancelled; the detection task
	 * resets it before asking.
	 */
	private static boolean flag= true;
	public static boolean isFlag() {
		return flag;
	}

	public static void setFlag(boolean flag) {
		SystemDetection.flag = flag;
	}

	public static  boolean isInitialization() {
		return isInitialization;
	}

	public static  void setInitialization(boolean isInitialization) {
		SystemDetection.isInitialization = isInitialization;
	}

	
	/**
	 * Set by the detection task only for connected or none states; any other state leaves the
	 * previous value, starting at true.
	 */
	private static  boolean isInitialization=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The context is shared statically before the layout loads, so the helpers and the copy
		// thread started below can use it.
		GetHandleInfo.context = this;
		MainControlInfo.GetInstance().SetContext(this);
		MainControlInfo.GetInstance().initInfo();		
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.frame_system_detection);
		initUI();
		// The file copy runs concurrently with detection and is never joined, so detection does
		// not wait for it.
		new CopyGGPThread().start();
		
		mDetectionTimer = new Timer();
		// Runs once after 1600 ms on the timer's own thread, so the task's sleeps and its wait do
		// not block the UI thread.
		mDetectionTimer.schedule(new DetectionTimerTask(), 1600);	
	}
	class CopyGGPThread extends Thread{
		public void run(){
			Tool.copyFile(MainControlInfo.m_Context);
			super.run();
		}
	}
	Intent _infoService;

	@Override
	protected void onStart() {
		super.onStart();
		// The information service starts only when a network connection is reported; otherwise
		// nothing is started.
		boolean isV = NetUtils.IsHaveInternet(SystemDetection.this);
		if(isV){
			_infoService = new Intent(SystemDetection.this, InfromationService.class);
			startService(_infoService);
		}	
	 
	}

	private void initUI(){
		mBluetootthImage = (ImageView) findViewById(R.id.ImageBluetootth);
		mSystemImage = (ImageView) findViewById(R.id.ImageSystem);
		
		mBluetootthImage.setImageDrawable(getResources().getDrawable(R.drawable.frame01));
		mSystemImage.setImageDrawable(getResources().getDrawable(R.drawable.frame01));
		
		mShowInfo = (TextView) findViewById(R.id.tshowinfo);
	}	
	
	/**
	 * Runs on the UI thread and picks the frame from the counter modulo 13. For example, the
	 * connected path makes 16 calls: step 13 resets both images to frame01, and step 16 (16 % 13 =
	 * 3) shows frame04 on the Bluetooth image. The counter only increases from 0, so the default
	 * case is not reached.
	 */
	private void ShowNextProgress()
	{
		this.mCurrProgress++;
		
		switch (mCurrProgress % MAXPROGRESS) 
		{
			case 0:
				mBluetootthImage.setImageDrawable(getResources().getDrawable(R.drawable.frame01));
				mSystemImage.setImageDrawable(getResources().getDrawable(R.drawable.frame01));
				break;
			case 1:
				mBluetootthImage.setImageDrawable(getResources().getDrawable(R.drawable.frame02));
				break;
				
			case 2:
				mBluetootthImage.setImageDrawable(getResources().getDrawable(R.drawable.frame03));
				break;
	
			case 3:
				mBluetootthImage.setImageDrawable(getResources().getDrawable(R.drawable.frame04));
				break;
				
			case 4:
				mBluetootthImage.setImageDrawable(getResources().getDrawable(R.drawable.frame05));
				break;
				
			case 5:
				mBluetootthImage.setImageDrawable(getResources().getDrawable(R.drawable.frame06));
				break;
				
			case 6:
				mBluetootthImage.setImageDrawable(getResources().getDrawable(R.drawable.frame07));
				break;
				
			case 7:
				mSystemImage.setImageDrawable(getResources().getDrawable(R.drawable.frame02));
				break;
	
			case 8:
				mSystemImage.setImageDrawable(getResources().getDrawable(R.drawable.frame03));
				break;
	
			case 9:
				mSystemImage.setImageDrawable(getResources().getDrawable(R.drawable.frame04));
				break;
				
			case 10:
				mSystemImage.setImageDrawable(getResources().getDrawable(R.drawable.frame05));
				break;
				
			case 11:
				mSystemImage.setImageDrawable(getResources().getDrawable(R.drawable.frame06));
				break;
				
			case 12:
				mSystemImage.setImageDrawable(getResources().getDrawable(R.drawable.frame07));
				break;
	
			default:
				break;
		}
	}
	
	private void SetShowInfo(String info){
		mShowInfo.setText(info);
	}
	
	/**
	 * Sleeps on the caller's thread before posting the frame change, so each call adds 600 ms and
	 * must not run on the UI thread.
	 */
	private void NextProgress()
	{	
		try {
			Thread.sleep(ANIMATION_DELAY);
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ShowNextProgress();
				}
			});
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only delays by 600 ms and changes no frame; nine calls pad the initialization phase by 5.4
	 * s.
	 */
	private void NextProgress1()
	{	
		try {
			Thread.sleep(ANIMATION_DELAY);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends Command25 after 150 ms, then waits 2 s. It resends Command25 only if enableDataPidList
	 * is still null or empty, then waits 2 s more and sends Command2a, about 4.15 s in all. An
	 * interrupt skips only the write in that block.
	 */
	private void initCommandInfo(){
		
		try {
			Thread.sleep(150);
			Command command=new Command25(SystemDetection.this);
			bluetooth.write(command.ComposerCommand(""));
	
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try {
			Thread.sleep(2*1000);
			if(DataInfoObtain.enableDataPidList==null||DataInfoObtain.enableDataPidList.size()==0){
				Command command=new Command25(SystemDetection.this);
				bluetooth.write(command.ComposerCommand(""));
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try {
			Thread.sleep(2*1000);
			Command command=new Command2a(SystemDetection.this);
			bluetooth.write(command.ComposerCommand(""));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Fetches the service once and keeps it for later calls; the result is always true.
	 */
	private boolean getBluetooth()
	{
		if(bluetooth == null)
		{
			bluetooth = MainControlInfo.GetInstance().getBluetoothServiceInstance();
		}
		return true;
	}
	
	/**
	 * When getAdapterStat returns 2, shows a message, opens the system enable request with code
	 * 2000 and blocks until onActivityResult notifies the adapter object. It returns false only if
	 * interrupted while waiting.
	 */
	private boolean DetectionBluetoothAdapter()
	{
		int nBTStatue = bluetooth.getAdapterStat();
		if(nBTStatue == 2)
		{
			ShowText(this.getResources().getText(R.string.opening_bt).toString());
			Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enabler, 2000);
			
			// Block until onActivityResult reports the user's answer
			synchronized (bluetooth.getmAdapter()) {
				try {
					bluetooth.getmAdapter().wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
					return false;
				}
			}						
		}

		return true;
	}
	
	private void ShowText(String strInfo)
	{
		final String info = strInfo;

		runOnUiThread(new Runnable() {
			public void run() {
				SetShowInfo(info);
			}
		});
	}
	
	private void ShowToast()
	{
		runOnUiThread(new Runnable() {
			public void run() {
				// nYoffset moves the centred toast 80 pixels down.
				Toast toast = Toast.makeText(SystemDetection.this.getApplicationContext(), strInfoToast, 3);			
				toast.setGravity(Gravity.CENTER, nXoffset, nYoffset);							
				toast.show(); 
			}
		});
	}
	
	class DetectionTimerTask extends TimerTask{

		@Override
		public void run() {

			ShowText(getResources().getText(R.string.detect_bt).toString());	
			
			NextProgress();
			NextProgress();
			getBluetooth();			
			NextProgress();
			NextProgress();			
			// A cancel in an earlier detection does not count for this one.
			setFlag(true);
			// May block this timer thread until the user answers the enable dialog.
			DetectionBluetoothAdapter();
			
			// The flag is false only after the user cancels the enable request in this detection;
			// then DataFlowMain is not started and the screen just finishes.
			if(isFlag()){
				NextProgress();			
				NextProgress();
								
				ShowText(getResources().getText(R.string.connectioning_bt).toString());
				strInfoToast = getString(R.string.system_detection_connecting);
				NextProgress();
				NextProgress();
													
				NextProgress();
				NextProgress();
				NextProgress();
				NextProgress();
				NextProgress();
				NextProgress();
				// A state other than connected or none sets no text, toast message or TheadSwitch
				// flag.
				if(bluetooth.getState() == BluetoothService.STATE_CONNECTED){
					// Commands go out on their own thread while this task keeps running its
					// delays.
					GetVinAndPids getVinAndPids =new GetVinAndPids();	
					getVinAndPids.start();
			
					setInitialization(true);
					ShowText(getResources().getText(R.string.connectioned_bt).toString());
					TheadSwitch.setFlag(true);	
					strInfoToast = getString(R.string.system_detection_connect_successful);				
				}
				else if(bluetooth.getState() == BluetoothService.STATE_NONE)
				{
					setInitialization(false);
					ShowText(getResources().getText(R.string.connection_failure_bt).toString());	
					TheadSwitch.setFlag(false);	
					strInfoToast = getString(R.string.system_detection_connect_fail);					
				}				

				// The 5.4 s of delay below roughly covers the 4.15 s that GetVinAndPids spends
				// sending commands.
				if(isInitialization()){
					ShowText(getResources().getText(R.string.initializationing).toString());	
					NextProgress1();
					NextProgress1();
					NextProgress1();
					
					NextProgress1();
					NextProgress1();
					NextProgress1();
					NextProgress1();
					NextProgress1();
					NextProgress1();
				}
	            Intent intent=new Intent(SystemDetection.this,DataFlowMain.class);
	            // CLEAR_TOP reuses an existing DataFlowMain instance in the task instead of
	            // stacking a new one above it.
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);				
	            	            
			}									
			// The timer's one task is done; its thread ends with it.
			mDetectionTimer.cancel();
			finish();
		}	
	}

	class GetVinAndPids extends Thread{
		public void run() {
			super.run();
			
			initCommandInfo();
			
		}
		
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1 from any request passes 1 back to this screen's caller and finishes
		// it; the request-code check below still runs.
		if(resultCode == 1){
			
			this.setResult(1);
			finish();
		}
		
		if (requestCode == 2000)
		{
			if (resultCode ==RESULT_CANCELED) {
				setFlag(false);				
			}
			if (resultCode ==RESULT_OK) {
				setFlag(true);	
				// On success the service is initialized again and the reference refreshed, so
				// later steps use the fresh instance.
				MainControlInfo.GetInstance().initInfo();	
				bluetooth =MainControlInfo.GetInstance().getBluetoothServiceInstance();	
			}
			
			// Runs for every result of request 2000, including cancel, so the timer thread in
			// DetectionBluetoothAdapter always wakes.
			synchronized (bluetooth.getmAdapter()) {
				bluetooth.getmAdapter().notifyAll();
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	

}
