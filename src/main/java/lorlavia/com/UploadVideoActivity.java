/*
 * Lets the user pick a video with the system content picker, name it, and post both to the server
 * as one multipart form. onActivityResult stores the picked Uri in videoUri and shows its last
 * path segment. upload() checks that a video and a non-blank name exist, opens the Uri as a stream
 * and sends it with AsyncHttpClient. The upload button is disabled while the post runs, enabled
 * again on failure, and the screen closes on success.
 */
package lorlavia.com;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.InputStream;

import cz.msebera.android.httpclient.Header;
import lorlavia.com.support.MYPlayerUtility;

/**
 * Sends a video chosen on the device, under the name typed, to the app's server, which then lists
 * it with the other videos.
 */
public class UploadVideoActivity extends AppCompatActivity {
    public static final String URL = "http://api.example/app/appversion_4/api.php";
    /**
     * Request code that ties the picker's answer back to this screen in onActivityResult.
     */
    static final int PICK_VIDEO = 7;
    /**
     * Null until a video is picked; upload() refuses to send while it is null.
     */
    private Uri videoUri;
    private EditText videoName;
    private TextView chosenVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MYPlayerUtility.settingTheme(this, getSharedPreferences("VALUES", MODE_PRIVATE).getInt("THEME", 3));
        setContentView(R.layout.activity_upload_video);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Upload Video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        videoName = findViewById(R.id.etVideoName);
        chosenVideo = findViewById(R.id.txtChosenVideo);
        findViewById(R.id.btnChooseVideo).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), PICK_VIDEO));
        findViewById(R.id.btnUpload).setOnClickListener(v -> upload());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick brings no data, so any earlier choice stays in place.
        if (requestCode == PICK_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            videoUri = data.getData();
            chosenVideo.setText(videoUri.getLastPathSegment());
        }
    }

    private void upload() {
        // Trimmed so a name made only of spaces counts as empty.
        String name = videoName.getText().toString().trim();
        if (videoUri == null || name.isEmpty()) {
            Toast.makeText(this, "Please choose a video and type its name", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        // The form fields req, statustype and name travel with the file in the same multipart
        // body.
        params.put("req", "uploadstatus");
        params.put("statustype", "videostatus");
        params.put("name", name);
        try {
            InputStream video = getContentResolver().openInputStream(videoUri);
            // The part's file name is the typed name plus .mp4, so "trip" becomes "trip.mp4", and
            // its type is always video/mp4.
            params.put("video", video, name + ".mp4", "video/mp4");
        } catch (Exception e) {
            Toast.makeText(this, "The video cannot be read", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled so a second tap cannot start a duplicate upload while this one runs.
        findViewById(R.id.btnUpload).setEnabled(false);
        new AsyncHttpClient().post(URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Toast.makeText(UploadVideoActivity.this, "Video uploaded", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Enabled again so the user can retry with the same video and name.
                findViewById(R.id.btnUpload).setEnabled(true);
                Toast.makeText(UploadVideoActivity.this, "Upload failed", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
