/*
 * Shows the last seven days of stored water amounts as a column chart with a flat line at the
 * daily average, and shares a picture of the card. onCreate reads one int per day from shared
 * preferences, keyed by the date text, builds columns oldest to newest, and computes an integer
 * average shown in two text views and as the line. The x axis is labelled with the first letter of
 * each weekday. shareStepTracking checks storage permission on API 23 to 32 before
 * shareCardAsImage draws the card into a bitmap, writes it to the external cache and sends it
 * through a FileProvider share intent.
 */
package walking.workout.weightloss.water_tracking;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jogging.workout.weightloss.R;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.ComboLineColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ComboLineColumnChartView;

public class WaterHistory extends AppCompatActivity {

    public TextView averageWaterText;
    public ComboLineColumnChartView chart;
    public TextView averageWaterView;
    public SharedPreferences prefs;

    public ComboLineColumnChartData data;

    /**
     * Index 0 holds today, index 6 six days ago.
     */
    public List<Integer> dailyTotals;
    public CardView historyCard;


    /**
     * Both flags are only read in onCreate; hasLabels false removes the bottom and left axes.
     */
    public boolean hasLabels = true;
    public boolean hasLines = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_history);

        prefs = getSharedPreferences("prefs.xml", MODE_PRIVATE);

        dailyTotals = new ArrayList<>();

        averageWaterText = findViewById(R.id.avgStepsTextView);

        averageWaterView = findViewById(R.id.averageStepsCount);

        chart = findViewById(R.id.chart);
        chart.setZoomEnabled(false);

        List<Integer> monthlyTotals = new ArrayList<>();

        historyCard = findViewById(R.id.stepsData);


        // read the stored value of each of the last 7 days from shared preferences, 0 if missing
        for (int i = 0; i < 7; i++) {

            Calendar cal = Calendar.getInstance();
            // Adding a negative amount to DAY_OF_WEEK moves the date back that many days, rolling
            // across month and year boundaries like DAY_OF_MONTH.
            cal.add(Calendar.DAY_OF_WEEK, -i);

            Date result = cal.getTime();


            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            // Keys are the date as day/month/four-digit year in the default locale; a day with no
            // stored key reads as 0.
            String today = simpleDateFormat.format(result);

            dailyTotals.add(prefs.getInt(today, 0));

        }


        // build one column per day and calculate the sum
        List<Column> columnGroups = new ArrayList<>();

        int weekTotal = 0;
        // Reading index 6 - i puts six days ago in the leftmost column (i = 0) and today in the
        // rightmost (i = 6).
        for (int i = 0; i < 7; ++i) {
            List<SubcolumnValue> columnValues = new ArrayList<>();
            // Runs once, so each column has a single subcolumn.
            for (int j = 0; j < 1; ++j) {
                Log.d("thewalkdayscount", "count = " + dailyTotals.get(6 - i));
                weekTotal += dailyTotals.get(6 - i);
                columnValues.add(new SubcolumnValue(dailyTotals.get(6 - i), getResources().getColor(R.color.bar_color)));
            }

            columnGroups.add(new Column(columnValues));
        }

        Date date = new Date();


        // Integer division truncates: a week total of 10,000 gives 1,428, and a total of 20 gives
        // 2.
        int dailyAverage = weekTotal / 7;
        // The pattern groups thousands with the locale's separator, so 1428 shows as "1,428" in
        // English locales.
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        String formattedAverage = formatter.format(dailyAverage);

        averageWaterText.setText(getResources().getString(R.string.average_water_text, formattedAverage));

        averageWaterView.setText(formattedAverage);

        ColumnChartData columnSeries = new ColumnChartData(columnGroups);


        List<Line> lines = new ArrayList<>();

        int yAxisValue = 0;
        for (int i = 0; i < 7; i++) {
            yAxisValue = yAxisValue + dailyTotals.get(i);
        }

        // Same sum as weekTotal in forward order, so this equals dailyAverage.
        yAxisValue = yAxisValue / 7;


        for (int i = 0; i < 1; i++) {
            List<PointValue> values = new ArrayList<>();
            // Points run from x = -1 to 7 so the average line extends past both ends of the
            // columns at 0 to 6.
            for (int j = -1; j < 8; j++) {
                values.add(new PointValue(j, yAxisValue));
            }


            Line line = new Line(values);
            line.setColor(getResources().getColor(R.color.step_count_color));

            line.setHasPoints(true);


            line.setHasLines(hasLines);


            line.setFilled(false);


            lines.add(line);
        }
        LineChartData lineData = new LineChartData(lines);
        data = new ComboLineColumnChartData(columnSeries, lineData);

        if (hasLabels) {

            List<String> daysAlphabet = new ArrayList<>();


            SimpleDateFormat format = new SimpleDateFormat("EEEE", Locale.getDefault());

            // Goes from six days ago (i = -6) to today (i = 0), the same order as the columns, so
            // label i matches column i.
            for (int i = -6; i < 1; i++) {

                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DAY_OF_WEEK, i);

                Date result = cal.getTime();

                String name = format.format(result);
                // Only the first character of the localized weekday name is kept, so two days can
                // share a letter, as Tuesday and Thursday do in English.
                daysAlphabet.add(name.substring(0, 1));
                Log.d("weekdayis", name + " date : " + result);

            }


            Axis axisX = new Axis();

            List<AxisValue> axisValues = new ArrayList<AxisValue>();

            for (int i = 0; i < 7; ++i) {

                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(daysAlphabet.get(i).toCharArray());
                axisValues.add(axisValue);
            }

            getResources().getColor(R.color.black);

            Axis axis;

            axis = new Axis(axisValues);


            data.setAxisXBottom(axis);

            Axis axisY;

            axisY = new Axis();
        } else {
            // With labels off, both axes are cleared.
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }


        chart.setComboLineColumnChartData(data);

    }


    // share a screenshot of the tracking data card
    public void shareStepTracking(View view) {
        // On API 23 to 32, missing storage permission triggers a request with code 12, and
        // this tap shares nothing. From API 33 the permission is never granted, and the app's
        // external cache needs none.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(WaterHistory.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(WaterHistory.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        12);
            } else {
                shareCardAsImage();
            }
        } else {
            shareCardAsImage();
        }
    }

    /**
     * The card must already be laid out: a width or height of 0 makes createBitmap throw, and the
     * outer catch only prints it, so nothing is shared.
     */
    public void shareCardAsImage() {

        try {
            Bitmap bitmap = Bitmap.createBitmap(historyCard.getWidth(), historyCard.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A new ARGB_8888 bitmap starts transparent; painting the background or white first
            // gives the saved image an opaque base.
            Drawable background = historyCard.getBackground();
            if (background != null) {
                background.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            historyCard.draw(canvas);


            //share bitmap
            File cachePath = new File(getExternalCacheDir(), "my_images/");
            cachePath.mkdirs();
            // The fixed name means each share overwrites the previous image.
            File newFile = new File(cachePath, "Image_123.png");
            FileOutputStream fOut = new FileOutputStream(newFile);


            try {
                if (bitmap != null) {
                    // JPEG has no alpha channel, another reason the canvas is filled first.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                }
                fOut.flush();
                fOut.close();

                newFile.setReadable(true, false);
            } catch (Exception e) {
                // Write failures are only logged; the share step below still runs with whatever
                // file is on disk.
                Log.d("shareimage", "bitmap error " + e.getMessage());
                e.printStackTrace();
            }


            try {
                String shareBody = getResources().getString(R.string.take_a_look_at) + " " + getResources().getString(R.string.app_name);
                String shareText = shareBody + " " + getResources().getString(R.string.link_start);
                // The package name is appended directly after the link_start text.
                shareText = shareText + getPackageName();

                // getUriForFile throws IllegalArgumentException if no provider with this authority
                // maps the cache directory; the catch below then prints it and no chooser opens.
                Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".my.package.name.provider", newFile);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);


                // Lets the app picked in the chooser read the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/*");

                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

                startActivity(Intent.createChooser(shareIntent, "Share via"));

            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
