/*
 * Fetches the latest version record from the server and stores it in the shared preferences. When
 * that version is newer than the installed one, it shows a two-button dialog whose second button
 * restarts UpdateService. verCheck saves its Context in the static mContext, which the dialog
 * methods later use to inflate and size the dialog, so they depend on verCheck having run first.
 * haveNewVersion and getUpdateNews read the stored values back and compare them with the installed
 * versionName, so they reflect the last successful check. The static isParentActivityEnd flag is
 * reset at each check and lets other code make a later response be ignored.
 */
package com.zennolio.app.version;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.tool.SystemUtils;
import com.talvano.app.tool.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;
import com.talvano.app.base.Constants;

public class UpdateCheck {
	/**
	 * Endpoint appended to Constants.BASE_HTTP; it is queried with a plain GET that carries no
	 * parameters.
	 */
	private static final String Http_version = Constants.BASE_HTTP + "/CarService.svc/GetVersion";
	
	/**
	 * Shared by every instance and by the HTTP callbacks, and overwritten by each verCheck call,
	 * so the most recent caller's Context is used for toasts, services and dialogs.
	 */
	static Context mContext = null;
    /**
     * Checked when the response arrives: if it has been set to true after verCheck started, the
     * successful response is ignored entirely, including the preference update.
     */
    public static boolean isParentActivityEnd = false;
    /**
     * Dialog most recently built by this instance; initCustomDialog dismisses it before replacing
     * it.
     */
    private WCCustomDialog mCustomDialog;
    
