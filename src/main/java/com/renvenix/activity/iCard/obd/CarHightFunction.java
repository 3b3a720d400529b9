/*
 * Shows the vehicle's advanced-function menu. Each button opens another screen, the home button
 * closes this one, and the maintenance button builds a reminder dialog at click time. That dialog
 * reads four strings from the preferences helper held by MainControlInfo: current mileage, mileage
 * at the last service, next-service mileage and interval. It fills its fields from them and shows
 * the remaining distance. The spinner listener writes the chosen interval into the interval_info
 * field, which the negative-button handler later reads to validate and store the entries, while
 * the positive button blanks all four stored values. Input that fails the check opens the one
 * error dialog built by onCreateDialog.
 */
package com.renvenix.activity.iCard.obd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenmeno.util.SharedPreferencesHelper;
import com.garnetor.control.MainControlInfo;

/**
 * 
	 *  车辆高级功能界面，包含保养提醒的设置
 */
public class CarHightFunction extends Activity
{
	//按键View
	private ImageButton car_function_high_ready_button = null;
	private ImageButton car_function_high_help_button = null;
	private ImageButton car_function_high_fault_button = null;
	private ImageButton car_function_high_freeze_button = null;
	private ImageButton car_function_high_allpid_button = null;
	private ImageButton car_function_high_history_button = null;
	private ImageButton car_function_high_maintenance_button = null;
	private ImageButton carstate_home = null;
	//Dialog箱的识别码
	private static final int DIALOG_MAINSTANCE_TYPE_CHOICE = 1;
	/**
	 * Used only with removeDialog below; onCreateDialog has no case for this id and returns null
	 * for it.
	 */
	private static final int DIALOG_MAINSTANCE_TYPE_CHOICE1 = 2;
	//百公里加速的Button。
    private ImageButton one_hundred_kilometers__to_accelerate;
    //更新保存的数据；
    private SharedPreferencesHelper sp=null;
    //设置保养提醒时，所需要的进保养周期；
    String interval_info="3000";//保养周期默认值；
    
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
				// requestWindowFeature must run before setContentView, which Android requires.
				// initUI must run before onClickListener, because the listeners are attached to
				// the buttons it looks up.
				super.onCreate(savedInstanceState);
				// 去掉标题
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				// 设置全屏
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						     WindowManager.LayoutParams.FLAG_FULLSCREEN);
				//设置显示的界面
			    setContentView(R.layout.frame_car_hight_function);
				//初始化各种变量
				initUI();
				//初始化点击事件监听器
				onClickListener();

	}
	/**
	 *
	 * 方法名称: initUI 功能描述： 初始化各种变量 输入参数： 无 返回值：无
	 *
	 ******************************************************************/
	private void initUI()
	{
		//初始化变量
		carstate_home = (ImageButton) findViewById(R.id.carstate_home);
		car_function_high_ready_button=(ImageButton)findViewById(R.id.car_function_high_ready_button);
		car_function_high_help_button=(ImageButton)findViewById(R.id.car_function_high_help_button);
		car_function_high_fault_button=(ImageButton)findViewById(R.id.car_function_high_fault_button);
		car_function_high_freeze_button=(ImageButton)findViewById(R.id.car_function_high_freeze_button);
		car_function_high_allpid_button=(ImageButton)findViewById(R.id.car_function_high_allpid_button);
		car_function_high_history_button=(ImageButton)findViewById(R.id.car_function_high_history_button);
		car_function_high_maintenance_button=(ImageButton)findViewById(R.id.car_function_high_maintenance_button);
		one_hundred_kilometers__to_accelerate=(ImageButton)findViewById(R.id.one_hundred_kilometers__to_accelerate);
	}
	/**
	 *
	 * 方法名称: onClickListener 功能描述： 初始化点击事件监听器 输入参数： 无 返回值：无
	 *
	 ******************************************************************/
	private void onClickListener()
	{
		
		// Unlike the other buttons, this one uses plain startActivity.
		one_hundred_kilometers__to_accelerate.setOnClickListener(new OnClickListener()
		{@Override
				public void onClick(View v)
				{
					//界面跳转
					Intent intent = new Intent(CarHightFunction.this, OneHundredKilometersTimes.class);
					startActivity(intent);
					
				}
		});
		carstate_home.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				// An empty intent with RESULT_CANCELED is what a caller that started this screen
				// for a result receives.
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			}
		});
		car_function_high_ready_button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A negative request code makes startActivityForResult behave like startActivity,
				// so no result comes back from this or the other screens launched the same way.
				// This class does not override onActivityResult.
				startActivityForResult(new Intent(CarHightFunction.this,ReadyConditionActivity.class), -1);

			}
		});
		car_function_high_help_button.setOnClickListener(new  OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(CarHightFunction.this,CarHelpAbout.class), -1);
				
			}
		});
		car_function_high_fault_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				startActivityForResult(new Intent(CarHightFunction.this,CarTroubleCode.class), -1);
			}
		});
		car_function_high_freeze_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		startActivityForResult(new Intent(CarHightFunction.this,FreezeFrame.class), -1);
				
			}
		});
		car_function_high_history_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(CarHightFunction.this,DateActivity.class), -1);
			}
		});
		car_function_high_maintenance_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//设置保养弹出框参数之前，先取出保存的数据进行显示；
				sp = MainControlInfo.GetInstance().getSharedPreference();
				// Each value may be null or empty. The current, last and next mileages are checked
				// for both before use, and the remaining distance is computed only when all three
				// inputs it needs are present.
				String current_mileage=sp.getValue("car_current_mileage");//读出本次保养之后的车公里数；
				String up_mileage=sp.getValue("car_up_mileage");//读出上次保养时候的车公用里数；
				String down_mileage=sp.getValue("car_down_mileage");//读取下次保养的公用里数；
				String interval_value=sp.getValue("car_interval");//每次保养的具体周期；
				//先准备好spinner的变量
				LayoutInflater factor_info =getLayoutInflater();
				final View layout =factor_info.inflate(R.layout.car_maintenance_setting_dialog, (ViewGroup)findViewById(R.id.car_maintenance_setting_dialog_lineralayout_dialog));
				
				final Spinner car_maintenance_setting_dialog_spinner_car_maintenance_distance_interval=(Spinner)layout.findViewById(R.id.car_maintenance_setting_dialog_spinner_car_maintenance_distance_interval);
				// The spinner entries come from a string-array resource. Positions 0 to 5 are
				// mapped to interval strings both by the listener and by the setSelection chain
				// below, so both must follow the array's order.
				ArrayAdapter<CharSequence> adapter=ArrayAdapter.createFromResource(layout.getContext(), R.array.car_maintenance_setting_dialog_car_maintenance_distance_interval, android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				car_maintenance_setting_dialog_spinner_car_maintenance_distance_interval.setAdapter(adapter);
				//初始化保个变量；
				final EditText car_maintenance_setting_dialog_edittext_total_distance=(EditText)layout.findViewById(R.id.car_maintenance_setting_dialog_edittext_total_distance);
				final EditText car_maintenance_setting_dialog_edittext_last_maintenance_distance=(EditText)layout.findViewById(R.id.car_maintenance_setting_dialog_edittext_last_maintenance_distance);
				final TextView car_maintenance_setting_dialog_textview_remain_distance_maintenance=(TextView)layout.findViewById(R.id.car_maintenance_setting_dialog_textview_remain_distance_maintenance);
				final TextView car_maintenance_setting_dialog_textview_next_maintenance_distance=(TextView)layout.findViewById(R.id.car_maintenance_setting_dialog_textview_next_maintenance_distance);

				//进行spinner的监听设置。
				car_maintenance_setting_dialog_spinner_car_maintenance_distance_interval.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,int position, long id)
					{
						// Reads the position from the spinner instead of the position argument. A
						// position outside 0 to 5 leaves interval_info unchanged.
						int pos=car_maintenance_setting_dialog_spinner_car_maintenance_distance_interval.getSelectedItemPosition();
						if (pos == 0)
						{
							interval_info="3000";
						}
						if (pos == 1)
						{
							interval_info="5000";
						}
						if (pos == 2)
						{
							interval_info="7000";
						}
						if (pos == 3)
						{
							interval_info="9000";
						}
						if (pos == 4)
						{
							interval_info="11000";
						}
						if (pos == 5)
						{
							interval_info="13000";
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
					}
				});
				//准备好这几个变量：当前里程、上次里程、下次里程、保养周期；
				if(current_mileage!=null&&!current_mileage.equals(""))
				{
				car_maintenance_setting_dialog_edittext_total_distance.setText(current_mileage);
				}
				
				if(up_mileage!=null&&!up_mileage.equals(""))
				{
				car_maintenance_setting_dialog_edittext_last_maintenance_distance.setText(up_mileage);
				}
				
				// A stored interval that matches none of the six strings leaves the spinner at its
				// default position. Selecting a position also goes through the listener above,
				// which updates interval_info.
				if(interval_value.equals("3000"))
				{car_maintenance_setting_dialog_spinner_car_maintenance_distance_interval.setSelection(0);}
				else if(interval_value.equals("5000"))
				{car_maintenance_setting_dialog_spinner_car_maintenance_distance_interval.setSelection(1);}
				else if(interval_value.equals("7000"))
				{car_maintenance_setting_dialog_spinner_car_maintenance_distance_interval.setSelection(2);}
				else if(interval_value.equals("9000"))
				{car_maintenance_setting_dialog_spinner_car_maintenance_distance_interval.setSelection(3);}
				else if(interval_value.equals("11000"))
				{car_maintenance_setting_dialog_spinner_car_maintenance_distance_interval.setSelection(4);}
				else if(interval_value.equals("13000"))
				{car_maintenance_setting_dialog_spinner_car_maintenance_distance_interval.setSelection(5);}
				
				//车辆剩余里程数
				if(current_mileage!=null&&!current_mileage.equals("")&&up_mileage!=null&&!up_mileage.equals("")&&interval_value!=null&&!interval_value.equals(""))
					 car_maintenance_setting_dialog_textview_remain_distance_maintenance.setText(String.valueOf(Integer.valueOf(interval_value).intValue()-(Integer.valueOf(current_mileage).intValue()-Integer.valueOf(up_mileage).intValue())));
				
				// The remaining distance set just above is interval minus (current minus last):
				// 5000 - (12000 - 10000) = 3000. The next-service mileage is shown as stored, and
				// the save path stores it as last + interval.
				if(down_mileage!=null&&!down_mileage.equals(""))
					car_maintenance_setting_dialog_textview_next_maintenance_distance.setText(down_mileage);
				
				//最后生成对应的Dialog框；
				new AlertDialog.Builder(CarHightFunction.this).setTitle(R.string.car_hight_function_dialog_maintance_title_info).setView(layout)
				.setPositiveButton(R.string.car_hight_function_dialog_maintance_confirm_button_info, new DialogInterface.OnClickListener() 
				{
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{//点了确定按钮后，这里做数据的清零动作；
					// The confirm button blanks all four stored values rather than saving the
					// fields. Because the reads above treat "" as absent, the next opening shows
					// empty mileage fields.
					Log.i("testtest", "testmessage1");
					sp.putValue("car_current_mileage","");//清空本次保养之后的车公里数；
					sp.putValue("car_up_mileage","");//清空上次保养时候的车公用里数；
					sp.putValue("car_down_mileage","");//清空下次保养的公用里数；
					sp.putValue("car_interval","");//清空每次保养的具体周期；
				}
				}).setNegativeButton(R.string.car_hight_function_dialog_maintance_cancel_button_info, new DialogInterface.OnClickListener()
				{
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// The cancel button is the save path: it reads both text fields, checks them
					// against interval_info, and stores them or shows the error dialog.
					Log.i("testtest", "testmessage2");
					// These lookups return the same views as the final locals captured above,
					// since both search the same inflated layout.
					final EditText car_maintenance_setting_dialog_edittext_total_distance=(EditText)layout.findViewById(R.id.car_maintenance_setting_dialog_edittext_total_distance);
					final EditText car_maintenance_setting_dialog_edittext_last_maintenance_distance=(EditText)layout.findViewById(R.id.car_maintenance_setting_dialog_edittext_last_maintenance_distance);
					//这里做数据的正确性检测，如果检测不通过，弹出错误提示框；
					String  lastCount=car_maintenance_setting_dialog_edittext_last_maintenance_distance.getText().toString();
					String  count=car_maintenance_setting_dialog_edittext_total_distance.getText().toString();
					// Input is accepted only when both fields are filled, last < current, and
					// current - last <= interval. With interval 3000 and last 10000, current 12000
					// passes, 13001 fails, and 10000 fails on the strict comparison.
					// Both must be whole numbers of at most nine digits, so that Integer.valueOf
					// takes them; anything else gets the error dialog.
					if (count != null && count.matches("[0-9]{1,9}") &&lastCount != null && lastCount.matches("[0-9]{1,9}")  && (Integer.valueOf(lastCount).intValue() < Integer.valueOf(count).intValue()) &&(Integer.valueOf(count).intValue()-Integer.valueOf(lastCount).intValue()<=Integer.valueOf(interval_info).intValue()))
					{
					//这里数据的正确性检测完毕后，将数据保存下来；
						Log.i("CarHightFunction", "abcd");
					sp.putValue("car_current_mileage",car_maintenance_setting_dialog_edittext_total_distance.getText().toString());//保存本次保养之后的车公里数；
					sp.putValue("car_up_mileage",car_maintenance_setting_dialog_edittext_last_maintenance_distance.getText().toString());//保存上次保养时候的车公用里数；
					// i is the distance left before the next service, so current + i equals last +
					// interval. With last 10000, current 12000 and interval 3000, i is 1000 and
					// car_down_mileage becomes 13000.
					int i= Integer.valueOf(interval_info).intValue()-(Integer.valueOf(car_maintenance_setting_dialog_edittext_total_distance.getText().toString()).intValue()-Integer.valueOf(car_maintenance_setting_dialog_edittext_last_maintenance_distance.getText().toString()).intValue());
					sp.putValue("car_down_mileage",String.valueOf(Integer.valueOf(car_maintenance_setting_dialog_edittext_total_distance.getText().toString()).intValue()+i));//保存下次保养的公用里数；
					sp.putValue("car_interval",interval_info);//每次保养的具体周期；
					
					}else
					{
						//提示错误信息并弹出对应的Dialog框；
						CarHightFunction.this.removeDialog(DIALOG_MAINSTANCE_TYPE_CHOICE1);
						// showDialog builds this dialog through onCreateDialog on first use, and
						// the activity reuses the same instance afterwards.
						CarHightFunction.this.showDialog(DIALOG_MAINSTANCE_TYPE_CHOICE);
					}

				}
				}).show();
			}
		});
		
	// Launched the same way as the other screens, with a negative request code.
	car_function_high_allpid_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		startActivityForResult(new Intent(CarHightFunction.this,AllPidDisplay.class), -1);
				
			}
		});
		
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Any id other than DIALOG_MAINSTANCE_TYPE_CHOICE falls through to return null.
		switch (id)
		{
			case DIALOG_MAINSTANCE_TYPE_CHOICE:
				//通过弹出框通知用户：输入的保养数据有误；
				return new AlertDialog.Builder(CarHightFunction.this)
				.setTitle(R.string.car_hight_function_dialog_fault_info)
				.setPositiveButton(R.string.car_data_choice_dialog_ok,
				new DialogInterface.OnClickListener()
				{
					// OK only dismisses the dialog; the dialog that held the entries is already
					// closed, so the user must open it again.
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
		}
		return null;
	}

}
