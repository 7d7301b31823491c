/*
 * Shows a swipeable full-screen gallery of the image files passed in the launching intent and lets
 * the user share or save the visible one. onCreate applies the stored theme and reads the start
 * position and file list from the intent. It then builds the pager, whose adapter creates one
 * SingleImageFragment per file through the static list accessor. Each button tap first rereads the
 * current page: share sends that file's file URI through a chooser, and save re-encodes the image
 * as JPEG into a LorlaViaWhatsappDownload folder on external storage. The save icon shows whether
 * a file of that name is already in the folder.
 */
package lorlavia.com;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import lorlavia.com.support.MYPlayerUtility;
import lorlavia.com.whatsappstatusfragment.SingleImageFragment;

public class WhatsappFullImageActivity extends AppCompatActivity implements View.OnClickListener{
    public String TAG = "WhatsappFullImageActivity";
    public ImageView iv_profile;
    public ImageButton btn_share,btn_save;
    public ProgressDialog pDialog;
    public int index=0;
    public ArrayList<File> arrayListSMS;
    public ViewPager mViewPager;
    /**
     * Starts as the intent's position and is replaced by the pager's current page on every button
     * tap.
     */
    public int position;
    public YourPagerAdapter pagerAdapter;
    /**
     * Without the write permission this only issues the request, with code 3, and returns; the
     * image is written only by a later call made after the grant.
     */
    private void SaveImage(Bitmap finalBitmap,String image_name) {

        if (ContextCompat.checkSelfPermission(WhatsappFullImageActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(WhatsappFullImageActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                    , 3);
        else {

            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            File myDir = new File(root + "/LorlaViaWhatsappDownload");
            if (!myDir.exists())
                myDir.mkdirs();

            // Deleting an existing file of the same name makes the save overwrite it.
            File file = new File(myDir, image_name);
            if (file.exists())
                file.delete();

            try {
                FileOutputStream out = new FileOutputStream(file);
                // Writes JPEG at quality 90 whatever the source format, under the source's own
                // file name.
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
                Toast.makeText(this,"Image saved...",Toast.LENGTH_SHORT).show();
                btn_save.setImageResource(R.drawable.save);
            } catch (Exception e) {
                Toast.makeText(this, String.valueOf(e), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }
    /**
     * Reads THEME from the private VALUES preferences with a default of 3; onCreate runs this
     * before setContentView so that whatever settingTheme applies is in place when the layout is
     * inflated.
     */
    public void theme() {
        sharedPreferences = getSharedPreferences("VALUES", MODE_PRIVATE);
        theme = sharedPreferences.getInt("THEME",3);
        MYPlayerUtility.settingTheme(this,theme);
    }

    public static ArrayList getArrayListSMS(WhatsappFullImageActivity whatsappFullImageActivity) {
        return whatsappFullImageActivity.arrayListSMS;
    }
    /**
     * Needs arrayListSMS and position already read from the intent, since the adapter is built
     * from them.
     */
    private void initialize() {

        mViewPager = findViewById(R.id.pager);
        iv_profile = findViewById(R.id.iv_profile);
        btn_share = findViewById(R.id.btn_share);
        btn_save = findViewById(R.id.btn_download);

        btn_share.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        // The adapter keeps a reference to arrayListSMS, the "ARRAYLIST" bundle entries.
        pagerAdapter = new YourPagerAdapter(getSupportFragmentManager(),arrayListSMS,position);
        mViewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

    }

    /**
     * Shows a modal wait dialog that back presses cannot dismiss; the reference stays in pDialog
     * so the dialog can be dismissed later.
     */
    private void onPreExecute() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

    }
    public SharedPreferences sharedPreferences;
    public int theme;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theme();
        setContentView(R.layout.activity_whatsappfullimage);

        // A missing position extra reads as 0; the value must be a valid index, because the
        // lookups below index the list with it.
        position = getIntent().getExtras().getInt("position");
        Log.d(TAG, "position... "+position);
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        arrayListSMS = (ArrayList<File>) bundle.getSerializable("ARRAYLIST");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initialize();
        Log.d(TAG, "file available... "+isFilePresent(arrayListSMS.get(position).getName()));
        btn_save.setImageResource(isFilePresent(arrayListSMS.get(position).getName()) ? R.drawable.save : R.drawable.download2);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The path comes from the Image extra; decodeFile gives null for an unreadable path, which
        // leaves the view empty.
        iv_profile.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("Image")));

        // Set after the adapter is attached so the pager opens on the tapped image and not on the
        // first one.
        mViewPager.setCurrentItem(position);
    }

    /**
     * Checks by name only: for example, a.jpg maps to <external
     * storage>/LorlaViaWhatsappDownload/a.jpg, so a different image with the same name counts as
     * present.
     */
    public boolean isFilePresent(String fileName) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LorlaViaWhatsappDownload/" + fileName;
        Log.d(TAG, "path... "+path);
        File file = new File(path);
        return file.exists();
    }
    @Override
    public void onClick(View view) {
        // The user may have swiped since opening, so the action targets the visible page and not
        // the starting one.
        position = mViewPager.getCurrentItem();
        switch (view.getId()) {
            case R.id.btn_share:

                Log.d(TAG, "share.... "+arrayListSMS.get(position).getAbsolutePath());

                Uri uri = Uri.fromFile(new File(arrayListSMS.get(position).getAbsolutePath()));

                Intent share = new Intent();

                share.setAction(Intent.ACTION_SEND);

                share.setType("image/*");

                share.putExtra(Intent.EXTRA_SUBJECT, "");

                share.putExtra(Intent.EXTRA_TEXT, "");

                share.putExtra(Intent.EXTRA_STREAM, uri);

                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

                try {
                    startActivity(Intent.createChooser(share, "Share Screenshot"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.btn_download:
                Log.d(TAG, "download.... "+arrayListSMS.get(position).getName());
                if (isFilePresent(arrayListSMS.get(position).getName())) {
                    Toast.makeText(this, "Image Already saved.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // If decoding returns null, compress inside SaveImage throws within its try, and
                // the error text is shown as a toast.
                Bitmap bitmap = BitmapFactory.decodeFile(arrayListSMS.get(position).getAbsolutePath());
                SaveImage(bitmap, arrayListSMS.get(position).getName());
                break;
        }
    }
    /**
     * FragmentStatePagerAdapter destroys fragments that leave the retained range and keeps only
     * their saved state, so memory stays bounded for long lists.
     */
    public class YourPagerAdapter extends FragmentStatePagerAdapter {

        public List<File> files;
        /**
         * The page the activity opened on, passed unchanged to every fragment in place of each
         * fragment's own index.
         */
        public int initialPosition = 0;
        public YourPagerAdapter(FragmentManager fm, ArrayList<File> arrayListSMS, int position) {
            super(fm);
            this.files = arrayListSMS;
            this.initialPosition = position;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return null;
        }

        @Override
        public int getCount() {
            // Counts the list held here while getItem reads the activity's field; both refer to
            // the same list object, so they agree unless arrayListSMS is reassigned.
            return files.size();
        }

        @Override
        public Fragment getItem(int position) {

            return SingleImageFragment.newInstance( ((File) getArrayListSMS(WhatsappFullImageActivity.this)
                    .get(position)).getAbsolutePath(), initialPosition,getArrayListSMS(WhatsappFullImageActivity.this));
        }
    }

}
