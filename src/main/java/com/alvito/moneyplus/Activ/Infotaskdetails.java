/*
 * Shows a fixed layout with a back image that calls onBackPressed; no data is loaded or sent.
 */
package com.alvito.moneyplus.Activ;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.alvito.moneyplus.R;

/**
 * Shows how each kind of task is done.
 */
public class Infotaskdetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infotaskdetails);
        ImageView backButton = findViewById(R.id.back1);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
