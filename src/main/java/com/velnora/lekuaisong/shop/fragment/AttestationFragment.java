/*
 * Collects merchant verification data (name, ID card number, licence number and four photos) and
 * posts it to the OAUTH endpoint. A photo slot click stores a type code (4 shop front, 5 ID front,
 * 3 ID back, 6 licence) in currentPhotoType and opens a camera or gallery dialog. Either result
 * goes through the crop activity, then saveBitmap writes a JPEG named after the type and uploads
 * it on a new thread. onUploadResult stores the returned path in attestationInfo and posts a
 * preview to the handler. Submit runs validateForm and then checkUserCard before sending.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velnora.lekuaisong.shop.MainActivity;
import com.velnora.lekuaisong.shop.R;
import com.velnora.lekuaisong.shop.http.AttestationRequest;
import com.velnora.lekuaisong.shop.http.AttestationRequest.AttestationInfo;
import com.velnora.lekuaisong.shop.http.LekuaisongApi;
import com.velnora.lekuaisong.shop.util.BitmapLoader;
import com.velnora.lekuaisong.shop.util.FilePaths;
import com.velnora.lekuaisong.shop.util.IdCardValidator;

import java.io.File;
import java.util.regex.Pattern;
import java.io.FileOutputStream;

public class AttestationFragment extends Fragment implements View.OnClickListener {

    private static int imageIndex = 0;

    private View rootView;

    /**
     * Full URL returned by the ID front upload. It is non-empty only between a front upload and
     * the next back upload, and the back slot stays locked while it is empty.
     */
    private String frontImagePath;

    /**
     * Static, so one value is shared by every instance. It tags the next saved photo's file name;
     * 0 means no slot was chosen.
     */
    private static int currentPhotoType = 0;

    /**
     * Holds the form data sent on submit. It is created in onActivityCreated, so onUploadResult
     * and checkUserCard rely on that having run.
     */
    private AttestationInfo attestationInfo;

    private Dialog selectDialog;

    /**
     * First the camera output target set by takePhoto, then replaced by the cropped JPEG written
     * in saveBitmap.
     */
    private File photoFile;

    ImageView signboardPhoto;

    ImageView idFrontPhoto;

    ImageView idBackPhoto;

    ImageView licensePhoto;

    private EditText nameEdit;

    private EditText cardNumEdit;

    String imageFileName;

    private Button submitButton;

    String uploadedImageUrl;

    private EditText licenseNumEdit;
    private View backView;

    /**
     * Loaded from default SharedPreferences only inside saveBitmap and sent with the submit
     * request.
     */
    String username;
    private String password;

    /**
     * Receives preview messages whose what is the photo type and whose obj is a BitmapDrawable.
     */
    private Handler handler = new AttestationHandler(this);

    /**
     * Writes the cropped bitmap as a quality-100 JPEG named by buildPhotoName, replacing any old
     * file; type 5 gives 5_photo.jpg in the photo directory. It then reloads the saved login.
     * Without a username it only shows a toast; otherwise the upload runs on a new thread so the
     * network call stays off the UI thread. Any exception is printed and no upload starts.
     */
    private void saveBitmap(Bitmap bitmap) {
        photoFile = new File(getPhotoDir(), buildPhotoName());
        if (photoFile.exists()) {
            photoFile.delete();
        }

        try {
            FileOutputStream fout = new FileOutputStream(photoFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.close();

            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity()
                    .getApplicationContext());
            username = sp.getString("username", null);
            password = sp.getString("password", null);

            final String imagePath = photoFile.toString();
            imageFileName = FilePaths.getFileName(imagePath);

            if (username == null) {
                Toast.makeText(getActivity(), "请先登陆！", Toast.LENGTH_SHORT).show();
            } else {

                final Runnable uploadRunnable = new AttestationUploadRunnable(this, imagePath);
                new Thread(uploadRunnable).start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the system crop activity for a 3:2 selection scaled to 150 by 150 and returned inline
     * in the data extra. The result comes back as request 9.
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);

        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);

        startActivityForResult(intent, 9);
    }

    private void submitRequest(RequestParams params) {
        HttpUtils utils = new HttpUtils();
        // xUtils sends this asynchronously; AttestationSubmitCallback receives the result.
        utils.send(HttpRequest.HttpMethod.POST, LekuaisongApi.OAUTH, params, new AttestationSubmitCallback(this));
    }

    /*
     * 根据不同类型的图片上传结果填写表单
     */
    final void onUploadResult(String responseURL, int photoType, String localPickPath) {

        // Photo types: 4 shop front, 5 ID front, 3 ID back, 6 licence. Each keeps only the path
        // after the file host, e.g. "<file host>/image/7/4_a.jpg" gives "/image/7/4_a.jpg".
        if (photoType == 4) {

            // 取服务器返回地址中文件服务器之后的部分
            String[] arr = responseURL.split(Pattern.quote(LekuaisongApi.FILE_HOST));
            // The response URL must contain FILE_HOST. If it does not, the split yields one
            // element and indexing 1 throws.
            attestationInfo.shop_image = arr[1];
            showImagePreview(4, localPickPath);

        } else if (photoType == 5) {
            // 正面图片上传，暂时返回不填充,记录下图片的url路径，后面反面一起填充

            frontImagePath = responseURL;
            showImagePreview(5, localPickPath);

        } else if (photoType == 3) {
            // 反面才填写，正面上传完毕之后才能选择反面

            String[] front = frontImagePath.split(Pattern.quote(LekuaisongApi.FILE_HOST));
            String[] behind = responseURL.split(Pattern.quote(LekuaisongApi.FILE_HOST));

            // Front and back paths are joined with a semicolon, e.g. "/a/5_x.jpg;/a/3_y.jpg".
            // validateForm only sees ID photos as done once this is set.
            attestationInfo.card_img = front[1] + ";" + behind[1];

            showImagePreview(3, localPickPath);
            // Clearing the front URL locks the back slot again until another front upload
            // finishes.
            frontImagePath = null;
        } else if (photoType == 6) {
            String[] arr = responseURL.split(Pattern.quote(LekuaisongApi.FILE_HOST));
            attestationInfo.license_image = arr[1];

            showImagePreview(6, localPickPath);
        }

    }

    /**
     * Builds the name from the type code, e.g. 6 gives "6_photo.jpg". parseImageType reads that
     * leading number back.
     */
    private String buildPhotoName() {

        if (currentPhotoType != 0) {

            return currentPhotoType + "_photo.jpg";
        }

        return null;
    }

    /**
     * Shows a full-screen dialog whose camera and gallery options both go to onClick. It returns
     * photoType unchanged so the caller can store it in currentPhotoType.
     */
    public int showSelectDialog(int photoType) {
        selectDialog = new Dialog(getActivity(), R.style.FullScreenDialog);
        final View contentView = View.inflate(getActivity(), R.layout.dialog_select_imge, null);

        final TextView takePhoto = (TextView) contentView.findViewById(R.id.tv_dialog_select_imge_camera);
        final TextView pickImage = (TextView) contentView.findViewById(R.id.tv_dialog_select_imge_photo);

        takePhoto.setOnClickListener(this);
        pickImage.setOnClickListener(this);

        if (selectDialog != null && !selectDialog.isShowing()) {
            selectDialog.show();
            selectDialog.setContentView(contentView);
            selectDialog.setCanceledOnTouchOutside(false);
        }

        return photoType;
    }

    /**
     * Does the reverse of buildPhotoName: "3_photo.jpg" splits on the underscore into 3. A name
     * without a numeric prefix throws NumberFormatException.
     */
    protected int parseImageType(String imageName) {
        String[] segment = imageName.split("_");
        return Integer.parseInt(segment[0]);
    }

    public void takePhoto() {

        // The camera writes the full image to image.jpg in the photo directory; request 7 then
        // crops that file.
        photoFile = new File(getPhotoDir(), "/image.jpg");

        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));

        startActivityForResult(openCameraIntent, 7);
    }

    public void showImagePreview(int photoType, String imagePath) {
        // Decodes a scaled-down copy of the local file (150 and 100 passed to BitmapLoader) and
        // posts it to the handler with the photo type as what.
        final Bitmap bitmap = BitmapLoader.decodeScaledBitmap(imagePath, 150, 100);
        final BitmapDrawable drawable = new BitmapDrawable(bitmap);

        final Message msg = new Message();
        msg.what = photoType;
        msg.obj = drawable;

        handler.sendMessage(msg);
    }

    public void pickImage() {

        // Request 8 returns the chosen image's content Uri in data, which onActivityResult passes
        // on to the crop step.
        final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 8);
    }

    /**
     * IdCardValidator returns an error message, which is empty when the number is valid; if it
     * throws, a generic failure message is used instead. The number is stored in
     * attestationInfo.user_card only on success.
     */
    public boolean checkUserCard(String userCard) {

        boolean isUserCardValid = false;

        String errorMessage;

        try {
            errorMessage = IdCardValidator.validate(userCard);
        } catch (Exception e) {
            errorMessage = "验证失败";
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(errorMessage)) {

            isUserCardValid = true;

            attestationInfo.user_card = userCard;

        } else {

            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        }

        return isUserCardValid;
    }

    public File getPhotoDir() {

        // Uses the external storage root when it is mounted and falls back to the app cache
        // directory otherwise.
        String storageState = Environment.getExternalStorageState();

        if (storageState.equals(Environment.MEDIA_MOUNTED)) {

            return Environment.getExternalStorageDirectory();

        } else {

            return getActivity().getCacheDir();
        }
    }

    /**
     * Checks in order the name, ID number, shop photo, ID photos and licence number, and toasts
     * only the first one missing. A missing licence photo is toasted but still returns true.
     */
    public boolean validateForm() {

        boolean isValid = false;
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {

            Toast.makeText(getActivity(), "请填写姓名", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(cardNumEdit.getText().toString())) {

            Toast.makeText(getActivity(), "请填写身份证号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(attestationInfo.shop_image)) {

            Toast.makeText(getActivity(), "请上传店铺门头照", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(attestationInfo.card_img)) {

            Toast.makeText(getActivity(), "请上传身份证照片", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(licenseNumEdit.getText().toString())) {

            Toast.makeText(getActivity(), "请填写营业许可证号码", Toast.LENGTH_SHORT).show();
        } else {

            // 营业许可证照片只做提示，不阻止提交
            if (TextUtils.isEmpty(attestationInfo.license_image)) {

                Toast.makeText(getActivity(), "请上传营业许可证照片", Toast.LENGTH_SHORT).show();
            }

            isValid = true;
        }

        return isValid;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Views are bound here rather than in onCreateView, so rootView must already be inflated.
        signboardPhoto = (ImageView) rootView.findViewById(R.id.iv_merchant_attesta_signboard_upload_photo);
        idFrontPhoto = (ImageView) rootView.findViewById(R.id.iv_merchant_attesta_identification_upload_photo_front);
        idBackPhoto = (ImageView) rootView.findViewById(R.id.iv_merchant_attesta_identification_upload_photo_reverse);
        licensePhoto = (ImageView) rootView.findViewById(R.id.iv_merchant_attesta_license_upload_photo);

        licenseNumEdit = (EditText) rootView.findViewById(R.id.et_merchant_attesta_license_num);
        nameEdit = (EditText) rootView.findViewById(R.id.et_merchant_attesta_name);
        cardNumEdit = (EditText) rootView.findViewById(R.id.et_merchant_attesta_card_num);

        submitButton = (Button) rootView.findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(this);

        ((TextView) rootView.findViewById(R.id.tv_title)).setText("商家认证");
        backView = rootView.findViewById(R.id.rl_back);
        backView.setOnClickListener(this);

        signboardPhoto.setOnClickListener(this);
        idFrontPhoto.setOnClickListener(this);
        idBackPhoto.setOnClickListener(this);
        licensePhoto.setOnClickListener(this);

        // A fresh, empty AttestationInfo is created each time this runs, dropping any earlier
        // upload results.
        attestationInfo = new AttestationInfo();

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Requests 7 (camera) and 8 (gallery) both lead to cropImage, and request 9 (crop) saves
        // and uploads the result.
        switch (requestCode) {

            case 7:

                // Only the result code is checked here because the image was written to photoFile,
                // not returned in data.
                if (resultCode != Activity.RESULT_CANCELED) {
                    cropImage(Uri.fromFile(photoFile));
                }

                break;
            case 8:

                if (data != null) {
                    cropImage(data.getData());
                }
                break;
            case 9:

                if (data != null) {
                    // The crop was requested with return-data, so the bitmap arrives in the data
                    // extra.
                    final Bitmap bitmap = (Bitmap) data.getExtras().getParcelable("data");
                    saveBitmap(bitmap);
                }

                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_back:
                ((MainActivity) getActivity()).goBack();
                break;
            case R.id.tv_dialog_select_imge_camera:
                takePhoto();
                // The dialog is dismissed after the camera or gallery activity starts; its result
                // arrives in onActivityResult.
                selectDialog.dismiss();
                break;
            case R.id.tv_dialog_select_imge_photo:
                pickImage();
                selectDialog.dismiss();
                break;

            case R.id.iv_merchant_attesta_signboard_upload_photo:

                currentPhotoType = showSelectDialog(4);
                break;

            case R.id.iv_merchant_attesta_identification_upload_photo_front:

                currentPhotoType = showSelectDialog(5);
                break;

            case R.id.iv_merchant_attesta_identification_upload_photo_reverse:

                // The back slot opens only after a front upload has set frontImagePath.
                if (!TextUtils.isEmpty(frontImagePath)) {

                    currentPhotoType = showSelectDialog(3);
                } else {

                    Toast.makeText(getActivity(), "请先上传身份证正面照片", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.iv_merchant_attesta_license_upload_photo:

                currentPhotoType = showSelectDialog(6);
                break;

            case R.id.submit_btn:

                // Name and licence number are copied in before the ID check. Only a valid ID
                // number leads to the POST, which uses the username and password loaded by the
                // last saveBitmap; a shop photo upload is required, so that load has already
                // happened.
                if (validateForm()) {

                    attestationInfo.oauth_name = nameEdit.getText().toString();
                    attestationInfo.shop_license = licenseNumEdit.getText().toString();

                    if (checkUserCard(cardNumEdit.getText().toString())) {

                        RequestParams params = new RequestParams();
                        params.addBodyParameter("param", AttestationRequest.getParam(username, password, attestationInfo));

                        submitRequest(params);
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only inflates the layout; binding and listeners come later in onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_merchant_attestation, container, false);

        return rootView;
    }

}
