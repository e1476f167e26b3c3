/*
 * Holds constants shared by the view package: the startup file name, startup link kinds, dialog
 * ids and result code strings.
 */
package cn.welrotra.ckj20000888.view;

public class ViewConstant {

	public final static String STARTUP_FILE = "clientBase.json";//启动文件
	
	/** 启动链接集合：应用列表 */
	public final static int STARTUP_APPLICATION = 1;
	/** 启动链接集合：模板 */
	public final static int STARTUP_TEMPLETE = 2;
	
	/** 退出对话框 */
	public final static int DIALOG_EXIT = 1;
	/** 法律声明 */
	public final static int DIALOG_LEGAL = 2;
	/** SD卡异常 */
	public final static int DIALOG_SD_ERROR = 3;
	
	public static final String ERROR = "-1";
	/**
	 * Unlike ERROR, WEB_ERROR and NO_DATA are not final and can be reassigned at runtime.
	 */
	public static String WEB_ERROR = "404";
	public static String NO_DATA = "000";
	
	public static final String CONTENT_ACTIVITY_PAGEGROUP = "PageGroup";
	
}
