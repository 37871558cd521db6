/*
 * Shows the classes fetched from the web service and opens SubjectActivity for the tapped class,
 * passing its id and both name fields as extras. onCreate sets the click listener and starts
 * GetClassData. GetClassData posts to the class endpoint off the main thread and parses the JSON
 * array into classList, then shows each entry's class_nameBn as a row on the main thread.
 * classList is shared: the background task writes it and the click listener reads it by row
 * position. HttpService sends the single POST and keeps the status and body, and SubjectActivity
 * uses it too.
 */
package com.syvovex.audiobook.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syvovex.audiobook.R;
import com.syvovex.audiobook.Related.BnClass;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launcher: lists the classes, and a tap opens that class's subjects.
 */
public class MainActivity extends AppCompatActivity {
    ListView listClass;
    /**
     * Null until a response with status 200 is parsed. Row positions index into it, because the
     * adapter is built from it in order.
     */
    ArrayList<BnClass> classList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        listClass=findViewById(R.id.list);
        // Row i maps to classList.get(i) because onPostExecute adds the names in list order. The
        // three extras use the keys SubjectActivity reads.
        listClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BnClass bnClass=classList.get(i);
                Intent it=new Intent(getApplicationContext(), SubjectActivity.class);
                it.putExtra("class_id",bnClass.class_id);
                it.putExtra("class_nameBn",bnClass.class_nameBn);
                it.putExtra("class_nameEn",bnClass.class_nameEn);
                startActivity(it);
            }
        });

        // Runs doInBackground on a worker thread and then onPostExecute on the main thread, so
        // classList is fully parsed before any rows exist.
        new GetClassData().execute();
    }

    private class GetClassData extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            HttpService httpService = new HttpService("https://audio-books.example/audiobook/PHPFiles/ClassData.php");
            try {
                httpService.ExecutePostRequest();
                // On any other status classList is left as it was, so a failed first load shows no
                // rows.
                if (httpService.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    JSONArray jsonArray = new JSONArray(httpService.getResponse());
                    // The list exists from here on, so if getString fails on entry k, entries 0 to
                    // k-1 are still shown.
                    classList = new ArrayList<BnClass>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        BnClass bnClass = new BnClass();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        bnClass.class_id=jsonObject.getString("class_id");
                        bnClass.class_nameBn=jsonObject.getString("class_nameBn");
                        bnClass.class_nameEn=jsonObject.getString("class_nameEn");
                        classList.add(bnClass);
                    }
                }
            } catch (Exception ex) {
                // Network, parse and missing-key errors all end here and are only printed.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (classList != null) {
                ArrayList<String> names = new ArrayList<String>();
                for (BnClass bnClass : classList) {
                    names.add(bnClass.class_nameBn);
                }
                // ArrayAdapter given only a layout id needs that layout's root to be a TextView.
                listClass.setAdapter(new ArrayAdapter<String>(MainActivity.this, R.layout.list_item, names));
            }
        }
    }

    /**
     * Posts to one URL of the web service and keeps its answer. The system property
     * audiobook.server, when set, takes the place of the service's own server in the URL.
     */
    public static class HttpService {
        /**
         * Set by ExecutePostRequest, which may rewrite its server part in place.
         */
        private String url;
        private int responseCode;
        /**
         * Set only on status 200, while errorMessage is set only on other statuses; both stay null
         * before a request.
         */
        private String response;
        private String errorMessage;

        public HttpService(String url) {
            this.url = url;
        }

        public void ExecutePostRequest() throws Exception {
            String server = System.getProperty("audiobook.server");
            if (server != null) {
                // replace swaps every occurrence and overwrites the field. For example, with the
                // property set to the tests' loopback server, the path
                // /audiobook/PHPFiles/ClassData.php is kept and only the scheme, host and port
                // change.
                url = url.replace("https://audio-books.example", server);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // getResponseCode sends the request and blocks until the status line arrives; it
            // throws if the connection fails.
            responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                response = read(connection.getInputStream());
            } else {
                InputStream error = connection.getErrorStream();
                // getErrorStream gives null when no error body was sent, so the status line's
                // reason text is kept instead.
                errorMessage = error != null ? read(error) : connection.getResponseMessage();
            }
            connection.disconnect();
        }

        /**
         * Copies the stream in 4096-byte chunks until read returns -1, closes it, and decodes the
         * bytes as UTF-8 whatever charset the response declares.
         */
        private static String read(InputStream in) throws Exception {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        }

        public int getResponseCode() {
            return responseCode;
        }

        public String getResponse() {
            return response;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
