/*
 * Builds the fixed option lists for the car filter screens, keyed by an integer flag. getBindList
 * is the only public entry; it dispatches to one private builder per flag. Each builder creates a
 * new ArrayList of CarFilterConditionData whose entries share one key string and repeat the same
 * label in the second and third arguments, with null as the last argument. Callers such as
 * ConditionLayout then read getKey() and getTag() from these entries.
 */
package com.car.app.utils;

import com.car.app.data.CarFilterConditionData;

import java.util.ArrayList;
import java.util.List;

public class ConditionGenerateHelper {

	/**
	 * Maps a flag to its list: 0, 1, 5, 6, 7, 9, 10 and 11 each have a builder, and any other
	 * flag, for example 2 or 8, falls to the default case and returns null, so callers must check
	 * for null.
	 */
	public static List<CarFilterConditionData> getBindList(int flag){
		List<CarFilterConditionData> result = null;
		switch (flag) {
		// Flag 0 gives body styles such as hatchback, sedan, sports car, SUV and MPV.
		case 0:
			result = getMOList();
			break;

		case 1:
			result = getTAList();
			break;

		case 5:
			result = getNOList();
			break;

		case 6:
			result = getCOList();
			break;

		case 7:
			result = getENList();
			break;

		case 9:
			result = getOIList();
			break;
			
		// Flags 10 and 11 both produce entries keyed "con" but with different options: 10 gives
		// seven origin groups, 11 gives a shorter three-way split.
		case 10:
			result = getCONList();
			break;
			
		case 11:
			result = getSimpleCONList();
			break;

		default:
			break;
		}
		
		return result;
	}
	
	/**
	 * Every call builds a fresh list, so a caller may change the returned list without affecting
	 * later calls.
	 */
	private static List<CarFilterConditionData> getMOList(){
		List<CarFilterConditionData> result = new ArrayList<CarFilterConditionData>();
		result.add(new CarFilterConditionData("mo", "两厢轿车", "两厢轿车", null));
		result.add(new CarFilterConditionData("mo", "三厢轿车", "三厢轿车", null));
		result.add(new CarFilterConditionData("mo", "跑车", "跑车", null));
		result.add(new CarFilterConditionData("mo", "SUV", "SUV", null));
		result.add(new CarFilterConditionData("mo", "MPV", "MPV", null));
		return result;
	}
	
	private static List<CarFilterConditionData> getTAList(){
		List<CarFilterConditionData> result = new ArrayList<CarFilterConditionData>();
		result.add(new CarFilterConditionData("ta", "练手车", "练手车", null));
		result.add(new CarFilterConditionData("ta", "准新车", "准新车", null));
		result.add(new CarFilterConditionData("ta", "寄售", "寄售", null));
		result.add(new CarFilterConditionData("ta", "急售", "急售", null));
		result.add(new CarFilterConditionData("ta", "今日超值", "今日超值", null));
		return result;
	}
	
	/**
	 * Four emission-standard options, ordered from the lowest standard up.
	 */
	private static List<CarFilterConditionData> getNOList(){
		List<CarFilterConditionData> result = new ArrayList<CarFilterConditionData>();
		result.add(new CarFilterConditionData("no", "国二及以上", "国二及以上", null));
		result.add(new CarFilterConditionData("no", "国三及以上", "国三及以上", null));
		result.add(new CarFilterConditionData("no", "国四及以上", "国四及以上", null));
		result.add(new CarFilterConditionData("no", "国五", "国五", null));
		return result;
	}
	
	/**
	 * Fourteen colour options, the last being a catch-all "other" entry.
	 */
	private static List<CarFilterConditionData> getCOList(){
		List<CarFilterConditionData> result = new ArrayList<CarFilterConditionData>();
		result.add(new CarFilterConditionData("co", "黑色", "黑色", null));
		result.add(new CarFilterConditionData("co", "白色", "白色", null));
		result.add(new CarFilterConditionData("co", "银灰色", "银灰色", null));
		result.add(new CarFilterConditionData("co", "深灰色", "深灰色", null));
		result.add(new CarFilterConditionData("co", "红色", "红色", null));
		result.add(new CarFilterConditionData("co", "橙色", "橙色", null));
		result.add(new CarFilterConditionData("co", "绿色", "绿色", null));
		result.add(new CarFilterConditionData("co", "蓝色", "蓝色", null));
		result.add(new CarFilterConditionData("co", "咖啡色", "咖啡色", null));
		result.add(new CarFilterConditionData("co", "紫色", "紫色", null));
		result.add(new CarFilterConditionData("co", "香槟色", "香槟色", null));
		result.add(new CarFilterConditionData("co", "多彩色", "多彩色", null));
		result.add(new CarFilterConditionData("co", "黄色", "黄色", null));
		result.add(new CarFilterConditionData("co", "其他", "其他", null));
		return result;
	}
	
	/**
	 * Only two options: manual and automatic.
	 */
	private static List<CarFilterConditionData> getENList(){
		List<CarFilterConditionData> result = new ArrayList<CarFilterConditionData>();
		result.add(new CarFilterConditionData("en", "手动", "手动", null));
		result.add(new CarFilterConditionData("en", "自动", "自动", null));
		return result;
	}
	
	/**
	 * Fuel types, including electric, hybrid and a catch-all "other".
	 */
	private static List<CarFilterConditionData> getOIList(){
		List<CarFilterConditionData> result = new ArrayList<CarFilterConditionData>();
		result.add(new CarFilterConditionData("oi", "汽油", "汽油", null));
		result.add(new CarFilterConditionData("oi", "柴油", "柴油", null));
		result.add(new CarFilterConditionData("oi", "电动", "电动", null));
		result.add(new CarFilterConditionData("oi", "油电混合", "油电混合", null));
		result.add(new CarFilterConditionData("oi", "其他", "其他", null));
		return result;
	}
	
	private static List<CarFilterConditionData> getCONList(){
		List<CarFilterConditionData> result = new ArrayList<CarFilterConditionData>();
		result.add(new CarFilterConditionData("con", "德系", "德系", null));
		result.add(new CarFilterConditionData("con", "日系", "日系", null));
		result.add(new CarFilterConditionData("con", "美系", "美系", null));
		result.add(new CarFilterConditionData("con", "法系", "法系", null));
		result.add(new CarFilterConditionData("con", "韩系", "韩系", null));
		result.add(new CarFilterConditionData("con", "国产", "国产", null));
		result.add(new CarFilterConditionData("con", "其他", "其他", null));
		return result;
	}
	
	/**
	 * Uses the same "con" key as getCONList, so a result built from either list carries the same
	 * key.
	 */
	private static List<CarFilterConditionData> getSimpleCONList(){
		List<CarFilterConditionData> result = new ArrayList<CarFilterConditionData>();
		result.add(new CarFilterConditionData("con", "国产", "国产", null));
		result.add(new CarFilterConditionData("con", "合资", "合资", null));
		result.add(new CarFilterConditionData("con", "进口", "进口", null));
		return result;
	}
}
