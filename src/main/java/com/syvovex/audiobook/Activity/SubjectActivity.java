/*
 * Shows the subjects of the class named in the launching intent and opens ChapterActivity for the
 * tapped subject. onCreate reads the class extras, titles the screen with class_nameBn and starts
 * GetSubjectData. GetSubjectData posts the class id to the subject endpoint through
 * MainActivity.HttpService and parses the JSON array into subjectList, then shows each entry's
 * subject_name_bn as a row. A tap forwards the class extras together with the chosen subject's
 * fields. subjectList is written off the main thread and must be filled before any row can exist.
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
import com.syvovex.audiobook.Related.BnSubject;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the subjects of the class in the launching intent; a tap opens that subject's chapters.
 */
public class SubjectActivity extends AppCompatActivity {
    ListView listSubject;
    ArrayList<BnSubject> subjectList;

    /**
     * Kept from the intent so every tap can pass them on; each is null when its extra is missing.
     */
    public String class_id,class_nameBn,class_nameEn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        Intent it=getIntent();
        class_id=it.getStringExtra("class_id");
        class_nameBn=it.getStringExtra("class_nameBn");
        class_nameEn=it.getStringExtra("class_nameEn");
        setTitle(class_nameBn);

        listSubject=findViewById(R.id.list);
        listSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row i is subjectList.get(i) because the adapter lists the names in the same
                // order.
                BnSubject subject=subjectList.get(i);
                Intent it=new Intent(getApplicationContext(), ChapterActivity.class);
                it.putExtra("class_id",class_id);
                it.putExtra("class_nameBn",class_nameBn);
                it.putExtra("class_nameEn",class_nameEn);
                it.putExtra("subject_id",subject.subject_id);
                it.putExtra("subject_code",subject.subject_code);
                it.putExtra("subject_name",subject.subject_name);
                it.putExtra("subject_name_bn",subject.subject_name_bn);
                // The subject's edition_bn is sent under the key subject_edition.
                it.putExtra("subject_edition",subject.edition_bn);
                startActivity(it);
            }
        });

        new GetSubjectData().execute();
    }

    private class GetSubjectData extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // class_id is appended as is, so a null id is sent as id=null.
            MainActivity.HttpService httpService = new MainActivity.HttpService("https://audio-books.example/audiobook/PHPFiles/SubjectData.php?id="+class_id);
            try {
                httpService.ExecutePostRequest();
                if (httpService.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    JSONArray jsonArray = new JSONArray(httpService.getResponse());
                    // Created before parsing starts, so an error on a later entry still leaves the
                    // earlier subjects listed.
                    subjectList = new ArrayList<BnSubject>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        BnSubject subject = new BnSubject();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        subject.subject_id=jsonObject.getString("subject_id");
                        subject.subject_code=jsonObject.getString("subject_code");
                        subject.subject_name=jsonObject.getString("subject_name");
                        subject.subject_name_bn=jsonObject.getString("subject_name_bn");
                        subject.edition_bn=jsonObject.getString("edition_bn");
                        subjectList.add(subject);
                    }
                }
            } catch (Exception ex) {
                // Network, status and JSON errors are only printed; the user is shown nothing.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Null means no 200 response was parsed, and the list is left without an adapter.
            if (subjectList != null) {
                ArrayList<String> names = new ArrayList<String>();
                for (BnSubject subject : subjectList) {
                    names.add(subject.subject_name_bn);
                }
                listSubject.setAdapter(new ArrayAdapter<String>(SubjectActivity.this, R.layout.list_item, names));
            }
        }
    }
}
