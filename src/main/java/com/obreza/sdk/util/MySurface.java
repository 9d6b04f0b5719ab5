/*
 * Surface subclass whose only constructor passes a SurfaceTexture straight to Surface.
 */
package com.obreza.sdk.util;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.view.Surface;

public class MySurface extends Surface{

	@SuppressLint("NewApi")
	public MySurface(SurfaceTexture surfaceTexture) {
		super(surfaceTexture);
	}
	

}
