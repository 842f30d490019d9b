/*
 * Uploads one or more bitmaps as a multipart form to upload/image and reads back an Envelope
 * holding a list of strings. setBitmaps must be called before getBody, which walks the list,
 * JPEG-encodes each bitmap at quality 80 and adds it as a numbered part. This request extends
 * BaseImageRequest with a type argument, so parseResponse returns the envelope directly.
 */
package com.telbero.android.merchantapp.httprequest;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseImageRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Envelope;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ImageUpdateRequest extends BaseImageRequest<Envelope<ArrayList<String>>> {

    private ArrayList<Bitmap> bitmaps;

    public ImageUpdateRequest(DataCallback<Envelope<ArrayList<String>>> callback) {
        super(callback);
    }

    public void setBitmaps(ArrayList<Bitmap> bitmap) {
        this.bitmaps = bitmap;
    }

    @Override
    protected Envelope<ArrayList<String>> parseResponse(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<Envelope<ArrayList<String>>>() {
        }.getType();
        return gson.fromJson(response, type);
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "upload/image";
    }

    @Override
    protected MultipartBody getBody() {
        // The builder is given the fixed boundary "xx" and set to multipart/form-data.
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder("xx").setType(MultipartBody.FORM);

        // The list must be non-null. An empty list makes build() throw, since OkHttp requires at
        // least one part.
        for (int i = 0; i < bitmaps.size(); i++) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmaps.get(i).compress(Bitmap.CompressFormat.JPEG, 80, stream);
            // Part names are 1-based: the first bitmap becomes image1, the third image3; no
            // filename is given.
            multipartBuilder.addFormDataPart("image" + (i + 1), null, RequestBody.create(MediaType.parse("image/jpg"), stream.toByteArray()));
        }
        return multipartBuilder.build();
    }
}
