/*
 * Shows a screen whose button opens the link read from AppPreferences through a view intent, and
 * whose back image returns to the previous screen; the link is read on each tap, so a link stored
 * after the screen opened is still used.
 */
package com.alvito.moneyplus.Activ;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.alvito.moneyplus.Extra.AppPreferences;
import com.alvito.moneyplus.R;

/**
 * Opens the telegram link that the last config fetch stored.
 */
public class Activity_telegrame extends AppCompatActivity {
    AppPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telegrame);
        prefs = new AppPreferences(this);

        ImageView backButton = findViewById(R.id.back1);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Button telegramButton = findViewById(R.id.btn_telegram);
        telegramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = prefs.getTelegramLink();
                // With no stored link, a short toast is shown and no activity is started.
                if (link.isEmpty()) {
                    Toast.makeText(Activity_telegrame.this, "Telegram link not available", Toast.LENGTH_SHORT).show();
                } else {
                    // ACTION_VIEW hands the parsed URI to the system, which chooses an app that
                    // can open it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            }
        });
    }
}
