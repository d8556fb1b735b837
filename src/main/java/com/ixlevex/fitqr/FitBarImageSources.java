/*
 * Names the origin of an image as one of nine fixed constants, each with a package-visible numeric
 * id from sid() and a display name; FitBarImage stores one of them, and the private constructor
 * lets code compare sources by identity.
 */
package com.ixlevex.fitqr;

public final class FitBarImageSources {
	public static final FitBarImageSources IMAGE_SOURCE_UNKNOWN = new FitBarImageSources(0, "Unknown");
	public static final FitBarImageSources IMAGE_SOURCE_LIVE = new FitBarImageSources(1, "Live");
	public static final FitBarImageSources IMAGE_SOURCE_CAPTURE = new FitBarImageSources(2, "Snapshot");

	// 来源于图像文件或扫描仪
	public static final FitBarImageSources IMAGE_SOURCE_SCANNER = new FitBarImageSources(3, "Scanner");
	// 系统生成的图像
	public static final FitBarImageSources IMAGE_SOURCE_SYSTEM = new FitBarImageSources(8, "System");

	// 来源于程序逻辑生成的图像
	public static final FitBarImageSources IMAGE_SOURCE_LOGIC = new FitBarImageSources(4, "Logic");

	/**
	 * Ids 0 to 8 are each used once but not in declaration order, since SYSTEM took 8 and LOGIC 4,
	 * so a new source needs an id of 9 or above.
	 */
	public static final FitBarImageSources IMAGE_SOURCE_FAX = new FitBarImageSources(5, "FAX");
	public static final FitBarImageSources IMAGE_SOURCE_DC = new FitBarImageSources(6, "Digital Camera");
	public static final FitBarImageSources IMAGE_SOURCE_PHONE = new FitBarImageSources(7, "Mobile Camera");

	private final int _sid;
	private final String _name;

	int sid() {
		return _sid;
	}

	public String name() {
		return _name;
	}

	private FitBarImageSources(int id, String name) {
		_sid = id;
		_name = name;
	}

	public int process(FitBarImage image) {
		return 0;
	}

}
