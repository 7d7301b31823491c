/*
 * Lists the files in the statuses folder under an IMAGE tab and a VIDEO tab, and deletes a
 * selection. getImageListFiles and getVideoListFiles scan the folder and rebuild the matching
 * Model lists. The API selection lists hold the chosen paths, and showDeleteButton reads them to
 * decide whether the delete button shows. tabs and btn_delete are static so the static helpers can
 * reach them, which means onCreate must run before showDeleteButton.
 */
package lorlavia.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lorlavia.com.model.Model;
import lorlavia.com.support.API;
import lorlavia.com.support.MYPlayerUtility;
import lorlavia.com.whatsappstatusfragment.WhatsappImageFragment;
import lorlavia.com.whatsappstatusfragment.WhatsappVideoFragment;

/**
 * The WhatsApp statuses seen lately, read from WhatsApp's statuses folder: an IMAGE and a VIDEO
 * tab, a delete button for the selected files, and the way to the saved statuses.
 */
public class WhatsappRecentStatusDownload extends AppCompatActivity {
    /**
     * Set in onCreate; showDeleteButton reads the current tab position from it.
     */
    public static TabLayout tabs;
    public static ImageButton btn_delete;
    /**
     * One Model per image found, in the same order as the files getImageListFiles returns, so a
     * model's index matches its file's index.
     */
    public static List<Model> mModelList = new ArrayList<>();
    public static List<Model> mModelListVideo = new ArrayList<>();
    /**
     * Files from the last video scan; each getVideoListFiles call replaces the list rather than
     * clearing it.
     */
    public static ArrayList<File> inFilesVideo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MYPlayerUtility.settingTheme(this, getSharedPreferences("VALUES", MODE_PRIVATE).getInt("THEME", 3));
        setContentView(R.layout.activity_whatsapprecentstatus);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("WhatsApp Status");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        // Selections from an earlier visit are dropped, so the delete button and the confirm
        // dialog act only on files chosen in this visit.
        API.deleteList.clear();
        API.NameList.clear();
        API.deleteVideoList.clear();
        API.videoNameList.clear();

        tabs = findViewById(R.id.tabs);
        btn_delete = findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(v -> confirmDelete());
        findViewById(R.id.btn_saved).setOnClickListener(v ->
                startActivity(new Intent(this, WhatsappSavedStatusDownload.class)));
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Images get the argument "0" and videos "1"; FragmentPagerAdapter calls getItem
                // only when it has no fragment for that position yet.
                return position == 0 ? WhatsappImageFragment.newInstance("0") : WhatsappVideoFragment.newInstance("1");
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "IMAGE" : "VIDEO";
            }
        });
        tabs.setupWithViewPager(pager);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab keeps its own selection, so the button is re-evaluated for the tab now
                // shown.
                showDeleteButton();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /** Deletes the selected files of the current tab once the user confirms, then lists again. */
    private void confirmDelete() {
        // Tab position 0 uses the image selection; any other position uses the video selection.
        final ArrayList<String> selected = tabs.getSelectedTabPosition() == 0 ? API.deleteList : API.deleteVideoList;
        // With nothing selected, no dialog appears at all.
        if (selected.isEmpty()) return;
        new AlertDialog.Builder(this)
                .setTitle("Confirm Delete...")
                .setMessage("Are you sure you want delete this?")
                .setPositiveButton("OK", (dialog, which) -> {
                    for (String path : selected) {
                        // Each selected path is deleted as a plain file; the result of delete is
                        // not checked.
                        new File(path).delete();
                    }
                    // Restarting clears the selection lists in onCreate and builds fresh tabs.
                    startActivity(new Intent(this, WhatsappRecentStatusDownload.class));
                    finish();
                })
                .setNegativeButton("CANCEL", (dialog, which) -> dialog.cancel())
                .show();
    }

    /** The delete button shows while the current tab has a selection. */
    public static void showDeleteButton() {
        // For example, on the VIDEO tab with two paths in deleteVideoList the button shows even if
        // deleteList is empty.
        boolean selected = tabs.getSelectedTabPosition() == 0 ? !API.deleteList.isEmpty() : !API.deleteVideoList.isEmpty();
        btn_delete.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    /** The status images, each with a fresh unselected model. */
    public static ArrayList<File> getImageListFiles() {
        mModelList.clear();
        // Only names ending in .jpg are taken; the check is on the lower-cased name, so .JPG
        // matches too.
        return listStatuses(mModelList, ".jpg");
    }

    /** The status videos and GIFs, each with a fresh unselected model. */
    public static ArrayList<File> getVideoListFiles() {
        mModelListVideo.clear();
        // Both .mp4 and .gif files count as videos on this tab.
        inFilesVideo = listStatuses(mModelListVideo, ".mp4", ".gif");
        return inFilesVideo;
    }

    private static ArrayList<File> listStatuses(List<Model> models, String... endings) {
        ArrayList<File> found = new ArrayList<>();
        File[] files = new File(API.WHATSAPP_STATUSES_LOCATION).listFiles();
        // listFiles returns null when the folder is missing or cannot be read; the result is then
        // an empty list.
        if (files == null) return found;
        for (File file : files) {
            for (String ending : endings) {
                // A file is added once for each ending it matches; no two endings here overlap, so
                // each file appears at most once.
                if (file.getName().toLowerCase().endsWith(ending)) {
                    found.add(file);
                    // The model keeps only the file name and starts unselected.
                    models.add(new Model(file.getName()));
                }
            }
        }
        return found;
    }
}
