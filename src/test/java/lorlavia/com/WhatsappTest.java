package lorlavia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.StrictMode;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import lorlavia.com.BottomNavigationView.BottomNavigationViewNew;
import lorlavia.com.support.API;

/** The WhatsApp status saver: recent statuses, the viewers, saved statuses. */
@RunWith(RobolectricTestRunner.class)
public class WhatsappTest {
    private File statuses;
    private File saved;

    @Before
    public void setUp() throws Exception {
        Robo.setUp();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // A device with all-files access, as the sections ask for on Android 11 and later.
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        statuses = new File(API.WHATSAPP_STATUSES_LOCATION);
        saved = new File(Environment.getExternalStorageDirectory(), "LorlaViaWhatsappDownload");
        for (File dir : new File[]{statuses, saved}) {
            dir.mkdirs();
            for (File f : dir.listFiles()) f.delete();
        }
    }

    static void image(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    static void video(File file) throws Exception {
        Files.copy(new File("stubs/backend/media/video_101.mp4").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recentStatusesOpenFromASectionListSelectAndDelete() throws Exception {
        image(new File(statuses, "a.jpg"), 0xffff0000);
        image(new File(statuses, "b.jpg"), 0xff00ff00);
        video(new File(statuses, "c.mp4"));
        MainActivity main = VideoTest.home();
        ((BottomNavigationViewNew) main.findViewById(R.id.navigationnavigation)).setSelectedItemId(R.id.navigation_whatsappdownloadr);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WhatsappRecentStatusDownload.class.getName(), open.getComponent().getClassName());

        WhatsappRecentStatusDownload recent = Robolectric.buildActivity(WhatsappRecentStatusDownload.class, open).setup().get();
        RecyclerView images = recent.findViewById(R.id.pager).findViewById(R.id.grid_view);
        assertEquals(2, images.getAdapter().getItemCount());
        CheckBox first = images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_select);
        first.setChecked(true);
        assertTrue(WhatsappRecentStatusDownload.mModelList.get(0).isSelected());
        assertEquals(1, API.deleteList.size());
        assertTrue(recent.findViewById(R.id.btn_delete).isShown());
        String chosen = API.deleteList.get(0);
        recent.findViewById(R.id.btn_delete).performClick();
        confirm();
        assertFalse(new File(chosen).exists());
        assertEquals(2, statuses.listFiles().length);

        recent.findViewById(R.id.btn_saved).performClick();
        assertEquals(WhatsappSavedStatusDownload.class.getName(), shadowOf(recent).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void imageViewerSwipesAndSavesAndSharesTheImageShown() throws Exception {
        image(new File(statuses, "a.jpg"), 0xffff0000);
        image(new File(statuses, "b.jpg"), 0xff00ff00);
        WhatsappRecentStatusDownload recent = Robolectric.buildActivity(WhatsappRecentStatusDownload.class).setup().get();
        RecyclerView images = recent.findViewById(R.id.pager).findViewById(R.id.grid_view);
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.line_main).performClick();
        Intent open = shadowOf(recent).getNextStartedActivity();
        WhatsappFullImageActivity viewer = Robolectric.buildActivity(WhatsappFullImageActivity.class, open).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        String second = WhatsappRecentStatusDownload.getImageListFiles().get(1).getName();
        pager.setCurrentItem(1);
        viewer.findViewById(R.id.btn_download).performClick();
        assertTrue(new File(saved, second).length() > 0);
        assertEquals(1, saved.listFiles().length);
        viewer.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(second, ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        viewer.findViewById(R.id.btn_download).performClick();
        assertEquals("Image Already saved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoPlayerSavesAndSharesToEachTarget() throws Exception {
        File clip = new File(statuses, "c.mp4");
        video(clip);
        WhatsappRecentStatusDownload recent = Robolectric.buildActivity(WhatsappRecentStatusDownload.class).setup().get();
        RecyclerView videos = tab(recent, 1);
        videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_view).performClick();
        Intent open = shadowOf(recent).getNextStartedActivity();
        assertEquals(clip.getAbsolutePath(), open.getStringExtra("url"));
        WhatsappFullVideoActivity player = Robolectric.buildActivity(WhatsappFullVideoActivity.class, open).setup().get();
        player.findViewById(R.id.imgSaveAction).performClick();
        assertEquals("Video saved...", ShadowToast.getTextOfLatestToast());
        assertEquals(clip.length(), new File(saved, "c.mp4").length());
        player.findViewById(R.id.imgWhtasandroidAction).performClick();
        assertEquals("com.whatsapp", shadowOf(player).getNextStartedActivity().getPackage());
        player.findViewById(R.id.imgInstragramAction).performClick();
        assertEquals("com.instagram.android", shadowOf(player).getNextStartedActivity().getPackage());
        player.findViewById(R.id.imgMessengerAction).performClick();
        assertEquals("com.facebook.orca", shadowOf(player).getNextStartedActivity().getPackage());
        player.findViewById(R.id.imgShareAction).performClick();
        Intent any = shadowOf(player).getNextStartedActivity();
        assertEquals("video/mp4", any.getType());
    }

    /** Ticks the grid's first file and scrolls to the end and back: the tick, the selection and Delete stay. */
    static void tickSurvivesScrolling(RecyclerView grid, android.view.View delete, ArrayList<String> selection) {
        ((CheckBox) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_select)).setChecked(true);
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        grid.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_select)).isChecked());
        assertEquals(1, selection.size());
        assertTrue(delete.isShown());
    }

    static RecyclerView tab(android.app.Activity screen, int tab) {
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewPager) screen.findViewById(R.id.pager)).getChildAt(tab).findViewById(R.id.grid_view);
    }

    @Test
    public void aTickStaysWithItsFileAndDeleteShowsWhileALongGridScrolls() throws Exception {
        for (File dir : new File[]{statuses, saved}) {
            for (int i = 0; i < 30; i++) {
                image(new File(dir, i + ".jpg"), 0xff0000ff);
                video(new File(dir, i + ".mp4"));
            }
        }
        WhatsappRecentStatusDownload recent = Robolectric.buildActivity(WhatsappRecentStatusDownload.class).setup().get();
        tickSurvivesScrolling(tab(recent, 0), recent.findViewById(R.id.btn_delete), API.deleteList);
        tickSurvivesScrolling(tab(recent, 1), recent.findViewById(R.id.btn_delete), API.deleteVideoList);
        WhatsappSavedStatusDownload savedScreen = Robolectric.buildActivity(WhatsappSavedStatusDownload.class).setup().get();
        tickSurvivesScrolling(tab(savedScreen, 0), savedScreen.findViewById(R.id.btn_delete), API.deleteList);
        tickSurvivesScrolling(tab(savedScreen, 1), savedScreen.findViewById(R.id.btn_delete), API.deleteVideoList);
    }

    @Test
    public void savedStatusesSelectAllShareAndDeleteThenListAfresh() throws Exception {
        image(new File(saved, "a.jpg"), 0xffff0000);
        image(new File(saved, "b.jpg"), 0xff00ff00);
        video(new File(saved, "c.mp4"));
        WhatsappSavedStatusDownload screen = Robolectric.buildActivity(WhatsappSavedStatusDownload.class).setup().get();
        assertEquals(2, WhatsappSavedStatusDownload.mModelList.size());
        screen.findViewById(R.id.btn_select).performClick();
        assertEquals(2, API.deleteList.size());
        // As the platform does for an app that targets Android 7 or later.
        StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
        StrictMode.enableDeathOnFileUriExposure();
        try {
            screen.findViewById(R.id.btn_download).performClick();
        } finally {
            StrictMode.setVmPolicy(policy);
        }
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(new File(saved, "a.jpg").length(), screen.getContentResolver().openAssetFileDescriptor(uris.get(0), "r").getLength());
        screen.findViewById(R.id.btn_delete).performClick();
        confirm();
        assertEquals(1, saved.listFiles().length);

        Intent again = shadowOf(screen).getNextStartedActivity();
        Robolectric.buildActivity(WhatsappSavedStatusDownload.class, again).setup();
        assertEquals(0, WhatsappSavedStatusDownload.mModelList.size());
        assertEquals(1, WhatsappSavedStatusDownload.mModelListVideo.size());
        assertFalse(WhatsappSavedStatusDownload.mModelListVideo.get(0).isSelected());
    }
}
