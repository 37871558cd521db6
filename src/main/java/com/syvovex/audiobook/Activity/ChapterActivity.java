/*
 * Shows a subject's chapters and their topics, fetched as JSON from a web service, and streams the
 * audio of a chosen topic with play, pause, skip and seek controls. onCreate reads the class and
 * subject from the launching Intent, checks connectivity, wires the views and starts
 * GetHttpResponse. That task's onPostExecute fills the chapter list, selects the first chapter and
 * starts GetTopicData, which fills the topic list. Tapping a topic calls mp(), which replaces the
 * player with one built by UrlMp or UrlMp2017 from the class id, edition and topic code. The click
 * handlers and the UpdateSongTime runnable share mediaPlayer, startTime and finalTime, and the
 * runnable reposts itself every 100 ms until onDestroy removes it.
 */
package com.syvovex.audiobook.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovex.audiobook.Adapter.ListChapterAdapter;
import com.syvovex.audiobook.Adapter.ListTopicAdapter;
import com.syvovex.audiobook.R;
import com.syvovex.audiobook.Related.BnChapter;
import com.syvovex.audiobook.Related.BnTopic;
import com.syvovex.audiobook.Utility.ConnectionDetector;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterActivity extends AppCompatActivity {
     TextView tvTitle2;
    /**
     * Click positions in listChapter index chapterList, and positions in listViewTopic index
     * topicArrayList, so each list must be replaced together with its adapter.
     */
    ListView listChapter,listViewTopic;
    ListTopicAdapter listTopicAdapter;
    /**
     * Shown while the chapter request runs and hidden in GetHttpResponse.onPostExecute, whatever
     * the request's outcome.
     */
    ProgressBar proCollageList3;

    /**
     * Copied from the launching Intent in onCreate and handed back to SubjectActivity in
     * onBackPressed. class_id and subject_edition are parsed as integers when a topic is played,
     * so they must hold numeric strings by then.
     */
    public String class_id,class_nameBn,class_nameEn,subject_id,subject_code,subject_name,subject_name_bn,subject_edition;
    TextView tvChapter;
    /**
     * totalEdition is passed back unchanged in onBackPressed; totalEdt is only read from the
     * Intent.
     */
    public String totalEdition,totalEdt;

    /**
     * Both lists are created afresh inside the background tasks and stay null until a response
     * body first parses as a JSON array.
     */
    ArrayList<BnChapter> chapterList;
    ArrayList<BnTopic> topicArrayList;

    /**
     * chapterId is the query value GetTopicData sends. It is set from the first chapter when
     * chapters load and from the clicked chapter afterwards.
     */
    String chapterId,chapterName,chapterEdition;

    /**
     * topic_code becomes the audio file name, topic_code + ".ogg", when UrlMp or UrlMp2017 builds
     * the track address.
     */
    public String topic_id,topic_code,topic_name;
    ConnectionDetector connectionDetector;

    private ProgressDialog pDialog;
    /**
     * At most one player exists at a time: mp stops and releases the old one before creating
     * another, and onDestroy releases the last. It is null before the first topic is played and
     * whenever MediaPlayer.create fails.
     */
    private MediaPlayer mediaPlayer;
     /* Declaration Ends */

     /*
     ......Audio PLayer Code start here.......
      */
    private SeekBar seekbar;
    private TextView tvCurrentTime,tvTotalTime,tx3;

    /**
     * Both are in milliseconds as read from MediaPlayer and are cast to int for the seek bar.
     * startTime is refreshed by UpdateSongTime and moved by the skip buttons; finalTime is the
     * track duration.
     */
    private double startTime = 0;
    private double finalTime = 0;
    private int currentSongIndex = 0;
    /**
     * The Handler is created as the activity is constructed on the main thread, so UpdateSongTime
     * runs there and may touch views.
     */
    private Handler myHandler = new Handler();
    /**
     * Skip step in milliseconds, so each press moves 5 seconds.
     */
    private int forwardTime = 5000;
    private int backwardTime = 5000;

    private Button backwardButton,pauseButton,playButton,forwardButton;
    TextView tv1,playerTv1,playerTv2,tvTitle;

    /**
     * Static, so its value outlives this activity instance; it becomes 1 once any topic has been
     * played.
     */
    public static int oneTimeOnly = 0;

    @Override
    public void onBackPressed(){
        // super.onBackPressed finishes this screen first, and SubjectActivity is then started with
        // the class and subject extras it needs to rebuild its list. The edition goes under the
        // key "edition_bn".
        super.onBackPressed();
        Intent it = new Intent(getApplicationContext(), SubjectActivity.class);
        it.putExtra("class_id",class_id);
        it.putExtra("class_nameBn",class_nameBn);
        it.putExtra("class_nameEn",class_nameEn);
        it.putExtra("subject_id",subject_id);
        it.putExtra("subject_code",subject_code);
        it.putExtra("subject_name",subject_name);
        it.putExtra("subject_name_bn",subject_name_bn);
        it.putExtra("edition_bn",subject_edition);

        it.putExtra("totalEdition",totalEdition);
        startActivity(it);
        // Playback is only stopped here; the player is released later in onDestroy.
        if (mediaPlayer != null){
            mediaPlayer.stop();
        }
    }
    /**
     * Stops the time updates and frees the player when the screen goes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callbacks are removed before release because UpdateSongTime reads the player's
        // position, and a released player must not be queried.
        myHandler.removeCallbacks(UpdateSongTime);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up and listeners set in onCreate. The chapter request starts before the
        // player controls are found, which works because list clicks and task results arrive only
        // after onCreate returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter);

        connectionDetector=new ConnectionDetector(ChapterActivity.this);
        conn();
        // conn() may already have started the Network screen and called finish(); returning here
        // keeps the views from being wired and the chapter request from starting.
        if (isFinishing()) return;

        ImageView backButton=findViewById(R.id.imageView);
        ImageView backButton2=findViewById(R.id.imageView2);
        tvChapter=findViewById(R.id.tvChapter);
        seekbar=findViewById(R.id.seekBar);

        // Both back images route through onBackPressed, so they also reopen SubjectActivity and
        // stop playback.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        backButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        Intent it=getIntent();
        class_id=it.getStringExtra("class_id");
        class_nameBn=it.getStringExtra("class_nameBn");
        class_nameEn=it.getStringExtra("class_nameEn");
        subject_id=it.getStringExtra("subject_id");
        subject_code=it.getStringExtra("subject_code");
        subject_name=it.getStringExtra("subject_name");
        subject_name_bn=it.getStringExtra("subject_name_bn");
        // The edition is read under the key "subject_edition" and later selects the audio folder
        // in mp.
        subject_edition=it.getStringExtra("subject_edition");

        totalEdition=it.getStringExtra("totalEdition");
        totalEdt=it.getStringExtra("totalEdt");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        tvTitle2=findViewById(R.id.tvTitle2);
        // The title combines the Bengali class and subject names, for example "<class>:
        // <subject>".
        tvTitle2.setText(class_nameBn+": "+subject_name_bn);

        listChapter=findViewById(R.id.listChapter);
        listViewTopic=findViewById(R.id.listTopic);
        proCollageList3=findViewById(R.id.proCollageList3);

        new GetHttpResponse(ChapterActivity.this).execute();

        // Picking a chapter re-checks the connection, shows the chapter name, disables every
        // player control until a new topic is chosen, fetches that chapter's topics and stops any
        // current track.
        listChapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                conn();
                BnChapter chapter=chapterList.get(i);
                chapterId=chapter.chapter_id;
                chapterName=chapter.chapter_name;
                tvChapter.setText(chapterName);

                backwardButton.setEnabled(false);
                pauseButton.setEnabled(false);
                playButton.setEnabled(false);
                forwardButton.setEnabled(false);
                seekbar.setEnabled(false);

                // GetTopicData reads chapterId when its background step runs, so chapterId has to
                // be assigned before execute, as it is here.
                new GetTopicData().execute();

                if (mediaPlayer != null){
                    // The stopped player is not released here; mp releases it when the next topic
                    // is played.
                    mediaPlayer.stop();
                }

                tvCurrentTime.setText("");
                tvTotalTime.setText("");
                tvCurrentTime.setVisibility(View.GONE);
            }
        });

        listViewTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // When ConnectionDetector reports no connection, the else branch opens the Network
                // screen, stops playback and closes this screen.
                if (connectionDetector.isConnectingToInternet()) {
                    BnTopic bnTopic=topicArrayList.get(pos);
                    topic_id=bnTopic.topic_id;
                    topic_code=bnTopic.topic_code;

                    // After mp, mediaPlayer is either a new player that has already started or
                    // null.
                    mp();
                    // MediaPlayer.create gives null when the track can't be prepared, and no player
                    // is made for a class outside 101 to 112. Nothing plays then, so the controls go off.
                    if (mediaPlayer == null) {
                        myHandler.removeCallbacks(UpdateSongTime);
                        backwardButton.setEnabled(false);
                        pauseButton.setEnabled(false);
                        playButton.setEnabled(false);
                        forwardButton.setEnabled(false);
                        seekbar.setEnabled(false);
                        return;
                    }

                    backwardButton.setEnabled(true);
                    forwardButton.setEnabled(true);
                    seekbar.setEnabled(true);
                    tvCurrentTime.setVisibility(View.VISIBLE);

                    // getChildAt counts only the rows currently on screen, so the clicked position
                    // is taken relative to the first visible row.
                    for (int n = 0; n < listViewTopic.getChildCount(); n++) {
                        if (pos - listViewTopic.getFirstVisiblePosition() == n) {
                            listViewTopic.getChildAt(n).setBackgroundColor(Color.parseColor("#c0cc94"));
                        }else{
                            listViewTopic.getChildAt(n).setBackgroundColor(Color.parseColor("#e1f0bd"));
                        }
                    }

                    // For example, a 3-minute 5-second track gives finalTime 185000 and a fresh
                    // player gives startTime near 0.
                    finalTime = mediaPlayer.getDuration();
                    startTime = mediaPlayer.getCurrentPosition();

                    if (oneTimeOnly == 0) {
                        // The seek bar's maximum equals the duration in milliseconds, so one unit
                        // of progress is one millisecond of audio.
                        seekbar.setMax((int) finalTime);
                        oneTimeOnly = 1;
                    } else {
                        seekbar.setMax((int) finalTime);
                        oneTimeOnly = 1;
                    }
                    // Example: finalTime 185000 gives toMinutes 3 and toSeconds 185 - 180 = 5,
                    // shown as "3 min, 5 sec".
                    tvTotalTime.setText(String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes((long) finalTime), TimeUnit.MILLISECONDS.toSeconds((long) finalTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));
                    tvCurrentTime.setText(String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes((long) startTime), TimeUnit.MILLISECONDS.toSeconds((long) startTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));
                    seekbar.setProgress((int) startTime);
                    // Starts the polling loop; UpdateSongTime then posts itself again every 100
                    // ms.
                    myHandler.postDelayed(UpdateSongTime, 100);
                    // mp has already started the track, so pause is offered and play is not.
                    pauseButton.setEnabled(true);
                    playButton.setEnabled(false);
                } else {
                    Intent intent = new Intent(getApplicationContext(), Network.class);
                    startActivity(intent);
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                    }
                    finish();
                }
            }
        });

        /* Find All Id Start */
        backwardButton = findViewById(R.id.button);
        pauseButton = findViewById(R.id.button2);
        playButton = findViewById(R.id.button3);
        forwardButton = findViewById(R.id.button4);

        // Every control starts disabled and is enabled only once a topic's player has been
        // created.
        backwardButton.setEnabled(false);
        pauseButton.setEnabled(false);
        playButton.setEnabled(false);
        forwardButton.setEnabled(false);
        seekbar.setEnabled(false);

        tvCurrentTime = findViewById(R.id.textView2);
        tvTotalTime = findViewById(R.id.textView3);

        // Pause and play toggle each other's enabled state, so only one of the two is active at a
        // time.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    pauseButton.setEnabled(false);
                    playButton.setEnabled(true);
                } else {
                    Toast.makeText(getApplicationContext(), "\u09a4\u09c1\u09ae\u09bf \u0995\u09cb\u09a8 \u09ac\u09bf\u09b7\u09df\u09ac\u09b8\u09cd\u09a4\u09c1 \u09b6\u09c1\u09a8\u09ac\u09c7 \u09a4\u09be Press \u0995\u09b0?",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    pauseButton.setEnabled(true);
                    playButton.setEnabled(false);
                } else {
                    Toast.makeText(getApplicationContext(), "\u09a4\u09c1\u09ae\u09bf \u0995\u09cb\u09a8 \u09ac\u09bf\u09b7\u09df\u09ac\u09b8\u09cd\u09a4\u09c1 \u09b6\u09c1\u09a8\u09ac\u09c7 \u09a4\u09be Press \u0995\u09b0?",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Example: at startTime 10000 of finalTime 60000, a press seeks to 15000.
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer != null) {
                    // startTime is the position last read by UpdateSongTime, which refreshes it
                    // every 100 ms, so the skip starts from at most that far behind.
                    // Skips forward 5 s only when the new position stays within the duration.
                    // Closer than 5 s to the end, the press does nothing.
                    if ((startTime + forwardTime) <= finalTime) {
                        startTime = startTime + forwardTime;
                        mediaPlayer.seekTo((int) startTime);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "\u09a4\u09c1\u09ae\u09bf \u0995\u09cb\u09a8 \u09ac\u09bf\u09b7\u09df\u09ac\u09b8\u09cd\u09a4\u09c1 \u09b6\u09c1\u09a8\u09ac\u09c7 \u09a4\u09be Press \u0995\u09b0?",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Skips back 5 s only when the result stays above zero. At startTime 8000 a press seeks to
        // 3000; at 5000 or less the press does nothing, because 5000 - 5000 = 0 fails the strict
        // test.
        backwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer != null) {
                    if ((startTime - backwardTime) > 0) {
                        startTime = startTime - backwardTime;
                        mediaPlayer.seekTo((int) startTime);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "\u09a4\u09c1\u09ae\u09bf \u0995\u09cb\u09a8 \u09ac\u09bf\u09b7\u09df\u09ac\u09b8\u09cd\u09a4\u09c1 \u09b6\u09c1\u09a8\u09ac\u09c7 \u09a4\u09be Press \u0995\u09b0?",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        /* Seekbar Click Lisner Start*/
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Records every progress change, including the setProgress calls made by
            // UpdateSongTime, and acts only when a drag ends.
            int progressChangedValue = 0;

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChangedValue = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeks to the last progress value, which is a position in milliseconds because the
            // maximum was set to the duration. Playback starts afterwards even if it was paused,
            // and the pause and play buttons are not updated.
            public void onStopTrackingTouch(SeekBar seekBar) {
                mediaPlayer.seekTo(progressChangedValue);
                mediaPlayer.start();

            }
        });
        /* Seekbar Click Lisner Stop*/
        conn();
    }

    /**
     * Edition 2017 uses UrlMp2017, which builds folder paths without an edition suffix; any other
     * edition uses UrlMp. An existing player is stopped and released before it is replaced, so
     * only one player holds resources. Playback starts only when creation returned a player.
     * Integer.parseInt throws NumberFormatException if subject_edition is null or not numeric.
     */
    public void mp(){
        if (Integer.parseInt(subject_edition) == 2017) {
            if (mediaPlayer == null) {
                UrlMp2017();
                if (mediaPlayer != null) mediaPlayer.start();
            } else {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                UrlMp2017();
                if (mediaPlayer != null) mediaPlayer.start();
            }
        }else{
            if (mediaPlayer == null) {
                UrlMp();
                if (mediaPlayer != null) mediaPlayer.start();
            } else {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                UrlMp();
                if (mediaPlayer != null) mediaPlayer.start();
            }
        }
    }

    /**
     * Copies the player's position into startTime, which the skip buttons read, updates the time
     * label and seek bar, and reposts itself every 100 ms until removeCallbacks stops it.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            startTime = mediaPlayer.getCurrentPosition();

            tvCurrentTime.setText(String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes((long) startTime), TimeUnit.MILLISECONDS.toSeconds((long) startTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));
            seekbar.setProgress((int) startTime);
            myHandler.postDelayed(this, 100);
        }
    };

    /**
     * Builds the track address for editions other than 2017 from the class number and the last two
     * digits of the edition. Example: class_id "105", edition "2019" and a topic code give the
     * folder "c0519" and the file "<topic code>.ogg". MediaPlayer.create prepares the stream
     * synchronously on the calling thread. For a class outside 101 to 112, no branch matches and
     * mediaPlayer is left as it was.
     */
    public void UrlMp(){
        // The parse-and-format round trip turns "2019" into "19". An edition with fewer than four
        // digits makes substring throw StringIndexOutOfBoundsException.
        String editionNo = Integer.toString(Integer.parseInt(subject_edition)).substring(2, 4);
        String filename=topic_code+".ogg";
        int class_id2 = Integer.parseInt(class_id);
        if(class_id2== 101){
            mediaPlayer = MediaPlayer.create(this, Uri.parse("https://audio-books.example/audiobook/c01"+editionNo+"/"+filename));
        }
        if(class_id2== 102){
            mediaPlayer = MediaPlayer.create(this, Uri.parse("https://audio-books.example/audiobook/c02"+editionNo+"/"+filename));
        }
        if(class_id2== 103){
            mediaPlayer = MediaPlayer.create(this, Uri.parse("https://audio-books.example/audiobook/c03"+editionNo+"/"+filename));
        }
        if(class_id2== 104){
            mediaPlayer = MediaPlayer.create(this, Uri.parse("https://audio-books.example/audiobook/c04"+editionNo+"/"+filename));
        }
        if(class_id2== 105){
            mediaPlayer = MediaPlayer.create(this, Uri.parse("https://audio-books.example/audiobook/c05"+editionNo+"/"+filename));
        }
        if(class_id2== 106){
            mediaPlayer = MediaPlayer.create(this, Uri.parse("https://audio-books.example/audiobook/c06"+editionNo+"/"+filename));
        }
        if(class_id2== 107){
            mediaPlayer = MediaPlayer.create(this, Uri.parse("https://audio-books.example/audiobook/c07"+editionNo+"/"+filename));
        }
        if(class_id2== 108){
            mediaPlayer = MediaPlayer.create(this, Uri.parse("https://audio-books.example/audiobook/c08"+editionNo+"/"+filename));
        }
        if(class_id2== 109){
            mediaPlayer = MediaPlayer.create(this, Uri.parse("https://audio-books.example/audiobook/c09"+editionNo+"/"+filename));
        }
        if(class_id2== 110){
            mediaPlayer = MediaPlayer.create(this, Uri.parse("https://audio-books.example/audiobook/c10"+editionNo+"/"+filename));
        }
        if(class_id2== 111){
            mediaPlayer = MediaPlayer.create(this, Uri.parse("https://audio-books.example/audiobook/c11"+editionNo+"/"+filename));
        }
        if(class_id2== 112){
            mediaPlayer = MediaPlayer.create(this, Uri.parse("https://audio-books.example/audiobook/c12"+editionNo+"/"+filename));
        }

    }

    /**
     * Builds the address for the 2017 edition, where each class from 101 to 112 maps to one fixed
     * folder and the file is topic_code + ".ogg".
     */
    public void UrlMp2017(){
        String filename=topic_code+".ogg";
        int class_id2 = Integer.parseInt(class_id);
        if(class_id2== 101){
            mediaPlayer = MediaPlayer.create(this, Uri.parse("https://audio-books.example/audiobook/c01/"+filename));
        }
        if(class_id2== 102){
            mediaPlayer = MediaPlayer.create(this, Uri.parse("https://audio-books.example/audiobook/c02/"+filename));
        }
        if(class_id2== 103){
            mediaPlayer = MediaPlayer.create(this, Uri.parse("https://audio-books.example/audiobook/c03/"+filename));
        }
        if(class_id2== 104){
            mediaPlayer = MediaPlayer.create(this, Uri.parse("https://audio-books.example/audiobook/c04/"+filename));
        }
        if(class_id2== 105){
            mediaPlayer = MediaPlayer.create(this, Uri.parse("https://audio-books.example/audiobook/c05/"+filename));
        }
        if(class_id2== 106){
            mediaPlayer = MediaPlayer.create(this, Uri.parse("https://audio-books.example/audiobook/c06/"+filename));
        }
        if(class_id2== 107){
            mediaPlayer = MediaPlayer.create(this, Uri.parse("https://audio-books.example/audiobook/c07/"+filename));
        }
        if(class_id2== 108){
            mediaPlayer = MediaPlayer.create(this, Uri.parse("https://audio-books.example/audiobook/c08/"+filename));
        }
        if(class_id2== 109){
            mediaPlayer = MediaPlayer.create(this, Uri.parse("https://audio-books.example/audiobook/play/"+filename));
        }
        if(class_id2== 110){
            mediaPlayer = MediaPlayer.create(this, Uri.parse("https://audio-books.example/audiobook/c10/"+filename));
        }
        if(class_id2== 111){
            mediaPlayer = MediaPlayer.create(this, Uri.parse("https://audio-books.example/audiobook/c11/"+filename));
        }
        if(class_id2== 112){
            mediaPlayer = MediaPlayer.create(this, Uri.parse("https://audio-books.example/audiobook/c12/"+filename));
        }

    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    public boolean connNet(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo!=null && networkInfo.isConnected();
    }

    /**
     * When no network is connected, opens the Network screen and finishes this one. Code after the
     * call still runs, so callers that must stop have to check isFinishing, as onCreate does.
     */
    public void conn(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo==null || !networkInfo.isConnected()){
            Intent intent=new Intent(getApplicationContext(), Network.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Fetches the chapters of subject_id in the background and fills chapterList. onPostExecute
     * runs on the main thread and shows the list. The context is used for the error toast and the
     * adapter.
     */
    class GetHttpResponse extends AsyncTask<Void, Void, Void> {

        private Context context;
        String result;

        public GetHttpResponse(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // subject_id is appended as the id query value.
            MainActivity.HttpService httpService = new MainActivity.HttpService("https://audio-books.example/audiobook/PHPFiles/ChapterData.php?id="+subject_id);
            try {
                httpService.ExecutePostRequest();
                // Only a 200 response is parsed; any other code shows the service's error message
                // as a toast.
                if (httpService.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    result = httpService.getResponse();
                    Log.d("Result", result);
                    if (result != null) {
                        JSONArray jsonArray = null;
                        try {
                            // The body must be a JSON array of objects with chapter_id,
                            // chapter_name and edition. If a later object lacks a key, getString
                            // throws and chapterList keeps only the entries added before it.
                            jsonArray = new JSONArray(result);
                            chapterList = new ArrayList<BnChapter>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                BnChapter bnChapter = new BnChapter();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                bnChapter.chapter_id=jsonObject.getString("chapter_id");
                                bnChapter.chapter_name=jsonObject.getString("chapter_name");
                                bnChapter.chapter_edition=jsonObject.getString("edition");

                                chapterList.add(bnChapter);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A toast needs the main thread, so the error message is shown from there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, httpService.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception ex) {
                // Any other failure is only logged, so chapterList keeps whatever value it had.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The spinner is hidden and the list shown whether or not chapters arrived.
            proCollageList3.setVisibility(View.GONE);

            listChapter.setVisibility(View.VISIBLE);
            // Stays null when the request failed or the body did not parse, and is empty when the
            // subject has no chapters. In either case the list is shown empty and no topics are fetched.
            if (chapterList!=null && !chapterList.isEmpty()){
                ListChapterAdapter listChapterAdapter=new ListChapterAdapter(chapterList,context);
                listChapter.setAdapter(listChapterAdapter);

                // Chooses the first chapter by default and loads its topics, so the screen opens
                // with content.
                BnChapter chapter=chapterList.get(0);
                chapterId=chapter.chapter_id;
                chapterName=chapter.chapter_name;
                chapterEdition=chapter.chapter_edition;

                tvChapter.setText(chapterName);
                new GetTopicData().execute();
            }

        }
    }

    /**
     * Fetches the topics of chapterId behind a modal progress dialog and shows them in
     * listViewTopic. The dialog is built when the task is constructed on the main thread.
     */
    private class GetTopicData extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog = new ProgressDialog(ChapterActivity.this);
        String result;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Please wait....");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // chapterId is read here on the background thread, so its value at that moment decides
            // which chapter's topics are fetched.
            MainActivity.HttpService httpService = new MainActivity.HttpService("https://audio-books.example/audiobook/PHPFiles/TopicData.php?id="+chapterId);
            try {
                httpService.ExecutePostRequest();
                if (httpService.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    result = httpService.getResponse();
                    Log.d("Result", result);
                    if (result != null) {
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(result);
                            // As with chapters, a missing key in a later object leaves
                            // topicArrayList holding only the earlier topics. If the request
                            // fails, topicArrayList still holds the previous fetch's topics, and
                            // those are shown again.
                            topicArrayList = new ArrayList<BnTopic>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                BnTopic topic = new BnTopic();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                topic.topic_id=jsonObject.getString("topic_id");
                                topic.topic_name=jsonObject.getString("topic_name");
                                topic.topic_code=jsonObject.getString("topic_code");
                                topicArrayList.add(topic);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A toast needs the main thread, so the error message is shown from there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), httpService.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The dialog is dismissed on every outcome, so it never stays on screen after the task
            // ends.
            dialog.dismiss();
            listTopicAdapter=new ListTopicAdapter(topicArrayList,getApplicationContext());
            listTopicAdapter.notifyDataSetChanged();
            listViewTopic.setAdapter(listTopicAdapter);

            // The new list is scrolled back to its first row.
            listViewTopic.setSelection(0);
            if (topicArrayList != null && !topicArrayList.isEmpty()) {
                // Presets topic_code to the first topic; a topic click overwrites it before the
                // track address is built.
                topic_code=topicArrayList.get(0).topic_code;
            }
        }

    }
}
