package com.galreto.assetdelivery;

public final class R {
	private R() {}

	public static final class layout {
		private layout() {}

		public static final int fbn_progress_layout = 0x7f0b0037;
	}
}
