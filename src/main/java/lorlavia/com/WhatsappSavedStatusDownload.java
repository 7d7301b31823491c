/*
 * Lists the images and videos stored in the LorlaViaWhatsappDownload folder on external storage in
 * a two-tab pager, and acts on the user's selection: share it, delete it after confirmation, or
 * select or clear everything. Static state ties the parts together: getImageListFiles and
 * getVideoListFiles rebuild the file lists and their parallel Model lists, and the API selection
 * lists hold the chosen paths that the buttons act on. The selected tab (0 for images, anything
 * else for videos) decides which set of lists each button and showDeleteButton use. After a
 * delete, the activity relaunches itself so it starts again with empty selections.
 */
package lorlavia.com;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import lorlavia.com.model.Model;
import lorlavia.com.support.API;
import lorlavia.com.support.MYPlayerUtility;
import lorlavia.com.whatsappstatusfragment.WhatsappSavedImageFragment;
import lorlavia.com.whatsappstatusfragment.WhatsappSavedVideoFragment;

public class WhatsappSavedStatusDownload extends AppCompatActivity implements View.OnClickListener {

	public static String TAG = "WhatsappSavedStatusDownload";
	public int theme;

	/**
	 * These views are static so that static methods such as showDeleteButton can reach them
	 * without an instance. They always refer to the views of the most recently created activity.
	 */
	public static TabLayout tabs;
	public static ImageButton btn_save,btn_allselect,btn_delete;
	public ProgressDialog pDialog;
	public ViewPager pager;
	public SharedPreferences sharedPreferences;
	public SectionPagerAdapter sectionPagerAdapter;
	/**
	 * Parallel to inFilesSaved, with one unselected Model per listed .jpg in the same order. Index
	 * i of one list describes index i of the other.
	 */
	public static List<Model> mModelList = new ArrayList<>();
	public static List<Model> mModelListVideo = new ArrayList<>();

	/**
	 * These fields start null until the list methods run. The select-all button reads their size,
	 * so they must be filled before it is pressed.
	 */
	public static ArrayList<File> inFilesSaved,inFilesVideoSaved;
	public static File parentDir,parentVidDir;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs before setContentView, so whatever settingTheme applies is already in place
		// when the layout is inflated. If no THEME was ever stored, the value 3 is used.
		theme();
		setContentView(R.layout.activity_whatsappsavedstatus);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		initialize();

		ActionBar ab = getSupportActionBar();

