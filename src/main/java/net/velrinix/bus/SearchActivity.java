package net.velrinix.bus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 地点搜索：打开"url"页面，选中地点(velrinix://onPoiSelected?...)后以结果码1返回"poiType"和该链接"url"
 */
public class SearchActivity extends AppCompatActivity {
    /**
     * Taken from the starting intent and sent back unchanged, so the caller knows which request
     * the result answers.
     */
    private String poiType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        TextView titleView = findViewById(R.id.navigation_title);
        titleView.setText("地点搜索");
        poiType = getIntent().getStringExtra("poiType");
        WebView webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("velrinix://onPoiSelected")) {
                    Intent intent = new Intent();
                    intent.putExtra("poiType", poiType);
                    intent.putExtra("url", url);
                    setResult(1, intent);
                    finish();
                } else {
                    view.loadUrl(url);
                }
                // Returning true after loadUrl keeps every navigation inside this client's
                // handling.
                return true;
            }
        });
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    public void onBackClick(View view) {
        finish();
    }
}
