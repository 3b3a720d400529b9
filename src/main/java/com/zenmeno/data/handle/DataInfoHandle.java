/*
 * Decodes reply frames whose first four hex bytes are 55, aa, a count byte and a command byte, and
 * routes the rest of the frame by command: VIN (2a), trouble codes (23), clear result (24),
 * supported and live data PIDs (25, 27), freeze frame PIDs and data (26, 28), readiness state
 * (29), firmware download acknowledgements (2b) and hardware version text (2d). Results are stored
 * in static lists and GetHandleInfo fields, then a broadcast on GetHandleInfo.context tells the UI
 * to read them, so every field is filled before its broadcast is sent. Some replies issue the next
 * request: 25 (when PIDFlag is set) sends command 27 and 26 sends 28, and the 27 and 28 handlers
 * read the PID lists those steps stored. The firmware upgrade is driven by 2b replies: each 06
 * acknowledgement starts a repeating 3 second timer for the next chunk, and progress and result
 * are posted to the static handler.
 */
package com.zenmeno.data.handle;

import android.content.Context;
import android.database.Cursor;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renvenix.activity.iCard.obd.R;
import com.zenmeno.bluetooth.BluetoothService;
import com.zenmeno.command.Command;
import com.zenmeno.command.Command27;
import com.zenmeno.command.Command28;
import com.zenmeno.command.Command2b;
import com.zenmeno.config.DataInfoObtain;
import com.zenmeno.exception.MyException;
import com.zenmeno.module.AverageFuelEconomy;
import com.zenmeno.module.CarTroubleCodeInfo;
import com.zenmeno.module.DataInfo;
import com.zenmeno.module.DrivingRangeInfo;
import com.zenmeno.module.InstantaneousOilConsumption;
import com.zenmeno.module.ReadyStatInfo;
import com.zenmeno.module.ReadyStateQuery;
import com.zenmeno.sqlite.persister.CarInfo;
import com.zenmeno.sqlite.persister.HardWareUpgradeInfo;
import com.zenmeno.util.HandlerTool;
import com.zenmeno.util.PIDFlag;
import com.garnetor.control.MainControlInfo;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import launch.x431.SerarchPidHelp;

public class DataInfoHandle
{
	private static final boolean D = false;
	/**
	 * Must be assigned before any upgrade reply arrives: handle2b and the upgrade timer task post
	 * to it without a null check.
	 */
	public static Handler handler;
	/**
	 * Only one upgrade timer is meant to run: handle2b cancels the current one before
	 * hardwareUpgradeTime replaces it.
	 */
	private static Timer timer;// 硬件升级定时提交时器

	/**
	 * Set by the 26 reply and read when the 28 reply arrives, so 26 must be handled first.
	 */
	public static List<String> freezePidList = null;// 冻结帧Pids
	/**
	 * Appended to by the 25 reply and cleared only after the 27 reply has been turned into
	 * allDataStream.
	 */
	public static List<String> dataStreamPids = new ArrayList<String>();// 数据流Pids
	public static List<Map<String, DataInfo>> freezeList = new ArrayList<Map<String, DataInfo>>();// 冻结帧
	public static List<Map<String, CarTroubleCodeInfo>> troubleCodeList = new ArrayList<Map<String, CarTroubleCodeInfo>>();// 故障码
	public static List<Map<String, ReadyStatInfo>> readyStateList = new ArrayList<Map<String, ReadyStatInfo>>();// 车辆准备状态
	public static List<Map<String, DataInfo>> allDataStream = new ArrayList<Map<String, DataInfo>>();// 所有数据流Pids
	public static String[] UpgradeFile = null;// 最新下载固件文件：用于升级
	/**
	 * Index of the next chunk of UpgradeFile to send; it ends one past the array length after the
	 * finish step, so later acknowledgements do nothing.
	 */
	public static int upgradeId = 0;// 升级进度提示信息
	/**
	 * Rolling chunk sequence number kept in 0..255 by the wrap in handle2b.
	 */
	public static int upgradeCommandId = 0;// 命令Id
	/**
	 * Number of non-06 replies to 2b since the last acknowledgement; 10 of them fail the upgrade.
	 */
	public static int count = 0;
	/**
	 * One map per readiness row shown, with a "title" text and a "value" drawable id, rebuilt on
	 * each 29 reply.
	 */
	public static List<Map<String, Object>> prepareConditions = new ArrayList<Map<String, Object>>();
	/**
	 * Slot 0 is used for a supported item whose state bit is clear, slot 1 for a supported item
	 * whose state bit is set, slot 2 for an unsupported item.
	 */
	public static int[] drawableId = { R.drawable.vehicle_ready_condition_imageview1, R.drawable.vehicle_ready_condition_imageview2, R.drawable.vehicle_ready_condition_imageview3 };
	/**
	 * Drawable id per monitor slot; doConditionSearch fills slots 0..18 and reads them back
	 * through getReadinessTestIndex.
	 */
	public static int[] value = new int[20];

