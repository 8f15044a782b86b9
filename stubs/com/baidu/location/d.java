package com.baidu.location;

/** Stand-in for the Baidu location SDK's fix listener (its obfuscated name d): a(fix) receives each fix. */
public interface d {
	void a(BDLocation location);
}
