/*
 * Shows the stored vehicle details and lets the user edit them. onCreate copies the app-private
 * file vin.txt into a byte buffer and shows it as the VIN. onStart reloads the name, type, fuel
 * and picture from the first row of the CarInfo query, then closes the database through
 * MainControlInfo. Name and fuel edits go through managed dialogs that each write one column via
 * updateCarInfo and update the matching label. The type row opens another screen, and tapping the
 * picture opens an image browser only when an SD card is present. The decoded picture is held in
 * bmpout and recycled in onStop.
 */
package com.renvenix.activity.iCard.obd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmeno.bluetooth.BluetoothService;
import com.zenmeno.command.Command;
import com.zenmeno.command.Command2a;
import com.zenmeno.data.handle.GetHandleInfo;
import com.zenmeno.sqlite.persister.CarInfo;
import com.zenmeno.util.SDcardUtils;
import com.garnetor.control.MainControlInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 描述: 在这个类里面完成 车辆信息的显示及相关的操作 。
 *
 **********************************************/ 
public class CarInformation extends Activity
{
	//车辆信息里面的按键
	private ImageButton car_information_home_button=null;//返回操作；
	//修改信息的等线性布局；
	private LinearLayout car_information_name_set_onclick=null;//车辆名称设置操作；
	private LinearLayout car_information_type_set_onclick=null;//车辆类型设置操作；
	private LinearLayout car_information_oil_set_onclick=null;//车辆油注设置操作；
	//车辆基本信息
	private TextView  car_information_vin_name_info=null;//车辆Vin码显示窗口；
	private TextView  car_information_name_content=null;//车辆名称显示窗口；
	private TextView  car_information_oil_content=null;//车辆油注类型显示窗口；
	private TextView  car_information_type_content=null;//车辆型号显示窗口；
	private ImageView car_information_car_picture=null;
	
	//定义蓝牙的类型；
	private BluetoothService bluetooth =null;
	