	/**
	 * Entry point for every received frame: the header is split into tokens, checked, and the
	 * payload after the first 8 hex characters goes to the handler chosen by the fourth token,
	 * with the third token passed on as the count.
	 */
	public static void dataInfoHandle(byte[] infos, String info, Context mContext)
	{
		if (null != infos)
		{
			// When raw bytes are given they replace whatever hex string was passed in.
			info = DataInfoHandleTool.Bytes2HexString(infos);

		}
		// Frames shorter than a full header are dropped without any broadcast.
		if (info.length() >= 8)
		{
			String[] temp = DataInfoHandleTool.parser(info.substring(0, 8));
			Log.i("tempfree", Arrays.toString(temp));
			// Only a header of exactly four tokens starting with 55 aa is handled; anything else
			// is ignored.
			if (null != temp && temp[0].equals("55") && temp[1].equals("aa") && temp.length == 4)
			{
				if (temp[3].equals("2a"))
					handle2a(info.substring(8), temp[2], mContext);
				if (temp[3].equals("23"))
					handle23(info.substring(8), temp[2], mContext);
				if (temp[3].equals("24"))
					handle24(info.substring(8), temp[2], mContext);
				if (temp[3].equals("25"))
					handle25(info.substring(8), temp[2], mContext);
				if (temp[3].equals("26"))
					handle26(info.substring(8), temp[2], mContext);
				if (temp[3].equals("27"))
					handle27(info.substring(8), temp[2], mContext);
				if (temp[3].equals("28"))
					handle28(info.substring(8), temp[2], mContext);
				// The 29 reply fills prepareConditions (four-argument overload) and readyStateList
				// (three-argument overload), which sends the one broadcast.
				if (temp[3].equals("29"))
				{
					handle29(info.substring(8), temp[2], mContext, null);
					handle29(info.substring(8), temp[2], mContext);
				}
				if (temp[3].equals("2b"))
					handle2b(info.substring(8), temp[2], mContext);
				if (temp[3].equals("2d"))
					handle2d(info.substring(8), temp[2], mContext);

			}
		}
	}

	/**
	 * 解析硬件相关信息命令 :硬件版本、硬件串号
	 * 
	 * @param info
	 * @param number
	 * @param mContext
	 */
	private static void handle2d(String info, String number, Context mContext)
	{
		// Each payload token is a character code in hex, so the tokens are joined into readable
		// text.
		String[] temp = DataInfoHandleTool.parser(info, hexToInteger(number));
		StringBuffer sbf = new StringBuffer();
		for (int i = 0; i < temp.length; i++)
		{
			sbf.append(hexToString(temp[i]));
		}

		// Two 2d replies are expected in turn: the first stores the decoded text as
		// hardwareVersion, any later one stores the raw hex payload as hardwareVersionUpload and
		// marks the pair complete with state 2.
		if (GetHandleInfo.version_serial_flag == 0)
		{
			GetHandleInfo.version_serial_flag = 1;
			GetHandleInfo.hardwareVersion = sbf.toString().trim();
		}
		else
		{
			GetHandleInfo.version_serial_flag = 2;
			GetHandleInfo.hardwareVersionUpload = info;

		}

		// When serial_flag is 1 the UI is told only once both replies are in, and the flag is
		// reset; otherwise every reply broadcasts at once.
		if (GetHandleInfo.serial_flag == 1)// 当点击的是硬件版本信息的时候发广播给UI
		{
			if (GetHandleInfo.version_serial_flag == 2)
			{
				Intent resultIntent = new Intent();
				resultIntent.setAction(GetHandleInfo.getDataAction);
				GetHandleInfo.context.sendBroadcast(resultIntent);
				GetHandleInfo.serial_flag = 0;
			}
		}
		else
		// 已经解析过硬件串号了，则直接发送广播给UI线程
		{
			Intent resultIntent = new Intent();
			resultIntent.setAction(GetHandleInfo.getDataAction);
			GetHandleInfo.context.sendBroadcast(resultIntent);
		}
	}

