/*
 * Application subclass that serves as a process-wide holder of server addresses, storage paths,
 * shared mutable flags and numeric message and request codes. Other classes read and write the
 * static fields directly, so their values are shared by every screen in the process.
 */
package com.jallenix.baseactivity;

import android.app.Application;
import android.os.Environment;

/**
 * 程序所使用的内容
 * 
 */
public class HD_Application extends Application {

	/**
	 * ADDRESS is not final, but APK_ADDRESS and MAP_ADDRESS are final values computed once at
	 * class initialization, so reassigning ADDRESS later does not change them. Both currently
	 * resolve to the same archive path.
	 */
	public static String ADDRESS = "http://203.0.113.10:10081/SmartGuideS/";// 普通版本的地址;
	public static final String APK_ADDRESS = ADDRESS
			+ "CHINESE/0101.zip";

	// 资源包为CHINESE/0101.zip
	public static final String MAP_ADDRESS = ADDRESS+"CHINESE/0101.zip";

	/**
	 * Resolved once, when the class is first loaded. The path ends with a slash so subpaths can be
	 * appended directly.
	 */
	public static final String BASEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/BeiJinOlympic_Res/";

	/**
	 * Built on BASEPATH, so the database file sits in its database subfolder.
	 */
	public static final String DATABASE_PATH = BASEPATH + "database/"
			+ "Filemanage.s3db";
	// app共享文件名
	public static final String SHARE_NAME = "HENGDA";
	/**
	 * 当前楼层
	 */
	public static int FLOOR_NUM = 1;

	public static boolean WIFI_STATE = false;
	// 导览语的状态(播放还是等待)
	public static boolean PLAYER_FLAG = false;

	public static boolean ALARM_FLAG = false;

	public static final String PLAY_INTENT = "hengda.play.ready.info";

	public static final String Get_ChatMsg = "hengda.get.chat.message";
	public static final String PMOELO_INTENT = "hengda.senddata.to.pmoelo";

	// pomelo状态判断
	public static boolean POMELO_STATE = false;

	public static final String DISPLAY_LOCATION = "hengda.display.location.info";

	public static final String MSG_COUNT = "hegnda.msg.update";
	/**
	 * The values 16 to 23 declared from here on are all distinct, so they can share one switch
	 * without clashing.
	 */
	public static final int Partner_Position_True = 16;
	public static final int Partner_Position_False = 17;

	// 同伴组队
	public static final int TongBan_No_Group = 18;

	public static final int UserCenter_Info_Exist = 19;
	public static final int UserCenter_Info_Null = 20;
	public static final int UserCenter_Edit_NickName = 21;

	public static final int Main_Send_Position = 22;
	public static final int Chat_Message_Succeed = 23;

	public static boolean Chatting = false;

	public static final int SUCCEED = 200;

	public static final int REGISTERED = 501;

	public static final int UNREGISTER = 502;

	// 屏幕信息，静态存放
	public static int SCREEN_WIDTH = 0;
	/**
	 * Both stay 0 until assigned, so 0 means the screen size is not yet known.
	 */
	public static int SCREEN_HEIGHT = 0;
	
	
	// action检查
	public static final String MAP_LOCATION = "hengda.map.location";

	public static final String Engineering_Model = "94888888";
	// 测试验证码95888888
	public static final String Application_Upgrade = "95888888";

	// 测试IP地址页面
	public static final String Set_Ip = "93888888";

	// 隐藏密码
	public static final String Hide_Password = "97888888";

	// 隐藏显示测试平台
	public static final String Test_Platform = "98888888";

	// 测试用IP
	public static final String IP = "192.168.10.158";

	// 端口号取决于后端提供3014
	public static final int PORT = 3014;

	/**
	 * Request codes 1 through 9 are each distinct; FeedBack_Code and Sos_Code are declared out of
	 * numeric order but do not collide.
	 */
	public final static int FeedBack_Code = 2;

	public final static int Sos_Code = 1;

	public final static int Survey_Question_Code = 3;
	public final static int Survey_Submit_Code = 4;
	public final static int Tongban_Create_Code = 5;
	public final static int Tongban_Add_Code = 6;
	public final static int Tongban_Failed = 7;
	public final static int Tongban_PartnerList = 8;
	public final static int Tongban_Exit_Code = 9;

}
