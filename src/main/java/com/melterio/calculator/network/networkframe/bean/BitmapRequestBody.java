/*
 * Streams a Bitmap as a PNG request body for OkHttp uploads, encoding it straight into the sink's
 * output stream.
 */
package com.melterio.calculator.network.networkframe.bean;

import android.graphics.Bitmap;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Uploads a bitmap as a PNG file.
 */
public class BitmapRequestBody extends RequestBody {
    private final Bitmap bitmap;

    public BitmapRequestBody(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("image/png");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each call of writeTo encodes the bitmap again. The quality value 100 has no effect,
        // because PNG is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, sink.outputStream());
    }
}