	/**
	 * 解析Download数据命令 : handle2b
	 * 
	 * @param info
	 * @param number
	 * @param mContext
	 */
	private static void handle2b(String info, String number, Context mContext)
	{
		String[] temp = DataInfoHandleTool.parser(info, hexToInteger(number));
		// 06 acknowledges a chunk or the end command; any other first token counts as a failed
		// transfer.
		if (temp[0].equals("06"))// 进度传送和校验命令的回应 或 结束命令回应相同都为06
		{
			count = 0;
			// The sequence number is advanced before the next chunk is built; after 255 it goes
			// back to 0.
			upgradeCommandId++;
			if (upgradeCommandId > 255)
				upgradeCommandId = 0;
			// 表示下载成功，可以继续下载下一条数据流...
			if (upgradeId < UpgradeFile.length)
			{
				if (timer != null)
					timer.cancel();
				// Example with three chunks and upgradeId 0: acknowledgements send chunks 0, 1 and
				// 2 (upgradeId becomes 3), the fourth one takes the finish path below.
				hardwareUpgradeTime(UpgradeFile[upgradeId], getUpgradeCommandId(upgradeCommandId), upgradeId, mContext);
				upgradeId++;
			}
			else
			{
				// 表示升级完成
				if (upgradeId == UpgradeFile.length)
				{
					if (timer != null)
						timer.cancel();
					// On finish the end command 04 is sent if Bluetooth is still connected; the
					// finish message is posted either way.
					BluetoothService bluetooth = MainControlInfo.GetInstance().getBluetoothServiceInstance();
					if (bluetooth.getState() == BluetoothService.STATE_CONNECTED)
					{
						bluetooth.write(new Command2b(mContext).ComposerCommand("04"));
					}
					else
					{
						Message msg = handler.obtainMessage(HandlerTool.HARDWARE_UPGRADING_BLUETOOTH_UNCONNECTION, "unconnection");
						handler.sendMessage(msg);
					}
					// 将升级流程状态信息1或者0更新到数据库中表示升级完成
					HardWareUpgradeInfo hardWareInfo = new HardWareUpgradeInfo();
					// "0" records a completed upgrade in the database, "1" a failed one.
					hardWareInfo.updateHardwareUpgradeInfo("0");
					Message msg = handler.obtainMessage(HandlerTool.HARDWARE_UPGRADE_FINISH, "finish");
					handler.sendMessage(msg);
					// The adapter's 06 answer to 04 must not end the upgrade a second time.
					upgradeId++;
				}

			}
		}
		else
		// 表示下载失败需要重新请求...
		{
			// 固件升级失败
			count++;
			// The timer keeps resending the same chunk every 3 seconds meanwhile; only the tenth
			// non-06 reply gives up, cancels it and resets the counter.
			if (count >= 10)
			{
				if (timer != null)
					timer.cancel();
				// 将升级流程状态信息1或者0更新到数据库中表示升级失败
				HardWareUpgradeInfo hardWareInfo = new HardWareUpgradeInfo();
				hardWareInfo.updateHardwareUpgradeInfo("1");
				Message msg = handler.obtainMessage(HandlerTool.HARDWARE_UPGRADE_FAIL, "error");
				handler.sendMessage(msg);
				count = 0;
			}
		}
	}

	/**
	 * 解析清故障码命令 :handle24
	 */
	private static void handle24(String info, String number, Context mContext)
	{
		// The first payload token 00 means the codes were cleared; the result is stored as "1" for
		// success and "2" otherwise.
		String[] temp = DataInfoHandleTool.parser(info, hexToInteger(number));
		Log.i("clearCode", Arrays.toString(temp));
		if (temp[0].equals("00"))// 当为00时说明清码成功
		{
			GetHandleInfo.clearTroubleCode = "1";
		}
		else
		{
			GetHandleInfo.clearTroubleCode = "2";
		}
		// Uses the same action as the trouble code list, so receivers see clearTroubleCode changed
		// before the broadcast arrives.
		Intent resultIntent = new Intent();
		resultIntent.setAction("carTroubleCodeAction");
		GetHandleInfo.context.sendBroadcast(resultIntent);
	}

	/**
	 * 描述:车辆准备状态信息
	 * 
	 * @param info
	 * @param number
	 */
	private static void handle29(String info, String number, Context mContext)
	{
		Log.i("readyLightInfo", "info :" + info);
		String readyLightInfo = "0";// 表示准备灯信息:默认为未接通
		try
		{
			// The list is emptied first so a failing parse leaves no rows from the previous reply.
			readyStateList.clear();
			String[] temp = DataInfoHandleTool.parser(info, hexToInteger(number));
			// A first token of 128 or more, that is with its top bit set, reports the ready light
			// as present.
			if (Integer.parseInt(temp[0], 16) >= 128)// 存在 准备灯
			{
				readyLightInfo = "1";
			}
			else
			{
				readyLightInfo = "0";
			}

			// Token 1 drives both the supported states and which monitors are listed; tokens 2 and
			// 3 are joined as one bit string for the state lookup.
			String[] supportState = DataInfoHandleTool.getReadyState(DataInfoHandleTool.hexToByteString(temp[1]), DataInfoHandleTool.hexToByteString(temp[2]) + DataInfoHandleTool.hexToByteString(temp[3]));
			ReadyStateQuery query = DataInfoHandleTool.getReadyStateQuery(DataInfoHandleTool.hexToByteString(temp[1]));

			// One row per monitor: its description comes from the text library entry for that
			// monitor id with type 3, its state from supportState.
			for (int i = 0; i < query.getNumber(); i++)
			{
				Map<String, ReadyStatInfo> task = new HashMap<String, ReadyStatInfo>();
				ReadyStatInfo readystat = new ReadyStatInfo();
				int monitor = DataInfoHandleTool.getReadyStateStreamId(i, query.isB());
				String desc = new SerarchPidHelp(mContext).getTroubleCodeOrReadyStateOrPidDescArray(DataInfoHandleTool.ReadyStateStreamId[monitor], 3)[0];
				// states 3..10 are the non-continuous monitors, spark (3..10) or compression (11..18)
				String stat = supportState[monitor < 11 ? monitor : monitor - 8];
				readystat.setReadyStatInfo(desc.trim());
				readystat.setState(stat.trim());

				task.put("carReadyStat", readystat);
				readyStateList.add(task);
			}

		}
		catch (Exception e)
		{
			try
			{
				throw new MyException("", e);
			}
			catch (MyException e1)
			{
				e1.printStackTrace();
			}

		}

		// The broadcast is sent even after an exception, with whatever rows were built and the
		// light value reached so far.
		Intent resultIntent = new Intent();
		Log.i("readyLightInfo", readyLightInfo);
		resultIntent.putExtra("ReadyLightinfo", readyLightInfo);
		resultIntent.setAction("carReadyStatAction");
		GetHandleInfo.context.sendBroadcast(resultIntent);
	}

