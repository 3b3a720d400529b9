/*
 * Builds a catalog of diagnostic PID codes grouped into performance, fuel and engine categories,
 * and records which of them a vehicle supports. The private constructor fills fixed code lists
 * once. getInstance hands out the single instance and stores the Context used for name lookups.
 * setDataPid turns an array of supported codes into DataInfo rows for each category, into enabled
 * and unenabled code lists, and into three derived boolean flags. getShowPid then filters a
 * requested list against that result. All lists and flags are static and shared by every caller,
 * so setDataPid must run before getShowPid for the result to match the current vehicle.
 */
package com.zenmeno.config;

import android.content.Context;
import android.util.Log;

import com.zenmeno.module.DataInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import launch.x431.SerarchPidHelp;

public class DataInfoObtain {



	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static DataInfoObtain dataInfo;
	/**
	 * Per-category rows built by setDataPid; each element is a single-entry map under the key
	 * "datainfo". The getters return these same static lists, so every caller sees and can change
	 * one shared copy.
	 */
	public static List<Map<String, DataInfo>> fuellist = new ArrayList<Map<String, DataInfo>>();
	public static List<Map<String, DataInfo>> enginelist = new ArrayList<Map<String, DataInfo>>();
	public static List<Map<String, DataInfo>> performancelist = new ArrayList<Map<String, DataInfo>>();

	/**
	 * Master code list in display order; getFreezePidList keeps this order in its result. Entries
	 * are two-character strings, mostly lowercase, with one "0B"; "10,0d" and "10,2f" join two
	 * codes with a comma.
	 */
	public static List<String> pidList = new ArrayList<String>();
	public static List<String> freezePidList = new ArrayList<String>();
	public static List<String> fuelPidList = new ArrayList<String>();
	public static List<String> enginePidList = new ArrayList<String>();
	public static List<String> performancePidList = new ArrayList<String>();
	/**
	 * Rebuilt by each setDataPid call from every category code, split into supported and
	 * unsupported; both keep performance, then fuel, then engine order.
	 */
	public static List<String> enableDataPidList = new ArrayList<String>();
	public static List<String> unenableDataPidList = new ArrayList<String>();
	/**
	 * Result buffer for getShowPid, cleared at the start of each call, so a list returned earlier
	 * changes on the next call.
	 */
	public static List<String> showQueryPid = new ArrayList<String>();

	public static List<String> intervalPid = new ArrayList<String>();

	/**
	 * Replaced on every getInstance call, even when the instance already exists; setDataPid builds
	 * its name lookups from the latest value.
	 */
	private static Context context;

	/**
	 * Derived by setDataPid from enableDataPidList; these three are recomputed on every call.
	 */
	public static boolean driverRange = false;
	public static boolean instantaneousOil = false;
	public static boolean averageOil = false;

	/**
	 * Set to true by getShowPid when the matching combined entry is requested and allowed; nothing
	 * in this class sets them back to false.
	 */
	public static boolean driverRangeHomePage = false;
	public static boolean instantaneousOilHomePage = false;
	public static boolean averageOilHomePage = false;

