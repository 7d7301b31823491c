/*
 * Plays one local video, whose path comes in the "url" intent extra, and offers six actions on it:
 * save a copy, or share through WhatsApp, Instagram, Facebook, Messenger or a general share
 * intent. Every button runs its action inside the onCompleteAds callback passed to
 * googleAds.caclulateIntersialAds, not directly from the click. Sharing turns the path into a
 * content URI through the FileProvider authority "lorlavia.com.provider". Saving copies the bytes
 * into the LorlaViaWhatsappDownload folder on external storage under the "filename" extra.
 * isFilePresent checks that same folder, both to pick the save icon at startup and to skip a
 * repeated save.
 */
package lorlavia.com;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import lorlavia.com.interfaces.onAdsComplete;
import lorlavia.com.support.GoogleAds;
import lorlavia.com.support.MYPlayerUtility;

public class WhatsappFullVideoActivity extends AppCompatActivity implements  View.OnClickListener {

    public ImageView shareButton,whatsappButton,instagramButton,facebookButton,messengerButton,saveButton;
    public JZVideoPlayerStandard jzVideoPlayer;
    public SharedPreferences sharedPreferences;
    /**
     * videoUrl is used throughout as a file-system path, for playback, for the File objects passed
     * to the share helpers and for Uri.fromFile when saving; fileName is the name the copy is
     * stored and looked up under.
     */
    public String videoUrl,fileName;
    /**
     * Theme index read from preferences in theme(); it defaults to 3 when nothing is stored.
     */
    public int theme;
    public String TAG   = "WhatsappFullVideoActivity";
    public FrameLayout mAdView;
    public GoogleAds googleAds;

