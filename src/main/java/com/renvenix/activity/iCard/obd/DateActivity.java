/*
 * Shows a month calendar of car diagnosis records and lets the user open the stored reports for a
 * day or for a list entry. onCreate builds the views and fills a 6×7 grid of day, month and year
 * values for the shown month. It then loads all record times, pushes the grid into the day cells
 * and marks each day that has a record. The month buttons shift mYear and mMonth, rebuild the grid
 * and refresh the cells. Tapping a day or a list row queries the records, writes them as text and
 * flips to the detail page; each database read closes its cursor and then calls closeDB on the
 * shared control object.
 */
package com.renvenix.activity.iCard.obd;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenmeno.calendar.DateWidgetDayCell;
import com.zenmeno.calendar.DateWidgetDayHeader;
import com.zenmeno.calendar.DayStyle;
import com.zenmeno.data.adapter.HistoryInfoAdapter;
import com.zenmeno.module.HistoryInfo;
import com.zenmeno.sqlite.persister.CarDiagnosisInfo;
import com.garnetor.control.MainControlInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DateActivity extends Activity {
	/**
	 * Each entry is a one-key map under "datainfo", the key updateCalendar reads; initHistoryInfo
	 * fills only the time fields and hands this same list to the list adapter.
	 */
	List<Map<String, HistoryInfo>> list = new ArrayList<Map<String, HistoryInfo>>();
	/**
	 * The 42 day cells in row-major order, as generateCalendarRow adds them; updateCalendar walks
	 * them with one running index, so their order must match the grid arrays.
	 */
	private ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();	
	
	/**
	 * For each grid cell these hold the day number, the 0-based month and the year it shows, so
	 * leading and trailing cells can belong to the previous or next month.
	 */
	int[][] daysArray = new int[6][7];
	int[][] monthArray = new int[6][7];
	int[][] yearArray = new int[6][7];
	
	/**
	 * The same width is passed to day cells and header cells, so the header columns line up with
	 * the grid.
	 */
	private static final int iDayCellWeightSize=50;
	private static final int iDayCellHightSize=37;
	private static final int iDayHeaderHeight=37;
	
	private static final int iTotalWidth = 259;
	
	LinearLayout layContent = null;
	Button btnPrev = null;
	Button btnToday = null;
	Button btnNext = null;
	
	/**
	 * After initCalendarData this is set to day 1 of the shown month; setTodayViewItem replaces it
	 * with a fresh instance.
	 */
	private Calendar calendarToday = Calendar.getInstance();
	private Calendar calendarPre = Calendar.getInstance();
	private Calendar calendarNext = Calendar.getInstance();
	
	/**
	 * The shown month; mMonth is 0-based like Calendar.MONTH, so the button label adds 1.
	 */
	private int mYear = calendarToday.get(Calendar.YEAR);
	private int mMonth = calendarToday.get(Calendar.MONTH);
	
	/**
	 * Year and month of the months before and after the shown one, recomputed in initCalendarData
	 * for the leading and trailing grid cells.
	 */
	private int preYear = calendarToday.get(Calendar.YEAR);
	private int preMonth = calendarToday.get(Calendar.MONTH);
	
	private int nextYear = calendarToday.get(Calendar.YEAR);
	private int nextMonth = calendarToday.get(Calendar.MONTH);
	private ImageButton car_history_home_button;
	private ImageButton car_history_data_button;
	private ImageButton car_history_list_button;
	private ViewFlipper vf;
	private ImageButton car_information_data_left_button;
	private ListView history_data_list;
	private TextView car_history_data_description;
	private LinearLayout calendar_layout;
	/**
	 * Flipper page (0 or 1) that the back button returns to from the detail page; it starts at 0.
	 */
	int lastListPage;
	
	
	@Override  
	public void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);  
	    
	 // 设置全屏
	    requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// The title feature must be requested before setContentView, which follows.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				              WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
	    setContentView(R.layout.frame_date);  
	    
	    // Order matters: the grid arrays and the views must exist before updateCalendar, and
	    // initHistoryInfo needs history_data_list from initUI.
	    initCalendarData(mYear, mMonth);
	    initUI();
	    initOnClickListener();
	    initHistoryInfo();
	    updateCalendar();
	    
	}
	String time;
	
	/**
	 * Fills the three grid arrays for the given month, and DAY_OF_WEEK − 1 puts Sunday in column
	 * 0. Example: a month whose first day is a Wednesday gives index 3; with a 30-day previous
	 * month, columns 2, 1 and 0 get 30, 29 and 28, and columns 3 to 6 get 1 to 4. Once day passes
	 * the month's length, the rest of the 42 cells count up from 1 in the next month.
	 */
	public void initCalendarData(int mYear, int mMonth){
		
		calendarToday.set(Calendar.YEAR, mYear);
		calendarToday.set(Calendar.MONTH, mMonth);
		calendarToday.set(Calendar.DAY_OF_MONTH, 1);
		
		// Both neighbours start from the shown month before the helpers step them back or forward,
		// so repeated calls never drift.
		preYear = calendarToday.get(Calendar.YEAR);
		preMonth = calendarToday.get(Calendar.MONTH);
		
		nextYear = calendarToday.get(Calendar.YEAR);
		nextMonth = calendarToday.get(Calendar.MONTH);
		getNextMonthAndDay();
		getPrevMonthAndDay();
		// Day 1 is set so that getActualMaximum below gives the previous month's length.
		calendarPre.set(Calendar.YEAR, preYear);
		calendarPre.set(Calendar.MONTH, preMonth);
		calendarPre.set(Calendar.DATE, 1);
		
		calendarNext.set(Calendar.YEAR, nextYear);
		calendarNext.set(Calendar.MONTH, nextMonth);
		calendarNext.set(Calendar.DATE, 1);
		
		int index = calendarToday.get(Calendar.DAY_OF_WEEK)-1;               
		int day = 1;
		int mNextDay = 1;
		
		int days = calendarToday.getActualMaximum(Calendar.DATE);            //   本月的天数
		int prevDays = calendarPre.getActualMaximum(Calendar.DATE);          //  上月的天数
		
		// Counting down from the previous month's last day fills the leading cells right to left;
		// when the month begins on a Sunday, index is 0 and this loop runs zero times.
		for (int i = index-1; i >= 0; i--) {
			daysArray[0][i] = prevDays--;
			monthArray[0][i] = preMonth;
			yearArray[0][i] = preYear;
        }
        
        for(int i = index; i < 7; i++)  {
			daysArray[0][i] = day++; 
			monthArray[0][i] = mMonth;
			yearArray[0][i] = mYear;
		}
        	
    	for(int i=1; i<6; i++)	 { 
			for(int j=0; j<7; j++) {
				if(day>days)  {
					daysArray[i][j] = mNextDay;
					monthArray[i][j] = nextMonth;
					yearArray[i][j] = nextYear;
					mNextDay++;
				}
				else {
					daysArray[i][j] = day++;
					monthArray[i][j] = mMonth;
					yearArray[i][j] = mYear;
				}
			}
		}
	}
	
	
	/**
	 * Copies the grid into the day cells and marks each cell whose yyyy-MM-dd string occurs in any
	 * loaded record time. Example: month index 2 and day 5 give a string ending in -03-05. Each
	 * cell scans the whole list, so the work is 42 times the record count.
	 */
	private DateWidgetDayCell updateCalendar() { 
		DateWidgetDayCell daySelected=null; 
		int cellIndex = 0;
		for(int i=0; i<6; i++) {
			for(int j=0; j<7; j++) {
				DateWidgetDayCell dayCell = days.get(cellIndex);
				String nowtime = String.valueOf(yearArray[i][j])+"-";
					if ((monthArray[i][j]+1) < 10) {
						nowtime += "0" + String.valueOf(monthArray[i][j]+1) + "-";
					}else {
						nowtime += String.valueOf(monthArray[i][j]+1) + "-";
					}
					if (daysArray[i][j] < 10) {
						nowtime += "0" + String.valueOf(daysArray[i][j]);
					}else {
						nowtime += String.valueOf(daysArray[i][j]);
					}
					// The mark is reset first, so a cell reused for a new month loses its old
					// mark.
					dayCell.setBool(false);
					for (int k = 0; k < list.size(); k++) {
						String time = list.get(k).get("datainfo").getHistoryFormatTime();
						if (time.contains(nowtime)) {
							dayCell.setBool(true);
							break;
						}
					}
					dayCell.setData(yearArray[i][j], monthArray[i][j], daysArray[i][j]);
					cellIndex++;
			}
		}
		// Requests a redraw of the grid once all cells are updated.
		layContent.invalidate();
		return daySelected;
    }
	
	/**
	 * On a day tap, loads every record for that date and joins each one as time, then info
	 * sections separated by blank lines. The text goes on flipper page 2; with no rows, the page
	 * shows the date and the no_car_diagnose_report text instead.
	 */
	private DateWidgetDayCell.OnItemClick mOnDayCellClick = new DateWidgetDayCell.OnItemClick(){
		
		@Override
		public void OnClick(DateWidgetDayCell item){
			Calendar cal = item.getDate();
			StringBuffer sbf = new StringBuffer();
			Log.i("DateWidget", cal.get(Calendar.YEAR) + " " +cal.get(Calendar.MONTH)+" "+cal.get(Calendar.DAY_OF_MONTH));							
			Log.i("DateWidget", cal.get(Calendar.YEAR) + "-" +format(cal.get(Calendar.MONTH)+1)+"-"+format(cal.get(Calendar.DAY_OF_MONTH)));
			String tempTime = cal.get(Calendar.YEAR) + "-" +format(cal.get(Calendar.MONTH)+1)+"-"+format(cal.get(Calendar.DAY_OF_MONTH));
			CarDiagnosisInfo history = new CarDiagnosisInfo();
 			Cursor c = history.queryCarDiagnosisInfo(cal.get(Calendar.YEAR) + "-" +format(cal.get(Calendar.MONTH)+1)+"-"+format(cal.get(Calendar.DAY_OF_MONTH))); 			
 			if (c.moveToFirst()) {
				for (int i = 0; i < c.getCount(); i++) {
					c.moveToPosition(i);
					String car_diagnosis_history_title_info = c.getString(c.getColumnIndex("car_diagnosis_history_car_info_info"));
					String car_diagnosis_history_trouble_code_info = c.getString(c.getColumnIndex("car_diagnosis_history_trouble_code_info"));
					String car_diagnosis_history_dynamic_pid_info = c.getString(c.getColumnIndex("car_diagnosis_history_dynamic_pid_info"));
					Log.i("pidValueInfo", car_diagnosis_history_dynamic_pid_info);
					String car_diagnosis_history_ready_code_info = c.getString(c.getColumnIndex("car_diagnosis_history_ready_code_info"));
					String car_diagnosis_history_freeze_code_info = c.getString(c.getColumnIndex("car_diagnosis_history_freeze_code_info"));
					String car_diagnosis_history_time = c.getString(c.getColumnIndex("car_diagnosis_history_time"));
					String record = "\t\t" + car_diagnosis_history_time + "\n\n"+
						   car_diagnosis_history_title_info +
						   car_diagnosis_history_trouble_code_info + "\n\n" + 
						   car_diagnosis_history_dynamic_pid_info + "\n\n" +
						   car_diagnosis_history_ready_code_info + "\n\n" + 
						   car_diagnosis_history_freeze_code_info + "\n\n";
					sbf.append(record);
				}
 			}
 			if (c != null) {
 				c.close();
 			}
 			// Runs after the cursor is closed; each query in this class is followed by this call.
 			MainControlInfo.GetInstance().closeDB();
 			if (sbf.toString() != null && !sbf.toString().equals("")) {
 				car_history_data_description.setText(sbf.toString());
			}else {
				car_history_data_description.setText( "\t\t\t" + tempTime + "\n" + getResources().getText(R.string.no_car_diagnose_report));
			}
 			vf.setDisplayedChild(2);
		}
	};
	
	
	/**
	 * Builds the top button row over the calendar body; it also sets layContent, which
	 * updateCalendar later invalidates.
	 */
	private View generateContentView() {
		LinearLayout layMain = createLayout(LinearLayout.VERTICAL);
		layMain.setPadding(6, 6, 6, 0);
		
		LinearLayout layTopControls = createLayout(LinearLayout.HORIZONTAL);
		layTopControls.setPadding(6, 6, 6, 0);
		
		layContent = createLayout(LinearLayout.VERTICAL);
		layContent.setPadding(6, 0, 0, 0);
		
		generateTopButtons(layTopControls);
		generateCalendar(layContent);
		layMain.addView(layTopControls);
		layMain.addView(layContent);
		return layMain;
	}
	
	/**
	 * Header labels are read by index 0 to 6, the same column order the grid uses.
	 */
	private View generateCalendarHeader() {
		LinearLayout layRow =createLayout(LinearLayout.HORIZONTAL);
		for(int iDay = 0; iDay < 7; iDay++){
			DateWidgetDayHeader day=new DateWidgetDayHeader(this, iDayCellWeightSize, iDayHeaderHeight);
			day.setData(DayStyle.getWeekDayNames()[iDay]);
			layRow.addView(day);
		}
		return layRow;
	}
	
	private void generateCalendar(LinearLayout layContent){
		layContent.addView(generateCalendarHeader());
		// Clearing before the rows are added keeps days at exactly 42 cells.
		days.clear();
		for(int iRow = 0; iRow < 6; iRow++){
			layContent.addView(generateCalendarRow());
		}
	}
	
	private View generateCalendarRow(){
		LinearLayout layRow=createLayout(LinearLayout.HORIZONTAL);
		for(int iDay = 0; iDay < 7; iDay++){
			DateWidgetDayCell dayCell = new DateWidgetDayCell(this, iDayCellWeightSize, iDayCellHightSize);
			// Every cell shares the one tap handler.
			dayCell.setItemClick(mOnDayCellClick);
			days.add(dayCell);
			layRow.addView(dayCell);
		}
		return layRow;
	}
	
	private Button createButton(String sText,int iWidth,int iHeight) {
		Button btn = new Button(this);
		btn.setText(sText);
		btn.setLayoutParams(new LinearLayout.LayoutParams(iWidth,iHeight));
		return btn;
	}
	
	private void generateTopButtons(LinearLayout layTopControls) {
		// The middle button shows the year and the 1-based month with the year and monuth strings;
		// each button handler updates the month first and then rewrites this label.
		btnToday = createButton(mYear+getResources().getText(R.string.year).toString()+(mMonth+1)+getResources().getText(R.string.monuth).toString(),
				127,LayoutParams.WRAP_CONTENT);
		btnToday.setPadding(24, btnToday.getPaddingTop(), 24, btnToday.getPaddingBottom());
		btnToday.setBackgroundResource(android.R.drawable.btn_default_small);

		btnPrev = createButton(getResources().getText(R.string.high_monuth).toString(),117,LayoutParams.WRAP_CONTENT);
		// The prev and next buttons copy the middle button's top and bottom padding.
		btnPrev.setPadding(24, btnToday.getPaddingTop(), 24, btnToday.getPaddingBottom());
		btnPrev.setBackgroundResource(android.R.drawable.btn_default_small);
		
		btnNext = createButton(getResources().getText(R.string.low_monuth).toString(),117, LayoutParams.WRAP_CONTENT);
		btnNext.setPadding(24, btnToday.getPaddingTop(), 24, btnToday.getPaddingBottom());
		btnNext.setBackgroundResource(android.R.drawable.btn_default_small);
		
		btnPrev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				setPrevViewItem();
				btnToday.setText(mYear+getResources().getText(R.string.year).toString()+(mMonth+1)+getResources().getText(R.string.monuth).toString());
			}
		});
		
		btnToday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				setTodayViewItem();
				btnToday.setText(mYear+getResources().getText(R.string.year).toString()+(mMonth+1)+getResources().getText(R.string.monuth).toString());
			}
		});
		
		btnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				setNextViewItem();
				btnToday.setText(mYear+getResources().getText(R.string.year).toString()+(mMonth+1)+getResources().getText(R.string.monuth).toString());
			}
		});
		
		layTopControls.setGravity(Gravity.CENTER_HORIZONTAL);
		layTopControls.addView(btnPrev);
		layTopControls.addView(btnToday);
		layTopControls.addView(btnNext);
	}
	
	/**
	 * Steps preMonth back one, wrapping month 0 to month 11 of the year before; getNextMonthAndDay
	 * wraps month 11 to month 0 of the next year the same way.
	 */
	private void getPrevMonthAndDay(){
		preMonth = preMonth - 1;
		if(preMonth == -1){
			preMonth = 11;
			preYear = preYear - 1;
		}
	}
	
	private void getNextMonthAndDay(){
		nextMonth = nextMonth + 1;
		if(nextMonth == 12){
			nextMonth = 0;
			nextYear = nextYear + 1;
		}
	}
	
	/**
	 * Moves the shown month back one, wrapping to month 11 of the prior year, then rebuilds the
	 * grid and refreshes the cells.
	 */
	private void setPrevViewItem() {
		mMonth--;
		if(mMonth == -1) {
			mMonth = 11;
			mYear--;
		}
		initCalendarData(mYear, mMonth);
		updateCalendar();
	}
	
	/**
	 * Resets the shown month to the current month, taken from a fresh Calendar.
	 */
	private void setTodayViewItem()  {
		calendarToday = Calendar.getInstance();
		mYear = calendarToday.get(Calendar.YEAR);
		mMonth = calendarToday.get(Calendar.MONTH);
		initCalendarData(mYear, mMonth);
		updateCalendar();
	}
	
	private void setNextViewItem(){
		mMonth++;
		if(mMonth == 12) {
			mMonth = 0;
			mYear++;
		}
		initCalendarData(mYear, mMonth);
		updateCalendar();
	}
	
	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(this);
		lay.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);
		return lay;
	}
	
	@Override 
	protected void onStart() {
		super.onStart();
		// Reloads the record list and the day marks on every start. On first launch this follows
		// the load done in onCreate.
		initHistoryInfo();
		updateCalendar();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Reloads all record times from the query with an empty argument, then closes the cursor and
	 * the database and sets a new adapter on the list view over the same list.
	 */
	private void initHistoryInfo() {
		list.clear();
		CarDiagnosisInfo history = new CarDiagnosisInfo();
		Cursor c = history.queryCarDiagnosisInfo("");
		if (c.moveToFirst()) {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				Map<String, HistoryInfo> task = new HashMap<String, HistoryInfo>();
				HistoryInfo dataInfo = new HistoryInfo();
				String time = c.getString(c.getColumnIndex("car_diagnosis_history_time"));
				// Both time fields get the raw column value; updateCalendar matches against the
				// format time.
				dataInfo.setHistoryFormatTime(time);
				dataInfo.setHistoryTime(time);
				task.put("datainfo", dataInfo);
				list.add(task);
			}
		}
		if (c != null) {
			c.close();
		}
		
		MainControlInfo.GetInstance().closeDB();
		HistoryInfoAdapter data = new HistoryInfoAdapter(this, list);
		history_data_list.setAdapter(data);
	}
	
	
	private void initUI() {
		car_history_home_button = (ImageButton) findViewById(R.id.car_history_home_button);
		car_history_data_button = (ImageButton) findViewById(R.id.car_history_data_button);
	    car_history_list_button = (ImageButton) findViewById(R.id.car_history_list_button);
		vf = (ViewFlipper) findViewById(R.id.car_history_data);
		car_information_data_left_button = (ImageButton) findViewById(R.id.car_information_data_left_button);
		history_data_list = (ListView) findViewById(R.id.history_data_list);
		car_history_data_description = (TextView) findViewById(R.id.car_history_data_description);
		calendar_layout = (LinearLayout) findViewById(R.id.car_calendar);
		calendar_layout.addView(generateContentView());
	}
	
	public void initOnClickListener(){
		car_history_home_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns result code 0 with an empty intent and closes the activity.
				Intent intent = new Intent();
				setResult(0, intent);
				finish();
			}
		});
		
		car_information_data_left_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns from the detail page to whichever of pages 0 and 1 was last chosen.
				vf.setDisplayedChild(lastListPage);
			}
		});
		
		car_history_data_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vf.setDisplayedChild(0);
				lastListPage = 0;
			}
		});
		
		car_history_list_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vf.setDisplayedChild(1);
				lastListPage = 1;
			}
		});
		
		history_data_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's time text is the key: the record with that time is looked up, and its
				// first row is shown in the same layout as a day tap.
				TextView value = (TextView) view.findViewById(R.id.item_history_data_info_time);
				CarDiagnosisInfo history = new CarDiagnosisInfo();
	 			Cursor c = history.queryCarDiagnosisInfoTime(value.getText().toString()); 
	 			c.moveToFirst(); 
	 			String car_diagnosis_history_title_info = c.getString(c.getColumnIndex("car_diagnosis_history_car_info_info"));
				String car_diagnosis_history_trouble_code_info = c.getString(c.getColumnIndex("car_diagnosis_history_trouble_code_info"));
				String car_diagnosis_history_dynamic_pid_info = c.getString(c.getColumnIndex("car_diagnosis_history_dynamic_pid_info"));
				String car_diagnosis_history_ready_code_info = c.getString(c.getColumnIndex("car_diagnosis_history_ready_code_info"));
				String car_diagnosis_history_freeze_code_info = c.getString(c.getColumnIndex("car_diagnosis_history_freeze_code_info"));
				String car_diagnosis_history_time = c.getString(c.getColumnIndex("car_diagnosis_history_time"));
	 			if (c != null) {
	 				c.close();
	 			}
	 			MainControlInfo.GetInstance().closeDB();
	 			String record = "\t\t" + car_diagnosis_history_time + "\n\n" + car_diagnosis_history_title_info +
						   car_diagnosis_history_trouble_code_info + "\n\n" + 
						   car_diagnosis_history_dynamic_pid_info + "\n\n" +
						   car_diagnosis_history_ready_code_info + "\n\n" + 
						   car_diagnosis_history_freeze_code_info + "\n\n";
	 			car_history_data_description.setText(record);
 				vf.setDisplayedChild(2);
			}
		});
	}
	
	/**
	 * Pads to two digits for the date strings: 3 becomes "03" and 12 stays "12".
	 */
	private String format(int x) {
		String s = ""+x;
		if (s.length() == 1) {
			s = "0" + s;
		}
		return s;
	}
	
}
