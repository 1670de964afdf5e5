// Stand-in for the outside image picker screen, single-pick mode as the app uses it (one picture):
// a grid of the pictures found through MediaStore and in the app's external pictures folder, with a
// "拍照" tile first when "show_camera" is set. A tap returns RESULT_OK with "select_result" holding the
// picture's absolute path; back returns RESULT_CANCELED.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {
	private static final int REQUEST_CAMERA = 100;
	private final ArrayList<String> paths = new ArrayList<String>();
	private boolean showCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only show_camera is read here. The library also honours select_count_mode,
		// max_select_count and default_list; this stub ignores them and always picks exactly one
		// picture.
		showCamera = getIntent().getBooleanExtra("show_camera", false);
		findImages();
		final int size = getResources().getDisplayMetrics().widthPixels / 3;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView header = new TextView(this);
		header.setText(paths.isEmpty() ? "没有找到图片" : "选择图片");
		header.setTextSize(18);
		header.setPadding(size / 8, size / 8, size / 8, size / 8);
		root.addView(header);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return paths.size() + (showCamera ? 1 : 0);
			}

			@Override
			public Object getItem(int position) {
				return showCamera ? (position == 0 ? null : paths.get(position - 1)) : paths.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				String path = (String) getItem(position);
				if (path == null) {
					TextView camera = new TextView(MultiImageSelectorActivity.this);
					camera.setText("拍照");
					camera.setGravity(Gravity.CENTER);
					camera.setLayoutParams(new AbsListView.LayoutParams(size, size));
					return camera;
				}
				ImageView image = new ImageView(MultiImageSelectorActivity.this);
				image.setLayoutParams(new AbsListView.LayoutParams(size, size));
				image.setContentDescription(path);
				Picasso.with(MultiImageSelectorActivity.this).load(new File(path)).resize(size, size).centerCrop().into(image);
				return image;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = (String) parent.getItemAtPosition(position);
				if (path != null) {
					finishWith(path);
					return;
				}
				try {
					// No output file is passed here, so the camera returns only its small
					// thumbnail Bitmap, which onActivityResult saves as a JPEG. The library has
					// the camera write the full-size photo to a file instead.
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
				} catch (RuntimeException e) {
					Toast.makeText(MultiImageSelectorActivity.this, "无法打开相机", Toast.LENGTH_SHORT).show();
				}
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	private void findImages() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).canRead()) {
					paths.add(path);
				}
			}
			cursor.close();
		}
		// The app's own external pictures folder is also scanned here, on top of the MediaStore
		// results, which are all the library lists.
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().matches("(?i).+\\.(jpe?g|png|gif|webp|bmp)") && !paths.contains(file.getAbsolutePath())) {
					paths.add(file.getAbsolutePath());
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null || !(data.getParcelableExtra("data") instanceof Bitmap)) {
			return;
		}
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File file = new File(dir != null ? dir : getFilesDir(), "camera_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Toast.makeText(this, "保存照片失败", Toast.LENGTH_SHORT).show();
			return;
		}
		finishWith(file.getAbsolutePath());
	}

	private void finishWith(String path) {
		ArrayList<String> result = new ArrayList<String>();
		result.add(path);
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", result));
		finish();
	}
}