	/**
	 * Runs once, through getInstance. The lists are cleared before they are filled so the static
	 * lists never hold the codes twice.
	 */
	private DataInfoObtain() {


		pidList.clear();

		performancePidList.clear();
		fuelPidList.clear();
		enginePidList.clear();

		intervalPid.clear();

		intervalPid.add("04");
		intervalPid.add("05");
		intervalPid.add("06");

		intervalPid.add("07");
		intervalPid.add("08");
		intervalPid.add("09");
		intervalPid.add("0a");

		intervalPid.add("0b");
		intervalPid.add("0c");
		intervalPid.add("0d");
		intervalPid.add("0e");
		intervalPid.add("0f");
		intervalPid.add("10");
		intervalPid.add("11");
		intervalPid.add("2f");

		intervalPid.add("32");
		intervalPid.add("33");
		intervalPid.add("42");


		pidList.add("0d");
		pidList.add("0c");
		pidList.add("11");
		pidList.add("0b");

		pidList.add("0f");
		pidList.add("33");
		pidList.add("06");
		pidList.add("08");

		pidList.add("07");
		pidList.add("09");
		pidList.add("10");
		pidList.add("0a");
		
		pidList.add("10,0d");
		pidList.add("2f");
		pidList.add("04");
		pidList.add("0e");


		pidList.add("05");
		pidList.add("54");
		pidList.add("10,2f");
		pidList.add("02");

		pidList.add("12");
		pidList.add("1c");
		pidList.add("1e");

		pidList.add("1f");
		pidList.add("21");
		pidList.add("22");

		pidList.add("23");
		pidList.add("24");
		pidList.add("25");
		pidList.add("26");
		pidList.add("27");
		pidList.add("28");
		pidList.add("29");
		pidList.add("2a");
		pidList.add("2b");
		pidList.add("2c");
		pidList.add("2d");
		pidList.add("2e");
		pidList.add("30");
		pidList.add("31");

		pidList.add("32");
		pidList.add("34");
		pidList.add("35");
		pidList.add("36");

		pidList.add("37");
		pidList.add("38");
		pidList.add("39");
		pidList.add("3a");

		pidList.add("3b");
		pidList.add("5b");
		pidList.add("44");
		pidList.add("03");

		pidList.add("0B");
		
		pidList.add("53");
		pidList.add("55");
		pidList.add("56");
		pidList.add("57");
		
		pidList.add("58");
		pidList.add("59");
		pidList.add("5a");
		pidList.add("5c");
		
		pidList.add("5d");
		pidList.add("5e");
		pidList.add("13");
		pidList.add("14");
		
		pidList.add("15");
		pidList.add("16");
		pidList.add("17");
		pidList.add("18");
		
		pidList.add("19");
		pidList.add("1a");
		pidList.add("1b");
		pidList.add("1d");
		
		pidList.add("42");
		pidList.add("43");
		pidList.add("45");
		pidList.add("46");
		
		pidList.add("47");
		pidList.add("48");
		pidList.add("49");
		pidList.add("4a");
		
		pidList.add("4b");
		pidList.add("4c");
		pidList.add("4d");
		pidList.add("4e");
		
		pidList.add("51");
		pidList.add("52");
		
		pidList.add("5f");
		pidList.add("3c");
		pidList.add("3d");
		pidList.add("3e");
		pidList.add("3f");

		performancePidList.add("0d");
		performancePidList.add("0c");
		performancePidList.add("11");
		performancePidList.add("42");
		performancePidList.add("02");


		performancePidList.add("0e");
		performancePidList.add("12");
		performancePidList.add("1c");
		performancePidList.add("1e");


		performancePidList.add("1f");
		performancePidList.add("21");
		performancePidList.add("22");

		performancePidList.add("23");
		performancePidList.add("24");
		performancePidList.add("25");
		performancePidList.add("26");
		performancePidList.add("27");
		performancePidList.add("28");
		performancePidList.add("29");
		performancePidList.add("2a");
		performancePidList.add("2b");
		performancePidList.add("2c");
		performancePidList.add("2d");
		performancePidList.add("2e");
		performancePidList.add("30");
		performancePidList.add("31");

		performancePidList.add("32");
		performancePidList.add("34");
		performancePidList.add("35");
		performancePidList.add("36");

		performancePidList.add("37");
		performancePidList.add("38");
		performancePidList.add("39");
		performancePidList.add("3a");

		performancePidList.add("3b");
		performancePidList.add("5b");
		performancePidList.add("44");


		fuelPidList.add("0b");

		fuelPidList.add("0f");
		fuelPidList.add("33");
		fuelPidList.add("06");
		fuelPidList.add("08");


		fuelPidList.add("07");
		fuelPidList.add("09");
		fuelPidList.add("10");
		fuelPidList.add("0a");
		fuelPidList.add("03");
		
		fuelPidList.add("53");
		fuelPidList.add("55");
		fuelPidList.add("56");
		fuelPidList.add("57");
		
		fuelPidList.add("58");
		fuelPidList.add("59");
		fuelPidList.add("5a");
		fuelPidList.add("5c");
		
		fuelPidList.add("5d");
		fuelPidList.add("5e");
		
		enginePidList.add("2f");
		enginePidList.add("04");
		enginePidList.add("0e");
		enginePidList.add("05");

		enginePidList.add("54");
		enginePidList.add("13");
		enginePidList.add("14");
		enginePidList.add("15");
		enginePidList.add("16");
		enginePidList.add("17");
		enginePidList.add("18");
		enginePidList.add("19");
		enginePidList.add("1a");
		enginePidList.add("1b");
		enginePidList.add("1d");
		enginePidList.add("43");
		enginePidList.add("45");
		enginePidList.add("46");
		enginePidList.add("47");
		enginePidList.add("48");
		enginePidList.add("49");
		enginePidList.add("4a");
		enginePidList.add("4b");
		enginePidList.add("4c");
		enginePidList.add("4d");
		enginePidList.add("4e");
		enginePidList.add("51");
		enginePidList.add("52");
		enginePidList.add("5f");
		enginePidList.add("3c");
		enginePidList.add("3d");
		enginePidList.add("3e");
		enginePidList.add("3f");

	}