	private static void handle29(String info, String number, Context mContext, String hwy)
	{
		// The hex payload is turned back into bytes, since doConditionSearch reads individual bits
		// of bytes 1 to 3.
		byte[] dataBuff = new SerarchPidHelp(mContext).HexString2Bytes(info);

		if (prepareConditions != null)
		{
			prepareConditions.clear();
		}
		doConditionSearch(dataBuff, mContext);
	}

	public static void doConditionSearch(byte[] m_ucRecvBuffer, Context mContext)
	{

		// 取得所有指定系统的监控项目信息　
		int[] uiStreamId = { 0x124, 0x125, 0x126, 0x140, 0x141, 0x142, 0x143, 0x144, 0x145, 0x146, 0x147, 0x160, 0x161, 0x162, 0x163, 0x164, 0x165, 0x166, 0x167 };
		// Titles are collected in uiStreamId order, 3 + 8 + 8 = 19 entries, matching value slots
		// 0..18; a failed lookup is skipped without an entry.
		List<String> messages = new ArrayList<String>();
		for (int i : uiStreamId)
		{
			try
			{
				byte[] messageBuffer = new SerarchPidHelp(mContext).getTextFromLibReturnByte(i, 0x03);
				// Zero bytes are turned into spaces so the GB2312 text has no embedded NUL
				// characters.
				for (int j = messageBuffer.length - 1; j >= 0; j--)
				{
					if (messageBuffer[j] == 0x00)
					{
						messageBuffer[j] = 0x20;
					}
				}
				String message = new String(messageBuffer, "gb2312");
				messages.add(message);
			}
			catch (Exception e)
			{

			}
		}

		int m_iAllStreamNumber, m_iCompress;

		// Bit 3 of byte 1 selects the merged layout showing 9 rows, otherwise 10 rows are shown.
		if ((m_ucRecvBuffer[1] & 8) > 0)
		{ // 检查bit3:是否合并
			m_iCompress = 1; // 合并
			m_iAllStreamNumber = 9;
		}
		else
		{
			m_iCompress = 0; // 非合并
			m_iAllStreamNumber = 10;
		}

		// 分析返回值
		for (int i = 0; i < 3; i++)
		{
			// For slots 0..2 bit i of byte 1 tells support and bit i+4 the state; e.g. byte 1 =
			// 0x19 makes slot 0 drawableId[1] and slots 1 and 2 drawableId[2].
			if ((m_ucRecvBuffer[1] & (1 << i)) > 0)
			{ // 检查状态
				if ((m_ucRecvBuffer[1] & (0x10 << i)) > 0)
				{
					value[i] = drawableId[1];
				}
				else
				{
					value[i] = drawableId[0];
				}
			}
			else
			{
				value[i] = drawableId[2];
			}
		}
		// Bit i of byte 2 tells support and bit i of byte 3 the state, and the same result goes
		// into both slot i+3 and slot i+11, the two alternative groups of the same eight monitors.
		for (int i = 0; i < 8; i++)
		{
			if ((m_ucRecvBuffer[2] & (1 << i)) > 0)
			{ // 检查状态支持
				if ((m_ucRecvBuffer[3] & (1 << i)) > 0)
				{
					value[i + 3] = drawableId[1];
					value[i + 3 + 8] = drawableId[1];
				}
				else
				{
					value[i + 3] = drawableId[0];
					value[i + 3 + 8] = drawableId[0];
				}
			}
			else
			{
				value[i + 3] = drawableId[2];
				value[i + 3 + 8] = drawableId[2];
			}

		}

		// Each shown row picks its slot through getReadinessTestIndex, which is an instance
		// method, hence the throwaway DataInfoHandle.
		for (int i = 0; i < m_iAllStreamNumber; i++)
		{
			Map<String, Object> prepareCondition = new HashMap<String, Object>();
			int index = new DataInfoHandle().getReadinessTestIndex(i, m_iCompress);
			prepareCondition.put("title", messages.get(index));
			prepareCondition.put("value", value[index]);
			prepareConditions.add(prepareCondition);
		}
	}

	/**
	 * 将显示序号映射为监控项目序号（合并模式下跳过被合并的项目）
	 * 
	 * @param index
	 * @param m_iCompress
	 * @return 监控项目序号
	 */
	public int getReadinessTestIndex(int index, int m_iCompress)
	{
		int iNewIndex;
		// Merged layout maps rows 0..8 to slots 0, 1, 2, 11, 12, 14, 16, 17, 18; the other layout
		// maps rows 0..9 to slots 0..6 and 8, 9, 10, skipping slot 7.
		if (m_iCompress > 0)
		{
			if (index < 3)
			{
				iNewIndex = index;
			}
			else if (index < 5)
			{
				iNewIndex = index + 8;
			}
			else if (index < 6)
			{
				iNewIndex = index + 8 + 1;
			}
			else
			{
				iNewIndex = index + 8 + 2;
			}
		}
		else if (index >= 7)
		{
			iNewIndex = index + 1;
		}
		else
		{
			iNewIndex = index;
		}
		return iNewIndex;
	}

