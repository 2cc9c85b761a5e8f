/*
 * Shows one of three policy web pages in a WebView, picking the URL from the "tag" intent extra;
 * the back key, the home key and the action-bar home item all close the screen.
 */
package org.cocos2dx.lib.common.filter;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.cocos2dx.lib.commonfilter.R;

public class PolicyActivity  extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle("");

        String companyUserUrl=CommonMgr.getCompanyUserUrl(this);
        String  companyPolicyUrl = CommonMgr.getCompanyPolicyUrl(this);
        String companyChildPolicyUrl = CommonMgr.getCompanyChildPolicyUrl(this);

        // The app name is added to the base URL as a query value. Example: a base ending in
        // /policy and an app named Demo give .../policy?name=Demo.
        String  appPolicyUrl = companyPolicyUrl + "?name=" + CommonMgr.appName(this);
        String  appChildPolicyUrl = companyChildPolicyUrl + "?name=" + CommonMgr.appName(this);
        String tag = getIntent().getStringExtra("tag");
        String url = "";
        // The first matching substring wins, so "child_policy" must be tested before "policy",
        // which it contains; a tag matching none leaves the URL empty.
        if (tag.contains("user")){
            url = companyUserUrl;
        }else if (tag.contains("child_policy")){
            url = appChildPolicyUrl;
        }else if (tag.contains("policy")){
            url = appPolicyUrl;
        }

        WebView   webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //载入要显示的网页
        webView.loadUrl(url);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true after finish() consumes the key, so the default back handling does not
        // run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME ){//动作监听
            finish();
            System.out.println("on key down back");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar home item closes the page the same way the back key does.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
