/*
 * Lets the user pick images from the device's MediaStore, or take a new photo, and hands the
 * chosen ImageSelectVo list back to the caller. Once the read permission is held, loadImages fills
 * allImages and groups them into folders for FolderAdapter, and showFolder loads one folder's
 * images into ImageGridAdapter. resultList is the shared selection. In multi mode, grid taps add
 * or remove images within maxCount; in single mode, one tap returns at once. For the camera, the
 * target path is kept in cameraFile and survives activity recreation through saved state, and
 * onActivityResult adds the photo and returns.
 */
package cn.cyrenia.mcd.widget.imgpickerNew;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import cn.cyrenia.mcd.util.PublicUtil;
import cn.welrotra.ckj20000888.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择：按相册显示设备中的图片（MediaStore），首格可拍照；多选模式最多选 max_select_count 张，
 * 单选模式点一张即返回。结果为 ImageSelectVo 列表，放在 "select_result"。
 */
public class MultiImageSelectorActivityNew extends Activity {

    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    public static final int REQUEST_CAMERA = 100;
    /**
     * Request code for the camera permission prompt; the storage prompt uses
     * PublicUtil.REQUEST_PERMISSION, and onRequestPermissionsResult tells the two apart by request
     * code.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 2;

    public GridView gridView;
    public ListView folderListView;
    public Button commitButton;
    public TextView folderButton;
    public ImageGridAdapter imageAdapter;
    public FolderAdapter folderAdapter;

    public int maxCount;
    public int mode;
    /** 设备中的全部图片，新的在前 */
    public List<ImageSelectVo> allImages = new ArrayList<ImageSelectVo>();
    /** 已选中的图片（切换相册时保留） */
    public ArrayList<ImageSelectVo> resultList = new ArrayList<ImageSelectVo>();
    /** 拍照保存的文件 */
    public File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_image_selector_new);
        // The activity may be recreated while the camera app runs; restoring the path lets
        // onActivityResult still find the photo file.
        if (savedInstanceState != null && savedInstanceState.getString("camera_file") != null) {
            cameraFile = new File(savedInstanceState.getString("camera_file"));
        }
        // Defaults are at most 9 images and multi-select mode.
        maxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        mode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        if (getIntent().hasExtra(EXTRA_DEFAULT_SELECTED_LIST)) {
            // A list from the caller replaces the empty default, so those images start checked and
            // count toward maxCount.
            resultList = getIntent().getParcelableArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        }

        gridView = (GridView) findViewById(R.id.multi_image_selector_grid);
        folderListView = (ListView) findViewById(R.id.multi_image_selector_lv_folder);
        commitButton = (Button) findViewById(R.id.multi_image_selector_btn_commit);
        folderButton = (TextView) findViewById(R.id.multi_image_selector_text_folder);

        imageAdapter = new ImageGridAdapter(this, getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, true));
        imageAdapter.showSelectIndicator(mode == MODE_MULTI);
        // Each grid item is a third of the screen width; a 1080 px wide screen gives 360 px items.
        imageAdapter.setItemSize(getResources().getDisplayMetrics().widthPixels / 3);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> onImageClick(position));

        folderAdapter = new FolderAdapter(this);
        folderListView.setAdapter(folderAdapter);
        folderListView.setOnItemClickListener((parent, view, position, id) -> showFolder(position));
        folderButton.setOnClickListener(v -> folderListView.setVisibility(
                folderListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));

        findViewById(R.id.multi_image_selector_btn_back).setOnClickListener(v -> finish());
        commitButton.setOnClickListener(v -> returnResult());
        // Single mode has no commit button, because a tap on an image returns at once.
        commitButton.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);

        // 读取图片需要存储权限，没有时先申请
        if (PublicUtil.hasPermission(this, PublicUtil.readPermission)) {
            showImages();
        } else {
            PublicUtil.requestPermissions(this, PublicUtil.readPermission);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("camera_file", cameraFile.getAbsolutePath());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array counts as denied, as when the prompt is cancelled.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == PublicUtil.REQUEST_PERMISSION) {
            if (granted) {
                showImages();
            } else {
                // Without storage access there is nothing to list, so the picker closes without
                // setting a result.
                finish();
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION && granted) {
            showCamera();
        }
    }

    public final void showImages() {
        // Loading must come first, so that showFolder finds the folder adapter already filled.
        loadImages();
        showFolder(0);
    }

    /**
     * 读出设备中的图片，按所在目录分成相册
     */
    public final void loadImages() {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        List<Folder> folders = new ArrayList<Folder>();
        while (cursor.moveToNext()) {
            // Indexes follow the projection: 0 is _ID, 1 is DATA (the file path), 2 is
            // DISPLAY_NAME and 3 is DATE_ADDED.
            File file = new File(cursor.getString(1));
            // 媒体库里还有记录但文件已删除的图片不显示
            if (!file.exists()) {
                continue;
            }
            // DATE_ADDED is in seconds; multiplying by 1000 gives milliseconds, so 1,000 s becomes
            // 1,000,000 ms.
            ImageSelectVo image = new ImageSelectVo(file.getAbsolutePath(), cursor.getString(2), cursor.getLong(3) * 1000,
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            image.setImgType(ImageSelectVo.IMG_TYPE_SDCARD);
            allImages.add(image);

            // A probe Folder carrying only the parent path is matched with indexOf, so each
            // directory appears in the list once and later images join its existing entry.
            Folder folder = new Folder();
            folder.path = file.getParent();
            int index = folders.indexOf(folder);
            if (index < 0) {
                folder.name = file.getParentFile().getName();
                folder.cover = image;
                folder.images = new ArrayList<ImageSelectVo>();
                folders.add(folder);
            } else {
                folder = folders.get(index);
            }
            // Every image ends up both in allImages and in exactly one folder.
            folder.images.add(image);
        }
        cursor.close();
        folderAdapter.setData(folders);
    }

    /**
     * 显示第 position 个相册（0 为所有图片），已选中的图片保持选中
     */
    public final void showFolder(int position) {
        folderAdapter.setSelectIndex(position);
        folderListView.setVisibility(View.GONE);
        Folder folder = folderAdapter.getItem(position);
        if (folder == null) {
            // A null folder from the adapter means the all-images view.
            imageAdapter.setData(allImages);
            folderButton.setText(R.string.所有图片);
        } else {
            imageAdapter.setData(folder.images);
            folderButton.setText(folder.name);
        }
        // The selection is reapplied after each setData, so images chosen in another folder stay
        // checked here.
        imageAdapter.setDefaultSelected(resultList);
        updateCommit();
    }

    public final void onImageClick(int position) {
        ImageSelectVo image = imageAdapter.getItem(position);
        // A null grid item opens the camera instead of selecting.
        if (image == null) {
            showCamera();
        } else if (mode == MODE_SINGLE) {
            resultList.clear();
            resultList.add(image);
            returnResult();
        } else if (resultList.contains(image)) {
            resultList.remove(image);
            // select is called both when removing and when adding, so the adapter's checked mark
            // follows resultList.
            imageAdapter.select(image);
            updateCommit();
        } else if (resultList.size() >= maxCount) {
            Toast.makeText(this, R.string.已达到最多可选张数, Toast.LENGTH_SHORT).show();
        } else {
            resultList.add(image);
            imageAdapter.select(image);
            updateCommit();
        }
    }

    public final void updateCommit() {
        // The label is the done string followed by count/max, such as (2/9) with two of nine
        // chosen; commit stays disabled while nothing is selected.
        commitButton.setText(getString(R.string.完成) + "(" + resultList.size() + "/" + maxCount + ")");
        commitButton.setEnabled(resultList.size() > 0);
    }

    /**
     * 拍照，照片存到应用的图片目录
     */
    public final void showCamera() {
        // In multi mode a new photo would exceed the cap, so it is refused up front; in single
        // mode the photo replaces the selection instead.
        if (mode == MODE_MULTI && resultList.size() >= maxCount) {
            Toast.makeText(this, R.string.已达到最多可选张数, Toast.LENGTH_SHORT).show();
            return;
        }
        // 声明了相机权限的应用，未获授权时不能调用系统相机
        if (!PublicUtil.hasPermission(this, PublicUtil.cameraPermission)) {
            // If granted, onRequestPermissionsResult calls showCamera again.
            ActivityCompat.requestPermissions(this, new String[] {PublicUtil.cameraPermission}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        // The name uses the current time in milliseconds, so each capture writes a new file in the
        // app's own pictures directory.
        cameraFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority is the package name; getUriForFile throws if no FileProvider with that
        // authority covers this directory.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName(), cameraFile));
        // Lets the camera app write the photo through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // Unlike MediaStore images, the photo gets a file URI, and its time is the file's
            // last-modified milliseconds.
            ImageSelectVo photo = new ImageSelectVo(cameraFile.getAbsolutePath(), cameraFile.getName(),
                    cameraFile.lastModified(), Uri.fromFile(cameraFile));
            photo.setImgType(ImageSelectVo.IMG_TYPE_SDCARD);
            // In single mode the photo replaces the selection; in multi mode it is appended, since
            // showCamera already checked for room.
            if (mode == MODE_SINGLE) {
                resultList.clear();
            }
            resultList.add(photo);
            // A captured photo always closes the picker with the current selection.
            returnResult();
        } else {
            // 取消拍照时删除相机可能留下的空文件
            cameraFile.delete();
        }
    }

    public final void returnResult() {
        Intent data = new Intent();
        // The caller reads the list back with getParcelableArrayListExtra under EXTRA_RESULT.
        data.putParcelableArrayListExtra(EXTRA_RESULT, resultList);
        setResult(RESULT_OK, data);
        finish();
    }
}
