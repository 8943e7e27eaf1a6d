/*
 * Holds project constants, with developer mode switched off in the nested config.
 */
package com.privifen.jinsha;

/**
 * 项目中的常量类
 */
public final class Constants {
	private Constants() {
	}

	/**
	 * 配置类
	 */
	public static class Config {
		/** 是否是开发者模式 **/
		public static final boolean DEVELOPER_MODE = false;
	}
}
