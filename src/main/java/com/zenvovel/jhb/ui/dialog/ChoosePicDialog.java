/*
 * Bottom-sheet dialog that starts either the gallery picker or the camera on behalf of the host
 * activity. The results arrive in that activity's onActivityResult, not in this dialog: request
 * code 101 is for the gallery and 102 for the camera. Neither button closes the dialog. However
 * the dialog is dismissed, the optional DismissCallback runs afterwards.
 */
package com.zenvovel.jhb.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zenvovel.http.R;
import com.hs.suite.ui.widget.dialog.HsBaseDialog;

import java.io.File;

public class ChoosePicDialog extends HsBaseDialog {
    private TextView cameraButton, albumButton;

    private Activity activity;

    private DismissCallback callback;

    public ChoosePicDialog(Activity activity) {
        super(activity, DIALOG_TYPE_BOTTOM);
        setGravity(Gravity.BOTTOM);

        this.activity = activity;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_choose_pic;
    }

    private void openCamera() {
        // 创建存储图片的文件
        File outputImage = new File(Environment.getExternalStorageDirectory() + "/images/", "output_image.jpg");

        // Creates the images folder if it is missing. The file name is fixed, so each capture
        // overwrites the previous photo.
        outputImage.getParentFile().mkdirs();
        Uri imageUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(activity, "com.zenvovel.jhb.fileprovider", outputImage);
        } else {
            imageUri = Uri.fromFile(outputImage);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // With EXTRA_OUTPUT the camera writes its image into output_image.jpg, so the request-102
        // handler should read that file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, 102);

    }

    @Override
    protected void onBindView(View view) {
        cameraButton = view.findViewById(R.id.tv_camera);
        albumButton = view.findViewById(R.id.tv_album);

        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photo = new Intent(Intent.ACTION_PICK);
                photo.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(photo, 101);
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs only after the window is gone; if no callback is set, dismissing does nothing more.
        if (callback != null) {
            callback.onDismiss();
        }
    }

    public interface DismissCallback {
        void onDismiss();
    }

    public void setCallback(DismissCallback callback) {
        this.callback = callback;
    }
}