    // True when the orientation angle is close to upright.
    private boolean isPortrait(int orientation) {
        // For example, 30 and 320 give true, while 90 and 200 give false.
        return orientation < 45 || orientation > 315;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever MYPlayerUtility.settingTheme applies is already
        // in place when the layout is inflated.
        theme();
        setContentView(R.layout.activity_whatsappfullvideo);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        videoUrl = getIntent().getStringExtra("url");
        fileName = getIntent().getStringExtra("filename");
        mAdView = findViewById(R.id.adView);
        googleAds = new GoogleAds(this);
        googleAds.bannerAds(mAdView,findViewById(R.id.adText),this);
        whatsappButton  =findViewById(R.id.imgWhtasandroidAction);
        instagramButton =findViewById(R.id.imgInstragramAction);
        facebookButton  =findViewById(R.id.imgFacebookAction);
        messengerButton =findViewById(R.id.imgMessengerAction);
        saveButton      =findViewById(R.id.imgSaveAction);
        shareButton     =findViewById(R.id.imgShareAction);
        jzVideoPlayer   =findViewById(R.id.jzVideoPlayer);

        whatsappButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        messengerButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        ActionBar ab = getSupportActionBar();
        // The empty title leaves only the up arrow; its click listener below finishes the activity
        // instead of relying on parent navigation.
        ab.setTitle("");
        ab.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }


        });

        // Any exception from setting up or starting the player is swallowed, so the screen and its
        // buttons still appear even if the video cannot play.
        try {
            jzVideoPlayer.setUp(videoUrl,0,"");
            jzVideoPlayer.startVideo();
        }catch (Exception e){
        }

        // The icon shows whether a copy with this name already exists in the download folder from
        // an earlier save.
        if(isFilePresent(fileName)){
            saveButton.setImageResource(R.drawable.ic_white_complete);
        }else {
            saveButton.setImageResource(R.drawable.ic_white_download);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every player on pause; onResume does not restart playback.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Each branch matches the clicked view by identity against the stored button fields.
        if(view == saveButton){
            googleAds.caclulateIntersialAds(new onAdsComplete() {
                @Override
                public void onCompleteAds() {
                    // Presence is checked again when the callback runs, so a second tap after a
                    // successful save shows a toast instead of copying again.
                    if(!isFilePresent(fileName)){
                        saveVideo(fileName, videoUrl);
                    }else {
                        Toast.makeText(getApplicationContext(),"Video Already saved.",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        if(view == whatsappButton){
            googleAds.caclulateIntersialAds(new onAdsComplete() {
                @Override
                public void onCompleteAds() {
                    // The share helpers take a File but only use its toString() path to build the
                    // content URI.
                    whatsappShare(new File(videoUrl));
                }
            });
        }

        if(view == instagramButton){
            googleAds.caclulateIntersialAds(new onAdsComplete() {
                @Override
                public void onCompleteAds() {
                    instagramShare(new File(videoUrl));
                }
            });
         }

        if(view == facebookButton){
            googleAds.caclulateIntersialAds(new onAdsComplete() {
                @Override
                public void onCompleteAds() {
                    facebookShare(new File(videoUrl));
                }
            });
        }

        if(view == messengerButton){
            googleAds.caclulateIntersialAds(new onAdsComplete() {
                @Override
                public void onCompleteAds() {
                    fbmessagnerShare(new File(videoUrl));
                }
            });
        }

        if(view == shareButton){
            googleAds.caclulateIntersialAds(new onAdsComplete() {
                @Override
                public void onCompleteAds() {
                    generalShare(new File(videoUrl));
                }
            });
        }
    }
    public void theme() {
        // Preferences file "VALUES" holds the theme under key "THEME".
        sharedPreferences = getSharedPreferences("VALUES", MODE_PRIVATE);
        theme = sharedPreferences.getInt("THEME", 3);
        MYPlayerUtility.settingTheme(this, theme);
    }
    public void whatsappShare(File url) {
        try {
            // FileProvider throws IllegalArgumentException for a path outside its configured
            // roots; the outer catch swallows that with no message, while a missing WhatsApp is
            // reported by the inner catch.
            Uri uri = FileProvider.getUriForFile(this, "lorlavia.com.provider", new File(url.toString()));
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.setType("video/mp4");
            // Grants the receiving app read access to the content URI; setFlags replaces any flags
            // set earlier.
            whatsappIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
            try {
                startActivity(whatsappIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){

        }
    }
    public void facebookShare(File url) {
        try {
            Uri uri = FileProvider.getUriForFile(this, "lorlavia.com.provider", new File(url.toString()));
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/mp4");
            // Lists every activity that accepts a video/mp4 ACTION_SEND, then keeps only those
            // whose package or class name contains the Facebook app package string.
            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent, 0);
            if (!resInfo.isEmpty()) {
                for (ResolveInfo info : resInfo) {
                    Intent targeted = new Intent(Intent.ACTION_SEND);
                    targeted.setType("video/*");
                    if (info.activityInfo.packageName.toLowerCase().contains("com.facebook.katana")
                            || info.activityInfo.name.toLowerCase().contains("com.facebook.katana")) {
                        targeted.putExtra(Intent.EXTRA_STREAM, uri);
                        targeted.setPackage(info.activityInfo.packageName);
                        targetedShareIntents.add(targeted);

                    }
                }
                // Installs a VM policy built with no detections, replacing any earlier StrictMode
                // VM policy for the whole process.
                android.os.StrictMode.VmPolicy.Builder builder = new android.os.StrictMode.VmPolicy.Builder();
                android.os.StrictMode.setVmPolicy(builder.build());
                // The first matching intent becomes the chooser's main target and the rest go in
                // as initial intents; with no match, remove(0) throws IndexOutOfBoundsException,
                // the outer catch swallows it and nothing is shown.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share Image");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                startActivity(chooserIntent);
            }
        }catch (Exception e){

        }
    }

    public void fbmessagnerShare(File url) {
        try {
            Uri uri = FileProvider.getUriForFile(this, "lorlavia.com.provider", new File(url.toString()));
            Intent messengerIntent = new Intent();
            messengerIntent.setAction(Intent.ACTION_SEND);
            messengerIntent.setType("video/mp4");
            messengerIntent.putExtra(Intent.EXTRA_STREAM, uri);
            messengerIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            messengerIntent.setPackage("com.facebook.orca");
            try {
                startActivity(messengerIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                // Uses a long toast here, while the WhatsApp and Instagram failures use short
                // ones.
                Toast.makeText(this, "Please Install Facebook Messenger", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){}
    }

    public void generalShare(File url) {
        try {
            // No package is set, so the system resolves the handler itself.
            Uri uri = FileProvider.getUriForFile(this,"lorlavia.com.provider",new File(url.toString()));
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sharingIntent.setType("video/mp4");
            // Any failure, including no app accepting the intent, is swallowed with no toast.
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(sharingIntent);
            }
        catch (Exception e){ }
    }

    public void instagramShare(File url) {
        try {
            // Same pattern as whatsappShare, but targeted at the Instagram package.
            Uri uri = FileProvider.getUriForFile(this, "lorlavia.com.provider", new File(url.toString()));
            Intent instagramIntent = new Intent(Intent.ACTION_SEND);
            instagramIntent.setType("video/mp4");
            instagramIntent.setPackage("com.instagram.android");
            instagramIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            instagramIntent.putExtra(Intent.EXTRA_STREAM, uri);

            try {
                startActivity(instagramIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(this, "Instagram have not been installed.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }

    public boolean isFilePresent(String fileName) {
        // Must build the same path as the folder in saveVideo; for fileName "a.mp4" the path is
        // the external storage root plus "/LorlaViaWhatsappDownload/a.mp4". A null name is
        // concatenated as the text "null".
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/LorlaViaWhatsappDownload/"+fileName;
        File file = new File(path);

        return file.exists();
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Adding the separator keeps
     * a sibling such as "LorlaViaWhatsappDownload2/x" from matching the prefix
     * "LorlaViaWhatsappDownload".
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    private void saveVideo(final String fileName, String url) {

        // Without write permission this call only requests it, with request code 3, and returns;
        // the copy happens on a later tap once permission is granted.
        if (ContextCompat.
                checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]
                            {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    3);
        }else {
            try{

                Uri uri = Uri.fromFile(new File(url));

                // Opening the file URI through the content resolver throws if the source is
                // missing; the outer catch then handles it.
                FileInputStream in = getContentResolver().openAssetFileDescriptor(uri, "r").createInputStream();

                File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/LorlaViaWhatsappDownload");
                if (!root.exists()) {
                    root.mkdirs();
                }
                File file = new File(root, fileName);
                // A name like "../x.mp4" canonicalizes outside root and is rejected; the input
                // stream is closed first because the throw skips the close further down.
                if (!isInsideFolder(root, file)) {
                    in.close();
                    throw new IOException("Invalid file name: " + fileName);
                }
                // The old file is deleted so the copy replaces it rather than failing on it.
                if (file.exists()) file.delete();
                OutputStream out = new FileOutputStream(file);

                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, which stops the loop; each pass writes up to
                // 1024 bytes.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
                // Marks the save as done with a mipmap icon, which differs from the drawable
                // onCreate uses for an existing copy.
                saveButton.setImageResource(R.mipmap.ic_download_complete);

                Toast.makeText(this,"Video saved...",Toast.LENGTH_SHORT).show();
            }catch (Exception e){
                // Any failure is only printed: no toast appears and the save icon stays unchanged.
                e.printStackTrace();
            }

        }
    }
}
