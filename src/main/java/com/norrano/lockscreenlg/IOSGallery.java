/*
 * Feeds a Gallery with the built-in wallpaper images by sharing IOSsetwallpaper's mImageIds array,
 * and getView builds a new 150x150 ImageView for each position.
 */
package com.norrano.lockscreenlg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * The built-in wallpapers' adapter: it lists IOSsetwallpaper's own mImageIds, so a position
 * names the same image there.
 */
public class IOSGallery extends BaseAdapter {
	Context mContext;
	Integer[] mImageIds;

	public IOSGallery(Context c) {
		mContext = c;
		// The cast requires the context to be an IOSsetwallpaper; any other context throws
		// ClassCastException here.
		mImageIds = ((IOSsetwallpaper) c).mImageIds;
	}

	@Override
	public int getCount() {
		return mImageIds.length;
	}

	@Override
	public Object getItem(int position) {
		return mImageIds[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids run from 0 to getCount() - 1.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(mContext);
		imageView.setImageResource(mImageIds[position]);
		imageView.setLayoutParams(new Gallery.LayoutParams(150, 150));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}
}