	/**
	 * Example: the first call builds the instance and fills the code lists, and a second call with
	 * another Context keeps the same instance but swaps the stored Context.
	 */
	public static DataInfoObtain getInstance(Context context) {

		DataInfoObtain.context = context;
		if (dataInfo == null) {

			dataInfo = new DataInfoObtain();

		}
		return dataInfo;
	}

	public List<Map<String, DataInfo>> getDataInfoFuellist() {
		return fuellist;
	}

	public List<Map<String, DataInfo>> getDataInfoEnginelist() {
		return enginelist;
	}

	public List<Map<String, DataInfo>> getDataInfoPerformancelist() {
		return performancelist;
	}

	/**
	 * Keeps each pidList entry that exactly matches (case-sensitive equals) some element of pids,
	 * in pidList order, at most once each. Example: pids {"0c","0d"} gives ["0d","0c"], because
	 * pidList holds "0d" before "0c". An empty pids array gives an empty list.
	 */
	public List<String> getFreezePidList(String pids[]) {

		freezePidList.clear();
		for (int i = 0; i < pidList.size(); i++) {

			for (int j = 0; j < pids.length; j++) {
				if (pidList.get(i).equals(pids[j])) {
					freezePidList.add(pidList.get(i));
					break;
				}
			}

		}

		return freezePidList;
	}

