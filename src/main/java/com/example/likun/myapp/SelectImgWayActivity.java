/*
 * Lets the user take a photo or pick an image, copies it into one cache file, and uploads that
 * file as multipart to the server's file/upload path. Request code 1 (camera) or 2 (gallery) tells
 * onActivityResult how to read the returned data. Both paths write the same file, and only then
 * does getFromServer post it. On a reply with code 200 the image address is broadcast locally and
 * the screen closes. The progress dialog shown before the post is held in a field so the callback
 * can dismiss it when the request ends.
 */
package com.example.likun.myapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.likun.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 选择图片方式：拍照或从相册选择，上传到file/upload，
 * 再在应用内发广播"account_active"（extra "url" 图片地址）并关闭。
 */
public class SelectImgWayActivity extends AppCompatActivity {
    private Button btn_paizhao, btn_xiangce, btn_quxiao;
    /**
     * Created in getFromServer and dismissed in the callback's onFinished; it is replaced on each
     * upload.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_img_way);
        //拍照
        btn_paizhao = (Button) findViewById(R.id.btn_paizhao);
        btn_paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // onActivityResult reads the camera's bitmap only for code 1; every other code is
                // treated as a content Uri.
                startActivityForResult(intent, 1);
            }
        });
        //从相册选择
        btn_xiangce = (Button) findViewById(R.id.btn_xiangce);
        btn_xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // The picked image arrives as a Uri in data.getData(), which the stream-copy
                // branch of onActivityResult reads.
                startActivityForResult(intent, 2);
            }
        });
        btn_quxiao = (Button) findViewById(R.id.btn_quxiao);
        btn_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, writes nothing and uploads nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        //图片先存到缓存文件再上传
        File file = new File(getCacheDir(), "touxiang.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            if (requestCode == 1) {
                //拍照返回的是缩略图
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                // Quality 100 keeps the thumbnail as close to lossless as JPEG allows.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } else {
                InputStream in = getContentResolver().openInputStream(data.getData());
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at end of stream, which ends the loop; copying 8192 bytes at a
                // time avoids loading the whole image into memory.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
            }
            // The output is closed before the upload so every byte is on disk when the file is
            // posted.
            out.close();
        } catch (IOException e) {
            Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        getFromServer(file);
    }

    /*
     * 上传图片
     */
    public void getFromServer(File file) {
        // Shown at once so the user sees progress while the asynchronous post runs.
        progressDialog = ProgressDialog.show(this, "", "正在上传...");
        // App.jiekou is the base address; the path is appended straight to it, so it must end with
        // a slash.
        RequestParams params = new RequestParams(App.jiekou + "file/upload");
        // Multipart is needed for the File body parameter to be sent as a file part named "file".
        params.setMultipart(true);
        params.addBodyParameter("file", file);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    // A missing "code" or "url" throws JSONException, which is only logged; the
                    // screen stays open and the dialog is still dismissed in onFinished.
                    if (jsonObject.getInt("code") == 200) {
                        //把图片地址发给XinxiActivity
                        Intent intent = new Intent("account_active");
                        intent.putExtra("url", jsonObject.getString("url"));
                        LocalBroadcastManager.getInstance(SelectImgWayActivity.this).sendBroadcast(intent);
                        // The screen closes only after a successful upload; a failure leaves it
                        // open so the user can try again.
                        finish();
                    } else {
                        // optString gives an empty string when the reply has no "msg".
                        Toast.makeText(SelectImgWayActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The application context is used for the toast, so it does not depend on this
                // activity still being alive.
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("shibai", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error and cancellation alike, so the
                // dialog is closed in every outcome.
                progressDialog.dismiss();
            }
        });
    }
}
