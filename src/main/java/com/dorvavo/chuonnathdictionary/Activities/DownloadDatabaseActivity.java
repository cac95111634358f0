package com.dorvavo.chuonnathdictionary.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.thin.downloadmanager.RetryError;
import com.thin.downloadmanager.RetryPolicy;
import com.thin.downloadmanager.ThinDownloadManager;

import com.dorvavo.chuonnathdictionary.R;
import com.dorvavo.chuonnathdictionary.Util.LocalePreferences;
import com.dorvavo.chuonnathdictionary.Util.Unzipper;
import com.dorvavo.chuonnathdictionary.database.DatabaseHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DownloadDatabaseActivity extends AppCompatActivity {

    private TextView statusText, titleText;
    private ProgressBar progressBar;
    private Button retryButton;
    private static final String TAG = DownloadDatabaseActivity.class.getSimpleName();

    //Download manager
    private ThinDownloadManager downloadManager;
    /**
     * Destination of the zip, built in startDownload from the external files directory and
     * DatabaseHelper.databaseName.
     */
    Uri localFileUri;

    DownloadListener downloadListener = new DownloadListener();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        setContentView(R.layout.activity_download_database);

        //Stop screen from off
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //SET LOCALE
        String currentLanguage = new LocalePreferences(getApplicationContext()).getLocale();
        Locale locale = new Locale(currentLanguage);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        statusText = (TextView) findViewById(R.id.txtStatus);
        titleText = (TextView) findViewById(R.id.txtTitle);
        retryButton = (Button) findViewById(R.id.retry_btn);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchDatabaseVersion();
            }
        });
        progressBar = findViewById(R.id.progressBarDatabase);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        getSupportActionBar().hide();
        //Get the Title From Intent
        String title = getIntent().getExtras().getString("Title");
        if (!title.equals("")){
            titleText.setText(title);

        }else {
            titleText.setText(R.string.download_initial_data);
        }
        statusText.setText(R.string.msg_prepare_to_download);

        //Change Progress Bar Color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            progressBar.setProgressTintList(ColorStateList.valueOf(getColor(R.color.download_bar)));
        }else {
            progressBar.getProgressDrawable().setColorFilter(
                    Color.WHITE, PorterDuff.Mode.SRC_IN);
        }

        // The comparison with this fixed URL decides the path. A match means the real URL is not
        // known yet, so it must be fetched from the version endpoint, which needs a network check
        // first. Any other value is used directly as the download URL.
        if (DatabaseHelper.localhostUrl.equals("http://Localhost")){
            //Check internet connection
            isNetworkAvailable();
            if (isNetworkAvailable()){
                retryButton.setVisibility(View.GONE);
                fetchDatabaseVersion();
            }else {
                retryButton.setVisibility(View.VISIBLE);
            }
        }else {
            retryButton.setVisibility(View.GONE);
            startDownload();
        }

    }
    // return true if the Internet connection is available.
    private boolean isNetworkAvailable() {
        // Returns true only when an active network exists and is connected. When it returns false,
        // it also writes the no-internet warning into statusText.
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            // Network is present and connected
            isAvailable = true;
        }else {
            statusText.setText(R.string.no_internet_warning);
        }
        return isAvailable;
    }
    private void startDownload() {
        // Each call builds a new manager and replaces the field, so onDestroy only cancels and
        // releases the most recent one.
        downloadManager = new ThinDownloadManager(4);
        BackoffRetryPolicy backoffRetryPolicy = new BackoffRetryPolicy();
        //Get Directory
        File dir = getExternalFilesDir("");
        //Get URL
        Uri downloadUri = Uri.parse(DatabaseHelper.localhostUrl);
        localFileUri = Uri.parse(dir + "/" + DatabaseHelper.databaseName + ".zip");
        //Add Download Request
        com.thin.downloadmanager.DownloadRequest request = new com.thin.downloadmanager.DownloadRequest(downloadUri);
        request.setRetryPolicy(backoffRetryPolicy);
        request.setDestinationURI(localFileUri);
        request.setDownloadContext("Download Dictionary Data");
        // The shared downloadListener receives the progress, completion and failure callbacks for
        // this request.
        request.setStatusListener(downloadListener);
        downloadManager.add(request);
    }
    /**
     * The callbacks update the activity's views directly, so they rely on the fields set in
     * onCreate before startDownload runs.
     */
    class DownloadListener implements com.thin.downloadmanager.DownloadStatusListenerV1 {

        @Override
        public void onDownloadComplete(com.thin.downloadmanager.DownloadRequest request) {
            request.getDownloadContext();
            statusText.setText(getString(R.string.msg_complete));

            //Unzip File on External
            File dir = getExternalFilesDir(""); //Get External Directory
            // The zip is read from DatabaseHelper.externalDbDir and deleted right after unzip()
            // returns.
            File file = new File(DatabaseHelper.externalDbDir + "/" + DatabaseHelper.databaseName + ".zip"); //Get Zip File
            Unzipper unzippUpdate = new Unzipper(DownloadDatabaseActivity.this, file);
            unzippUpdate.unzip();
            //DELETE .ZIP FILE
            if(file.exists()){
                file.delete();
            }
            //Rename database
            try {
                File oldfile = new File(getExternalFilesDir("").getPath(),
                        DatabaseHelper.databaseName);
                File newfile = new File(getExternalFilesDir("").getPath(),
                        DatabaseHelper.unencryptedDatabaseName);
                // The extracted file is renamed to unencryptedDatabaseName, the name the
                // conversion below reads as its input, while databaseName becomes the name of the
                // encrypted output.
                oldfile.renameTo(newfile);
            }catch (Exception e){
                e.printStackTrace();
            }
            //Encrypt the database
            try {
                String inputDbPath = Unzipper.outputDir + DatabaseHelper.unencryptedDatabaseName;
                String outputDbPath = Unzipper.outputDir + DatabaseHelper.databaseName;
                // If conversion throws, the method returns before either preference flag is
                // written and shows the retry button with the warning.
                DatabaseHelper.convertToEncrypted(getApplicationContext(), inputDbPath, outputDbPath,
                        "YOUR_DATABASE_PASSWORD", Unzipper.outputDir + DatabaseHelper.unencryptedDatabaseName);
            }catch (Exception e){
                e.printStackTrace();
                Log.i(TAG, "onDownloadComplete: can't convert database");
                retryButton.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.no_internet_warning));
                return;
            }
            //GO TO MAIN ACTIVITY
            PreferenceManager.getDefaultSharedPreferences(DownloadDatabaseActivity.this).edit().putBoolean("isDownloaded",true).apply();
            getSharedPreferences("MYPREFERENCE", 0).edit().putBoolean("isEncrypted", true).apply();
            Intent intent = new Intent(DownloadDatabaseActivity.this, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Status", "Done");
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }

        @Override
        public void onProgress(com.thin.downloadmanager.DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
            downloadRequest.getDownloadContext();
            statusText.setText(getString(R.string.msg_progress));
            // The progress value is set against the maximum of 100 that onCreate gave the bar.
            progressBar.setProgress(progress);
        }

        @Override
        public void onDownloadFailed(com.thin.downloadmanager.DownloadRequest downloadRequest, int errorCode, String errorMessage) {
            downloadRequest.getDownloadContext();
            retryButton.setVisibility(View.VISIBLE);
            statusText.setText(getString(R.string.no_internet_warning));
            // Resetting the bar and showing the retry button lets the user start again; retry goes
            // through fetchDatabaseVersion, not straight to startDownload.
            progressBar.setProgress(0);
            Log.i(TAG, "onDownloadFailed: " + errorMessage);
        }

    }
    public class BackoffRetryPolicy implements RetryPolicy {
        private int currentTimeoutMs, retryCount;
        private final float backoffMultiplier;
        private final int maxRetries;

        public BackoffRetryPolicy() {
            this(10000, /* default */ 5, /* default */ 1f /* default */);
        }

        public BackoffRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
            currentTimeoutMs = initialTimeoutMs;
            maxRetries = maxNumRetries;
            this.backoffMultiplier = backoffMultiplier;
        }

        @Override
        public int getCurrentTimeout() {
            return currentTimeoutMs;
        }

        @Override
        public void retry() throws RetryError{
            retryCount++;
            // With multiplier 1, each retry doubles the timeout: 10000, 20000, 40000, 80000,
            // 160000, then 320000 ms after the fifth retry. The compound assignment narrows the
            // float result back to int.
            currentTimeoutMs += (currentTimeoutMs * backoffMultiplier);
            if (!hasAttemptsLeft())
                throw new RetryError();
        }

        protected boolean hasAttemptsLeft() {
            // Using <= allows exactly maxRetries retries: with the default 5, the sixth call to
            // retry makes retryCount 6 and throws RetryError.
            return retryCount <= maxRetries;
        }
    }
    private long lastBackPressTime;
    @Override
    public void onBackPressed() {
        // Back exits only on a second press within 2000 ms of the first. lastBackPressTime starts
        // at 0, so the first press always shows the toast and records the time.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(), "", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Release Resources
        System.out.println( "######## onDestroy ######## ");
        // downloadManager stays null if startDownload never ran, so the check avoids releasing a
        // manager that was never made.
        if (downloadManager != null){
            downloadManager.cancelAll();
            downloadManager.release();
        }
    }

    private void fetchDatabaseVersion () {
        retryButton.setVisibility(View.GONE);
        // A fresh queue is created per attempt and stopped in both the success and error
        // callbacks, so retries do not leave queues running.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Method 1 is Volley's POST, so the map from getParams below is sent as the form body.
        requestQueue.add(new com.android.volley.toolbox.StringRequest(1, "https://updates.example/api/v1/version",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonPatchingResponse = new JSONObject(response);
                            // "version" must be a numeric string because it is parsed with
                            // Integer.parseInt. Both values go into static DatabaseHelper fields,
                            // so a later onCreate in the same process skips this request and
                            // downloads directly.
                            DatabaseHelper.databaseVersion = Integer.parseInt(jsonPatchingResponse.getString("version"));
                            DatabaseHelper.localhostUrl = jsonPatchingResponse.getString("url");
                            startDownload();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply is treated like a network failure: the warning and
                            // retry button are shown and no download starts.
                            statusText.setText(R.string.no_internet_warning);
                            retryButton.setVisibility(View.VISIBLE);
                        }
                        requestQueue.stop();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        requestQueue.stop();
                        statusText.setText(R.string.no_internet_warning);
                        retryButton.setVisibility(View.VISIBLE);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", MainActivity.decodeCredential(""));
                params.put("password", MainActivity.decodeCredential(""));
                return params;
            }
        });
    }
}