	/**
	 * 解析车辆故障信息
	 * 
	 * @param info
	 * @param number
	 */
	private static void handle23(String info, String number, Context mContext)
	{
		// The previous codes are dropped before the new reply is read.
		troubleCodeList.clear();
		String[] temp = DataInfoHandleTool.parser(info, hexToInteger(number));

		// Each code takes three tokens: two code bytes and a status; trailing tokens that do not
		// fill a record are ignored.
		int num = temp.length / 3;
		for (int i = 0; i < num; i++)
		{
			String[] record = new String[3];
			int t = 0;
			for (int j = i * 3; j < i * 3 + 3; j++)
			{
				record[t] = temp[j];
				t++;
			}

			// The two code bytes form a 16 bit key, e.g. 01 and 33 give 0x0133; some first bytes
			// also add car_trouble_code, read as a decimal number, times 0x10000.
			int query = hexToInt(record[0]) * 0x100 + hexToInt(record[1]);

			if (DataInfoHandleTool.getTroubleExtraInfo(record[0]))
			{
				query += (Integer.valueOf(GetHandleInfo.car_trouble_code) * 0x10000);
			}
			String zeros = "00000000000000000000000";
			String hexKey = Integer.toHexString(query);
			String paddedPrefix = "0x";
			// Pads the hex key to 8 digits after "0x": key "133" has length 3, so 5 zeros are
			// added, giving 0x00000133.
			if (hexKey.length() < 8)
			{
				paddedPrefix = paddedPrefix + zeros.substring(hexKey.length(), 8);
			}
			// Library lookup type 6: with no result or an empty first element the code falls back
			// to a generic localized text plus the padded key and a decoded id; one result gives
			// only the id; two or more give id and description.
			String[] strDesc = new SerarchPidHelp(mContext).getTroubleCodeOrReadyStateOrPidDescArray(query, 6);
			Map<String, CarTroubleCodeInfo> task = new HashMap<String, CarTroubleCodeInfo>();
			CarTroubleCodeInfo trouble = new CarTroubleCodeInfo();
			// Status token 02 marks the code as "pd"; other statuses leave the state unset.
			if (record[2].equals("02"))
			{
				trouble.setTroubleCodeStat("pd");
			}
			if (strDesc.length == 0)// 如果没有查询到对应的故障码信息描述
			{
				String pid = new SerarchPidHelp(mContext).getDataInfo("02", record[0] + record[1]);
				// 将未查询到的故障码信息描述解析为查询数据流数据和原始命令
				trouble.setTroubleCodeDescription((mContext.getResources().getText(R.string.car_self_check_fault_info) + " ID：" + paddedPrefix + hexKey).trim());
				trouble.setTroubleCodeId(pid);
				trouble.setTroubleQuery(String.valueOf(query).trim());

			}
			else if (strDesc.length == 1)
			{
				if ((strDesc[0] != null && !strDesc[0].equals("")))
				{
					trouble.setTroubleCodeId(strDesc[0]);
					trouble.setTroubleQuery(String.valueOf(query).trim());
				}
				else
				{
					String pid = new SerarchPidHelp(mContext).getDataInfo("02", record[0] + record[1]);
					// 将未查询到的故障码信息描述解析为查询数据流数据和原始命令
					trouble.setTroubleCodeDescription((mContext.getResources().getText(R.string.car_self_check_fault_info) + " ID：" + paddedPrefix + hexKey).trim());
					trouble.setTroubleCodeId(pid);
					trouble.setTroubleQuery(String.valueOf(query).trim());
				}
			}
			else
			{
				if ((strDesc[0] != null && !strDesc[0].equals("")))
				{
					trouble.setTroubleCodeId(strDesc[0]);
					trouble.setTroubleCodeDescription(strDesc[1].trim());
					trouble.setTroubleQuery(String.valueOf(query).trim());
				}
				else
				{
					String pid = new SerarchPidHelp(mContext).getDataInfo("02", record[0] + record[1]);
					// 将未查询到的故障码信息描述解析为查询数据流数据和原始命令
					trouble.setTroubleCodeDescription((mContext.getResources().getText(R.string.car_self_check_fault_info) + " ID：" + paddedPrefix + hexKey).trim());
					trouble.setTroubleCodeId(pid);
					trouble.setTroubleQuery(String.valueOf(query).trim());
				}

			}


			task.put("troubleCode", trouble);
			troubleCodeList.add(task);
		}

		Intent resultIntent = new Intent();
		resultIntent.setAction("carTroubleCodeAction");
		GetHandleInfo.context.sendBroadcast(resultIntent);
	}

