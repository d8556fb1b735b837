/*
 * Adapts a camera frame's luminance plane for ZXing by cropping it to a window and forwarding
 * every LuminanceSource call to one PlanarYUVLuminanceSource built in the constructor.
 */
package com.ixlevex.fitqr.core;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * The luminance (Y) plane of a camera frame, cropped to a window.
 */
final class PlanarSource extends LuminanceSource {
	private final LuminanceSource plane;

	PlanarSource(byte[] data, int width, int height, int left, int top, int cropWidth, int cropHeight) {
		super(cropWidth, cropHeight);
		// false keeps rows unmirrored; the wrapped source rejects a window that does not fit
		// inside width by height.
		plane = new PlanarYUVLuminanceSource(data, width, height, left, top, cropWidth, cropHeight, false);
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		return plane.getRow(y, row);
	}

	@Override
	public byte[] getMatrix() {
		return plane.getMatrix();
	}

	@Override
	public boolean isCropSupported() {
		return true;
	}

	@Override
	public LuminanceSource crop(int left, int top, int width, int height) {
		// The result is the wrapped ZXing type, not a PlanarSource, and left and top count from
		// this window's corner.
		return plane.crop(left, top, width, height);
	}
}