	/**
	 * 版本检测接口
	 * */
	public static void verCheck(Context context, boolean isAutoCheck) {
		mContext = context;
		isParentActivityEnd = false;
		// xUtils takes 20000 here as the connection timeout in milliseconds (20 s); a failed
		// request ends in onFailure with an error toast.
		HttpUtils http = new HttpUtils(20000);
		http.send(HttpRequest.HttpMethod.GET, Http_version,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					    Log.v("devtag", "devtag------>onFailure:"+msg+"    "+error.getExceptionCode());
						System.out.println("onFailure:" + msg + "    "
								+ error.getExceptionCode());
						Toast.makeText(mContext,
								"服务器错误", 1000).show();
						// A failed check also stops UpdateService; stopService on a service that
						// is not running has no effect.
						Intent i = new Intent();
						i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						i.setClass(mContext, UpdateService.class);
						mContext.stopService(i);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.v("devtag", "devtag------>onSuccess = "+responseInfo.result);
					    if(!isParentActivityEnd){
    						try {
    
    							// The body is an outer JSON object whose Data field is read as
    							// text and parsed a second time into an object holding Version,
    							// NewVersionLink and VersionRemark; any missing field throws and
    							// falls into the catch below, which shows an error toast.
    							JSONObject dataOj = new JSONObject(
    									responseInfo.result);
    							JSONObject jo = new JSONObject(
    									dataOj.getString("Data"));
    
    							String softVersion = jo.getString("Version");
    							String fileURL = jo.getString("NewVersionLink");
    							String description = jo.getString("VersionRemark");
    							// 信息存入本地
    							SharedPreferences sp = BaseApplication
    									.getInstance().getPreference();
                                // These three keys are the ones haveNewVersion, getUpdateNews and
                                // UpdateManager read back, and commit writes synchronously, so the
                                // haveNewVersion call just below already sees the new version.
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("version_update_path", fileURL);
                                editor.putString("version_update_content",
                                        description);
                                editor.putString("version_update_version",
                                        softVersion);
                                editor.commit();
                                //判断版本号，展示更新
                                boolean ifHasNew = haveNewVersion();
                                if(ifHasNew){
                                    // A fresh UpdateCheck builds the dialog. Button one (暂不更新)
                                    // only dismisses, button two (立即更新) restarts the update
                                    // service, the empty third label hides button three, and
                                    // cancelable false keeps the back key from closing it.
                                    new UpdateCheck().showSimpleDialog(
                                            "发现更高版本"+softVersion,
                                            description,
                                            "暂不更新", "立即更新", "", false,new DialogCallBack(){
								           @Override
								           public void onButtonTwoClicked() {
											   Intent i = new Intent();
											   i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
											   i.setClass(mContext, UpdateService.class);
											   // Stopping first means a running instance is
											   // destroyed, and startService then creates the
											   // service again instead of only delivering another
											   // start command.
											   mContext.stopService(i);							   
											   mContext.startService(i);
								           }
			
										   @Override
										   public void onButtonThreeClicked() {
										   }
			
										   @Override
										   public void onButtonOneClicked() {									  		
										   }
								      });
                                }else{
                                    // Only a manual check (isAutoCheck false) tells the user there
                                    // is nothing new; automatic checks stay silent.
                                    if (!isAutoCheck) {
                                        BaseApplication.getInstance().showToastMsg("当前已经是最新版本");
                                    }
                                }
    						} catch (Exception e) {
    							e.printStackTrace();
    							Toast.makeText(mContext,"服务器数据返回错误！", 1000).show();
    						}
					    }
					}
				});

	}
	//*********************************************对话框*****************************************************************
    public void showSimpleDialog(CharSequence title, CharSequence content,
            CharSequence mButtonOneText, CharSequence mButtonTwoText,
            CharSequence mButtonThreeText, boolean cancelable, DialogCallBack dcb)
    {
        // The cast requires the root of wcdialog_content to be a TextView.
        TextView v = (TextView) LayoutInflater.from(mContext).inflate(
                R.layout.wcdialog_content, null);
        v.setText(content);
        initCustomDialog(v, title, mButtonOneText, mButtonTwoText,
                mButtonThreeText, cancelable, dcb).show();
        // The width is applied after show, to the dialog that initCustomDialog just created and
        // stored in mCustomDialog.
        setDialogWidth(mCustomDialog);
    }
    
    private void setDialogWidth(Dialog dialog) {
        WindowManager.LayoutParams lp = dialog.getWindow()
                .getAttributes();
        // Example: on a 1080-pixel-wide screen, if dipToPixel returns 114 for 38 dp, the dialog
        // becomes 966 pixels wide.
        lp.width = BaseApplication.getScreenWidth()
                - SystemUtils.dipToPixel(mContext, 38);
        dialog.getWindow().setAttributes(lp);
    }
    
    private WCCustomDialog initCustomDialog(View mContent, CharSequence title,
            CharSequence mButtonOneText, CharSequence mButtonTwoText,
            CharSequence mButtonThreeText, boolean cancelable, DialogCallBack dcb)
    {
        // Any dialog this instance showed before is dismissed first, so two never stack; in
        // verCheck each UpdateCheck is new, so the field is null there and nothing is dismissed.
        handleCustomDialog(mCustomDialog);
        mCustomDialog = new WCCustomDialog(mContext);
        mCustomDialog.setCustomTitle(title);
        mCustomDialog.setCustomContent(mContent);
        mCustomDialog.setCancelable(cancelable);
        mCustomDialog.setButtonOne(mButtonOneText);
        mCustomDialog.setButtonTwo(mButtonTwoText);
        mCustomDialog.setButtonThree(mButtonThreeText);
        mCustomDialog.setDialogCallBack(dcb);
        return mCustomDialog;
    }

    public void handleCustomDialog(Dialog mDialog) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
    
    //************************获取版本号 ，检测版本号************************
    /**
     * 获取当前软件版本号
     */
    public static String getVersion(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package cannot be found, the version falls back to the app_ver string
            // resource.
            versionName = context.getString(R.string.app_ver);
        }
        return versionName;
    }
    
    /**
     * 版本比较
     * @有新版本返回true
     * */
    public static boolean haveNewVersion() {
        boolean ifUpdate = false;
        SharedPreferences mPreferences = BaseApplication.getInstance()
                .getPreference();
        String CurVersion = getVersion(BaseApplication.getInstance()
                .getBaseContext());
        // With no stored server version, the default is CurVersion itself, so compareVersion
        // receives the same string twice.
        String ServerVersion = mPreferences.getString(
                "version_update_version", CurVersion);
        int compareNum = Util.compareVersion(CurVersion, ServerVersion);
        // A negative compareVersion result is read as the installed version being older than the
        // server's.
        if (compareNum < 0) {
            ifUpdate = true;//有新版本
        }
        return ifUpdate;
    }
    
    /**
     * 获取版本更新内容，
     * @有版本更新显示版本内容，反之显示“当前没有更新的版本”
     * */
    public static String getUpdateNews() {
        String updateNews;
        String defaultContent = "当前没有更新的版本";
        SharedPreferences preferences = BaseApplication.getInstance()
                .getPreference();
        updateNews = preferences.getString("version_update_content",
                defaultContent);
        // The stored remark is used only when haveNewVersion is true; otherwise the fixed message
        // is returned, even if an older remark is still stored.
        boolean haveNewVersion = haveNewVersion();
        if (haveNewVersion) {
            updateNews = "更新内容:" + updateNews;
        } else {
            updateNews = defaultContent;
        }
        return updateNews;
    }
}
