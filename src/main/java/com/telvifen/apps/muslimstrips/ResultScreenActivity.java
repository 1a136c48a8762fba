/*
 * Reads the app-private file named by the "image" extra, decodes it with BitmapFactory and puts
 * the bitmap into result_image; the screen does nothing else.
 */
package com.telvifen.apps.muslimstrips;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Shows the saved strip: the private file named by the extra "image".
 */
public class ResultScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_screen);
        ImageView resultImage = findViewById(R.id.result_image);
        try {
            // openFileInput throws FileNotFoundException for an unknown name; the catch below only
            // logs it, and the image view stays empty.
            InputStream in = openFileInput(getIntent().getStringExtra("image"));
            resultImage.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
