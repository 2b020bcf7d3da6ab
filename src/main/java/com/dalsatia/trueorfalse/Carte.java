/*
 * Plain holder for one quiz card: question, answer, image, detail and id.
 */
package com.dalsatia.trueorfalse;

import android.graphics.drawable.Drawable;

public class Carte {
	String question;
	boolean isTrue;
	Drawable image;
	String detail;
	String id;
}
