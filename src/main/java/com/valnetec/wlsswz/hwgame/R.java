package com.valnetec.wlsswz.hwgame;

/* 资源 ID 表
 */
public final class R {
	/**
	 * 图片资源
	 */
	public static final class drawable {		
		public static final int app_icon = 0x7f020000;
		public static final int ic_launcher = 0x7f020001;
		public static final int icon512 = 0x7f020002;		
	}
	
	/**
	 * 字串资源
	 */
	public static final class string {		
		public static final int app_name = 0x7f050000;
		public static final int cc_permit_open_url = 0x7f050001;
		public static final int cc_permit = 0x7f050002;
		public static final int cc_refuse = 0x7f050003;
		public static final int game_ok = 0x7f050004;
		public static final int inputCode = 0x7f050005;
		public static final int game_cancel = 0x7f050006;
		public static final int exitmsg = 0x7f050007;
		public static final int action_settings = 0x7f050008;
		public static final int hello_world = 0x7f050009;
	}
	
	/**
	 * 数组资源
	 */
	public static final class array {		
		public static final int pushTxt = 0x7f070000;
	}
	
	/**
	 * 属性
	 */
	public static final class attr {		
	}
	
	/**
	 * 尺寸资源
	 */
	public static final class dimen {		
		public static final int activity_horizontal_margin = 0x7f060000;
		public static final int activity_vertical_margin = 0x7f060001;
	}
	
	/**
	 * 控件 ID
	 */
	public static final class id {		
		public static final int action_settings = 0x7f0a0001;
		public static final int inputCode = 0x7f0a0000;
	}
	
	/**
	 * 布局资源
	 */
	public static final class layout {		
		public static final int inputcode = 0x7f030001;
		public static final int activity_main = 0x7f030000;
	}
	
	/**
	 * 菜单资源
	 */
	public static final class menu {		
		public static final int main = 0x7f090000;
	}
	
	/**
	 * raw 资源
	 */
	public static final class raw {		
		public static final int channel = 0x7f040000;
		public static final int gamesdk = 0x7f040001;
		public static final int pt = 0x7f040002;
	}
	
	/**
	 * 风格
	 */
	public static final class style {		
		public static final int AppTheme = 0x7f080001;
		public static final int AppBaseTheme = 0x7f080000;
	}
}
