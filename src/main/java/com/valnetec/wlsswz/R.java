package com.valnetec.wlsswz;

/* 资源 ID 表
 */
public final class R {
	/**
	 * 图片资源
	 */
	public static final class drawable {		
		public static final int app_icon = 0x7f020000;
	}
	
	/**
	 * 字串资源
	 */
	public static final class string {		
		public static final int app_name = 0x7f050000;
	}
}
