/*
 * Settings screen whose only option opens a ColorChooserDialog for picking the app theme. Each
 * pick is written at once to the "THEME" int in the "VALUES" preferences by setThemeFragment, and
 * saving restarts MainActivity with no transition so activities created afterwards read the new
 * value in their own theme step. theme runs before setContentView so this screen is styled with
 * the stored theme too.
 */
package lorlavia.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import lorlavia.com.support.ColorChooserDialog;
import lorlavia.com.support.MYPlayerUtility;

public class SettingActivity extends AppCompatActivity {

    public RelativeLayout themeLayout;
    public SharedPreferences sharedPreferences;
    public int theme;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theme();
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sharedPreferences = getSharedPreferences("VALUES", Context.MODE_PRIVATE);

        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setTitle("Settings");

        supportActionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        themeLayout = findViewById(R.id.LLtheme);

        themeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();

                // Create and show the dialog.
                final ColorChooserDialog colorChooserDialog = new ColorChooserDialog();

                colorChooserDialog.setOnItemChoose(new ColorChooserDialog.OnItemChoose() {
                    @Override
                    public void onClick(int theme) {

                        // Each tap is stored immediately, so a theme tapped but not saved stays
                        // stored.
                        setThemeFragment(theme);
                    }

                    @Override
                    public void onSaveChange() {
                        // MainActivity is started before this screen finishes, and
                        // overridePendingTransition(0, 0) suppresses the switch animation.
                        startActivity(new Intent(SettingActivity.this, MainActivity.class));
                        finish();
                        overridePendingTransition(0, 0);
                        colorChooserDialog.dismiss();
                    }

                });

                colorChooserDialog.show(fm, "fragment_color_chooser");
            }
        });
    }

    /**
     * Values 2 to 10 are stored as given, 1 is stored as 10, and any other value leaves the stored
     * theme unchanged; apply writes asynchronously.
     */
    public void setThemeFragment(int themeTemp) {
        sharedPreferences.edit();
        switch (themeTemp) {
            case 2:
                sharedPreferences.edit().putInt("THEME", 2).apply();
                break;
            case 3:
                sharedPreferences.edit().putInt("THEME", 3).apply();
                break;
            case 4:
                sharedPreferences.edit().putInt("THEME", 4).apply();
                break;
            case 5:
                sharedPreferences.edit().putInt("THEME", 5).apply();
                break;
            case 6:
                sharedPreferences.edit().putInt("THEME", 6).apply();
                break;
            case 7:
                sharedPreferences.edit().putInt("THEME", 7).apply();
                break;
            case 8:
                sharedPreferences.edit().putInt("THEME", 8).apply();
                break;
            case 9:
                sharedPreferences.edit().putInt("THEME", 9).apply();
                break;
            // 1 and 10 share the same stored value.
            case 1:
            case 10:
                sharedPreferences.edit().putInt("THEME", 10).apply();
                break;
        }


    }





    /**
     * Must run before setContentView in onCreate so the stored theme, default 3, styles the
     * inflated layout.
     */
    public void theme() {
        sharedPreferences = getSharedPreferences("VALUES", Context.MODE_PRIVATE);
        theme = (sharedPreferences.getInt("THEME", 3));
        MYPlayerUtility.settingTheme(this, theme);
    }
}
