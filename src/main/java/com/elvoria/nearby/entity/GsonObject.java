package com.elvoria.nearby.entity;

/** A JSON object read by Gson as a plain map: {"object": {...}}. */
public class GsonObject {
	private Object object;

	public Object getObject() {
		return object;
	}
}
