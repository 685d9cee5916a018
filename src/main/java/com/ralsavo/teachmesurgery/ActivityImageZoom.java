/*
 * Full-screen zoomable viewer for an image stored under the app's files directory and named by the
 * "imageSrc" intent extra. onCreate loads the bitmap through getPostImage, fits it to the screen
 * and closes on a single tap, and the activity finishes at once when the file cannot be decoded.
 */
package com.ralsavo.teachmesurgery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class ActivityImageZoom extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoom);
        ImageViewTouch imgView = (ImageViewTouch) findViewById(R.id.imageViewZoom);
        String imgSrc = getIntent().getStringExtra("imageSrc");

        // A missing or empty extra leaves the viewer blank with no tap listener.
        if(imgSrc!=null && !imgSrc.equals("")) {
            // getPostImage runs twice here, decoding the file once for the check and again for
            // display.
            if(getPostImage(imgSrc)!=null){
                imgView.setImageBitmap(getPostImage(imgSrc),null,-1f,-1f);
                imgView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            }
            else{
                this.finish();
            }

            imgView.setSingleTapListener(
                    new ImageViewTouch.OnImageViewTouchSingleTapListener() {

                        @Override
                        public void onSingleTapConfirmed() {
                            ActivityImageZoom.this.finish();
                        }
                    });
        }
    }

//  This gets the actual Bitmap using the bitmap name and then returns it
    private Bitmap getPostImage(String imageSrc){
        Log.v("imageName", imageSrc);
        Bitmap bitmap;
        // imageSrc is appended unchanged, so it must be a path relative to the uploads folder;
        // decodeFile returns null when the file is missing or not a decodable image.
        String filePath = this.getFilesDir().getPath() +"/teachmeanatomy/wp-content/uploads/"+imageSrc;
        bitmap = BitmapFactory.decodeFile(filePath);
        if(bitmap!=null)
            return Bitmap.createBitmap(bitmap);
        else
            return null;
    }
}