	/**
	 * Clears the three category lists and the two enable lists first, so repeated calls replace
	 * the data instead of adding to it. It then runs the same lookup-and-flag steps over the
	 * performance, fuel and engine code lists in turn, and finally derives the three flags.
	 */
	public void setDataPid(String pids[]) {
		fuellist.clear();
		enginelist.clear();
		performancelist.clear();
		enableDataPidList.clear();
		unenableDataPidList.clear();

		for (int i = 0; i < performancePidList.size(); i++) {
			String shortName = "";
			String englishShortName = "";
			String minValue = "";
			String maxValue = "";
			boolean flag= false;

			// Element 0 of the lookup result is a comma-separated description and element 1 is the
			// unit. This lookup sits outside any try, so an exception here ends the whole method
			// partway, with the lists only partly rebuilt.
			String info[] = new SerarchPidHelp(context).getStringArray(
					performancePidList.get(i), 3)[0].split("\\,");

			// With two fields there is only a short name and an English short name, and min and
			// max stay empty. A field count other than 2, 3 or 4 leaves all four strings empty.
			if (info.length == 2) {
				shortName = info[0];

				englishShortName = info[1];

				// Logging only for code "1c"; it does not change the row.
				if (performancePidList.get(i).equals("1c")) {
					Log.i("1c", "min1:");
					Log.i("1c", "min1:");

				}

			} else if (info.length == 3) {
				// A third field of "0|255" gives minValue "0" and maxValue "255"; the order is min
				// first, then max.
				String temp[] = info[2].split("\\|");
				shortName = info[0];
				englishShortName = info[1];
				maxValue = temp[1];
				minValue = temp[0];

				if (performancePidList.get(i).equals("1c")) {
					Log.i("lc", "min:" + temp[0]);
					Log.i("lc", "min:" + temp[0]);

				}

			} else if (info.length == 4) {
				// The four-field form is parsed like the three-field one; the fourth field is read
				// but not used.
				String temp[] = info[2].split("\\|");
				shortName = info[0];
				englishShortName = info[1];
				
				if (performancePidList.get(i).equals("1c")) {
					Log.i("lc", "min:" + temp[0]);
					Log.i("lc", "min:" + temp[0]);

				}
				maxValue = temp[1];
				minValue = temp[0];

			}
			// Second lookup of the same code, used only for its unit at element 1.
			String unitName = new SerarchPidHelp(context).getStringArray(
					performancePidList.get(i), 3)[1];

			// a combined entry is enabled only when both of its PIDs are supported
			if(performancePidList.get(i).contains(",")){
				String temp[] = performancePidList.get(i).split("\\,");
				// Each half of a combined code is looked up in pids separately. Example: "10,0d"
				// with pids {"10"} sets only twoFlag[0], so flag stays false.
				boolean twoFlag[] = new boolean[2];
				for(int n = 0;n<temp.length;n++){
					twoFlag[n] = false;
					for (int j = 0; j < pids.length; j++) {
						if(temp[n].equals(pids[j])){
							twoFlag[n] = true;
							break;
						}
					}
				}
				if(twoFlag[0] && twoFlag[1]){
					flag = true;
				}
			}else{
				// A plain code is supported when it equals some element of pids exactly; an empty
				// pids array marks every code unsupported.
				for (int j = 0; j < pids.length; j++) {
					if (performancePidList.get(i).equals(pids[j])) {
						flag = true;
						break;
					}
				}
			}

			// Both branches build the same row except for the identified value: "2" for a
			// supported code and "1" for an unsupported one. If building a row throws, the
			// exception is swallowed, and that code gets no row and no entry in either enable
			// list.
			if (flag) {

				try {
					Map<String, DataInfo> task = new HashMap<String, DataInfo>();

					DataInfo dataInfo = new DataInfo();

					dataInfo.setId(performancePidList.get(i));
					dataInfo.setChinaName(shortName);
					dataInfo.setEnglishName(englishShortName);
					dataInfo.setIdentified("2");
					dataInfo.setMinValue(minValue);
					dataInfo.setMaxValue(maxValue);
					dataInfo.setUnitName(unitName);

					task.put("datainfo", dataInfo);
					performancelist.add(task);
					enableDataPidList.add(performancePidList.get(i));
				} catch (Exception e) {
				}

			} else {
				try {
					Map<String, DataInfo> task = new HashMap<String, DataInfo>();

					DataInfo dataInfo = new DataInfo();

					dataInfo.setId(performancePidList.get(i));
					dataInfo.setChinaName(shortName);
					dataInfo.setEnglishName(englishShortName);
					dataInfo.setIdentified("1");
					dataInfo.setMinValue(minValue);
					dataInfo.setMaxValue(maxValue);
					dataInfo.setUnitName(unitName);

					task.put("datainfo", dataInfo);
					performancelist.add(task);
					unenableDataPidList.add(performancePidList.get(i));
				} catch (Exception e) {
				}

			}

		}

		// Same steps as the performance loop, writing to fuellist, without the "1c" logging.
		for (int i = 0; i < fuelPidList.size(); i++) {

			String shortName = "";
			String englishShortName = "";
			String minValue = "";
			String maxValue = "";

			String info[] = new SerarchPidHelp(context).getStringArray(
					fuelPidList.get(i), 3)[0].split("\\,");

			boolean flag= false;

			if (info.length == 2) {
				shortName = info[0];
				englishShortName = info[1];

			} else if (info.length == 3) {
				String temp[] = info[2].split("\\|");
				shortName = info[0];
				englishShortName = info[1];
				maxValue = temp[1];
				minValue = temp[0];

			} else if (info.length == 4) {
				String temp[] = info[2].split("\\|");
				shortName = info[0];
				englishShortName = info[1];
				maxValue = temp[1];
				minValue = temp[0];


			}
			String unitName = new SerarchPidHelp(context).getStringArray(
					fuelPidList.get(i), 3)[1];

			if(fuelPidList.get(i).contains(",")){
				String temp[] = fuelPidList.get(i).split("\\,");
				boolean twoFlag[] = new boolean[2];
				for(int n = 0;n<temp.length;n++){
					twoFlag[n] = false;
					for (int j = 0; j < pids.length; j++) {
						if(temp[n].equals(pids[j])){
							twoFlag[n] = true;
							break;
						}
					}
				}
				if(twoFlag[0] && twoFlag[1]){
					flag = true;
				}
			}else{
				for (int j = 0; j < pids.length; j++) {
					if (fuelPidList.get(i).equals(pids[j])) {
						flag = true;
						break;
					}
				}
			}

			if (flag) {
				try {
					Map<String, DataInfo> task = new HashMap<String, DataInfo>();

					DataInfo dataInfo = new DataInfo();

					dataInfo.setId(fuelPidList.get(i));
					dataInfo.setChinaName(shortName);
					dataInfo.setEnglishName(englishShortName);
					dataInfo.setIdentified("2");
					dataInfo.setMinValue(minValue);
					dataInfo.setMaxValue(maxValue);
					dataInfo.setUnitName(unitName);

					task.put("datainfo", dataInfo);
					fuellist.add(task);
					enableDataPidList.add(fuelPidList.get(i));
				} catch (Exception e) {
				}

			} else {
				try {
					Map<String, DataInfo> task = new HashMap<String, DataInfo>();

					DataInfo dataInfo = new DataInfo();

					dataInfo.setId(fuelPidList.get(i));
					dataInfo.setChinaName(shortName);
					dataInfo.setEnglishName(englishShortName);
					dataInfo.setIdentified("1");
					dataInfo.setMinValue(minValue);
					dataInfo.setMaxValue(maxValue);
					dataInfo.setUnitName(unitName);

					task.put("datainfo", dataInfo);
					fuellist.add(task);
					unenableDataPidList.add(fuelPidList.get(i));
				} catch (Exception e) {
				}
			}

		}

		// Same steps again for the engine codes, writing to enginelist.
		for (int i = 0; i < enginePidList.size(); i++) {

			String shortName = "";
			String englishShortName = "";
			String minValue = "";
			String maxValue = "";
			String info[] = new SerarchPidHelp(context).getStringArray(
					enginePidList.get(i), 3)[0].split("\\,");
			boolean flag= false;

			if (info.length == 2) {
				shortName = info[0];
				englishShortName = info[1];
			} else if (info.length == 3) {
				String temp[] = info[2].split("\\|");
				shortName = info[0];
				englishShortName = info[1];
				maxValue = temp[1];
				minValue = temp[0];
			} else if (info.length == 4) {
				String temp[] = info[2].split("\\|");
				shortName = info[0];
				englishShortName = info[1];
				maxValue = temp[1];
				minValue = temp[0];
			}
			String unitName = new SerarchPidHelp(context).getStringArray(
					enginePidList.get(i), 3)[1];

			if(enginePidList.get(i).contains(",")){
				String temp[] = enginePidList.get(i).split("\\,");
				boolean twoFlag[] = new boolean[2];
				for(int n = 0;n<temp.length;n++){
					twoFlag[n] = false;
					for (int j = 0; j < pids.length; j++) {
						if(temp[n].equals(pids[j])){
							twoFlag[n] = true;
							break;
						}
					}
				}
				if(twoFlag[0] && twoFlag[1]){
					flag = true;
				}
			}else{
				for (int j = 0; j < pids.length; j++) {
					if (enginePidList.get(i).equals(pids[j])) {
						flag = true;
						break;
					}
				}
			}

			if (flag) {
				try {
					Map<String, DataInfo> task = new HashMap<String, DataInfo>();

					DataInfo dataInfo = new DataInfo();

					dataInfo.setId(enginePidList.get(i));
					dataInfo.setChinaName(shortName);
					dataInfo.setEnglishName(englishShortName);
					dataInfo.setIdentified("2");
					dataInfo.setMinValue(minValue);
					dataInfo.setMaxValue(maxValue);
					dataInfo.setUnitName(unitName);

					task.put("datainfo", dataInfo);
					enginelist.add(task);
					enableDataPidList.add(enginePidList.get(i));
				} catch (Exception e) {
				}

			} else {

				try {
					Map<String, DataInfo> task = new HashMap<String, DataInfo>();

					DataInfo dataInfo = new DataInfo();

					dataInfo.setId(enginePidList.get(i));
					dataInfo.setChinaName(shortName);
					dataInfo.setEnglishName(englishShortName);
					dataInfo.setIdentified("1");
					dataInfo.setMinValue(minValue);
					dataInfo.setMaxValue(maxValue);
					dataInfo.setUnitName(unitName);

					task.put("datainfo", dataInfo);
					enginelist.add(task);
					unenableDataPidList.add(enginePidList.get(i));
				} catch (Exception e) {
				}

			}
		}

		// the computed values can be shown when the PIDs they are computed from are supported
		instantaneousOil = enableDataPidList.contains("10") && enableDataPidList.contains("0d");
		// Both consumption flags rest on the same two codes. Example: pids holding "10" and "0d"
		// but not "2f" makes instantaneousOil and averageOil true and driverRange false, since
		// "2f" is looked up through the engine list.
		averageOil = instantaneousOil;
		driverRange = instantaneousOil && enableDataPidList.contains("2f");
	}

