/*
 * Checks a server for a newer app version and offers the update. verCheck sends a GET request; on
 * success it stores the server's version, download link and notes in shared preferences, then
 * haveNewVersion compares the stored version with the installed one and, when it is newer, shows a
 * three-button dialog whose second button restarts UpdateService. A failed request stops that
 * service. The context lives in a static field set by verCheck and also used by the dialog code,
 * so verCheck must run before any dialog is built.
 */
package com.talvano.app.version;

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
import com.zennolio.app.version.UpdateService;

public class UpdateCheck {
    // 系统上下文
    static Context mContext = null;
    /**
     * Dialog last shown by this instance; it is dismissed before a new one replaces it.
     */
    private WCCustomDialog mCustomDialog;

    /**
     * 判断父activity是已经结束标记
     */
    static public boolean isParentActivityEnd = false;

    /**
     * With isAutoCheck true the "already latest" toast is skipped; failure and parse-error toasts
     * show either way. Each call replaces the shared context and clears the activity-end flag, so
     * a flag set for an earlier screen does not block this response.
     */
    public static void verCheck(Context context, final boolean isAutoCheck) {
        mContext = context;
        isParentActivityEnd = false;
        // Builds the client with 20000 ms, that is 20 seconds, as its timeout.
        HttpUtils http = new HttpUtils(20000);
        http.send(HttpRequest.HttpMethod.GET,
                Http_version,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.v("arvin", "arvin------>onFailure:" + msg + "    " + error.getExceptionCode());
                        System.out.println("onFailure:" + msg + "    " + error.getExceptionCode());
                        Toast.makeText(mContext, "服务器错误", 1000).show();

                        // A failed check also stops UpdateService if it is running.
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.setClass(mContext, UpdateService.class);


                        mContext.stopService(intent);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        Log.v("arvin", "arvin------>onSuccess = " + response.result);
                        // When the flag has been set true after the request went out, the response
                        // is dropped so no dialog opens on a context that has ended.
                        if (isParentActivityEnd) {
                            return;
                        }

                        try {
                            JSONObject ver = new JSONObject(response.result);

                            // Data is read as text and parsed again, which accepts both a nested
                            // object and a JSON-encoded string, because getString returns an
                            // object's text.
                            JSONObject jo = new JSONObject(ver.getString("Data"));
                            final String softVersion = jo.getString("Version");
                            String fileURL = jo.getString("NewVersionLink");
                            final String description = jo.getString("VersionRemark");

                            // Saved before the comparison because haveNewVersion reads the server
                            // version back from these preferences, not from this response.
                            SharedPreferences sp = BaseApplication.getInstance().getPreference();
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("version_update_path", fileURL);
                            editor.putString("version_update_content", description);
                            editor.putString("version_update_version", softVersion);
                            editor.commit();

                            if (haveNewVersion()) {
                                // Button one's callback is empty and button three gets empty text;
                                // cancelable false stops the dialog from being cancelled.
                                new UpdateCheck().showSimpleDialog("发现更高版本" + softVersion, description, "暂不更新", "立即更新", "", false, new DialogCallBack() {
                                    @Override
                                    public void onButtonOneClicked() {

                                    }

                                    @Override
                                    public void onButtonTwoClicked() {
                                        Intent intent = new Intent();
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.setClass(mContext, UpdateService.class);
                                        // Stopping first means any running instance ends and a
                                        // fresh start follows.
                                        mContext.stopService(intent);
                                        mContext.startService(intent);
                                    }

                                    @Override
                                    public void onButtonThreeClicked() {

                                    }
                                });
                            } else {
                                // Only a manual check reports that nothing newer exists.
                                if (!isAutoCheck) {
                                    BaseApplication.getInstance().showToastMsg("当前已经是最新版本");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "服务器数据返回错误！", 1000).show();
                        }
                    }

                }
        );
    }

    /**
     * Content is shown in a TextView inflated from wcdialog_content; the width is applied after
     * show().
     */
    public void showSimpleDialog(CharSequence title, CharSequence content,  CharSequence mButtonOneText,
                                 CharSequence mButtonTwoText, CharSequence mButtonThreeText, boolean cancelable,
                                 DialogCallBack dcb) {


        TextView v = (TextView) LayoutInflater.from(mContext).inflate(R.layout.wcdialog_content, null);
        v.setText(content);
        initCustomDialog(v, title, mButtonOneText, mButtonTwoText, mButtonThreeText, cancelable, dcb).show();
        setDialogWidth(mCustomDialog);
    }

    /**
     * Width is the screen width less what SystemUtils.dipToPixel returns for 38.
     */
    private void setDialogWidth(Dialog dialog) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = BaseApplication.getScreenWidth() - SystemUtils.dipToPixel(mContext, 38);
        dialog.getWindow().setAttributes(lp);
    }

    private WCCustomDialog initCustomDialog(View mContent, CharSequence title, CharSequence mButtonOneText,
                                            CharSequence mButtonTwoText, CharSequence mButtonThreeText,
                                            boolean cancelable, DialogCallBack dcb) {
        // Dismisses a dialog left from an earlier call on this instance so two never stack.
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

    /**
     * Falls back to the app_ver string resource if the package info cannot be found.
     */
    public static String getVersion(Context context) {
        String versionName;

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = context.getString(R.string.app_ver);
        }

        return versionName;
    }

    /**
     * 判断是否有新版本可以更新
     *
     * @return false--- 没有新版本，true---有新版本
     */
    public static boolean haveNewVersion() {
        // With no stored server version the default is the installed one, so both sides are equal
        // and the result is false; true only when Util.compareVersion returns a negative number.
        SharedPreferences mPreferences = BaseApplication.getInstance().getPreference();
        String CurVersion = getVersion(BaseApplication.getInstance().getBaseContext());
        String ServerVersion = mPreferences.getString("version_update_version", CurVersion);
        int compareNum = Util.compareVersion(CurVersion, ServerVersion);

        return compareNum < 0;
    }

    /**
     * Gives the saved notes behind a prefix when haveNewVersion is true, otherwise a fixed
     * no-update message, whatever the notes hold.
     */
    public static String getUpdateNews() {
        SharedPreferences mPreferences = BaseApplication.getInstance().getPreference();

        String content = "";
        String updateNews = mPreferences.getString("version_update_content", "当前没有更新的版本");

        boolean haveNewVersion = haveNewVersion();

        if (haveNewVersion) {
            content = "更新内容:" + updateNews;
        } else {
            content = "当前没有更新的版本";
        }

        return content;
    }

    /**
     * Endpoint path appended to Constants.BASE_HTTP; as a static field it is set when the class is
     * initialised, before verCheck can send a request.
     */
    private static final String Http_version = Constants.BASE_HTTP + "/CarService.svc/GetVersion";

}
