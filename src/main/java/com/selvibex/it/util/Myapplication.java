package com.selvibex.it.util;

import android.app.Application;

import java.util.Arrays;
import java.util.List;

/**
 * The application: settings and state shared by the screens.
 */
public class Myapplication extends Application {

	/** The content service's address; the system property "serviceUrl" points it elsewhere. */
	public static String serviceUrl = System.getProperty("serviceUrl", "http://127.0.0.1:8090/Service.asmx");
	/** How long the splash screen stays, in milliseconds. */
	public static long sleepTime = 2000;

	public static boolean ischeck_teach_manager_delete = false;
	public static boolean isCheckSendOrChoice = false;
	public static boolean ischeck_speech = false;
	public static boolean isCheckForDeleteForlist = false;
	/** The note type asked of the content service. */
	public static String type = "0";
	/** The city of the last location fix. */
	public static String City = "";

	/** Rows said by the robot. */
	public static int lay_id_left = 0;
	/** Rows said by the user. */
	public static int lay_id_right = 1;

	// Reply codes of the Tuling chat API
	public static String urlTuLingCode = "200000";
	public static String newTuLingCode = "302000";
	public static String tranTuLingCode = "305000";
	public static String flyTuLingCode = "306000";
	public static String vegetableTuLingCode = "308000";

	// Keys of the outside services: placeholders, to be replaced by the app's own keys.
	public static String tulingAppKey = "YOUR_TULING_KEY";
	public static String wxyyKey = "YOUR_VOICE_KEY";
	public static String wxappId = "YOUR_WX_APP_ID";
	public static String wxappSecret = "YOUR_WX_APP_SECRET";
	public static String qqappId = "YOUR_QQ_APP_ID";
	public static String qqappKey = "YOUR_QQ_APP_KEY";

	public static String downloadUrl = "http://www.selvibex.com/it/download";
	public static String strContentForShare = "智能聊天伴侣，陪你聊天、讲笑话、查天气，快来下载吧：";

	public static String getShareContent() {
		return strContentForShare;
	}

	public static List<String> getForNew() {
		return Arrays.asList("今天有什么新闻", "体育新闻", "科技新闻");
	}

	public static List<String> getForPicture() {
		return Arrays.asList("趣图", "美女", "小狗的图片");
	}

	public static List<String> getForChat() {
		return Arrays.asList("你好", "你叫什么名字", "你今年几岁了");
	}

	public static List<String> getForJoke() {
		return Arrays.asList("笑话", "讲个笑话", "再来一个笑话");
	}

	public static List<String> getForTranslation() {
		return Arrays.asList("翻译 你好", "苹果的英文", "hello是什么意思");
	}

	public static List<String> getForQuestion() {
		return Arrays.asList("一年有多少天", "地球有多大", "世界上最高的山");
	}

	public static List<String> getForEncy() {
		return Arrays.asList("长城", "熊猫", "百科 黄河");
	}

	public static List<String> getForStory() {
		return Arrays.asList("讲个故事", "童话故事", "成语故事");
	}

	public static List<String> getForVegetable() {
		return Arrays.asList("红烧肉的菜谱", "鱼香肉丝怎么做", "番茄炒蛋的菜谱");
	}

	public static List<String> getForConstellation() {
		return Arrays.asList("白羊座", "狮子座今天的运势", "双子座的性格");
	}

	public static List<String> getForTrain() {
		return Arrays.asList("北京到上海的火车", "广州到深圳的火车", "明天杭州到南京的火车");
	}

	public static List<String> getForFly() {
		return Arrays.asList("北京到上海的飞机", "广州到成都的航班", "明天深圳到西安的飞机");
	}

	public static List<String> getForWeather() {
		return Arrays.asList("天气", "北京天气", "明天上海天气");
	}
}