	/**
	 * Plain entries pass only if setDataPid marked them supported. The three known combined keys
	 * expand into their component codes when their derived flag is true. Any other comma entry is
	 * dropped. Output keeps request order.
	 */
	public List<String> getShowPid(List<String> list) {

		showQueryPid.clear();

		for (int i = 0; i < list.size(); i++) {

			// Plain entries are compared untrimmed and case-sensitively, unlike the combined keys
			// below, which are trimmed first.
			if (!list.get(i).contains(",")) {
				for (int j = 0; j < enableDataPidList.size(); j++)
					if (list.get(i).equals(enableDataPidList.get(j))) {
						showQueryPid.add(list.get(i));
						break;
					}
			} else {

				// combined entries stand for the computed range and fuel consumption values
				if (list.get(i).trim().equals("10,2f,0d") && driverRange) {

					// Logging only; no effect on the result.
					Log.i("niu", "pid****1");

					// The components are added without checking for duplicates, so a code that is
					// also requested alone, or through another combined key, appears more than
					// once. Example: ["0d","10,0d"] gives ["0d","10","0d"].
					showQueryPid.add("10");
					showQueryPid.add("2f");
					showQueryPid.add("0d");

					driverRangeHomePage = true;
				}
				if (list.get(i).trim().equals("10,0d") && instantaneousOil) {
					Log.i("niu", "pid****2");

					showQueryPid.add("10");
					showQueryPid.add("0d");
					
					instantaneousOilHomePage = true;

				}
				// This key asks for the same two codes as "10,0d"; its trailing "1" only sets it
				// apart, so averageOilHomePage is set instead of instantaneousOilHomePage.
				if (list.get(i).trim().equals("10,0d,1") && averageOil) {
					Log.i("niu", "pid****3");

					showQueryPid.add("10");
					showQueryPid.add("0d");
					averageOilHomePage = true;

				}

			}

		}

		// Returns the shared buffer itself, not a copy.
		return showQueryPid;

	}

}
