/*
 * Shows the bundled legal page in a Customwebview under a header whose title is an icon glyph
 * rather than text. Back always goes to UserProfileActivity, not the previous screen.
 */
package com.bravolix.co;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Legaldisplay extends AppCompatActivity {
    TextView textmenuname, textback;
    RelativeLayout headerbackrr;
    Customwebview webview;
    Typeface icomoon, icomoonm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_legaldisplay);
        headerbackrr = (RelativeLayout) findViewById(R.id.headerbackrr);
        textmenuname = (TextView) findViewById(R.id.textmenuname);
        icomoonm = Typeface.createFromAsset(getAssets(), "icomoonmock.ttf");
        textmenuname.setTypeface(icomoonm);
        // The title is a single character built from a code point, so what appears depends on the
        // icomoonmock font set on the line before.
        textmenuname.setText(String.valueOf((char) 0xe900));
        icomoon = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
        textback = (TextView) findViewById(R.id.headerback);
        textback.setTypeface(icomoon);
        webview = (Customwebview) findViewById(R.id.webview);
        webview.loadUrl("file:///android_asset/legal.html");

        headerbackrr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens UserProfileActivity and finishes this screen.
        Intent iex = new Intent(getApplicationContext(), UserProfileActivity.class);
        startActivity(iex);
        finish();
    }
}
