/*
 * Holds the settings an authentication run needs and exposes the native calls that perform it. The
 * static block loads the undrmclient library when the class is first initialized, and the three
 * native methods rely on it. The setters for the auth and download URLs decode "&amp;" and split
 * the URL into host, port and page fields, and setUUID derives the book folder from the base path.
 * Callers therefore fill in the fields first and then invoke the native methods. Progress is only
 * logged here.
 */
package com.lanbevia;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class UnDrmAuthHelper
{
	private final String TAG = "BUILDBOOK";
	private final String CLASS = "UnDrmAuthHelper";
	private final boolean D = false;
	
	private Context context;
	private String Version, UUID, FileType, OrderCD, AuthUrl, BaseInfo; 
	private String AuthURLHost;
	private int AuthURLPort;
	private String AuthURLPage;
	private String DeviceID;
	
	private String DownURL;
	private String DownURLHost;
	private String DownURLPage;
	private String BookBasePath; 				//환경설정할때.....
	private String DownloadBookPath;	
	private String RootContentPath;
	private String DownloadPath;
	private String DownloadFilePath;
	private byte[] decFileKey = null;
	
	//해당 값은 세팅이 되지 않았다면, 알수 없는 컨텐츠라고 보면 된다.
	private char PackagerType;
	
	public char getPackagerType()
	{
		return PackagerType;
	}

	public void setPackagerType(char packagerType)
	{
		PackagerType = packagerType;
	}

	public static final String BDB_S_XML_ERR_NONE = "1120C00";
	
	private String ErrorMessage = "";
	
	/**
	 * Buffer size in bytes; the setter accepts any value without checking it.
	 */
	private int DownloadBufferSize = 8192;
	
	public void setDownloadBufferSize(int bufferSize)
	{
		DownloadBufferSize = bufferSize;
	}
	
	public int getDownloadBufferSize()
	{
		return DownloadBufferSize;
	}
	
	static
	{
		try
		{
			System.loadLibrary("undrmclient");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Each native call returns a long result produced by the library, which callers must
	 * interpret.
	 */
	public native long initDRMProcess();
	public native long startAuthDRMProcess(String destPath, String token, boolean isOffline, boolean isDevThread);
	public native long reNewAuthDRMProcess(String destPath, String token);
	
	public String getErrorMessage()
	{
		return ErrorMessage;
	}

	public void setErrorMessage(String errorMessage)
	{
		ErrorMessage = errorMessage;
	}

	public String getVersion()
	{
		return Version;
	}

	public void setVersion(String version)
	{
		this.Version = version;
	}

	public String getUUID()
	{
		return UUID;
	}

	/**
	 * setBookBasePath must run before this, because the book path is computed once here and not
	 * updated later; with a null base path, string concatenation yields "null" followed by the
	 * separator and the UUID.
	 */
	public void setUUID(String uuid)
	{
		this.UUID = uuid;
		DownloadBookPath = BookBasePath + File.separator + UUID;
	}

	public String getFileType()
	{
		return FileType;
	}

	public void setFileType(String fileType)
	{
		FileType = fileType;
	}

	public String getDownURL()
	{
		return DownURL;
	}

	public void setDownURL(String downURL)
	{
		DownURL = downURL;
		DownURL = DownURL.replace("&amp;", "&");
		
		int pos1 = DownURL.indexOf("http://");
		int pos2 = DownURL.indexOf('/', pos1 + 7);
		
		if(pos2 > 0)
		{
			DownURLHost = DownURL.substring(pos1 + 7, pos2);
			DownURLPage = DownURL.substring(pos2);
		}
	}

	public String getOrderCD()
	{
		return OrderCD;
	}

	public void setOrderCD(String orderCD)
	{
		OrderCD = orderCD;
	}

	public String getAuthUrl()
	{
		return AuthUrl;
	}

	public void setAuthUrl(String authUrl)
	{
		AuthUrl = authUrl;
		AuthUrl = AuthUrl.replace("&amp;", "&");
		
		AuthURLPort = 80;
		int pos1 = AuthUrl.indexOf("http://");
		int pos2 = AuthUrl.indexOf('/', pos1 + 7);
		int pos3 = AuthUrl.indexOf(':', pos1 + 7);
		if (pos2 > 0)
		{
			if(pos3 > 0 && pos2 > pos3)
			{
				AuthURLHost = AuthUrl.substring(pos1 + 7, pos3);
				AuthURLPort = Integer.parseInt(AuthUrl.substring(pos3 + 1,pos2));
			}
			else
			{
				AuthURLHost = AuthUrl.substring(pos1 + 7, pos2);
				AuthURLPort = 80;
			}
			
			AuthURLPage = AuthUrl.substring(pos2);
		}
	}

	public String getBaseInfo()
	{
		return BaseInfo;
	}

	public void setBaseInfo(String baseInfo)
	{
		BaseInfo = baseInfo;
	}

	public Context getContext()
	{
		return context;
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	public String getDownURLHost()
	{
		return DownURLHost;
	}

	public void setDownURLHost(String downURLHost)
	{
		DownURLHost = downURLHost;
	}

	public String getDownURLPage()
	{
		return DownURLPage;
	}

	public void setDownURLPage(String downURLPage)
	{
		DownURLPage = downURLPage;
	}

	public String getDownloadBookPath()
	{
		return DownloadBookPath;
	}

	public void setDownloadBookPath(String downloadBookPath)
	{
		DownloadBookPath = downloadBookPath;
	}

	public String getDownloadPath()
	{
		return DownloadPath;
	}

	public void setDownloadPath(String downloadPath)
	{
		DownloadPath = downloadPath;
	}

	public String getBookBasePath()
	{
		return BookBasePath;
	}

	public void setBookBasePath(String bookBasePath)
	{
		BookBasePath = bookBasePath;
	}

	public String getDownloadFilePath()
	{
		return DownloadFilePath;
	}

	public void setDownloadFilePath(String downloadFilePath)
	{
		DownloadFilePath = downloadFilePath;
	}

	public String getAuthURLHost()
	{
		return AuthURLHost;
	}

	public void setAuthURLHost(String authURLHost)
	{
		AuthURLHost = authURLHost;
	}

	public int getAuthURLPort()
	{
		return AuthURLPort;
	}

	public void setAuthURLPort(int authURLPort)
	{
		AuthURLPort = authURLPort;
	}

	public String getAuthURLPage()
	{
		return AuthURLPage;
	}

	public void setAuthURLPage(String authURLPage)
	{
		AuthURLPage = authURLPage;
	}

	public String getDeviceID()
	{
		return DeviceID;
	}

	public void setDeviceID(String deviceID)
	{
		DeviceID = deviceID;
	}
	
	/**
	 * Drops the reference to the key so the array can be garbage collected; all other fields stay
	 * set.
	 */
	public void close()
	{
		if(decFileKey != null)
			decFileKey = null;
	}
	
	/**
	 * Logs progress only; unlike the UnDrmHelper version it sends no broadcast, and the third
	 * value is logged as the step.
	 */
	public void callbackProcess(int current, int max, int filter)
	{
		Log.i(TAG, "current : " + current + ", total : " + max + ", step : " + filter);
	}

}