		ab.setTitle("");
		ab.setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		sectionPagerAdapter = new SectionPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(sectionPagerAdapter);
		tabs.setupWithViewPager(pager);

	}
	public void theme(){
		sharedPreferences = getSharedPreferences("VALUES", Context.MODE_PRIVATE);
		theme = sharedPreferences.getInt("THEME", 3);
		MYPlayerUtility.settingTheme(this, theme);
	}
	private void initialize() {
		pager = findViewById(R.id.pager);
		tabs = findViewById(R.id.tabs);


		btn_allselect = findViewById(R.id.btn_select);
		btn_save = findViewById(R.id.btn_download);
		btn_delete = findViewById(R.id.btn_delete);

		btn_allselect.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_delete.setOnClickListener(this);

		// Clearing the shared selection lists means each new instance, including the one
		// relaunched after a delete, starts with nothing selected.
		API.deleteList.clear();
		API.NameList.clear();
		API.deleteVideoList.clear();
		API.videoNameList.clear();
	}

	/**
	 * This walks nameList by index and reads deleteList at the same index, so deleteList must be
	 * at least as long as nameList. A file that cannot be decoded gives a null bitmap to
	 * SaveImage.
	 */
	private void saveList(ArrayList<String> deleteList, ArrayList<String> nameList) {
		for(int i=0; i<nameList.size(); i++) {
			Bitmap imageDownload	= BitmapFactory.decodeFile(deleteList.get(i));
			SaveImage(imageDownload, nameList.get(i));
		}
	}

	private void deleteList(final ArrayList<String> deleteList, final ArrayList<String> nameList) {

		AlertDialog.Builder Gamebuilder = new AlertDialog.Builder(this);
		Gamebuilder.setTitle("Confirm Delete...");
		Gamebuilder.setMessage("Are you sure you want delete this?");
		Gamebuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int id) {
				// The loop is bounded by deleteList but indexes nameList as well, so nameList
				// needs at least as many entries or an IndexOutOfBoundsException stops the loop.
				// Each entry is treated as a file path, and a failed delete is ignored.
				for (int i = 0; i < deleteList.size(); i++) {
					deleteWhatsappFile(deleteList.get(i));
					deleteWhatsappFile(nameList.get(i));
				}

				// A fresh instance is started before this one finishes, so its initialize clears
				// the selections and the pager is built again.
				Intent i = new Intent(WhatsappSavedStatusDownload.this, WhatsappSavedStatusDownload.class);
				startActivity(i);
				finish();
			}
		});
		Gamebuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert1 = Gamebuilder.create();
		alert1.show();
	}

	private void deleteVideoList(final ArrayList<String> deleteList, final ArrayList<String> nameList) {

		AlertDialog.Builder Gamebuilder = new AlertDialog.Builder(this);
		Gamebuilder.setTitle("Confirm Delete...");
		Gamebuilder.setMessage("Are you sure you want delete this?");
		Gamebuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int id) {
				for (int i = 0; i < deleteList.size(); i++) {
					deleteWhatsappFile(deleteList.get(i));
					deleteWhatsappFile(nameList.get(i));
				}

				Intent i = new Intent(WhatsappSavedStatusDownload.this, WhatsappSavedStatusDownload.class);
				startActivity(i);
				finish();
			}
		});
		Gamebuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert1 = Gamebuilder.create();
		alert1.show();
	}

	public boolean deleteWhatsappFile(String img) {
		File file = new File(img);
		return file.delete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_delete:
				// Tab 0 is the image page, and any other position is treated as the video page,
				// matching SectionPagerAdapter.
				if(tabs.getSelectedTabPosition()==0) {
					if (API.deleteList.size() > 0) {
						deleteList(API.deleteList,API.NameList);
					}
				} else {
					if (API.deleteVideoList.size() > 0) {
						deleteVideoList(API.deleteVideoList,API.videoNameList);
					}
				}
				break;


			case R.id.btn_select:
				if(tabs.getSelectedTabPosition()==0) {
					if (inFilesSaved.size() > 0) {

						// The first item's flag acts as the toggle. For example, with three items
						// where only the first is selected, false is passed to selectAllItem. If
						// the first item is unselected, true is passed regardless of the others.
						if (mModelList.get(0).isSelected()) {
							WhatsappSavedImageFragment.recyclerViewMediaAdapter.selectAllItem(false);
						} else {
							WhatsappSavedImageFragment.recyclerViewMediaAdapter.selectAllItem(true);
						}
						WhatsappSavedImageFragment.recyclerViewMediaAdapter.notifyDataSetChanged();
					}
				} else {
					if (inFilesVideoSaved.size() > 0) {

						if (mModelListVideo.get(0).isSelected()) {
							WhatsappSavedVideoFragment.recyclerViewMediaAdapter.selectAllItem(false);
						} else {
							WhatsappSavedVideoFragment.recyclerViewMediaAdapter.selectAllItem(true);
						}
						WhatsappSavedVideoFragment.recyclerViewMediaAdapter.notifyDataSetChanged();
					}
				}
				break;

			case R.id.btn_download:
				if(tabs.getSelectedTabPosition()==0) {
					if (API.deleteList.size() > 0) {
						Intent shareIntent = new Intent();
						shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
						shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
						// The authority string must match a FileProvider declared for the app, and
						// each file must lie under its configured paths. Otherwise getUriForFile
						// throws, and nothing here catches it.
						shareIntent.setType("image/jpeg");
						ArrayList<Uri> uris = new ArrayList<>();
						for (String file : API.deleteList) {
							File fileIn = new File(file);
							Uri u = FileProvider.getUriForFile(this, "lorlavia.com.provider", fileIn);
							uris.add(u);
						}
						shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
						// This flag lets the receiving app read the content URIs that FileProvider
						// created, which it could not open otherwise.
						shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startActivity(shareIntent);
					} else {
						Toast.makeText(this, "Please select image.", Toast.LENGTH_SHORT).show();
					}
				} else {
					if (API.deleteVideoList.size() > 0) {
						Intent shareIntent = new Intent();
						shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
						shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
						// The wildcard type is used because the video list mixes .gif and .mp4
						// files.
						shareIntent.setType("*/*");
						ArrayList<Uri> uris = new ArrayList<>();
						for (String file : API.deleteVideoList) {
							File fileIn = new File(file);
							Uri u = FileProvider.getUriForFile(this, "lorlavia.com.provider", fileIn);
							uris.add(u);
						}
						shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
						shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startActivity(shareIntent);
					} else {
						Toast.makeText(this, "Please select video.", Toast.LENGTH_SHORT).show();
					}
				}
				break;

		}
	}
	/**
	 * The delete button is visible only while the current tab's selection list is non-empty. It
	 * uses the static views of the latest instance.
	 */
	public static void showDeleteButton() {
		if(tabs.getSelectedTabPosition()==0) {
			if(API.deleteList.size()>0) {
				btn_delete.setVisibility(View.VISIBLE);
			} else {
				btn_delete.setVisibility(View.GONE);
			}
		} else {
			if(API.deleteVideoList.size()>0) {
				btn_delete.setVisibility(View.VISIBLE);
			} else {
				btn_delete.setVisibility(View.GONE);
			}
		}
	}
	public static ArrayList<File> getImageListFiles() {

		inFilesSaved=new ArrayList<>();
		mModelList.clear();


		try {
			// Both list methods scan the same folder and split it by suffix: .jpg files go to
			// images, .gif and .mp4 files go to videos, and everything else is skipped. listFiles
			// returns null when the folder is missing, which leaves an empty list.
			parentDir=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/LorlaViaWhatsappDownload");
			File[] files = parentDir.listFiles();
			if(null != files) {
				for(File file : files) {
					if (file.getName().endsWith(".jpg")) {
						inFilesSaved.add(file);

						Model m = new Model("");
						m.setSelected(false);
						mModelList.add(m);
					}
				}
			}
		} catch (Exception e) {
		}
		return inFilesSaved;
	}

	public static ArrayList<File> getVideoListFiles() {

		inFilesVideoSaved=new ArrayList<>();
		mModelListVideo.clear();
		try {
			parentVidDir=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/LorlaViaWhatsappDownload");
			File[] files = parentVidDir.listFiles();
			if(null != files) {
				for(File file : files) {
					if (file.getName().endsWith(".gif")||file.getName().endsWith(".mp4")) {
						inFilesVideoSaved.add(file);

						Model m = new Model("");
						m.setSelected(false);
						mModelListVideo.add(m);
					}
				}
			}
		} catch (Exception e) {
		}
		return inFilesVideoSaved;
	}


	private void SaveImage(Bitmap finalBitmap,String name) {
		int PERMISSION_REQUEST_CODE=3;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
				PackageManager.PERMISSION_GRANTED) {
			// Without the permission, this only sends the request and returns, so nothing is
			// written on this call.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					PERMISSION_REQUEST_CODE);
		} else {
			String root = Environment.getExternalStorageDirectory().getAbsolutePath();
			File myDir = new File(root + "/LorlaViaWhatsappDownload");
			if (!myDir.exists()) {
				myDir.mkdirs();
			}

			File file2 = new File(myDir, name);
			// An existing file with the same name is deleted first, so the JPEG at quality 90
			// replaces it instead of appending.
			if (file2.exists()) file2.delete();
			try {
				FileOutputStream out = new FileOutputStream(file2);
				finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
				Toast.makeText(this, "Image saved...", Toast.LENGTH_SHORT).show();
				// This resets the save button's icon only after a successful write. On failure,
				// the toast shows the exception text instead.
				btn_save.setImageResource(R.drawable.save);


			} catch (Exception e) {
				Toast.makeText(this, e+"", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	public void generalShare(ArrayList<String> images) {

		// Unlike the share path in onClick, this wraps everything in a try block, so a bad path or
		// a provider mismatch ends the share with no message.
		try {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
			shareIntent.setType("image/jpeg");
			ArrayList<Uri> uris = new ArrayList<>();
			for (String file : images) {
				File fileIn = new File(file);
				Uri u = FileProvider.getUriForFile(this, "lorlavia.com.provider", fileIn);
				uris.add(u);
			}
			shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(shareIntent);
		} catch (Exception e) {

		}
	}

	public class SectionPagerAdapter extends FragmentPagerAdapter {

		public SectionPagerAdapter(FragmentManager supportFragmentManager) {
			super(supportFragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
				case 0:
					return WhatsappSavedImageFragment.newInstance("0");
				case 1:
					return WhatsappSavedVideoFragment.newInstance("1");
			}
			// Only positions 0 and 1 exist because getCount returns 2. Any other position yields
			// null.
			return null;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
				case 0:
					return "IMAGE";
				case 1:
					return  "VIDEO";
			}
			return null;
		}
	}

	private void onPreExecute() {
		// The dialog cannot be cancelled by the user, so whoever shows it must dismiss it through
		// pDialog.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.show();
	}
}
