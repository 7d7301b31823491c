/*
 * Applies the theme saved in preferences and shows a toolbar titled "Gif Status" whose up arrow
 * closes the activity. theme() is called before setContentView, so the theme is set before the
 * layout is inflated.
 */
package lorlavia.com;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import lorlavia.com.support.MYPlayerUtility;

public class GifActivity extends AppCompatActivity {
    public int theme;
    public SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theme();
        setContentView(R.layout.activity_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sharedPreferences = getSharedPreferences("VALUES", MODE_PRIVATE);

        final ActionBar ab = getSupportActionBar();
        ab.setTitle("Gif Status");
        ab.setDisplayHomeAsUpEnabled(true);

        // Finishing returns to whatever activity lies below this one on the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
    }

    public void theme() {
        sharedPreferences = getSharedPreferences("VALUES", MODE_PRIVATE);
        // Reads the saved theme number under "THEME", using 3 when none has been saved, and passes
        // it to MYPlayerUtility.settingTheme for this activity.
        theme = sharedPreferences.getInt("THEME", 3);
        MYPlayerUtility.settingTheme(this, theme);
    }
}
