// Stand-in for the one-time purchase module com.aravind.onetimepurchase, which no registry serves:
// the screen that shows the one-time intro offer. It arms the offer's daily reminder through
// premium.PremiumConfig.notifyListener, marks the offer as viewed when opened from that reminder,
// and goes on into the app through premium.PremiumConfig.moveListener. There is no store here, so
// buying answers unpaid.
package com.aravind.onetimepurchase;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import premium.PremiumConfig;

public class PremiumOneTime extends AppCompatActivity {

    /** Called to arm the reminder of this offer. */
    public interface NotifyListener {
        void onNotify();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("prefs.xml", MODE_PRIVATE);
        if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)) {
            prefs.edit().putBoolean("onTimeOfferViewed", true).apply();
        }
        if (PremiumConfig.notifyListener != null) {
            PremiumConfig.notifyListener.onNotify();
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        TextView title = new TextView(this);
        title.setText("One-time offer");
        title.setTextSize(24);
        layout.addView(title);
        TextView price = new TextView(this);
        price.setText("Premium for " + prefs.getString("actualIntroprice", "37") + " instead of "
                + prefs.getString("actualmonthprice", "100"));
        layout.addView(price);
        Button buy = new Button(this);
        buy.setText("Buy now");
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(PremiumOneTime.this, "Purchase not available", Toast.LENGTH_SHORT).show();
            }
        });
        layout.addView(buy);
        Button later = new Button(this);
        later.setText("Continue");
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOn();
            }
        });
        layout.addView(later);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        goOn();
    }

    private void goOn() {
        if (PremiumConfig.moveListener != null) {
            PremiumConfig.moveListener.onMove(this);
        }
        finish();
    }
}
