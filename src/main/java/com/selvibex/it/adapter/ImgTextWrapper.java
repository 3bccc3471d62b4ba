/*
 * Pairs an ImageView with a TextView in package-private fields.
 */
package com.selvibex.it.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ImgTextWrapper {
	// ImageView与TextView
	ImageView imageView;
	TextView textView;
}