	/**
	 * 解析VIN信息
	 * 
	 * @param info
	 * @param number
	 */
	private static void handle2a(String info, String number, Context mContext)
	{
		// Each token is a character code, so the joined characters form the VIN text.
		String[] temp = DataInfoHandleTool.parser(info, hexToInteger(number));
		StringBuffer sbf = new StringBuffer();
		for (int i = 0; i < temp.length; i++)
		{
			sbf.append(hexToString(temp[i]));
		}

		try
		{
			// A failure to write vin.txt is only printed; the VIN is still stored and broadcast.
			FileOutputStream outStream = mContext.openFileOutput("vin.txt", 1);
			outStream.write(sbf.toString().trim().getBytes());
			outStream.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		Intent resultIntent = new Intent();
		resultIntent.setAction("carInformationActivity");
		// Stored before sendBroadcast so the receiver can read it when the broadcast arrives.
		GetHandleInfo.GetCarVIN = sbf.toString().trim();
		GetHandleInfo.context.sendBroadcast(resultIntent);

	}

	/**
	 * 解析读数据流支持的PID
	 * 
	 * @param info
	 * @param number
	 */
	private static void handle25(String info, String number, Context mContext)
	{
		// The full supported PID list is always handed to DataInfoObtain; the request below is
		// only built when PIDFlag is set.
		String[] temp = DataInfoHandleTool.parser(info, hexToInteger(number));
		Log.i("handle25", Arrays.toString(temp));
		DataInfoObtain.getInstance(mContext).setDataPid(temp);

		// PIDs are appended, not replaced; dataStreamPids is emptied only after the matching 27
		// reply has been processed.
		if (PIDFlag.isFlag())
		{
			for (int i = 0; i < temp.length; i++)
			{
				// filter the 01 command
				if ("01".equals(temp[i]))
					continue;
				dataStreamPids.add(temp[i]);
			}

			StringBuffer sbf = new StringBuffer();
			for (int i = 0; i < dataStreamPids.size(); i++)
			{
				sbf.append(dataStreamPids.get(i));
			}

			if ("2".equals("1"))
			{// 通过wifi连接
				Command command = new Command27(mContext);
				MainControlInfo.GetInstance().getWiFiClientInstance().send(command.ComposerCommand(sbf.toString()));
				return;
			}
			// 通过蓝牙连接
			Command command = new Command27(mContext);
			// The concatenated PIDs, e.g. "0c0d10", become the body of command 27 written over
			// Bluetooth.
			MainControlInfo.GetInstance().getBluetoothServiceInstance().write(command.ComposerCommand(sbf.toString()));
			return;

		}

	}

	public static String stringArray2String(String[] s)
	{
		// Joins the elements with no separator, e.g. {"0c", "0d"} gives "0c0d".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length; i++)
		{
			sb.append(s[i]);
		}
		String newStr = sb.toString();
		return newStr;
	}

	/**
	 * 查找数据流冻结帧PID
	 * 
	 * @param info
	 * @param number
	 */
	private static void handle26(String info, String number, Context mContext)
	{
		Log.i("infoHandle", " handle26 :" + info + " :number :" + number);
		String[] temp = DataInfoHandleTool.parser(info, hexToInteger(number));
		Log.i("infoHandle", " handle26 temp[]:" + Arrays.toString(temp));
		// The freeze frame PIDs chosen from the reply are kept for handle28 and also sent as the
		// body of command 28.
		freezePidList = DataInfoObtain.getInstance(mContext).getFreezePidList(temp);

		StringBuffer sbf = new StringBuffer();
		for (int i = 0; i < freezePidList.size(); i++)
		{
			sbf.append(freezePidList.get(i));
		}
		Log.i("infoHandle", "**freezePidList**" + sbf.toString());

		if ("2".equals("1"))
		{// 通过wifi连接
			Command command = new Command28(mContext);
			MainControlInfo.GetInstance().getWiFiClientInstance().send(command.ComposerCommand(sbf.toString()));
		}
		else
		{// 通过蓝牙连接
			Command command = new Command28(mContext);
			MainControlInfo.GetInstance().getBluetoothServiceInstance().write(command.ComposerCommand(sbf.toString()));
			Log.i("infoHandle", "****28command is finish");
		}
	}

	/****
	 * 查看读取当前数据流
	 * 
	 * @param info
	 * @param number
	 */
	private static void handle27(String info, String number, Context mContext)
	{
		// Values are paired with dataStreamPids as filled by the preceding 25 reply.
		String[] temp = DataInfoHandleTool.parser(info, hexToInteger(number));
		handleShowData(dataStreamPids, temp, mContext);
	}

	/**
	 * 处理但数据流界面显示
	 * 
	 * @param dsPids
	 * @param a
	 */
	private static void handleShowData(List<String> dsPids, String[] a, Context mContext)
	{
		// Two passes over the same reply: one fills the live gauge broadcast for the PIDs in
		// showQueryPid, the other, when PIDFlag is set, builds the full list for dsPids.
		Intent resultIntent = new Intent();
		resultIntent.setAction(GetHandleInfo.getDataAction);
		// Called before the static showQueryPid is read; its return value is not needed.
		DataInfoObtain.getInstance(mContext);
		List<String> showPid = DataInfoObtain.showQueryPid;
		Map<String, String> values = new HashMap<String, String>();
		int i = 0;
		try
		{
			for (i = 0; i < showPid.size(); i++)
			{
				StringBuffer sbf = new StringBuffer();
				// Each PID owns four tokens, so the PID at position i reads tokens 4i..4i+3, e.g.
				// position 2 reads a[8] to a[11].
				for (int j = i * 4; j < i * 4 + 4; j++)
				{
					sbf.append(a[j]);
				}
				String value = new SerarchPidHelp(mContext).getDataInfo(showPid.get(i), sbf.toString());
				String unitName = new SerarchPidHelp(mContext).getStringArray(showPid.get(i), 3)[1];
				// The extra keyed by the PID carries "value unit" for display, while values keeps
				// the bare number for the computed gauges.
				resultIntent.putExtra(showPid.get(i), value.trim() + " " + unitName.trim());
				values.put(showPid.get(i), value.trim());

			}
			// Runs only if every PID decoded, since an exception skips it.
			putComputedValues(resultIntent, values);
		}
		catch (Exception e)
		{
			Log.i("wocao", "wocao a ");
			try
			{
				throw new MyException("", e);
			}
			catch (MyException e1)
			{
				e1.printStackTrace();
			}
		}
		// Sent even after an exception, carrying the extras added up to that point.
		GetHandleInfo.context.sendBroadcast(resultIntent);

		// DSList列表中封装为所有数据流信息 甄别数据流

		if (PIDFlag.isFlag())
		{

			// Rebuilt from scratch each time the full list is requested.
			allDataStream.clear();


			i = 0;
			try
			{
				for (i = 0; i < dsPids.size(); i++)
				{
					StringBuffer sbf = new StringBuffer();
					for (int j = i * 4; j < i * 4 + 4; j++)
					{
						sbf.append(a[j]);
					}
					Map<String, DataInfo> task = new HashMap<String, DataInfo>();
					DataInfo dataInfo = new DataInfo();
					dataInfo.setId(dsPids.get(i));
					dataInfo.setValue(new SerarchPidHelp(mContext).getDataInfo(dsPids.get(i), sbf.toString()).trim());
					// Only the text before the first comma of the library name is kept.
					dataInfo.setChinaName(new SerarchPidHelp(mContext).getStringArray(dsPids.get(i), 3)[0].split("\\,")[0].trim());
					dataInfo.setUnitName(new SerarchPidHelp(mContext).getStringArray(dsPids.get(i), 3)[1].trim());
					task.put("datainfo", dataInfo);
					allDataStream.add(task);
				}
			}
			catch (Exception e)
			{
				try
				{
					throw new MyException("", e);
				}
				catch (MyException e1)
				{
					e1.printStackTrace();
				}
			}
			// Emptied so the next 25 reply starts a fresh PID list.
			dataStreamPids.clear();

			Intent resultIntent1 = new Intent();
			resultIntent1.setAction("allDataStreamPidsAction");
			GetHandleInfo.context.sendBroadcast(resultIntent1);
		}

	}

	/**
	 * Adds the values computed from 10, 0d and 2f (instantaneous and average consumption, driving
	 * range) under the keys of the gauges that show them, when those gauges asked for them.
	 */
	private static void putComputedValues(Intent resultIntent, Map<String, String> values)
	{
		// Nothing is computed unless both 10 and 0d were decoded in this reply.
		String pid10 = values.get("10");
		String pid0d = values.get("0d");
		if (pid10 == null || pid0d == null)
			return;
		if (DataInfoObtain.instantaneousOilHomePage)
		{
			InstantaneousOilConsumption instance = InstantaneousOilConsumption.getInstantaneousOilConsumption();
			resultIntent.putExtra(instance.getId(), DataInfoHandleTool.getInstantaneousOilConsumption(pid10, pid0d) + " " + instance.getUnit());
		}
		if (DataInfoObtain.averageOilHomePage)
		{
			AverageFuelEconomy average = AverageFuelEconomy.getAverageFuelEconomy();
			resultIntent.putExtra(average.getId(), DataInfoHandleTool.getAverageFuelEconomy(pid10, pid0d) + " " + average.getUnit());
		}
		if (DataInfoObtain.driverRangeHomePage && values.get("2f") != null)
		{
			// The tank capacity comes from the first row of the car info table; an empty or null
			// value skips the range.
			Cursor c = new CarInfo().queryCarInfo();
			c.moveToFirst();
			String oil = c.getString(c.getColumnIndex("car_oil"));
			c.close();
			if (oil != null && !oil.equals(""))
			{
				// getDrivingRangeInfo takes the fuel level as a fraction; 2f is decoded in percent
				String fuelLevel = String.valueOf(Double.valueOf(values.get("2f")) / 100);
				DrivingRangeInfo driver = DrivingRangeInfo.getDrivingRangeInfo();
				resultIntent.putExtra(driver.getId(), DataInfoHandleTool.getDrivingRangeInfo(pid10, fuelLevel, pid0d, oil) + " " + driver.getUnit());
			}
		}
	}

	/**
	 * 处理冻结帧界面显示
	 * 
	 * @param list
	 * @param a
	 */
	private static void handleFreezeData(List<String> list, String[] a, Context mContext)
	{
		// Same decoding as the full data stream list, but over freezePidList and into freezeList;
		// an exception keeps the rows built so far and the broadcast is still sent.
		freezeList.clear();
		int i = 0;
		try
		{
			for (i = 0; i < list.size(); i++)
			{
				StringBuffer sbf = new StringBuffer();
				for (int j = i * 4; j < i * 4 + 4; j++)
				{
					sbf.append(a[j]);
				}
				Map<String, DataInfo> task = new HashMap<String, DataInfo>();
				DataInfo dataInfo = new DataInfo();
				dataInfo.setId(list.get(i));
				dataInfo.setValue(new SerarchPidHelp(mContext).getDataInfo(list.get(i), sbf.toString()).trim());
				dataInfo.setChinaName(new SerarchPidHelp(mContext).getStringArray(list.get(i), 3)[0].split("\\,")[0].trim());
				dataInfo.setUnitName(new SerarchPidHelp(mContext).getStringArray(list.get(i), 3)[1].trim());
				task.put("datainfo", dataInfo);

				freezeList.add(task);
			}
		}
		catch (Exception e)
		{
			try
			{
				throw new MyException("", e);
			}
			catch (MyException e1)
			{
				e1.printStackTrace();
			}
		}

		Intent resultIntent = new Intent();
		resultIntent.setAction("freezeFrameAction");
		GetHandleInfo.context.sendBroadcast(resultIntent);
	}

	/**
	 * 解析熟读帧数据流
	 * 
	 * @param info
	 * @param number
	 */
	private static void handle28(String info, String number, Context mContext)
	{
		Log.i("infoHandle", "handle28 info :" + info + " : number:" + number);
		String[] temp = DataInfoHandleTool.parser(info, hexToInteger(number));
		Log.i("infoHandle", "temp[]  :" + Arrays.toString(temp));
		// Depends on freezePidList stored by the earlier 26 reply.
		handleFreezeData(freezePidList, temp, mContext);
	}

	/**
	 * 
	 * @param temp
	 * @return 十六进制转换为字符串
	 */
	private static String hexToString(String temp)
	{
		// Turns one hex token into a one character string, e.g. "41" into "A"; surrounding spaces
		// are trimmed first.
		return String.valueOf(((char) Integer.valueOf(temp.trim(), 16).intValue()));
	}

	/**
	 * 
	 * @param temp
	 * @return 十六进制转换为十进制
	 */
	public static String hexToInteger(String temp)
	{
		// Returns the decimal text of a hex token, e.g. "1a" gives "26"; used to pass the frame
		// count to parser.
		return String.valueOf(Integer.valueOf(temp, 16).intValue());
	}

	/**
	 * 
	 * @param temp
	 * @return 十六进制转换为十进制
	 */
	public static int hexToInt(String temp)
	{
		// Same conversion as hexToInteger but as an int, e.g. "1a" gives 26.
		return Integer.valueOf(temp, 16);
	}

	/**
	 * 硬件升级
	 * 
	 * @param chunk
	 *            上传单条数据
	 */
	private static void hardwareUpgradeTime(final String chunk, final String commandId, final int id, final Context mContext)
	{
		// A daemon timer sends at once and then every 3000 ms, resending the same chunk until
		// handle2b cancels it on the next acknowledgement or failure.
		timer = new Timer(true);
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				BluetoothService bluetooth = MainControlInfo.GetInstance().getBluetoothServiceInstance();
				if (bluetooth.getState() == BluetoothService.STATE_CONNECTED)
				{

					// The 16 bit CRC of the chunk is appended as two 2 digit hex bytes, high
					// first, e.g. 0x0a3f gives "0a" then "3f".
					int crc = DataInfoHandleTool.crc_CalcCCITT16ByteVer(chunk);
					String crcHigh = Integer.toHexString((0xFF00 & crc) >> 8);
					if (crcHigh.length() == 1)
					{
						crcHigh = "0" + crcHigh;
					}
					String crcLow = Integer.toHexString(0x00ff & crc);
					if (crcLow.length() == 1)
					{
						crcLow = "0" + crcLow;
					}
					Command command = new Command2b(mContext);
					// Frame body is 01, the 4 digit sequence id, the chunk and its CRC.
					bluetooth.write(command.ComposerCommand("01" + commandId + chunk + crcHigh + crcLow));

					/* 发送handler消息给UI 显示升级进度 */
					// 每隔3秒钟自动往下一次提交升级流数据
					Message msg = handler.obtainMessage(HandlerTool.HARDWARE_UPGRADE_TRANSFER_FILE_BIG, String.valueOf(id + 1));
					handler.sendMessage(msg);

				}
				else
				{
					// A lost connection cancels the transfer and records the upgrade as failed.
					if (timer != null)
					{
						timer.cancel();
					}
					// 将升级流程状态信息1或者0更新到数据库中表示升级失败
					HardWareUpgradeInfo hardWareInfo = new HardWareUpgradeInfo();
					hardWareInfo.updateHardwareUpgradeInfo("1");

					Message msg = handler.obtainMessage(HandlerTool.HARDWARE_UPGRADING_BLUETOOTH_UNCONNECTION, "unconnection");
					handler.sendMessage(msg);
				}
			}
		}, 0, 3000);

	}

	/**
	 * 硬件升级命令Id
	 * 
	 * @param id
	 *            命令序号
	 */
	private static String getUpgradeCommandId(int id)
	{

		// Returns the id and its one byte complement as 4 hex digits: 1 gives "01fe", 255 gives
		// "ff00".
		String idHex = Integer.toHexString(id);
		if (idHex.length() == 1)
		{
			idHex = "0" + idHex;
		}

		String complementHex;
		// 0 is handled apart because (255 - 0) % 255 would give 00 instead of ff; for ids 1..255
		// the modulo leaves 255 - id unchanged.
		if (id == 0)
		{
			complementHex = "ff";
		}
		else
		{
			complementHex = Integer.toHexString((255 - id) % 255);
			if (complementHex.length() == 1)
			{
				complementHex = "0" + complementHex;
			}
		}
		return idHex + complementHex;

	}

}
