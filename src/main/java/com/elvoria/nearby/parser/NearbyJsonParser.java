package com.elvoria.nearby.parser;

import com.elvoria.nearby.entity.AdInfo;

/** JSON reader of the chat list's cached ad (the same answer AdInfoParser.parseAd reads). */
public class NearbyJsonParser {
	public AdInfo parseAdInfo(String json) {
		return AdInfoParser.parseAd(json);
	}
}
