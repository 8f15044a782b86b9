package com.elvoria.more.entity;

/** The last upgrade answer (LinkHandler.parseUpgradeInfo): 1 = an upgrade is offered. */
public class Upgrade {
	public static int update = 0;
	public static String update_desc = "";
	public static String downurl = "";
	public static String title = "";
}