	/**
	 * Replaced each time initData finds a picture blob and recycled in onStop; the next onStart
	 * decodes a new one before the screen shows again.
	 */
	private Bitmap bmpout = null;//用来存储当前图像的变量；
	//定义对话框的名称；
	private static final int DIALOG_SET_CAR_NAME = 1;
	private static final int DIALOG_SET_CAR_Type = 3;
	private static final int DIALOG_SET_CAR_OIL = 4;
	private static final int SDCARD_CHECK_SHOW_DIALOG = 2;
	/**
	 * Both strings are filled from the database in initData and replaced after a successful edit.
	 * The type and fuel dialogs preload their text fields from them.
	 */
	private String car_type="";//车辆类型；
	private String car_oil="";////车辆油注；
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 定义activity对应的显示界面
		setContentView(R.layout.frame_car_information);
		//初始化参数；
		initUI();
		//将Context传输到工具类中，方便Bluetooth类去使用；
		GetHandleInfo.context = this;
		// Both streams start as null. outStream is non-null only once vin.txt has been opened, so
		// a missing file leaves the VIN label with its layout text.
		FileInputStream inStream =null;
		ByteArrayOutputStream outStream = null;
		try
		{
			inStream =this.openFileInput("vin.txt");
			outStream = new ByteArrayOutputStream();
			// Copies in 1024-byte chunks until read returns -1. toString below decodes the
			// collected bytes with the platform default charset.
			byte[] buffer = new byte[1024];
			int length = -1;
			while ((length = inStream.read(buffer)) != -1)
			{
				outStream.write(buffer, 0, length);
			}
			inStream.close();
			outStream.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		if(outStream!=null)
		car_information_vin_name_info.setText(outStream.toString());//显示读出的车辆Vin码；
		//初始化点击事件监听器
		initOnClickListener();
		
	}
     @Override
protected void onStart()
{
	// Because onStart runs again each time this screen comes back into view, initData reloads the
	// values that screens started from here may have changed.
	super.onStart();
	//初始化相关的数据；包括车辆类型，车辆名称等相关的参数；
	initData();
}
    //发送VIM码；
	public void sendCommand()
	{
		//获取当前蓝牙的实例信息
		bluetooth = MainControlInfo.GetInstance().getBluetoothServiceInstance();
		//判断蓝牙状态是否是连接状态
		if (bluetooth.getState() == BluetoothService.STATE_CONNECTED)
		{
			// The command is written only when the service reports STATE_CONNECTED; otherwise the
			// method returns without sending. The bytes come from Command2a given an empty string.
			Command obdCommand = new Command2a(this);
			byte[] command = obdCommand.ComposerCommand("");
			bluetooth.write(command);
		}
	}
	@Override
	protected void onStop()
	{
		// The bitmap is recycled on every stop, and the next onStart's initData decodes a fresh
		// one.
		super.onStop();
		//----------清除对应的资源；------------------
		if(bmpout!=null)
		bmpout.recycle();
	}
	/**
	 * 
	 * 方法名称: initData 功能描述：初始化相关的数据；包括车辆类型，车辆名称等相关的参数； 输入参数： 无 返回值：无
	 *
	 ******************************************************************/
	private void initData()
	{
		CarInfo carinfo=new CarInfo();
		Cursor car_cursor = carinfo.queryCarInfo();
		// The reads below assume the query returned at least one row, and only the first row is
		// used.
		car_cursor.moveToFirst();
		String car_name = car_cursor.getString(car_cursor.getColumnIndex("car_name"));//名称
		car_type= car_cursor.getString(car_cursor.getColumnIndex("car_type"));//类型
		car_oil= car_cursor.getString(car_cursor.getColumnIndex("car_oil"));//油注
		// A null or empty column leaves the label's layout text in place.
		if (car_type!=null && ! car_type.equals(""))
		{
		car_information_type_content.setText(car_type);
		}
		if (car_oil!=null && ! car_oil.equals(""))
		{
		car_information_oil_content.setText(car_oil);
		}
		
		if (car_name!=null && ! car_name.equals(""))
		{
		car_information_name_content.setText(car_name);
		}
		// car_picture holds encoded image bytes that BitmapFactory decodes. A null blob leaves the
		// ImageView as it is.
		byte[] in = car_cursor.getBlob(car_cursor.getColumnIndex("car_picture"));
		if (in != null)
		{
			bmpout = BitmapFactory.decodeByteArray(in, 0, in.length);
			car_information_car_picture.setImageBitmap(bmpout);
		}
		if (car_cursor != null)
		{
			car_cursor.close();
		}
		// The database is closed through MainControlInfo after this read and after each update in
		// the dialogs below.
		MainControlInfo.GetInstance().closeDB();
	}
	/**
	 *
	 * 方法名称: initUI 功能描述： 初始化相关的参数变量； 输入参数： 无 返回值：无
	 *
	 ******************************************************************/
	private void initUI() 
	{
		//车辆信息里面的按键
		car_information_home_button=(ImageButton)findViewById(R.id.car_information_home_button);
		//车辆名称设置操作；
		car_information_name_set_onclick=(LinearLayout)findViewById(R.id.car_information_name_set_onclick);
		//车辆类型设置操作；
		car_information_type_set_onclick=(LinearLayout)findViewById(R.id.car_information_type_set_onclick);
		//车辆油注设置；
		car_information_oil_set_onclick=(LinearLayout)findViewById(R.id.car_information_oil_set_onclick);
		////车辆Vin码显示窗口；
		car_information_vin_name_info=(TextView)findViewById(R.id.car_information_vin_name_info);
		//车辆名称显示窗口；
		car_information_name_content=(TextView)findViewById(R.id.car_information_name_content);
		//车辆油注显示窗口；
		car_information_oil_content=(TextView)findViewById(R.id.car_information_oil_content);
		//车辆型号显示窗口；
		car_information_type_content=(TextView)findViewById(R.id.car_information_type_content);
		//车辆型号图像显示窗口；
		car_information_car_picture=(ImageView)findViewById(R.id.car_information_car_picture);
	}
	/**
	 * 
	 * 方法名称:initOnClickListener 功能描述：初始化点击事件监听器 输入参数：无 返回值：无
	 *
	 ******************************************************************/
	public void initOnClickListener() {
		//按下返回键进行的动作
		car_information_home_button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				setResult(Activity.RESULT_CANCELED, intent);
				finish();		
			}
		});
		//修该车辆图像的设置。
		car_information_car_picture.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				//先检查存储卡的状态
				if (SDcardUtils.haveSDCard())
				{
					// The activity finishes right after starting ImageBrowser and defines no
					// onActivityResult, so request code 1 is never handled here.
					Intent intent = new Intent(CarInformation.this, ImageBrowser.class);
					startActivityForResult(intent, 1);
					finish();
				} else
				{
					CarInformation.this.showDialog(SDCARD_CHECK_SHOW_DIALOG);

				}
			}
		});
		//车辆名称设置操作--这里进行点击之后，弹出一个对应名称的dialog 框进行相关的修改
		car_information_name_set_onclick.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//弹出对应的修改车辆名称的窗口;
				CarInformation.this.showDialog(DIALOG_SET_CAR_NAME);

			}
		});
		//车辆类型设置操作--这里进行点击之后，进入车辆类型选择界面
		car_information_type_set_onclick.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The negative request code makes this act as startActivity. The chosen type is
				// shown when onStart reloads the data on return.
				startActivityForResult(new Intent(CarInformation.this, CarTypeChoice.class),-1);
			}
		});
		//车辆油注设置操作--这里进行点击之后，弹出一个对应名称的dialog 框进行相关的修改
		car_information_oil_set_onclick.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CarInformation.this.showDialog(DIALOG_SET_CAR_OIL);
			}
		});
	}
	/**
	 *
	 * 方法名称: onDestroy 功能描述： onDestroy事件 输入参数： 无 返回值：无
	 *
	 ******************************************************************/
	protected void onDestroy()
	{
		super.onDestroy();
	}
	/**
	 * 
	 * 方法名称: onCreateDialog
	 * 功能描述：创建设置车辆名称、车辆类型、车辆油注的Dialog，以及存储卡检查的提示框；
	 * 输入参数： 
	 * 返回值：Dialog 
	 *
	 ******************************************************************/
	protected Dialog onCreateDialog(final int id)
	{
		// Each case inflates its own layout into a final local, so the OK handler reads the same
		// view the dialog shows. The activity caches each dialog by id, so the edit field is
		// preloaded only the first time; later shows keep whatever text the field last held.
		AlertDialog tempDialog = null;
		switch (id)
		{//这里进行点击之后，弹出一个对应名称的dialog 框进行相关的修改车辆名称
			case DIALOG_SET_CAR_NAME:
				{
				final View textEntryView = LayoutInflater.from(this).inflate(R.layout.frame_car_name_dialog,null);//设置dialog框的参数；
				EditText infoTemp=(EditText) textEntryView.findViewById(R.id.car_name_dialog_edit);
				infoTemp.setText(car_information_name_content.getText());
					tempDialog = new AlertDialog.Builder(CarInformation.this)
					.setTitle(R.string.car_name_title_dialog_info)
					.setView(textEntryView)
					.setPositiveButton(R.string.car_name_alert_dialog_ok,
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,int whichButton)
						{
							//取得对应的数据库
							CarInfo carinfo=new CarInfo();
							EditText info=(EditText) textEntryView.findViewById(R.id.car_name_dialog_edit);
							// toString never returns null here, so only the empty check filters.
							// An empty entry writes nothing, and the dialog still closes.
							if(info.getText().toString()!=null&&!info.getText().toString().equals(""))
							{		
							// In updateCarInfo the name is the first of six arguments, the type
							// the fourth and the fuel the fifth; null is passed in every other
							// position.
							carinfo.updateCarInfo(info.getText().toString(), null, null, null, null, null);
							MainControlInfo.GetInstance().closeDB();
							car_information_name_content.setText(info.getText().toString());
							}
							}
						}).setNegativeButton(R.string.car_name_alert_dialog_cancel, new DialogInterface.OnClickListener()
						{
							//取消按钮事件；
							public void onClick(DialogInterface dialog, int whichButton) 
							{
	
							}
						}).create(); 
				}
				break;
			// This dialog has only an OK button and is shown when SDcardUtils.haveSDCard() returns
			// false.
			case SDCARD_CHECK_SHOW_DIALOG:
				tempDialog = new AlertDialog.Builder(CarInformation.this)
				.setTitle(R.string.sdcard_check)
				.setPositiveButton(R.string.car_data_choice_dialog_ok,new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,int whichButton)
					{
					}
				}).create();
				break;
			case DIALOG_SET_CAR_Type:
			{
			final View textEntryView1 = LayoutInflater.from(this).inflate(R.layout.car_type_choice_dialog,null);//设置dialog框的参数；
			EditText infoTemp1=(EditText) textEntryView1.findViewById(R.id.car_type_dialog_edit);
			infoTemp1.setText(car_type);
				tempDialog = new AlertDialog.Builder(CarInformation.this)
				.setTitle(R.string.car_information_car_type_title_content)
				.setView(textEntryView1)
				.setPositiveButton(R.string.car_name_alert_dialog_ok,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,int whichButton)
					{
						//取得对应的数据库
						CarInfo carinfo=new CarInfo();
						EditText info=(EditText) textEntryView1.findViewById(R.id.car_type_dialog_edit);
						if(info.getText().toString()!=null&&!info.getText().toString().equals(""))
						{		
						carinfo.updateCarInfo(null, null, null,info.getText().toString(), null, null);
						MainControlInfo.GetInstance().closeDB();
						car_type=info.getText().toString();
						car_information_type_content.setText(car_type);
						}
					
				}
			}).setNegativeButton(R.string.car_name_alert_dialog_cancel, new DialogInterface.OnClickListener()
			{
				//取消按钮事件；
					public void onClick(DialogInterface dialog, int whichButton) 
				{
				}
			}).create(); }
			break;
			case DIALOG_SET_CAR_OIL:
			{
			final View textEntryView2= LayoutInflater.from(this).inflate(R.layout.car_oil_choice_dialog,null);//设置dialog框的参数；
			EditText infoTemp2=(EditText) textEntryView2.findViewById(R.id.car_oil_dialog_edit);
			infoTemp2.setText(car_oil);
				tempDialog = new AlertDialog.Builder(CarInformation.this)
				.setTitle(R.string.car_information_car_oil_title_content)
				.setView(textEntryView2)
				.setPositiveButton(R.string.car_name_alert_dialog_ok,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,int whichButton)
					{
						//取得对应的数据库
						CarInfo carinfo=new CarInfo();
						EditText info=(EditText) textEntryView2.findViewById(R.id.car_oil_dialog_edit);
						if(info.getText().toString()!=null&&!info.getText().toString().equals(""))
						{		
						// car_oil is updated along with the label, so initial values for later
						// shows and the in-memory state match what was written.
						carinfo.updateCarInfo(null, null, null,null, info.getText().toString(), null);
						MainControlInfo.GetInstance().closeDB();
						car_oil=info.getText().toString();
						car_information_oil_content.setText(car_oil);
						}
					
				}
			}).setNegativeButton(R.string.car_name_alert_dialog_cancel, new DialogInterface.OnClickListener()
			{
				//取消按钮事件；
					public void onClick(DialogInterface dialog, int whichButton) 
				{
				}
			}).create(); }
			break;
			default:
				// An unknown id returns null, which Android treats as a failure to create the
				// dialog.
				tempDialog=null;
		}
		return tempDialog;
	}
}
