/*
 * Applies the saved theme, sets up a toolbar whose up arrow closes the screen, then requests the
 * policy from URL and shows the response as formatted HTML, hiding the progress bar once the
 * answer arrives.
 */
package lorlavia.com;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import lorlavia.com.support.MYPlayerUtility;
import lorlavia.com.support.RequestHandlerUpdate4;

/** Shows the privacy policy page that the app's server serves. */
public class PrivacyPolicyActivity extends AppCompatActivity {
    public static final String URL = "http://api.example/app/appversion_4/api.php?req=privacypolicy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated views take its colours; 3 is
        // used when no theme is saved.
        MYPlayerUtility.settingTheme(this, getSharedPreferences("VALUES", MODE_PRIVATE).getInt("THEME", 3));
        setContentView(R.layout.activity_privacy_policy);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Privacy Policy");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        final TextView policy = findViewById(R.id.txtPolicy);
        final ProgressBar progressBar = findViewById(R.id.progressBar);
        RequestHandlerUpdate4.getInstance().makeRequest(URL, (statusCode, headers, response) -> {
            progressBar.setVisibility(View.GONE);
            // The response string is read as HTML, so its tags become styled text rather than
            // showing literally.
            policy.setText(Html.fromHtml(response));
        });
    }
}
