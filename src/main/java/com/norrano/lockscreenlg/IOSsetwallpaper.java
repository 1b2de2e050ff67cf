/*
 * Shows ten bundled drawables in a gallery strip and previews whichever one is tapped. The button
 * stores the chosen drawable's resource id, as a string, under "imageid" in the private "pref"
 * preferences, then closes the screen. A tap on the gallery updates both the preview and pos,
 * while the button only reads pos, so pressing it before any pick saves the first drawable's id.
 */
package com.norrano.lockscreenlg;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

public class IOSsetwallpaper extends Activity {

	/**
	 * The click handler indexes this array by gallery position, so it needs at least as many
	 * entries as the adapter shows items.
	 */
	Integer[] mImageIds = { R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4,
			R.drawable.a5, R.drawable.a6, R.drawable.a7, R.drawable.a8,
			R.drawable.a9, R.drawable.a10 };

	/**
	 * Holds a drawable resource id, not a gallery index; starting at the first id means a save
	 * with no pick still stores a real id.
	 */
	int pos = mImageIds[0]; 
	Button changewallpaper;
	ImageView selectedImage;
	View myLayout;

	private void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(key, value);
		edit.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iossetwallpaper);
		
		Gallery gallery = (Gallery) findViewById(R.id.gallery1);
		selectedImage = (ImageView) findViewById(R.id.imageView1);
		myLayout = findViewById(R.id.main_layout);
		gallery.setAdapter(new IOSGallery(this));
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The cast to BitmapDrawable requires every listed drawable to be a plain bitmap
				// image.
				Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(
						mImageIds[position])).getBitmap();
				selectedImage.setImageBitmap(bitmap);
				pos = mImageIds[position];
				
			}
		});
		changewallpaper = (Button) findViewById(R.id.button1);
		changewallpaper.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SavePreferences("imageid", String.valueOf(pos));
				finish();
			}
		});
		
	}
	
}
