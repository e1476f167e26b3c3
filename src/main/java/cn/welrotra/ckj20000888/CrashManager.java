/*
 * Implements Thread.UncaughtExceptionHandler to turn a crash into a text log. handleException
 * starts a worker thread that rebuilds deviceInfo from the package version, the crash time and
 * every static field of Build. It then appends the stack trace of the throwable and of each nested
 * cause, and writes the result to one file per day under external storage. After that the crash
 * goes to the handler that was the default when this object was built; if there was none, the
 * process kills itself. collectDeviceInfo must run before saveCrashInfo, because saveCrashInfo
 * iterates deviceInfo.
 */
package cn.welrotra.ckj20000888;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

// implements UncaughtExceptionHandler 
// 程序的 Exception 处理
public class CrashManager implements Thread.UncaughtExceptionHandler{
	public HQCHApplication application;
	public Map<String, String> deviceInfo;
	/**
	 * Day-only pattern, so every crash on the same day lands in the same mycrash<day>.txt file.
	 */
	public static SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
	public String crashDir = "";
	// 系统默认的 UncaughtException 异常处理
	public Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	/**
	 * Field initializers run before this body, so defaultHandler keeps whichever default handler
	 * was installed at construction time and stays reachable for forwarding later.
	 */
	public CrashManager(HQCHApplication application){
		this.application = application;
	}

	/**
	 * handleException returns true for every non-null throwable, so the first branch runs only
	 * when ex is null and a default handler exists; in every other case forwarding happens later,
	 * on the worker thread.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex){
		// 处理了就自己处理  没有处理就按道理走系统的 
		if (!handleException(ex) && defaultHandler != null){
			// 系统默认的异常处理器处理
			defaultHandler.uncaughtException(thread, ex);
			System.out.println(YYGYContants.getResourceTxt(R.string.打印)+"1111");
		}else{
			System.out.println(YYGYContants.getResourceTxt(R.string.打印)+"222");
		}
	}


	public final void onPrepare(){

	}

	/**
	 * 自定义的处理 
	 * @param ex
	 * @return
	 */
	public final boolean handleException(final Throwable ex){
		if (ex == null)
			return false;
		// Captured here on the crashing thread, because inside run() currentThread() would return
		// the worker; the default handler must receive the thread that actually failed.
		final Thread crashThread = Thread.currentThread();

		// 这个是一个新的线程  
		new Thread(new Runnable(){
			@Override
			public void run(){
				// The worker gets its own Looper so the Toast shown from saveCrashInfo has a
				// message queue to post to.
				Looper.prepare();
				System.out.println("Urmytch"+YYGYContants.getResourceTxt(R.string.崩溃正在写入日志));
				onPrepare();
				//收集设备详细信息
				collectDeviceInfo(application);
				//保存的方法
				saveCrashInfo(ex);
				// Forwarding happens only after the file is written, so the log exists before
				// control passes on.
				if (defaultHandler != null){
					defaultHandler.uncaughtException(crashThread, ex);
				}else{
					android.os.Process.killProcess(android.os.Process.myPid());
				}
				// Blocks here, processing the queued Toast until the looper quits.
				Looper.loop();
			}
		}).start();
		return true;
	}
	public final void collectDeviceInfo(Context context){
		PackageManager pm = context.getPackageManager();
		// A new map on each call, so nothing from an earlier collection survives; if the package
		// lookup fails, the version and crashTime keys are simply absent.
		deviceInfo = new HashMap<String, String>();
		try{
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null){

				//  版本显示的名字
				String versionName = pi.versionName == null ? "null" : pi.versionName;

				String versionCode = "" + pi.versionCode;
				// 版本显示id
				deviceInfo.put("versionName", versionName);
				// 版本原生id
				deviceInfo.put("versionCode", versionCode);
				//日期时间
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				deviceInfo.put("crashTime",sdf.format(new Date()));
			}
		}catch (PackageManager.NameNotFoundException e){
			System.out.println("Urmytch"+e.getMessage());
		}
		// 获取设备信息
		Field[] fields = Build.class.getDeclaredFields();
		try{
			// The try wraps the whole loop, so a single IllegalAccessException stops collection of
			// all remaining Build fields; keys are raw field names such as MODEL.
			for (Field field : fields){
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());//键值对  key value
			}
		}catch (IllegalAccessException e){
			System.out.println("Urmytch"+e.getMessage());
		}
	}
	public final void saveCrashInfo(Throwable ex){
		// 写下了设备的信息
		StringBuffer sb = new StringBuffer();
		sb.append("------------------crash----------------------");
		sb.append("\r\n");
		// Entries come out in HashMap iteration order, not sorted or insertion order.
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()){
			sb.append(entry.getKey() + "=" + entry.getValue() + "\r\n");
		}
		// 写下了报异常的信息
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);//打印异常信息的
		
		// Walks the cause chain and appends each cause's own trace in order, outermost first.
		Throwable cause = ex.getCause();
		while (cause != null){
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result + "\r\n");
		sb.append("-------------------end-----------------------");     
		sb.append("\r\n");
		// When external storage is not mounted, the assembled text is dropped and nothing is
		// written.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			String fileDir = Environment.getExternalStorageDirectory().getPath();
			System.out.println(YYGYContants.getResourceTxt(R.string.路径)+Environment.getExternalStorageDirectory().getPath());
			crashDir = fileDir + "/errormsg" +"/crash/";
			writeCrashFile(sb.toString(), crashDir);
			Main mainAcitivty = HQCHApplication.mainActivity;
			if(mainAcitivty != null)
			{
				Toast.makeText(mainAcitivty, YYGYContants.getResourceTxt(R.string.错误文件路径)+crashDir, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public final String writeCrashFile(String crashStr,String crashDir){
		
		Date current = new Date();  
		String crashPath = crashDir + "mycrash" + dataFormat.format(current) + ".txt";
		File file = new File(crashPath);
		if (!file.getParentFile().exists())
		{
			System.out.println("Urmytch"+YYGYContants.getResourceTxt(R.string.新建文件));
			file.getParentFile().mkdirs();
		}
		// Caps each daily file near 64*1024 = 65536. For example, an existing 60000-byte file plus
		// a 6000-char report gives 66000, which is at least 65536, so the file is deleted and
		// starts fresh. crashStr.length() counts chars, not encoded bytes.
		if(file.exists() && (file.length() + crashStr.length() >= 64*1024))
		{
			file.delete();
		}

		try
		{
			file.createNewFile();
			// Append mode lets several crashes on the same day accumulate in one file until the
			// size cap triggers a delete.
			FileWriter fw = new FileWriter(file, true);  //new FileWriter() 默认 append = false，会将原文件内容擦写  
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(crashStr);
			bw.newLine();
			bw.close();
			fw.close();
			System.out.println(YYGYContants.getResourceTxt(R.string.发送邮件));
			// The full path is returned only after a successful write; any IOException leads to
			// null.
			return crashPath;
		}
		catch (IOException e1)
		{
			System.out.println("Urmytch"+e1.getMessage());
		}
		return null;
	}
}
